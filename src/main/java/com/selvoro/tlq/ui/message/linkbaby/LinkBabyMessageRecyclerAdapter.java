/*
 * Binds each link-baby MsgInf into the shared item_msg row and sets the action button from the
 * message status. A click on an open request goes to the host activity's role dialog, so the
 * adapter must be created with a LinkBabyMessageActivity.
 */
package com.selvoro.tlq.ui.message.linkbaby;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.MsgInf;
import com.selvoro.tlq.util.CommonUtils;

public class LinkBabyMessageRecyclerAdapter extends BaseQuickAdapter<MsgInf, BaseViewHolder> {

    private Activity mActivity;

    public LinkBabyMessageRecyclerAdapter(Activity activity) {
        super(R.layout.item_msg);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MsgInf msgInf) {
        TextView tvMsgContent = (TextView) helper.getView(R.id.tv_msg_content);
        ImageView ivUsrAvatar = (ImageView) helper.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = (TextView) helper.getView(R.id.tv_usr_nick);
        final Button bAction = (Button) helper.getView(R.id.b_action);

        tvMsgContent.setText(msgInf.getMsgContent());

        // A null or empty avatar file name shows the default drawable, replacing whatever a
        // recycled row displayed.
        String imgAvatarFileName = msgInf.getFromUsr().getImgAvatar();
        if (!TextUtils.isEmpty(imgAvatarFileName)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(imgAvatarFileName));
        } else {
            ivUsrAvatar.setImageResource(R.drawable.bg_avatar_default);
        }
        tvUsrNick.setText(msgInf.getFromUsr().getNickname());

        // Statuses "02", "03" and "04" give a disabled gray agreed, rejected or expired label;
        // "01" and "05" give an enabled accent handle button. Any other status falls to default
        // and leaves the button as its previous binding set it, since nothing here resets its
        // text, colors or listener.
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
                bAction.setText("处理");
                bAction.setBackgroundResource(R.drawable.bg_btn_accent_border);
                bAction.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
                bAction.setEnabled(true);
                // The click passes the pressed button, the sender's user id, the baby id and the
                // message id, so the activity can restyle this button and send the approval for
                // the sender without looking anything up in the list.
                bAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LinkBabyMessageActivity)mActivity).showUsrRoleSelection(v, msgInf.getFromUsr().getUserId(), msgInf.getBabyId(), msgInf.getMsgId());
                    }
                });
                break;
            default:
                break;
        }
    }
}
