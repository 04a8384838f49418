/*
 * Lists the signed-in user's babies, fetched from the server by user id, with one row per baby
 * showing avatar, nickname and age; tapping a row opens BabyHomeActivity for that baby. The list
 * is reloaded in onResume. The title-bar right icon opens an action sheet to add or link a baby,
 * and an empty result shows a prompt view instead of rows.
 */
package com.selvoro.tlq.ui.usercenter.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyListActivity extends YMBaseActivity {
    private BaseQuickAdapter<BabyInf, BaseViewHolder> adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("我的宝宝");
        titleBar.setRightIcon(R.drawable.ic_add);

        getBabyList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; rows come only from getBabyList through setNewData.
        adapter = new BaseQuickAdapter<BabyInf, BaseViewHolder>(R.layout.item_babylist, new ArrayList<BabyInf>()) {
            @Override
            protected void convert(BaseViewHolder helper, final BabyInf item) {
                // Babies without an avatar file name get the bundled placeholder drawable instead
                // of a network load.
                if (!TextUtils.isEmpty(item.getBabyImgAvatar())) {
                    CommonUtils.loadBabyAvatarWithGlide(BabyListActivity.this, (ImageView) helper.getView(R.id.iv_baby_avatar), "http://api.app.example/tlq_upload/baby/" + item.getBabyImgAvatar());
                } else {
                    helper.setImageResource(R.id.iv_baby_avatar, R.drawable.vg_baby_70dp);
                }
                helper.setText(R.id.tv_baby_nick, item.getBabyNick());
                helper.setText(R.id.tv_baby_age, CommonUtils.getAgeYearStrByBirthday(item.getBabyBirthday()));
                // The listener is reattached on each bind because recycled rows are rebound to
                // different babies; the captured item is the baby this row now shows.
                helper.getView(R.id.ll_baby).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BabyListActivity.this, BabyHomeActivity.class).putExtra("baby", item));
                    }
                });
            }
        };
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tips = emptyView.findViewById(R.id.tv_no_data);
        tips.setText("这里空空如也，赶快去添加或关联宝宝吧");
        // The adapter shows this view whenever its data list is empty.
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean longClick) {
        super.performActionOnTitleRight(v, longClick);
        // Sheet position 0 is the add entry and position 1 the link entry, matching the switch
        // below; any other position does nothing.
        String[] strings = new String[]{"添加宝宝", "关联宝宝"};
        AlertView alertView = new AlertView(null, null, "取消", null,
                strings, this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // The added baby appears through the onResume reload when this screen
                        // returns to the front.
                        startActivityForResult(new Intent(BabyListActivity.this, AddBabyActivity.class), RequestCode.ADD_BABY);
                        break;
                    case 1:
                        startActivity(new Intent(BabyListActivity.this, LinkBabyActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        alertView.setCancelable(true).show();
    }

    private void getBabyList() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is read from shared preferences under USER_ID; if it is absent, null is put
        // as the value.
        params.put("usrId", SharedPrefUtil.get("USER_ID", null));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/getBabyList.do", params, new SimpleCallBack<ArrayList<BabyInf>>(this) {
            @Override
            public void onResponse(ArrayList<BabyInf> response) {
                // A null response leaves the current rows as they are; an empty list replaces them
                // and brings up the empty view.
                if (response != null) {
                    adapter.setNewData(response);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list when the user comes back from the add, link or baby
        // detail screens.
        getBabyList();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_babylist;
    }
}
