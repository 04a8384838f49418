/*
 * Collects a new login password twice, checks it locally, and sends its MD5 hash with the user id
 * to the server. On a true response it stores the same hash in shared preferences, returns
 * RESULT_OK and closes. The intent extras read in initViews control the flow: "USERACCOUNT" as
 * requestFrom hides the skip link and leaves it without a listener. initViews must run before
 * initOnClickListener, because the listeners use the views it looks up.
 */
package com.selvoro.tlq.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.EncryUtil;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

/**
 * 设置登录密码
 */
public class SetPasswordActivity extends YMBaseActivity {
    /**
     * Comes from the "usrId" intent extra; if it is null or empty, submit still runs every check
     * but sends nothing.
     */
    private String usrId;
    private String requestFrom;
    private ClearEditText cetPassword1;
    private ClearEditText cetPassword2;
    private Button bSubmit;
    private TextView tvSkip;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        usrId = getIntent().getStringExtra("usrId");
        requestFrom = getIntent().getStringExtra("requestFrom");
        cetPassword1 = findViewById(R.id.cet_password1);
        cetPassword2 = findViewById(R.id.cet_password2);
        bSubmit = findViewById(R.id.b_submit);
        tvSkip = findViewById(R.id.tv_skip);
        titleBar.setTitle(R.string.set_login_psw);
        // Only this caller loses the skip option, so from here the user can leave only by setting
        // a password or pressing back.
        if ("USERACCOUNT".equals(requestFrom)) {
            tvSkip.setVisibility(View.GONE);
        }
        initOnClickListener();
    }

    public void initOnClickListener() {
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure shows a toast and stops, so "abc12"
                // typed twice fails on length before the match is checked; lengths 6 to 18
                // inclusive pass.
                String password1 = cetPassword1.getText().toString();
                String password2 = cetPassword2.getText().toString();
                if (TextUtils.isEmpty(password1)) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password2)) {
                    ToastUtil.showToast("确认密码不能为空");
                    return;
                }
                if (password1.length() < 6) {
                    ToastUtil.showToast("密码长度不能少于6位");
                    return;
                }
                if (password1.length() > 18) {
                    ToastUtil.showToast("密码长度不能大于18位");
                    return;
                }
                if (!password1.equals(password2)) {
                    ToastUtil.showToast("两次密码不一致");
                    return;
                }
                // This runs after the equality check, so validating password2 is the same as
                // validating password1.
                if (!StringUtils.isPsValidate(password2)) {
                    ToastUtil.showToast("密码格式不正确，请重新输入");
                    return;
                }
                if (!TextUtils.isEmpty(usrId)) {
                    setLoginPassword(usrId, password1);
                }
            }
        });
        // A listener is attached only when the link is visible; skipping finishes with no result
        // set here.
        if (!"USERACCOUNT".equals(requestFrom)) {
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void setLoginPassword(String usrId, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        // The hash is computed once and reused, both as the request value and as the value stored
        // after success.
        String pswMD5 = EncryUtil.MD5(password);
        params.put("loginPsw", pswMD5);
        HttpManager.getInstance().post("https://api.app-server.example/tlq-app/1_0/user/setLoginPsw.do", params, new SimpleCallBack<Boolean>(SetPasswordActivity.this) {
            @Override
            public void onResponse(Boolean response) {
                KLog.d("tag", response);
                if (response) {
                    // The hash is stored only after the server confirms, so a failed call leaves
                    // the saved value unchanged.
                    SharedPrefUtil.put("USERPASSWORD", pswMD5);
                    // RESULT_OK lets the caller tell a completed set apart from a skip or back
                    // press, which finish without setting a result here.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast("设置密码失败，请重试或联系我们");
                }
            }
        });
    }
}
