/*
 * Binds each guest-family MsgInf into the shared item_msg row: the message text, the sender's
 * avatar and nickname, and one action button whose look and handler depend on the message status
 * and action flag. Tapping the avatar opens the sender's info card by user id. The action button
 * calls back into the host activity, which must be a GuestFamilyMessageActivity for those clicks
 * to work.
 */
package com.selvoro.tlq.ui.message.guestfamily;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.MsgInf;
import com.selvoro.tlq.ui.find.connect.GuestFamilyUsrInfoCardActivity;
import com.selvoro.tlq.util.CommonUtils;

public class GuestFamilyMessageRecyclerAdapter extends BaseQuickAdapter<MsgInf, BaseViewHolder> {

    /**
     * Host activity used for image loading, resources and starting activities, and cast to reach
     * the message-handling callbacks.
     */
    private Activity mActivity;

    public GuestFamilyMessageRecyclerAdapter(Activity activity) {
        super(R.layout.item_msg);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgInf msgInf) {
        TextView tvMsgContent = (TextView) helper.getView(R.id.tv_msg_content);
        ImageView ivUsrAvatar = (ImageView) helper.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = (TextView) helper.getView(R.id.tv_usr_nick);
        final Button bAction = (Button) helper.getView(R.id.b_action);

        tvMsgContent.setText(msgInf.getMsgContent());

        String imgAvatarFileName = msgInf.getFromUsr().getImgAvatar();
        // A null or empty file name shows the default drawable instead of building a URL; setting
        // it here also replaces any avatar a recycled row still shows.
        if (!TextUtils.isEmpty(imgAvatarFileName)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(imgAvatarFileName));
        } else {
            ivUsrAvatar.setImageResource(R.drawable.bg_avatar_default);
        }
        tvUsrNick.setText(msgInf.getFromUsr().getNickname());

        ivUsrAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(
                        new Intent(mActivity, GuestFamilyUsrInfoCardActivity.class)
                                .putExtra("usrId", msgInf.getFromUsr().getUserId())
                );
            }
        });

        // Reset to visible on every bind because a recycled row may come from the branch below
        // that hid the button.
        bAction.setVisibility(View.VISIBLE);
        // Statuses "02", "03" and "04" draw a disabled gray button labelled agreed, rejected or
        // expired; "01" and "05" draw an enabled accent button. Any other status leaves the text,
        // colors and listener as the row's previous binding set them.
        switch (msgInf.getMsgStatus()) {
            case "02":
                bAction.setText("已同意");
                bAction.setBackgroundResource(R.drawable.item_border_all_gray);
                bAction.setTextColor(mActivity.getResources().getColor(R.color.lightGray));
                bAction.setEnabled(false);
                break;
            case "03":
                bAction.setText("已拒绝");
                bAction.setBackgroundResource(R.drawable.item_border_all_gray);
                bAction.setTextColor(mActivity.getResources().getColor(R.color.lightGray));
                bAction.setEnabled(false);
                break;
            case "04":
                bAction.setText("已过期");
                bAction.setBackgroundResource(R.drawable.item_border_all_gray);
                bAction.setTextColor(mActivity.getResources().getColor(R.color.lightGray));
                bAction.setEnabled(false);
                break;
            case "01":
            case "05":
                bAction.setBackgroundResource(R.drawable.bg_btn_accent_border);
                bAction.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
                bAction.setEnabled(true);
                // Action flag "1" offers to handle the message and "2" offers to view the guest
                // family info; any other flag, null included, hides the button, so an open message
                // can show no action at all.
                if ("1".equals(msgInf.getActionFlag())) {
                    bAction.setVisibility(View.VISIBLE);
                    bAction.setText("处理");
                    bAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GuestFamilyMessageActivity)mActivity).handleMsg(v, msgInf);
                        }
                    });
                } else if ("2".equals(msgInf.getActionFlag())) {
                    bAction.setVisibility(View.VISIBLE);
                    bAction.setText("查看");
                    bAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GuestFamilyMessageActivity)mActivity).viewGuestFamilyInfo(v, msgInf);
                        }
                    });
                } else {
                    bAction.setVisibility(View.GONE);
                }
                break;
        }
    }
}
