/*
 * Lets the user type feedback and posts it when the title bar's right-hand action is pressed. The
 * trimmed text must be 5 to 200 characters; otherwise a toast explains why and nothing is sent.
 * The request carries contact type "01", and it carries the user id only when a user is logged in.
 * A true response sets RESULT_OK and closes the screen so the launching screen can react; a false
 * one keeps the text on screen for a retry.
 */
package com.selvoro.tlq.ui.usercenter.settings;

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
import java.util.Map;

/**
 * 添加反馈
 */
public class AddFeedbackActivity extends YMBaseActivity {
    private EditText etCommentContent;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_input_text;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("意见反馈");
        titleBar.setTitleBarMode(19);
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发送");
        titleBar.setShowRightIcon(false);

        etCommentContent = (EditText) findViewById(R.id.et_content);
        etCommentContent.setHint("请输入您在使用过程中遇到的问题、对我们的批评建议或者投诉");
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isPerformedWithoutLogin) {
        super.performActionOnTitleRight(v, isPerformedWithoutLogin);

        // Trimming first means whitespace-only input counts as empty and padding doesn't count
        // toward the limits, e.g. "  abcd  " becomes length 4 and is rejected as under 5.
        final String commentContent = etCommentContent.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            ToastUtil.showToast("内容不能为空！");
        } else if (commentContent.length() < 5) {
            ToastUtil.showToast("内容不能少于5个字！");
        } else if (commentContent.length() > 200) {
            ToastUtil.showToast("内容最多200个字！");
        } else {
            final String saveFeedbackUrl = "http://api.app-service.example/tlq-app/1_0/tlq/saveContact.do";
            Map<String, String> params = new HashMap<>();
            // Feedback is accepted without login; usrId is simply left out of the parameters.
            if (CommonUtils.isLogin()) {
                params.put("usrId", CommonUtils.getCurrentUsrId());
            }
            params.put("contactType", "01");// 联系类型： 01意见反馈；
            params.put("contactContent", commentContent);

            HttpManager.getInstance().post(saveFeedbackUrl, params, new SimpleCallBack<Boolean>(this) {
                @Override
                public void onResponse(Boolean response) {
                    if (response) {
                        // RESULT_OK is the code the settings screen checks before showing its
                        // thank-you dialog.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast("消息发送失败，请重试");
                    }
                }
            });
        }
    }

}
