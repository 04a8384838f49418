/*
 * Lets the user find another registered user by an 11-digit phone number and ask to be linked to
 * one of that user's babies. Typing or submitting a query of exactly 11 characters runs doSearch,
 * which posts the number with the current user id and then shows either a message or a result
 * list. Each row's button shows whether the baby is already linked, whether a request is pending,
 * or offers a request. Confirming a request calls sendLinkBabyRequest, which posts the message
 * and, on success, switches that row's button to the sent state.
 */
package com.selvoro.tlq.ui.usercenter.baby;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyDto;
import com.selvoro.tlq.ui.entity.LinkBabyDto;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

public class LinkBabyActivity extends YMBaseActivity {

    private SearchView mSearchView;
    private RecyclerView recyclerView;
    private TextView tvAlertMsg;
    private BaseQuickAdapter<BabyDto, BaseViewHolder> adapter;
    /**
     * Both values are read once in initViews from shared preferences. currentUserName is compared
     * with the typed number to block a search for oneself, and currentUserId is sent as the
     * requesting user.
     */
    private String currentUserId;
    private String currentUserName;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        mSearchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recycler);
        tvAlertMsg = findViewById(R.id.tv_alert_msg);
        titleBar.setTitleBarMode(17);
        titleBar.setTitle("关联宝宝");
        // Only numbers can be typed, and length is the only check made, so exactly 11 digits is
        // the rule for a phone number here.
        mSearchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        currentUserId = SharedPrefUtil.get("USER_ID", null);
        currentUserName = SharedPrefUtil.get("USERNAME", null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        initListeners();
    }

    private void initListeners() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting with any other length clears the results and returns false, which
                // leaves the submit to the SearchView's default handling.
                if (query.length() == 11) {
                    doSearch(query);
                    return true;
                } else {
                    clearSearchResult(query);
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The search starts as soon as the text reaches 11 characters, so no submit is
                // needed; focus is cleared first. Any other length, including 12 or more, clears
                // the list and shows the format hint.
                if (newText.length() == 11) {
                    mSearchView.clearFocus();
                    doSearch(newText);
                    return true;
                } else {
                    clearSearchResult(newText);
                    return false;
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void clearSearchResult(String string) {
        recyclerView.setAdapter(null);
        // An empty query only blanks the message text and leaves its visibility unchanged, so a
        // hidden message stays hidden and a visible one shows empty.
        if (string.length() == 0) {
            tvAlertMsg.setText("");
        } else {
            tvAlertMsg.setText("请输入正确的11位手机号码！");
            tvAlertMsg.setVisibility(View.VISIBLE);
        }
    }

    private void doSearch(String param) {
        // Old results are dropped before the self-check and the request, so a stale list never
        // sits beside a new message.
        recyclerView.setAdapter(null);
        if (param.equals(currentUserName)) {
            tvAlertMsg.setText("您输入的是自己的手机号码！");
            tvAlertMsg.setVisibility(View.VISIBLE);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUsrId", currentUserId);
        params.put("toUsrName", param);
        // This is the same msgType value that sendLinkBabyRequest sends with the link request.
        params.put("msgType", "04");
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/searchUserForLinkBaby.do", params, new SimpleCallBack<LinkBabyDto>(this) {
            @Override
            public void onResponse(LinkBabyDto response) {
                // Three outcomes are checked in order: no user for the number, a user with an
                // empty baby list, then the result list. getBabyDtoList is read only when a user
                // was found.
                if (response.getUsr() == null) {
                    tvAlertMsg.setText("该手机号码还没有注册用户！");
                    tvAlertMsg.setVisibility(View.VISIBLE);
                } else if (response.getBabyDtoList().isEmpty()) {
                    tvAlertMsg.setText("该用户还没有添加宝宝！");
                    tvAlertMsg.setVisibility(View.VISIBLE);
                } else {
                    tvAlertMsg.setVisibility(View.GONE);
                    // The owner's nickname and id are captured once per search and shared by every
                    // row, since all listed babies belong to this one user.
                    final UsrBasicInf usr = response.getUsr();
                    final String usrNick = usr.getNickname();
                    final String usrId = usr.getUserId();

                    adapter = new BaseQuickAdapter<BabyDto, BaseViewHolder>(R.layout.item_search_user_result, response.getBabyDtoList()) {
                        @Override
                        protected void convert(BaseViewHolder helper, final BabyDto item) {
                            final String babyNick = item.getBaby().getBabyNick();
                            final String babyId = item.getBaby().getBabyId();
                            String imgAvatar = item.getBaby().getBabyImgAvatar();
                            ImageView ivBabyAvatar = helper.getView(R.id.iv_baby_avatar);
                            CommonUtils.loadBabyAvatarWithGlide(LinkBabyActivity.this, ivBabyAvatar, "http://api.app.example/tlq_upload/baby/" + imgAvatar);
                            helper.setText(R.id.tv_usr_nick, usrNick);
                            helper.setText(R.id.tv_baby_nick, babyNick);
                            final TextView tvBtnLink = helper.getView(R.id.tv_btn_link);
                            // The button state comes from two server flags. linkFlag "Y" wins over
                            // msgSentFlag "Y", and the button is active only when both are "N".
                            // For example, linkFlag "N" with msgSentFlag "Y" shows the
                            // request-sent label and no click handler.
                            if (item.getLinkFlag().equals("Y")) {
                                tvBtnLink.setText("已关联");
                                tvBtnLink.setTextColor(LinkBabyActivity.this.getResources().getColor(R.color.color_black3));
                                tvBtnLink.setClickable(false);
                                // The listener is removed explicitly because this row view may be
                                // recycled from a row that had an active button.
                                tvBtnLink.setOnClickListener(null);
                            } else if (item.getMsgSentFlag().equals("Y")) {
                                tvBtnLink.setText("请求已发送");
                                tvBtnLink.setTextColor(LinkBabyActivity.this.getResources().getColor(R.color.color_black3));
                                tvBtnLink.setClickable(false);
                                tvBtnLink.setOnClickListener(null);
                            } else if (item.getLinkFlag().equals("N") && item.getMsgSentFlag().equals("N")) {
                                // The request text is built per row so that it names this baby.
                                final String msgContent = "请求关联你的宝宝“" + babyNick + "”";
                                tvBtnLink.setText("请求关联");
                                tvBtnLink.setTextColor(LinkBabyActivity.this.getResources().getColor(R.color.colorAccent));
                                tvBtnLink.setClickable(true);
                                tvBtnLink.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AlertDialog.Builder(LinkBabyActivity.this)
                                                .setMessage("确定要关联用户“" + usrNick + "”的宝宝“" + babyNick + "”吗？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The row's own TextView is passed along so that a
                                                        // successful send can update just this button
                                                        // without rebuilding the list.
                                                        sendLinkBabyRequest(tvBtnLink, currentUserId, usrId, babyId, msgContent);
                                                    }
                                                })
                                                .setNegativeButton("取消", null)
                                                .show();
                                    }
                                });
                            }
                        }
                    };
                    // A fresh adapter is created for every search result rather than updating the
                    // old adapter's data.
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Posts a link request message from fromUsrId to the baby's owner toUsrId about babyId; the
     * Boolean response decides between updating the button and showing a failure toast.
     */
    private void sendLinkBabyRequest(final TextView tvBtn, String fromUsrId, String toUsrId, String babyId, String msgContent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUsrId", fromUsrId);
        params.put("toUsrId", toUsrId);
        params.put("babyId", babyId);
        params.put("msgType", "04");
        params.put("msgContent", msgContent);
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/saveMsg.do", params, new SimpleCallBack<Boolean>(this, "消息发送中...") {
            @Override
            public void onResponse(Boolean response) {
                // On true, the button gets the same text, colour and disabled state that the
                // adapter gives a row whose msgSentFlag is "Y". On false, the button stays active
                // so the user can try again.
                if (response) {
                    tvBtn.setText("请求已发送");
                    tvBtn.setTextColor(LinkBabyActivity.this.getResources().getColor(R.color.color_black3));
                    tvBtn.setClickable(false);
                    tvBtn.setOnClickListener(null);
                    ToastUtil.showToast("请求发送成功，等待对方验证！");
                } else {
                    ToastUtil.showToast("请求发送失败，请重试！");
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_link_baby;
    }
}
