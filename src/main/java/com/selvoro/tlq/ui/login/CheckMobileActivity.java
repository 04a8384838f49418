/*
 * Verifies a mobile number with an SMS code for one of three flows picked by the intent extra
 * "action": register, reset_login_psw or change_mobile. initViews reads that extra, binds the
 * views, sets the title and picks the next screen, then wires two click listeners. The send-code
 * listener validates the number and asks CommonUtils to send a code. The next listener validates
 * the number and code, then posts either a code check, which opens the chosen screen with the
 * number, or a mobile change, which clears stored user data and shows a success screen.
 */
package com.selvoro.tlq.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.yoojia.inputs.AndroidNextInputs;
import com.github.yoojia.inputs.InputsAccess;
import com.github.yoojia.inputs.StaticScheme;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.ResultSuccessActivity;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

/**
 *
 * 校验手机号
 *
 */

public class CheckMobileActivity extends YMBaseActivity {

    /**
     * Flow key from the intent; each switch in this class compares it against the same three
     * literals, so any other value sets no title and makes both buttons do nothing after
     * validation.
     */
    private String action;
    /**
     * Screen opened after a successful code check; left null for change_mobile, whose next button
     * calls changeMobile instead.
     */
    private Class targetActivity;
    private ClearEditText cetUsrMobile;
    private ClearEditText cetMobileVCode;
    private TextView tvSendMobileVCode;
    private Button btnNext;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_check_mobile;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Read before the listeners are created because both click handlers switch on it.
        action = getIntent().getStringExtra("action");
        cetUsrMobile = (ClearEditText) findViewById(R.id.cet_usr_mobile);
        cetMobileVCode = (ClearEditText) findViewById(R.id.cet_mobile_v_code);
        tvSendMobileVCode = (TextView) findViewById(R.id.tv_send_v_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        TextView tvUsrMobile = (TextView) findViewById(R.id.tv_usr_mobile);

        switch (action) {
            case "register":
                titleBar.setTitle(R.string.register);
                targetActivity = UsrProfileActivity.class;
                break;
            case "reset_login_psw":
                titleBar.setTitle(R.string.forget_pwd);
                targetActivity = ResetPasswordActivity.class;
                break;
            case "change_mobile":
                titleBar.setTitle(R.string.change_mobile);
                targetActivity = null;
                // In the change-mobile flow the number entered is the new one, so the button and
                // field label are relabelled to "change phone" and "new phone".
                btnNext.setText("更改手机");
                tvUsrMobile.setText("新手机");
                break;
        }
        initOnClickListener();
    }

    private void initOnClickListener() {
        // Created once and captured by both listeners, which each re-bind the mobile field to the
        // Chinese mobile scheme before calling test().
        final AndroidNextInputs inputs = new AndroidNextInputs();
        final InputsAccess access = new InputsAccess(this);

        // 发送手机验证码
        tvSendMobileVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old code is cleared and the code field focused before validation, so even a
                // click rejected below empties any earlier code.
                cetMobileVCode.setText("");
                cetMobileVCode.requestFocus();

                String usrMobile = cetUsrMobile.getText().toString();
                // The empty check comes first so a blank field gets the "please enter" toast
                // rather than the "invalid number" one.
                if (TextUtils.isEmpty(usrMobile)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                inputs.on(access.findEditText(R.id.cet_usr_mobile))
                        .with(StaticScheme.ChineseMobile());
                if (!inputs.test()) {
                    ToastUtil.showToast("输入有效的手机号");
                    return;
                }

                // The label is made unclickable before the request and is handed to CommonUtils;
                // nothing in this class makes it clickable again.
                tvSendMobileVCode.setClickable(false);
                // Register and change_mobile use the guest sender and reset_login_psw the member
                // sender; all pass "0", the same value the requests below send as bizType.
                switch (action) {
                    case "register":
                        CommonUtils.getMobileVCodeForGuest(CheckMobileActivity.this, usrMobile, "0", tvSendMobileVCode);
                        break;
                    case "reset_login_psw":
                        CommonUtils.getMobileVCodeForMember(CheckMobileActivity.this, usrMobile, "0", tvSendMobileVCode);
                        break;
                    case "change_mobile":
                        CommonUtils.getMobileVCodeForGuest(CheckMobileActivity.this, usrMobile, "0", tvSendMobileVCode);
                        break;
                }
            }
        });

        // 下一步：验证手机号和验证码
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String usrMobile = cetUsrMobile.getText().toString();
                if (TextUtils.isEmpty(usrMobile)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                String mobileVCode = cetMobileVCode.getText().toString();
                inputs.on(access.findEditText(R.id.cet_usr_mobile))
                        .with(StaticScheme.ChineseMobile());
                if (!inputs.test()) {
                    ToastUtil.showToast("输入有效的手机号");
                    return;
                }
                // The code is checked only after the number passes, so an invalid number is
                // reported first.
                if (TextUtils.isEmpty(mobileVCode)) {
                    ToastUtil.showToast("请输入手机验证码");
                    return;
                }

                switch (action) {
                    case "register":
                        // 注册 验证手机号
                        checkVerificationCode(usrMobile, mobileVCode);
                        break;
                    case "reset_login_psw":
                        // 重设登录密码，找回密码 验证手机号
                        checkVerificationCode(usrMobile, mobileVCode);
                        break;
                    case "change_mobile":
                        // 更改手机号
                        changeMobile(usrMobile, mobileVCode);
                        break;
                }

            }
        });

    }

    /**
     * Posts the number, code and bizType "0"; a true response moves on, a false one shows a
     * cancelable error dialog and keeps the user here to retry.
     */
    private void checkVerificationCode(final String usrMobile, String mobileVCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", usrMobile);
        params.put("bizType", "0");
        params.put("vCode", mobileVCode);
        KLog.d("请求 url", "http://api.service.example/app/1_0/vcode/checkVcode.do");
        // Only the parameter names are logged, not the number or code.
        KLog.d("params", params.keySet());
        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/vcode/checkVcode.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                KLog.d("tag", response);
                if (!response) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CheckMobileActivity.this).setMessage("系统错误，请重试或联系我们！").setCancelable(true).show();
                    return;
                }
                // With a target set, the number goes along as the extra "mobileNo"; the activity
                // finishes either way, so back from the next screen skips this one.
                if (targetActivity != null) {
                    startActivity(new Intent(CheckMobileActivity.this, targetActivity).putExtra("mobileNo", usrMobile));
                }
                finish();
            }
        });
    }

    /**
     * Sends the stored user id, or an empty string if none is stored, together with the new number
     * and its code.
     */
    private void changeMobile(String mobileNo, String mobileVCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", SharedPrefUtil.get("USER_ID", ""));
        params.put("loginName", mobileNo);
        params.put("bizType", "0");
        params.put("vCode", mobileVCode);
        KLog.d("params", params.keySet());
        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/user/changeMobile.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                KLog.d("tag", response);
                if (!response) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CheckMobileActivity.this).setMessage("系统错误，请重试或联系我们！").setCancelable(true).show();
                    return;
                }
                // 更改手机号成功
                SharedPrefUtil.put("USER_ID", null);
                SharedPrefUtil.put("USER_MOBILE", null);
                startActivity(new Intent(CheckMobileActivity.this, ResultSuccessActivity.class)
                        .putExtra("type", "change_mobile"));
                finish();
            }
        });
    }

}
