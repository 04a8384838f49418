/*
 * Shows the baby's video open-time entries as a vertical list. createUIOnBabyFound sets the title
 * and attaches an empty adapter, then requests the list with only the baby id. The callback
 * replaces the adapter's data with the returned entries, and back simply finishes the activity.
 */
package com.selvoro.tlq.ui.campus.video;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.OrgDeviceOpenTime;
import com.selvoro.tlq.ui.usercenter.baby.BabyBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频开放时间
 */
public class OrgDeviceOpenTimeActivity extends BabyBaseActivity {

    private RecyclerView recyclerView;
    private OrgDeviceOpenTimeRecyclerAdapter recyclerAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_without_swiperefresh;
    }

    @Override
    protected void createUIOnBabyFound() {
        titleBar.setTitle("开放时间");

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(ms);
        // Starts empty so the list can be drawn before the request returns.
        recyclerAdapter = new OrgDeviceOpenTimeRecyclerAdapter(this, new ArrayList<OrgDeviceOpenTime>());
        recyclerView.setAdapter(recyclerAdapter);

        // 获取单位视频开放时间
        getOrgDeviceOpenTimeList();
    }

    /**
     * 获取单位视频开放时间
     */
    private void getOrgDeviceOpenTimeList() {
        HashMap<String, String> params = new HashMap<>();
        // Unlike the camera screen's device request, only the baby id is sent here, with no user
        // id.
        params.put("babyId", baby.getBabyId());//宝宝ID

        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.campus-video.example/tlq-app/1_0/campus/getOrgDeviceOpenTimeList.do", params,
                new SimpleCallBack<List<OrgDeviceOpenTime>>() {
                    @Override
                    public void onResponse(List<OrgDeviceOpenTime> timeList) {
                        // Replaces the adapter's rows with the returned entries in one call.
                        recyclerAdapter.setNewData(timeList);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the superclass back handling.
        finish();
    }
}
