/*
 * Shows one baby's records of a single type on one date. The launching Intent supplies baby,
 * recordType, dateStr and dateLabel. initViews sets the title bar to the baby's nickname, builds a
 * header from dateLabel and the type label from getTitleStr, attaches an empty adapter, and queues
 * getData. getData posts babyId, dateStr and recordType, and fills the adapter only when the
 * response has records.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyRaiseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticByDateActivity extends YMBaseActivity {
    private RecyclerView recyclerView;
    private StatisticByDateRecyclerAdapter adapter;
    private BabyInf baby;
    private String recordType, dateStr, dateLabel;
    private TextView tvStatisticDate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // All four extras are expected. baby and recordType are dereferenced without checks, in
        // the title bar and in getTitleStr.
        baby = getIntent().getParcelableExtra("baby");
        recordType = getIntent().getStringExtra("recordType");
        dateStr = getIntent().getStringExtra("dateStr");
        dateLabel = getIntent().getStringExtra("dateLabel");

        titleBar.setTitle(baby.getBabyNick());

        tvStatisticDate = findViewById(R.id.tv_statistic_date);
        recyclerView = findViewById(R.id.recycler);
        // For example, recordType "4" makes the header dateLabel followed by the sleep record
        // label.
        tvStatisticDate.setText(dateLabel + getTitleStr());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Starts empty; the baby is given to the adapter only once records arrive.
        adapter = new StatisticByDateRecyclerAdapter(this, new ArrayList<BabyRaiseRecord>());
        recyclerView.setAdapter(adapter);

        sendMessageForGetData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_statistic_by_date;
    }

    /**
     * Public, so it can be called again to reload. The Handler posts getData to this thread's
     * queue instead of running it at once.
     */
    public void sendMessageForGetData() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        //在这里去延时加载
        handler.post(runnable);
    }

    private void getData() {
        String url = "http://api.babyapp.example/tlq-app/1_0/tlq/getBabyRaiseRecordByBabyIdAndDate.do";
        Map<String, String> params = new HashMap<>();
        params.put("babyId", baby.getBabyId());
        // dateStr is passed through exactly as received from the Intent.
        params.put("dateStr", dateStr);
        params.put("recordType", recordType);
        KLog.d("params", params);
        HttpManager.getInstance().post(url, params,
                new SimpleCallBack<List<BabyRaiseRecord>>(this) {
                    @Override
                    public void onResponse(List<BabyRaiseRecord> response) {
                        // An empty response leaves the current list in place (empty at first) and
                        // skips setBaby, so the adapter gets the baby only together with data.
                        if (!response.isEmpty()) {
                            adapter.setData(response);
                            adapter.setBaby(baby);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * Maps the type codes "1" to "4" to the labels for feeding, complementary food, diaper change
     * and sleep records. Any other code gives an empty label, and a null recordType throws
     * NullPointerException at the first equals call.
     */
    private String getTitleStr() {
        String str = "";
        if (recordType.equals("1")) {
            str = "喂奶记录";
        } else if (recordType.equals("2")) {
            str = "辅食记录";
        } else if (recordType.equals("3")) {
            str = "换尿布记录";
        } else if (recordType.equals("4")) {
            str = "睡眠记录";
        }
        return str;
    }
}
