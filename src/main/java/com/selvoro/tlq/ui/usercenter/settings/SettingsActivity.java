/*
 * Builds the settings menu and wires each row to its destination. Feedback opens
 * AddFeedbackActivity for a result, and the service agreement and privacy rows open
 * CommonWebViewActivity with a page address and title. The change-account and logout rows are
 * shown and wired only when a user is logged in. Logout asks for confirmation and then returns
 * ResultCode.YM_RESULT_LOGOUT to the screen that started this one. onActivityResult shows a
 * thank-you dialog when the feedback screen comes back with RESULT_OK.
 */
package com.selvoro.tlq.ui.usercenter.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.global.ResultCode;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;

/**
 * 设置
 */
public class SettingsActivity extends YMBaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings;
    }

    @Override
    protected String getCurrentTab() {
        return "usercenter";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("设置");

        // 初始化视图
        TextView tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        TextView tvServiceProtocol = (TextView) findViewById(R.id.tv_service_protocol);
        TextView tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        TextView tvChangeUsr = (TextView) findViewById(R.id.tv_change_usr);
        TextView tvLogout = (TextView) findViewById(R.id.tv_logout);

        // 设置事件
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            // Starts feedback with request code 530; the thank-you dialog in onActivityResult
            // appears only if the returned request code equals RequestCode.ADD_FEEDBACK.
            @Override
            public void onClick(View v) {
                // 添加反馈
                startActivityForResult(new Intent(SettingsActivity.this, AddFeedbackActivity.class),
                        530);
            }
        });

        // 用户服务协议
        tvServiceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both document rows reuse the same web view screen, differing only in the "url"
                // and "pageTitle" extras.
                startActivity(new Intent(SettingsActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "https://www.app-service.example/company/serviceProtocol.html")
                        .putExtra("pageTitle", "用户服务协议"));
            }
        });

        // 隐私政策
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "https://www.app-service.example/company/privacy.html")
                        .putExtra("pageTitle", "隐私政策"));
            }
        });

        // Login state is read once while the views are built, so logging in or out elsewhere
        // changes these rows only when the screen is created again.
        if (CommonUtils.isLogin()) {
            // 更换账号
            tvChangeUsr.setVisibility(View.VISIBLE);
            tvChangeUsr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "from" extra marks this login launch as coming from the change-account
                    // row.
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class)
                            .putExtra("from", "REQUEST_FROM_SETTINGS_CHANGE_USR"));
                }
            });

            // 退出登陆
            tvLogout.setVisibility(View.VISIBLE);
            tvLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(SettingsActivity.this).setMessage("确定要退出吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Nothing is cleared here; the screen only reports the logout
                                    // result code and closes, leaving the launching activity to
                                    // act on it. Choosing 取消 just dismisses the dialog.
                                    setResult(ResultCode.YM_RESULT_LOGOUT);
                                    finish();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaving the feedback screen without sending gives no RESULT_OK, so no dialog is shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.ADD_FEEDBACK) {
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("我们已经接到您的意见反馈，我们会尽快处理，谢谢您的支持！")
                        .setPositiveButton("确定", null).setCancelable(true).show();
            }
        }
    }
}
