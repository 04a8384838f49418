/*
 * Shows the success screen after an account operation, picking title, message and button label
 * from the "type" string extra of the starting intent. For the four recognised types the button
 * opens the login screen and then closes this one. For any other value, including a missing extra,
 * the button only closes this screen.
 */
package com.selvoro.tlq.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoro.tlq.R;

/**
 * 操作成功结果页，type 为：
 * register（注册）、reset_login_psw（重置密码）、change_login_psw（修改密码）、change_mobile（更换手机号）。
 * 这些操作完成后用户都已不在登录状态，点击按钮去登录页用新的账号信息登录。
 */
public class ResultSuccessActivity extends YMBaseActivity {

    private TextView tvMsg;
    private Button btnNext;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_result_success;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvMsg = (TextView) findViewById(R.id.tv_result_success_msg);
        btnNext = (Button) findViewById(R.id.btn_result_success_next);

        // getStringExtra returns null when the extra is absent; the literal-first equals calls
        // keep null from throwing and send it to the final else branch.
        String type = getIntent().getStringExtra("type");
        boolean toLogin = true;
        if ("register".equals(type)) {
            // titleBar is set by the base class and is null when the layout has no R.id.title_bar,
            // so activity_result_success must contain one or these calls throw.
            titleBar.setTitle(R.string.register);
            tvMsg.setText("注册成功！\n请使用手机号和密码登录");
            btnNext.setText("去登录");
        } else if ("reset_login_psw".equals(type)) {
            titleBar.setTitle(R.string.reset_psw);
            tvMsg.setText("密码重置成功！\n请使用新密码登录");
            btnNext.setText("去登录");
        } else if ("change_login_psw".equals(type)) {
            titleBar.setTitle(R.string.change_psw);
            tvMsg.setText("密码修改成功！\n请使用新密码重新登录");
            btnNext.setText("重新登录");
        } else if ("change_mobile".equals(type)) {
            titleBar.setTitle(R.string.change_mobile);
            tvMsg.setText("手机号更换成功！\n请使用新手机号重新登录");
            btnNext.setText("重新登录");
        } else {
            titleBar.setTitle("操作成功");
            tvMsg.setText("操作成功！");
            btnNext.setText("完成");
            toLogin = false;
        }

        // The click listener needs a final copy because an anonymous class may only capture
        // effectively final locals, and toLogin is reassigned above.
        final boolean goToLogin = toLogin;
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goToLogin) {
                    Intent intent = new Intent();
                    // The login screen is named by a class-name string built from the package
                    // name, so it is only resolved at run time, when startActivity is called.
                    intent.setClassName(ResultSuccessActivity.this, getPackageName() + ".ui.login.LoginActivity");
                    startActivity(intent);
                }
                // finish runs on both paths, so this screen always leaves the back stack once the
                // button is pressed.
                finish();
            }
        });
    }
}
