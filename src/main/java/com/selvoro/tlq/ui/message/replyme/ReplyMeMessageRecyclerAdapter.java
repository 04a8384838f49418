/*
 * Binds each reply message to a row that shows who replied, when and what, plus a summary of the
 * item that was replied to. convert fills in the author's avatar and nickname and maps the parent
 * category to an action label and a detail activity. It then wires two taps: the author block
 * opens a user or merchant home page by role, and the parent summary opens the matching detail
 * screen with the parent id.
 */
package com.selvoro.tlq.ui.message.replyme;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.ReplyMeMsgDto;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeDetailActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

public class ReplyMeMessageRecyclerAdapter extends BaseQuickAdapter<ReplyMeMsgDto, BaseViewHolder> {

    /**
     * Used as the context for image loading and to start every navigation intent.
     */
    private Activity mActivity;

    ReplyMeMessageRecyclerAdapter(Activity activity) {
        super(R.layout.item_reply_me_msg);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReplyMeMsgDto item) {
        LinearLayout usrView = helper.getView(R.id.ll_usr);
        ImageView usrAvatarIV = helper.getView(R.id.iv_usr_avatar);
        TextView usrNickTV = helper.getView(R.id.tv_usr_nick);
        TextView timeTV = helper.getView(R.id.tv_time);
        TextView commentTV = helper.getView(R.id.tv_comment);
        TextView parentContentTV = helper.getView(R.id.tv_parent_content);

        final UsrBasicInf usr = item.getUsr();
        String imgAvatarPath = usr.getImgAvatar();
        // Without a stored avatar path the default drawable is set, which also replaces any image
        // left by a reused row.
        if (!TextUtils.isEmpty(imgAvatarPath)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, usrAvatarIV,
                    CommonUtils.getUsrAvatarUrl(imgAvatarPath));
        } else {
            usrAvatarIV.setImageResource(R.drawable.bg_avatar_default);
        }
        usrNickTV.setText(usr.getNickname());

        String action = "";
        Class<?> parentClz = null;
        String parentIntentValName = "";

        // Each known category sets three values together: the verb shown after the time, the
        // detail activity, and the extra key under which that activity receives the parent id.
        // Unrecognised categories leave an empty verb and no tap target.
        String parentCategory = item.getParentCategory();
        if ("article".equals(parentCategory)) {
            action = "评论了文章";
            parentClz = ArticleDetailsActivity.class;
            parentIntentValName = "articleId";
        } else if ("recipe".equals(parentCategory)) {
            action = "评论了食谱";
            parentClz = RecipeDetailActivity.class;
            parentIntentValName = "recipeId";
        } else if ("qa".equals(parentCategory)) {
            action = "回答了问题";
            parentClz = QuestionDetailActivity.class;
            parentIntentValName = "questionId";
        }

        // Produces the create time, a space and the action label. With an unknown category it is
        // just the time followed by a trailing space.
        timeTV.setText(String.format("%s %s", item.getCreateTime(), action));
        commentTV.setText(item.getCommentContent());
        // The parent line shows the current user's nickname, then the parent name in brackets,
        // then the short parent content.
        parentContentTV.setText(String.format("%s：【%s】%s",
                CommonUtils.getCurrentUsrFromSharedPreferences().getNickname(),
                item.getParentName(), item.getParentContentShort()));

        usrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Roles other than "usr" and "merchant" make the tap do nothing.
                String usrRole = usr.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class)
                            .putExtra("usrId", usr.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                            .putExtra("usrId", usr.getUserId()));
                }
            }
        });

        if (parentClz != null) {
            // parentClz and parentIntentValName are reassigned above, so the anonymous listener
            // can only capture them through these final copies.
            final Class<?> finalParentClz = parentClz;
            final String finalParentIntentValName = parentIntentValName;
            parentContentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.startActivity(new Intent(mActivity, finalParentClz)
                            .putExtra(finalParentIntentValName, item.getParentId()));
                }
            });
        } else {
            // Clearing the listener stops a reused row from keeping the previous item's target.
            parentContentTV.setOnClickListener(null);
        }
    }

}
