/*
 * Handles the question-detail response for QuestionDetailActivity. It stores the question on the
 * activity, fills the header views made in createHeader, and wires the click listeners for the
 * asker, follow and add-answer. It writes straight into the activity's package-private fields, so
 * the header has to be built before the response arrives. The listeners it creates keep this
 * callback or the activity, which is how clicks reach followQuestion, addAnswer and navigation.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;

class QuestionDetailCallBack extends SimpleCallBack<QuestionInf> {

    final QuestionDetailActivity activity;

    QuestionDetailCallBack(QuestionDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(QuestionInf response) {
        // Stored first, so that addAnswer and onActivityResult can read the asker once the
        // add-answer button is wired below.
        this.activity.questionInf = response;
        this.activity.tvQuestionContent.setText(response.getQuestionContent());
        this.activity.mediaContainerView.initData(response.getMediaList());
        String imgAvatar = response.getUsr().getImgAvatar();
        // When there is no avatar name, the image view keeps whatever the layout set.
        if (!TextUtils.isEmpty(imgAvatar)) {
            CommonUtils.loadUsrAvatarWithGlide(this.activity, this.activity.ivQuestionUsrHeadImg, CommonUtils.getUsrAvatarUrl(imgAvatar));
        }
        this.activity.tvQuestionUsrNick.setText(response.getUsr().getNickname());
        // Example: a question with 12 answers shows 所有回答（12）.
        this.activity.tvAnswerCnt.setText("所有回答（" + response.getAnswerCnt() + "）");

        this.activity.llQuestionUsr.setOnClickListener(new QuestionUsrClickListener(this, response));

        if (CommonUtils.isLogin()) {
            UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
            // Same rule as the list rows: the asker's own question hides the button, and otherwise
            // flag Y shows a gray followed button with no listener.
            if (usrBasicInf != null && response.getUsr().getUserId().equals(usrBasicInf.getUserId())) {
                this.activity.bFollowQuestion.setOnClickListener(null);
                this.activity.bFollowQuestion.setVisibility(View.GONE);
            } else {
                this.activity.bFollowQuestion.setVisibility(View.VISIBLE);
                if ("Y".equals(response.getCurrentUsrFollowFlag())) {
                    this.activity.bFollowQuestion.setText("已关注问题");
                    this.activity.bFollowQuestion.setBackgroundResource(R.drawable.item_border_all_gray);
                    this.activity.bFollowQuestion.setTextColor(this.activity.getResources().getColor(R.color.lightGray));
                    this.activity.bFollowQuestion.setOnClickListener(null);
                } else {
                    this.activity.bFollowQuestion.setText("关注问题");
                    this.activity.bFollowQuestion.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
                    this.activity.bFollowQuestion.setOnClickListener(view -> QuestionDetailCallBack.this.activity.followQuestion());
                }
            }
        } else {
            // When the user is logged out, the button always offers follow, and followQuestion
            // then sends the user to login first.
            this.activity.bFollowQuestion.setText("关注问题");
            this.activity.bFollowQuestion.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            this.activity.bFollowQuestion.setOnClickListener(view -> QuestionDetailCallBack.this.activity.followQuestion());
        }

        // Wired last, after questionInf is stored, so a tap on add-answer can read the question.
        this.activity.bAddAnswer.setOnClickListener(new AddAnswerClickListener(this));

    }
}
