/*
 * Binds answer rows for a question's detail list: the text, the author's avatar and nickname, the
 * time, and the like and comment counts. Like and comment taps are handed to the host activity,
 * which must be a QuestionDetailActivity because convert casts it. A tap on the author area opens
 * a user or merchant home page chosen by the author's role.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.AnswerInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class AnswerListRecyclerAdapter extends BaseQuickAdapter<AnswerInf, BaseViewHolder> {
    /**
     * The host activity, used for resources, avatar loading, starting screens and the like and
     * comment callbacks.
     */
    private Activity mActivity;

    public AnswerListRecyclerAdapter(@Nullable List<AnswerInf> data, Activity recyclerActivity) {
        // Each row is inflated from item_answer; data is marked nullable.
        super(R.layout.item_answer, data);

        mActivity = recyclerActivity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, final AnswerInf answer) {
        LinearLayout llAnswerUsr = helper.getView(R.id.ll_answer_usr);
        TextView tvContent = helper.getView(R.id.tv_answer_content);
        ImageView imageView = helper.getView(R.id.civ_answer_usr_head_img);
        TextView nickName = helper.getView(R.id.tv_answer_usr_nick);
        TextView createTime = helper.getView(R.id.tv_answer_create_time);
        final TextView tvLikeCnt = helper.getView(R.id.tv_like_cnt);
        final TextView tvCommentCnt = helper.getView(R.id.tv_comment_cnt);

        tvContent.setText(answer.getAnswerContent());

        // Each answer must carry a user object, since it is read here and in the click handler
        // without a check. With no avatar, no image load is started and the default avatar is shown.
        String videoAvatar = answer.getUsr().getImgAvatar();
        if(!TextUtils.isEmpty(videoAvatar)){
            CommonUtils.loadUsrAvatarWithGlide(mActivity, imageView, CommonUtils.getUsrAvatarUrl(videoAvatar));
        } else {
            imageView.setImageResource(R.drawable.ic_usr_avatar_default);
        }

        nickName.setText(answer.getUsr().getNickname());
        createTime.setText(answer.getCreateTime());

        final int likeCnt = answer.getLikeCnt();
        // likeCnt is captured at bind time and passed to likeAnswer, so the host gets the count
        // shown when this row was last bound.
        tvLikeCnt.setText(Integer.toString(likeCnt));
        tvCommentCnt.setText(Integer.toString(answer.getCommentCnt()));

        //当前用户已经点赞过
        if("Y".equals(answer.getCurrentUsrLikeFlag())){
            Drawable likeDrawable = mActivity.getResources().getDrawable(R.drawable.ic_like_fill);
            // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds
            // are set to its minimum size first; with empty bounds no icon would appear.
            likeDrawable.setBounds(0,0,likeDrawable.getMinimumWidth(),likeDrawable.getMinimumHeight());
            tvLikeCnt.setCompoundDrawables(likeDrawable,null,null,null);
            // Rows are recycled, so the listener is cleared explicitly. Otherwise a row reused
            // from an answer not yet liked would keep a working like handler.
            tvLikeCnt.setOnClickListener(null);
        } else {
            Drawable likeDrawable = mActivity.getResources().getDrawable(R.drawable.ic_like);
            likeDrawable.setBounds(0,0,likeDrawable.getMinimumWidth(),likeDrawable.getMinimumHeight());
            tvLikeCnt.setCompoundDrawables(likeDrawable,null,null,null);
            tvLikeCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QuestionDetailActivity)mActivity).likeAnswer(answer, tvLikeCnt, likeCnt);
                }
            });
        }

        //查看头像，导航到个人（商户）主页
        llAnswerUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrBasicInf usrBasicInf = answer.getUsr();
                String usrRole = usrBasicInf.getUsrRole();
                // Roles other than usr and merchant make the tap do nothing.
                if("usr".equals(usrRole)){
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usrBasicInf.getUserId()));
                } else if("merchant".equals(usrRole)){
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usrBasicInf.getUserId()));
                }
            }
        });

        //查看评论
        tvCommentCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuestionDetailActivity)mActivity).commentAnswer(answer);
            }
        });
    }
}
