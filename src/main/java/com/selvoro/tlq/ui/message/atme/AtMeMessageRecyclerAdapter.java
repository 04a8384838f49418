/*
 * Binds one row per AtMeMsgDto: the sender's avatar, nickname and follow state, a nested list of
 * that sender's messages, and a reply button. The hosting activity must be an AtMeMessageActivity,
 * because the follow button casts to it. It calls followUsr with the row's own button so the
 * result can restyle that button in place.
 */
package com.selvoro.tlq.ui.message.atme;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.AtMeMsgDto;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.SendMsgToUsrActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

public class AtMeMessageRecyclerAdapter extends BaseQuickAdapter<AtMeMsgDto, BaseViewHolder> {
    /**
     * Used for image loading, resources, starting screens and the follow callback.
     */
    private Activity mActivity;

    public AtMeMessageRecyclerAdapter(Activity activity) {
        super(R.layout.item_at_me_msg);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AtMeMsgDto atMeMsgDto) {
        LinearLayout llUsr = baseViewHolder.getView(R.id.ll_usr);
        ImageView ivUsrAvatar = baseViewHolder.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = baseViewHolder.getView(R.id.tv_usr_nick);
        Button bFollowUsr = baseViewHolder.getView(R.id.b_action);
        Button bReplyUsr = baseViewHolder.getView(R.id.b_reply);
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recycler);

        UsrBasicInf usr = atMeMsgDto.getFromUsr();
        String imgAvatar = usr.getImgAvatar();
        // An empty or null avatar name falls back to the bundled default image instead of building
        // a URL.
        if (!TextUtils.isEmpty(imgAvatar)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(imgAvatar));
        } else {
            ivUsrAvatar.setImageResource(R.drawable.bg_avatar_default);
        }
        tvUsrNick.setText(usr.getNickname());
        // The role decides the home screen: "usr" opens the user page, "merchant" opens the
        // merchant page, and any other role does nothing.
        llUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usrRole = usr.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
                }
            }
        });

        // Both branches set text, background, color and listener. Rows are recycled, so a reused
        // view would otherwise keep the previous user's follow state or click handler.
        if ("Y".equals(usr.getCurrentUsrFollowFlag())) {
            bFollowUsr.setText("已关注TA");
            bFollowUsr.setBackgroundResource(R.drawable.item_border_all_gray);
            bFollowUsr.setTextColor(mActivity.getResources().getColor(R.color.lightGray));
            bFollowUsr.setOnClickListener(null);
        }else {
            bFollowUsr.setText("关注TA");
            bFollowUsr.setBackgroundResource(R.drawable.bg_btn_accent_border);
            bFollowUsr.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
            bFollowUsr.setOnClickListener(v -> {
                ((AtMeMessageActivity)mActivity).followUsr(usr, bFollowUsr);
            });
        }

        // A new nested adapter is created on every bind and filled with this row's message list.
        AtMsgListRecyclerAdapter atMsgListRecyclerAdapter = new AtMsgListRecyclerAdapter(mActivity);
        recyclerView.setAdapter(atMsgListRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        atMsgListRecyclerAdapter.setNewData(atMeMsgDto.getMsgDtoList());

        // Opens the send-message screen for a result, passing the sender as the recipient.
        bReplyUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(
                        new Intent(mActivity, SendMsgToUsrActivity.class)
                        .putExtra("toUsr", usr),
                        769);

            }
        });

    }
}
