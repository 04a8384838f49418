/*
 * Record tab: lists the record items for one baby in a vertical RecyclerView and fills it from a
 * server request. newInstance stores the baby both in a field and in the fragment arguments, so
 * initViews can recover it from the arguments when the field is null. initViews starts with an
 * empty adapter and calls sendMessageForGetData, which queues getData on a Handler. The response
 * then replaces the adapter's list.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyRaiseRecordItemInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BaseTabFragment {
    private RecyclerView recyclerView;
    private RecordRecyclerAdapter adapter;
    private BabyInf baby;

    public static RecordFragment newInstance(BabyInf baby, String tabName) {
        RecordFragment fragment = new RecordFragment();
        fragment.baby = baby;
        Bundle args = new Bundle();
        args.putParcelable("baby", baby);
        fragment.setArguments(args);
        fragment.setTabName(tabName);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // The argument copy is only read when the field is empty; a field set by newInstance is
        // used as is.
        if (baby == null && getArguments() != null) {
            baby = getArguments().getParcelable("baby");
        }
        recyclerView = view.findViewById(R.id.recycler);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Starts from an empty list so the RecyclerView has an adapter before the response
        // arrives.
        adapter = new RecordRecyclerAdapter(mActivity, this.baby, new ArrayList<BabyRaiseRecordItemInf>());
        recyclerView.setAdapter(adapter);

        sendMessageForGetData();
    }

    @Override
    public void sendMessageForGetData() {
        // A no-argument Handler posts to the current thread's Looper, so getData runs on a later
        // turn of the message queue rather than inside initViews. RaiseRecordActivity can also
        // call this again when the tab is selected.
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
        String url = "http://api.babyapp.example/tlq-app/1_0/tlq/getBabyRaiseRecordInf.do";
        Map<String, String> params = new HashMap<>();
        // Only babyId is sent; the server returns every record item type for that baby.
        params.put("babyId", baby.getBabyId());
        KLog.d("params", params);
        HttpManager.getInstance().post(url, params,
                new SimpleCallBack<List<BabyRaiseRecordItemInf>>(mActivity) {
                    @Override
                    public void onResponse(List<BabyRaiseRecordItemInf> response) {
                        // Swaps in the server list as is; getItemCount treats a null list as
                        // empty.
                        adapter.setData(response);
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_raise_record;
    }
}
