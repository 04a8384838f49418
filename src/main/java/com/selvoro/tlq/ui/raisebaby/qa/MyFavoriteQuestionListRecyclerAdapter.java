package com.selvoro.tlq.ui.raisebaby.qa;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

/**
 * Binds each question to the followed-question row layout: the question text, the asker's
 * nickname, and the asker's avatar, which is loaded through CommonUtils or falls back to a default
 * drawable. The hosting Activity is kept only to give the image loader a context.
 */
public class MyFavoriteQuestionListRecyclerAdapter extends BaseQuickAdapter<QuestionInf, BaseViewHolder> {

    private Activity mActivity;

    public MyFavoriteQuestionListRecyclerAdapter(@Nullable List<QuestionInf> data,Activity mActivity) {
            super(R.layout.item_my_favorite_question, data);
            this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionInf item) {
        TextView tvQuestionContent = helper.getView(R.id.tv_question_content);
        ImageView imgAvatar = helper.getView(R.id.civ_question_usr_head_img);
        TextView tvUserName = helper.getView(R.id.tv_question_usr_nick);

        tvQuestionContent.setText(item.getQuestionContent());
        // getUsr() is dereferenced without a check, so every item must carry a user object.
        String avatarPath = item.getUsr().getImgAvatar();
        // The default drawable is set explicitly when there is no path, because a recycled row
        // would otherwise keep the previous item's avatar.
        if(!TextUtils.isEmpty(avatarPath)){
            CommonUtils.loadUsrAvatarWithGlide(mActivity,imgAvatar,CommonUtils.getUsrAvatarUrl(avatarPath));
        }else{
            imgAvatar.setImageResource(R.drawable.vg_user_70dp);
        }
        tvUserName.setText(item.getUsr().getNickname());
    }
}
