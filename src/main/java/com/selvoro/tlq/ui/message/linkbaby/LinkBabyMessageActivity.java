/*
 * Lists link-baby requests sent to the current user (message type "04") as a paged,
 * pull-to-refresh list of ten per page, and lets the user answer each one. The adapter's handle
 * button calls showUsrRoleSelection, whose dialog either sends the approval with a chosen family
 * role or marks the message rejected; on a true response the pressed button is restyled in place.
 * Paging shares one currentPageNo: a refresh resets it to zero and replaces the data, and load
 * more advances it and appends.
 */
package com.selvoro.tlq.ui.message.linkbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.MsgInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关联宝宝消息列表Activity
 *
 */

public class LinkBabyMessageActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinkBabyMessageRecyclerAdapter recyclerAdapter;
    private int currentPageNo = 0;
    /**
     * Role picked in the open dialog; the list's click listener writes it and the positive button
     * reads it.
     */
    private String selectedUsrRole;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("关联宝宝");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        recyclerAdapter = new LinkBabyMessageRecyclerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        initOrRefresh();
    }

    /**
     * Turning load more off first keeps a page request from starting while page zero reloads; it
     * comes back on only after a full page. The Handler post defers the reset to a later pass of
     * the main thread's queue.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getMessageList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                currentPageNo++;
                getMessageList(false);
            }
        });
    }

    private void getMessageList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        // Filters to type "04" messages sent to the current user; the offset is the page times 10,
        // so page 3 gives start 30.
        params.put("toUsrId", CommonUtils.getCurrentUsrId());
        params.put("msgType", "04");
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.appserver.example/tlq-app/1_0/tlq/getMsgList.do", params, new SimpleCallBack<ArrayList<MsgInf>>(this) {
            @Override
            public void onResponse(ArrayList<MsgInf> objects) {
                int dataCount = objects == null ? 0 : objects.size();

                // A refresh replaces the data even when it is empty and stops the spinner; later
                // pages are appended only when they have items.
                if (isRefresh) {
                    recyclerAdapter.setNewData(objects);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (dataCount > 0) {
                        recyclerAdapter.addData(objects);
                    }
                }

                // Fewer than 10 items ends paging, for example 4 items; exactly 10 keeps it on, so
                // a final full page costs one more request that returns 0.
                if (dataCount < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    public void showUsrRoleSelection(final View btnView, final String usrId, final String babyId, final String msgId) {
        // The dialog opens with nothing selected, so no role from an earlier dialog may be reused
        selectedUsrRole = null;
        // Role labels come from the usr_role array, and the chosen label text itself is sent as
        // the family role.
        final String[] arrUsrRole = getResources().getStringArray(R.array.usr_role);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("TA是宝宝的")
                .setSingleChoiceItems(arrUsrRole, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        selectedUsrRole = arrUsrRole[which];
                    }
                })
                .setPositiveButton("同意", null)
                .setNegativeButton("拒绝", null)
                .create();
        // The real handlers are attached after show() because the dialog's buttons can be fetched
        // only once it is shown. A listener set directly on a button also stops the dialog from
        // closing by itself.
        dialog.show();

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no role chosen, the dialog stays open and a toast asks for the
                // relationship; only a chosen role sends the approval and closes the dialog.
                if (TextUtils.isEmpty(selectedUsrRole)) {
                    ToastUtil.showToast("请选择TA和宝宝的关系！", Toast.LENGTH_LONG);
                } else {
                    doAgreeLinkBaby(btnView, usrId, babyId, selectedUsrRole, msgId);
                    dialog.dismiss();
                }
            }
        });
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting needs no role and closes the dialog at once, before the server
                // answers.
                doDenyLinkBaby(btnView, msgId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the requester's user id, the baby id, the chosen role and the message id; when the
     * server answers true, the pressed button becomes a disabled gray agreed label. Only that view
     * changes: the row's MsgInf keeps its old status, and the adapter draws from that object
     * whenever it binds the row again.
     */
    private void doAgreeLinkBaby(final View btnView, String usrId, String babyId, String usrRole, String msgId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        params.put("babyId", babyId);
        params.put("usrFamilyRole", usrRole);
        params.put("msgId", msgId);
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.appserver.example/tlq-app/1_0/tlq/linkBabyToUser.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean objects) {
                if (objects) {
                    Button agreeButton = (Button)btnView;
                    agreeButton.setEnabled(false);
                    agreeButton.setText("已同意");
                    agreeButton.setBackgroundResource(R.drawable.item_border_all_gray);
                    agreeButton.setTextColor(getResources().getColor(R.color.lightGray));
                }
            }
        });
    }

    /**
     * Sets status "03", the code the adapter shows as rejected once the list reloads; on a true
     * response the pressed button is restyled the same way right away.
     */
    private void doDenyLinkBaby(final View btnView, String msgId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", msgId);
        params.put("msgStatus", "03");
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.appserver.example/tlq-app/1_0/tlq/updateMsgById.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean objects) {
                if (objects) {
                    Button agreeButton = (Button)btnView;
                    agreeButton.setEnabled(false);
                    agreeButton.setText("已拒绝");
                    agreeButton.setBackgroundResource(R.drawable.item_border_all_gray);
                    agreeButton.setTextColor(getResources().getColor(R.color.lightGray));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page zero only for RESULT_OK with the ADD_ANSWER request code.
        if (Activity.RESULT_OK == resultCode) {
            if (RequestCode.ADD_ANSWER == requestCode) {
                initOrRefresh();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }
}
