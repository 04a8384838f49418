/*
 * Binds each CommentReply to an item_reply row showing the replier's nickname and the reply text.
 * Tapping the nickname opens that user's home screen, chosen by role, and the activity given to
 * the constructor is kept to launch it.
 */
package com.selvoro.tlq.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.CommentReply;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;

import java.util.List;

public class CommentReplyRecyclerAdapter extends BaseQuickAdapter<CommentReply, BaseViewHolder> {

    private Activity mActivity;

    public CommentReplyRecyclerAdapter(Activity activity, List<CommentReply> list) {
        super(R.layout.item_reply, list);
        this.mActivity = activity;
    }

    /**
     * Called by BaseQuickAdapter for each bound row. The click listener is set again on every
     * bind, so a recycled row opens the home screen of the reply it now shows.
     */
    @Override
    protected void convert(BaseViewHolder helper, final CommentReply commentReply) {
        TextView tvReplyUsrNick = helper.getView(R.id.tv_reply_usr_nick);
        TextView tvReplyContent = helper.getView(R.id.tv_reply_content);

        tvReplyUsrNick.setText(commentReply.getUsr().getNickname());
        tvReplyUsrNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsrBasicInf usr = commentReply.getUsr();
                String usrRole = usr.getUsrRole();
                // A role of "usr" opens UsrHomeActivity and "merchant" opens MerchantHomeActivity,
                // both with the user id as the usrId extra. Any other role, including null, does
                // nothing, because equals is called on the literal.
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
                }
            }
        });
        tvReplyContent.setText(commentReply.getReplyContent());
    }
}
