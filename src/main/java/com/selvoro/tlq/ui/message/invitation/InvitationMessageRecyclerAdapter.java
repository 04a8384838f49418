/*
 * Binds each InvitationInf into the shared item_msg row with the question text, the inviting
 * user's avatar and nickname, and a fixed answer button that opens the add-answer screen for a
 * result.
 */
package com.selvoro.tlq.ui.message.invitation;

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
import com.selvoro.tlq.ui.entity.InvitationInf;
import com.selvoro.tlq.ui.raisebaby.qa.AddAnswerActivity;
import com.selvoro.tlq.util.CommonUtils;

public class InvitationMessageRecyclerAdapter extends BaseQuickAdapter<InvitationInf, BaseViewHolder> {

    private Activity mActivity;

    public InvitationMessageRecyclerAdapter(Activity activity) {
        super(R.layout.item_msg);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationInf invitationInf) {
        TextView tvMsgContent = (TextView) helper.getView(R.id.tv_msg_content);
        ImageView ivUsrAvatar = (ImageView) helper.getView(R.id.iv_usr_avatar);
        TextView tvUsrNick = (TextView) helper.getView(R.id.tv_usr_nick);
        Button bAction = (Button) helper.getView(R.id.b_action);

        tvMsgContent.setText(invitationInf.getItemContent());

        // An empty avatar file name falls back to the default drawable, which also clears any
        // avatar left on a recycled row.
        String imgAvatarFileName = invitationInf.getUsr().getImgAvatar();
        if (!TextUtils.isEmpty(imgAvatarFileName)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(imgAvatarFileName));
        } else {
            ivUsrAvatar.setImageResource(R.drawable.bg_avatar_default);
        }
        tvUsrNick.setText(invitationInf.getUsr().getNickname());

        // The label and listener are set on every bind, so a recycled row always acts on the
        // invitation it currently shows.
        bAction.setText("我来回答");
        bAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result through the host activity, so the outcome arrives in that
                // activity's onActivityResult. The question id, its author's id and the invitation
                // origin tag travel as extras.
                mActivity.startActivityForResult(new Intent(mActivity, AddAnswerActivity.class)
                        .putExtra("questionId", invitationInf.getItemId())
                        .putExtra("questionAuthorUsrId", invitationInf.getItemAuthorId())
                        .putExtra("requestFrom", "ADD_ANSWER_REQUEST_FROM_INVITATION"), 516);
            }
        });
    }
}
