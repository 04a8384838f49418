/*
 * Shows the vaccination schedule for the current baby. Once the base class reports a baby,
 * createUIOnBabyFound builds a vertical list with an empty adapter and posts a request for the
 * schedule. The response replaces the adapter's list and reference baby and redraws. When the user
 * is logged in and a baby is present, it also shows the days left and scrolls to the position the
 * server reports; otherwise it hides that counter.
 */
package com.selvoro.tlq.ui.usercenter.baby.vaccine;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.VaccineDto;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VaccineActivity extends BabyBaseActivity {

    private RecyclerView recyclerView;

    private VaccineListRecyclerAdapter recyclerAdapter;

    private TextView tvLeftDays;

    @Override
    protected void createUIOnBabyFound() {
        tvLeftDays = findViewById(R.id.tv_leftdays);
        titleBar.setTitle("疫苗接种时间表");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts with an empty list so the RecyclerView can bind before the response
        // arrives; getItemCount returns 0 until then.
        recyclerAdapter = new VaccineListRecyclerAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(recyclerAdapter);

        initDataList();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vaccine;
    }

    public void initDataList() {
        // A Handler built with no arguments uses the calling thread's Looper, so the request
        // starts on a later pass of that thread's message loop, after createUIOnBabyFound has
        // returned.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                getVaccineList();
            }
        };
        handler.post(r);
    }

    private void getVaccineList() {

        HashMap<String, String> params = new HashMap<>();
        // When logged out or without a baby, the request is sent with empty params. onResponse
        // tests the same condition to decide whether the counter and scroll apply.
        if (CommonUtils.isLogin() && baby != null) {
            params.put("babyId", baby.getBabyId());
        }
        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.babyapp.example/tlq-app/1_0/tlq/getVaccineList.do", params, new SimpleCallBack<VaccineDto>(this) {
            @Override
            public void onResponse(VaccineDto vaccineDto) {
                // setVaccineInfList only swaps the reference, so notifyDataSetChanged is needed
                // before the new rows are drawn.
                recyclerAdapter.setVaccineInfList(vaccineDto.getVaccineList());
                recyclerAdapter.setRefBaby(vaccineDto.getRefBaby());
                recyclerAdapter.notifyDataSetChanged();
                if (CommonUtils.isLogin() && baby != null) {
                    tvLeftDays.setVisibility(View.VISIBLE);
                    tvLeftDays.setText("距离下次接种还有" + vaccineDto.getLeftDays() + "天");
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // An offset of 0 puts the server's currentPosition at the top of the viewport;
                    // for example, position 5 puts the sixth row, header rows included, at the
                    // top.
                    layoutManager.scrollToPositionWithOffset(vaccineDto.getCurrentPosition(), 0);
                    layoutManager.setStackFromEnd(true);
                } else {
                    tvLeftDays.setVisibility(View.GONE);
                }
            }

        });
    }
}
