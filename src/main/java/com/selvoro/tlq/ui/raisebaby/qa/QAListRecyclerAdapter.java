/*
 * Binds each question in the list to an item_qa row: the question text, the asker's avatar and
 * nickname, a follow button, the answer count and an optional highlighted good answer. A tap on
 * the asker opens a user or merchant home page. Follow taps go back to the hosting activity, and
 * something happens only when that host is exactly a QAActivity or a RaiseBabyActivity. The
 * adapter keeps no list of its own: BaseQuickAdapter supplies the data and calls convert for each
 * visible row while reusing views, so every per-question view is set again on each bind.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.raisebaby.RaiseBabyActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class QAListRecyclerAdapter extends BaseQuickAdapter<QuestionInf, BaseViewHolder> {
    /**
     * Host activity. It is the context for images, resources and navigation, and it receives
     * follow requests.
     */
    private Activity mActivity;

    public QAListRecyclerAdapter(@Nullable List<QuestionInf> data, Activity activity) {
        super(R.layout.item_qa, data);
        mActivity = activity;
    }

    /**
     * BaseQuickAdapter calls this for each row position. The cached views in helper may still show
     * the question that was bound to the row before.
     */
    @Override
    protected void convert(BaseViewHolder helper, final QuestionInf questionInf) {
        TextView tvQuestionContent = (TextView) helper.getView(R.id.tv_question_content);
        final LinearLayout llUsr = (LinearLayout) helper.getView(R.id.ll_usr);
        final ImageView ivUsrHeadImg = helper.getView(R.id.civ_question_usr_head_img);
        TextView tvUsrNick = helper.getView(R.id.tv_question_usr_nick);
        final Button bFollowQuestion = helper.getView(R.id.b_follow_question);
        TextView tvTotalAnswerCnt = helper.getView(R.id.tv_total_answer_cnt);
        LinearLayout llGoodAnswer = helper.getView(R.id.ll_good_answer);
        TextView tvGoodAnswerContent = helper.getView(R.id.tv_good_answer_content);

        tvQuestionContent.setText(questionInf.getQuestionContent());
        // The asker is used without a null check, so each question is expected to carry a user.
        final UsrBasicInf usr = questionInf.getUsr();
        //加载用户
        String imgAvatar = usr.getImgAvatar();
        // TextUtils.isEmpty treats both null and empty as missing, and either case falls back to
        // the bundled default avatar.
        if (!TextUtils.isEmpty(imgAvatar)) {
            CommonUtils.loadUsrAvatarWithGlide(mActivity, ivUsrHeadImg, CommonUtils.getUsrAvatarUrl(imgAvatar));
        } else {
            ivUsrHeadImg.setImageResource(R.drawable.vg_user_70dp);
        }
        tvUsrNick.setText(usr.getNickname());
        llUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is read when the click happens, and any role other than usr or merchant
                // makes the click do nothing. Both home pages receive the asker's id under the
                // usrId extra.
                String usrRole = usr.getUsrRole();
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
                }
            }
        });

        // Each branch below sets the follow button's listener, either to null or to a handler, so
        // a reused row never keeps the previous question's action.
        if (CommonUtils.isLogin()) {
            UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
            // Askers cannot follow their own question, so the button is hidden. If no current user
            // is stored, the row falls through to the normal follow button.
            if (usrBasicInf != null && usr.getUserId().equals(usrBasicInf.getUserId())) {
                bFollowQuestion.setOnClickListener(null);
                bFollowQuestion.setVisibility(View.GONE);
            } else {
                bFollowQuestion.setVisibility(View.VISIBLE);
                // Only the exact flag Y counts as already followed; null or any other value shows
                // the active follow button with a click handler.
                if ("Y".equals(questionInf.getCurrentUsrFollowFlag())) {
                    bFollowQuestion.setText("已关注问题");
                    bFollowQuestion.setBackgroundResource(R.drawable.item_border_all_gray);
                    bFollowQuestion.setTextColor(mActivity.getResources().getColor(R.color.lightGray));
                    bFollowQuestion.setOnClickListener(null);
                } else {
                    bFollowQuestion.setText("关注问题");
                    bFollowQuestion.setBackgroundResource(R.drawable.item_border_all_accent);
                    bFollowQuestion.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
                    bFollowQuestion.setOnClickListener(v -> {
                        // The class comparison is exact, so a subclass of either activity matches
                        // neither branch and the tap is ignored.
                        if (mActivity.getClass().equals(QAActivity.class)) {
                            QAActivity qaActivity = (QAActivity) mActivity;
                            qaActivity.followQuestion(questionInf);
                        } else if (mActivity.getClass().equals(RaiseBabyActivity.class)) {
                            RaiseBabyActivity raiseBabyActivity = (RaiseBabyActivity) mActivity;
                            raiseBabyActivity.followQuestion(questionInf);
                        }
                    });
                }
            }
        } else {
            // Logged-out users see the active label and get the same dispatch as above; no login
            // check is made here before followQuestion is called on the host.
            bFollowQuestion.setText("关注问题");
            bFollowQuestion.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
            bFollowQuestion.setOnClickListener(v -> {
                if (mActivity.getClass().equals(QAActivity.class)) {
                    QAActivity qaActivity = (QAActivity) mActivity;
                    qaActivity.followQuestion(questionInf);
                } else if (mActivity.getClass().equals(RaiseBabyActivity.class)) {
                    RaiseBabyActivity raiseBabyActivity = (RaiseBabyActivity) mActivity;
                    raiseBabyActivity.followQuestion(questionInf);
                }
            });
        }

        // Example: a question with 3 answers shows the label 共有3条回答 >.
        int answerCnt = questionInf.getAnswerCnt();
        tvTotalAnswerCnt.setText("共有" + answerCnt + "条回答 >");

        // The highlighted answer shows only when the count is positive and the server supplied
        // one. Otherwise the text is cleared and the block hidden, so a reused row shows nothing
        // left over.
        if (answerCnt > 0 && questionInf.getGoodAnswerInf() != null) {
            String nickName = questionInf.getGoodAnswerInf().getUsr().getNickname();
            Spannable spannable = new SpannableString(nickName + "：" + questionInf.getGoodAnswerInf().getAnswerContent());
            // Only the nickname is colored. Example: nickname Ann with content Hi gives Ann：Hi,
            // and the span covers indexes 0 to 3, which stops before the full-width colon.
            int length = nickName.length();
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#517fae")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGoodAnswerContent.setText(spannable);
            llGoodAnswer.setVisibility(View.VISIBLE);
        } else {
            tvGoodAnswerContent.setText("");
            llGoodAnswer.setVisibility(View.GONE);
        }

    }
}
