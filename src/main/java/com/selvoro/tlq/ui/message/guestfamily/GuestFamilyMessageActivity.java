/*
 * Shows the current user's messages of type "08", paged ten at a time with the same refresh and
 * load-more scheme as the @-me list. Refresh resets currentPageNo to 0 and replaces the list; load
 * more increments it and appends. Rows call back into viewGuestFamilyInfo to open the referenced
 * family screen and into handleMsg to answer a request. Answering runs through an action sheet,
 * then a dialog with an optional note, then an agree or deny post. A successful post greys out and
 * disables the button that started it.
 */
package com.selvoro.tlq.ui.message.guestfamily;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.MsgInf;
import com.selvoro.tlq.ui.find.connect.GuestFamilyInfActivity;
import com.selvoro.tlq.ui.find.connect.GuestFamilyRequestDetailsActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestFamilyMessageActivity extends YMBaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GuestFamilyMessageRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index shared by refresh and load more. The request offset is this value
     * times 10.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        titleBar.setTitle("互动家庭");

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        recyclerAdapter = new GuestFamilyMessageRecyclerAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        // 初始化加载数据
        initOrRefresh();
    }

    /**
     * Load more is turned off before page 0 is reloaded, so no append request runs alongside it.
     * The response re-enables it only after a full page. The work is posted so it runs after the
     * calling callback returns.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }

                currentPageNo = 0;
                getMessageList(true);
            }
        });
    }

    /**
     * The page moves forward before the request, so the offset already points past the rows shown;
     * going from page 1 to page 2 gives start 20.
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            public void run() {
                currentPageNo++;
                getMessageList(false);
            }
        });
    }

    private void getMessageList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("toUsrId", CommonUtils.getCurrentUsrId());
        params.put("msgType", "08");

        params.put("start", currentPageNo * 10 + "");
        params.put("limit", 10 + "");

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/getMsgList.do", params, new SimpleCallBack<ArrayList<MsgInf>>(this) {
            @Override
            public void onResponse(ArrayList<MsgInf> messages) {
                // A null response is treated as an empty page.
                int listSize = messages == null ? 0 : messages.size();

                // Refresh replaces the list and ends the pull-down spinner. Load more appends only
                // non-empty pages.
                if (isRefresh) {
                    recyclerAdapter.setNewData(messages);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (listSize > 0) {
                        recyclerAdapter.addData(messages);
                    }
                }

                // A short page of under 10 rows marks the end, so no further page is requested.
                if (listSize < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * The message type picks the screen, and both screens get the message's reference id as the
     * family id. Type "08" opens the request details, "09" opens the family info, and any other
     * type does nothing.
     */
    public void viewGuestFamilyInfo(View v, MsgInf msgInf) {
        String msgType = msgInf.getMsgType();
        if ("08".equals(msgType)) { //查看互动家庭的申请
            startActivity(new Intent(this, GuestFamilyRequestDetailsActivity.class).putExtra("familyId", msgInf.getReferenceId()));
        }else if("09".equals(msgType)) { //查看互动家庭的信息
            startActivity(new Intent(this, GuestFamilyInfActivity.class).putExtra("familyId", msgInf.getReferenceId()));
        }
    }

    /**
     * The view passed in must be a Button, since doAgree and doDeny cast it to restyle it after
     * the server answers.
     */
    public void handleMsg(View v, MsgInf msgInf) {
        new AlertView(null, null, "取消", null, new String[]{"同意", "拒绝"},
                this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                // The tip fills the dialog title and the reply text. For types other than "08" and
                // "09" it stays empty.
                String tip = "";
                String msgType = msgInf.getMsgType();
                if ("08".equals(msgType)) {
                    tip = "查看互动家庭信息卡";
                }else if("09".equals(msgType)) {
                    tip = "加入互动家庭";
                }

                // Position 0 agrees and 1 denies. Any other position falls through with nothing
                // sent.
                switch (position) {
                    case 0: //同意
                        showAgreeDialog(v, msgInf, tip);
                        break;
                    case 1: //拒绝
                        showDenyDialog(v, msgInf, tip);
                        break;
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * The note field is read only when OK is pressed. Cancel just closes the dialog with no
     * request.
     */
    private void showAgreeDialog(final View v, final MsgInf msgInf, final String tip) {
        View agreeDialogLayout = View.inflate(this, R.layout.view_edittext_in_alertview, null);
        final EditText etReplyMsg = (EditText) agreeDialogLayout.findViewById(R.id.et_msg);
        AlertDialog.Builder agreeDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(String.format("同意%s", tip))
                .setView(agreeDialogLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //同意请求
                        doAgree(v, msgInf, etReplyMsg.getText().toString(), tip);
                    }
                })
                .setNegativeButton("取消", null);
        agreeDialog.create().show();
    }

    /**
     * Works like the agree dialog except for the title and the deny request it sends.
     */
    private void showDenyDialog(final View v, final MsgInf msgInf, final String tip) {
        View denyDialogLayout = View.inflate(this, R.layout.view_edittext_in_alertview, null);
        final EditText etReplyMsg = (EditText) denyDialogLayout.findViewById(R.id.et_msg);
        AlertDialog.Builder agreeDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(String.format("拒绝%s", tip))
                .setView(denyDialogLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //拒绝请求
                        doDeny(v, msgInf, etReplyMsg.getText().toString(), tip);
                    }
                })
                .setNegativeButton("取消", null);
        agreeDialog.create().show();
    }

    private void doAgree(final View v, MsgInf msgInf, String replyMsg, String tip) {

        // The reply goes the other way from the original message: the current recipient becomes
        // the sender and the original sender becomes the recipient. msgContent is the fixed agree
        // text plus the tip. A non-empty note is appended in parentheses, and an empty one adds
        // nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUsrId", msgInf.getToUsrId());
        params.put("toUsrId", msgInf.getFromUsr().getUserId());
        params.put("msgId", msgInf.getMsgId());
        params.put("msgType", msgInf.getMsgType());
        params.put("familyId", msgInf.getReferenceId());

        //封装回复消息
        params.put("msgContent", "同意了你的" + tip + "请求" + (TextUtils.isEmpty(replyMsg) ? replyMsg : "（附言：" + replyMsg + "）"));

        KLog.d("params", params);

        // Only a true result changes the button, which is disabled so the same request cannot be
        // answered again from it. A false result leaves the button as it was.
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/guestFamily/agreeGuestFamilyRequest.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean isAgreeSuccess) {
                if (isAgreeSuccess) {
                    Button bog = (Button) v;
                    bog.setEnabled(false);
                    bog.setText("已同意");
                    bog.setBackgroundResource(R.drawable.item_border_all_gray);
                    bog.setTextColor(getResources().getColor(R.color.lightGray));
                }
            }
        });
    }
    /**
     * Mirrors doAgree, with the same swapped sender and recipient and a reply built the same way.
     * It posts to the deny endpoint and marks the button as refused.
     */
    private void doDeny(final View v, MsgInf msgInf, String replyMsg, String tip) {


        HashMap<String, String> params = new HashMap<>();
        params.put("fromUsrId", msgInf.getToUsrId());
        params.put("toUsrId", msgInf.getFromUsr().getUserId());
        params.put("msgId", msgInf.getMsgId());
        params.put("msgType", msgInf.getMsgType());
        params.put("familyId", msgInf.getReferenceId());

        //封装回复消息
        params.put("msgContent", "拒绝了你的" + tip + "请求" + (TextUtils.isEmpty(replyMsg) ? replyMsg : "（附言：" + replyMsg + "）"));

        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/guestFamily/denyGuestFamilyRequest.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean isDenySuccess) {
                if (isDenySuccess) {
                    Button bog = (Button) v;
                    bog.setEnabled(false);
                    bog.setText("已拒绝");
                    bog.setBackgroundResource(R.drawable.item_border_all_gray);
                    bog.setTextColor(getResources().getColor(R.color.lightGray));
                }
            }
        });
    }
}
