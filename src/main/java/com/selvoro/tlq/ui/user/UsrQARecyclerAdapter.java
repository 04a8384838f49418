/*
 * Binds each QuestionInf into the item_usr_qa layout. Each row shows the question text, a follow
 * button, the answer count, and an optional best-answer line with the answerer's nickname colored.
 * The follow button's look and click depend on the login and follow state. Follow clicks go back
 * to UsrQAFragment.followQuestion, which handles login and the request. Because rows are recycled,
 * every branch sets the button's visibility and listener, and each bind either shows or hides the
 * best-answer layout.
 */
package com.selvoro.tlq.ui.user;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class UsrQARecyclerAdapter extends BaseQuickAdapter<QuestionInf, BaseViewHolder> {
    /**
     * Owning fragment, used for resources and to call followQuestion.
     */
    private UsrQAFragment mFragment;

    public UsrQARecyclerAdapter(@Nullable List<QuestionInf> data, UsrQAFragment fragment) {
        // The data list may be null, as the annotation allows. Every row uses item_usr_qa.
        super(R.layout.item_usr_qa, data);

        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final QuestionInf item) {
        TextView questionContent = (TextView)helper.getView(R.id.tv_question_content);
        Button followQuestion = (Button)helper.getView(R.id.b_follow_question);
        TextView totalAnswerCount = (TextView)helper.getView(R.id.tv_total_answer_cnt);
        LinearLayout goodAnswerLayout = (LinearLayout)helper.getView(R.id.ll_good_answer);
        TextView goodAnswerContent = (TextView)helper.getView(R.id.tv_good_answer_content);

        questionContent.setText(item.getQuestionContent());

        // 如果当前用户是问题提出者，则不显示关注问题按钮
        if (CommonUtils.isLogin()) {
            // The logged-in user is read from shared preferences. If none is stored, the button is
            // shown as it would be for any other viewer.
            UsrBasicInf currentUser = CommonUtils.getCurrentUsrFromSharedPreferences();
            if (currentUser != null && item.getUsr().getUserId().equals(currentUser.getUserId())) {
                // The listener is cleared as well as the button hidden, since a recycled view may
                // still hold a listener from an earlier row.
                followQuestion.setOnClickListener(null);
                followQuestion.setVisibility(View.GONE);
            } else {
                followQuestion.setVisibility(View.VISIBLE);

                // 当前用户是否关注该问题
                if ("Y".equals(item.getCurrentUsrFollowFlag())) {
                    // Only the exact flag "Y" counts as followed, which gives a gray,
                    // non-clickable button. A null or any other value falls to the active follow
                    // button.
                    followQuestion.setText("已关注问题");
                    followQuestion.setBackgroundResource(R.drawable.item_border_all_gray);
                    followQuestion.setTextColor(mFragment.getResources().getColor(R.color.lightGray));
                    followQuestion.setOnClickListener(null);
                } else {
                    followQuestion.setText("关注问题");
                    followQuestion.setBackgroundResource(R.drawable.bg_btn_accent_border);
                    followQuestion.setTextColor(mFragment.getResources().getColor(R.color.colorAccent));
                    // Each bind captures this row's item, so a click follows the question
                    // currently shown.
                    followQuestion.setOnClickListener(view -> mFragment.followQuestion(item));
                }
            }
        } else {
            // 用户还未登录
            followQuestion.setVisibility(View.VISIBLE);
            followQuestion.setText("关注问题");
            followQuestion.setBackgroundResource(R.drawable.bg_btn_accent_border);
            followQuestion.setTextColor(mFragment.getResources().getColor(R.color.colorAccent));
            // Guests always get an active follow button; the fragment sends them through login
            // first.
            followQuestion.setOnClickListener(view -> mFragment.followQuestion(item));
        }

        // The answer count is shown in the summary line whether or not a best answer exists.
        int answerCnt = item.getAnswerCnt();

        // 共有几条回答
        totalAnswerCount.setText("共有" + answerCnt + "条回答 >");

        // 如果有回答，且有最佳回答
        if (answerCnt > 0 && item.getGoodAnswerInf() != null) {

            // 设置最佳回答人昵称颜色为蓝色
            String nickName = item.getGoodAnswerInf().getUsr().getNickname();
            // The nickname and the answer are joined by a full-width colon. The color span runs
            // from 0 to the nickname's length with an exclusive end, so for the nickname "Ann"
            // only characters 0 to 2 are colored and the colon keeps the default color.
            Spannable spannable = new SpannableString(nickName + "：" + item.getGoodAnswerInf().getAnswerContent());
            int endIndex = nickName.length();
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#517fae")), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            goodAnswerContent.setText(spannable);
            goodAnswerLayout.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as the layout hidden, so a recycled row does not keep an
            // earlier row's answer.
            goodAnswerContent.setText("");
            goodAnswerLayout.setVisibility(View.GONE);
        }
    }
}
