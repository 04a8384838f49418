/*
 * Collects an answer to one question and posts it to the server. initViews reads the question id,
 * the question author id and an optional request source from the launching intent. A tap on the
 * right title text checks the trimmed input before posting. A true response sets RESULT_OK and
 * closes the screen, so the caller can see that an answer was saved.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

public class AddAnswerActivity extends YMBaseActivity{
    private String questionId;
    private String questionAuthorUsrId;
    private String requestFrom;
    private String currentUsrId;

    private EditText etAnswerContent;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The user id is read once, when the screen is built, and is not read again on later taps.
        currentUsrId = CommonUtils.getCurrentUsrId();
        questionId = getIntent().getStringExtra("questionId");
        questionAuthorUsrId = getIntent().getStringExtra("questionAuthorUsrId");
        requestFrom = getIntent().getStringExtra("requestFrom");

        titleBar.setTitle("回答");
        titleBar.setTitleBarMode(19);
        titleBar.setRightText("发表");
        titleBar.setShowRightIcon(false);

        etAnswerContent = findViewById(R.id.et_question_content);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isRightIcon) {
        super.performActionOnTitleRight(v, isRightIcon);
        // Lengths are checked after trimming, so "  abcd  " counts as 4 characters and fails the
        // minimum of 5.
        String answerContent = etAnswerContent.getText().toString().trim();

        if (TextUtils.isEmpty(answerContent)) {
            ToastUtil.showToast("回答不能为空！");
            return;
        }

        // The allowed range is 5 to 1000 characters inclusive, counted as Java string length.
        if (answerContent.length() < 5) {
            ToastUtil.showToast("回答不能少于5个字！");
            return;
        }

        if (answerContent.length() > 1000) {
            ToastUtil.showToast("回答不能多于1000个字！");
            return;
        }

        // With no current user id, the tap ends here without a request or a message.
        if(!TextUtils.isEmpty(currentUsrId)){
            HashMap<String, String> params = new HashMap<>();
            params.put("usrId", currentUsrId);
            params.put("questionId", questionId);
            params.put("answerContent", answerContent);
            params.put("questionAuthorUsrId", questionAuthorUsrId);
            // requestFrom is sent only when the intent supplied a non-empty value; the other
            // fields are sent even if their extras were absent.
            if(!TextUtils.isEmpty(requestFrom)){
                params.put("requestFrom", requestFrom);
            }

            HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/saveAnswer.do", params, new SimpleCallBack<Boolean>(this, getResources().getString(R.string.loading_save)) {
                @Override
                public void onResponse(Boolean response) {
                    // A false response leaves the screen open with the typed text intact.
                    if (response) {
                        ToastUtil.showToast("回答成功！");
                        setResult(Activity.RESULT_OK);
                        AddAnswerActivity.this.finish();
                    } else {
                        ToastUtil.showToast("回答失败！");
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_create_answer;
    }
}
