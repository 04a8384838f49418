/*
 * Verifies the current account holder before a mobile number change, either by an SMS code sent to
 * the stored old number or by the login password. validType holds the chosen method; the two
 * toggle handlers change it and swap which input block and which switch link are visible, and the
 * next button builds request parameters for whichever method is active. validUser posts those
 * parameters and, on a true result, opens CheckMobileActivity with action "change_mobile" and
 * closes this screen; a false result shows an error dialog and the screen stays.
 */
package com.selvoro.tlq.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.EncryUtil;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 旧手机号码验证界面
 */

public class ChangeMobileActivity extends YMBaseActivity {
    /**
     * Both values are sent as the validType parameter and also serve as the switch labels in the
     * next handler.
     */
    private static final String VALID_TYPE_MOBILE = "mobile";    //采用手机号方式验证
    private static final String VALID_TYPE_PASSWORD = "password";   //采用登录密码方式验证
    /**
     * Read once in initViews from the "USER_MOBILE" preference, defaulting to an empty string.
     */
    private String oldMobileNo;     //未更换前的手机号

    //验证方式为手机号方式
    private LinearLayout llMobile;  //手机验证内容
    private TextView tvSendMobileVCode;   //发送到旧手机号的验证码按钮
    private ClearEditText cetMobileVCode;   //旧手机验证码编辑框
    private LinearLayout llValidByPassword; //采用密码验证按钮

    //验证方式为登录密码方式
    private LinearLayout llLoginPassword;   //登录密码验证内容
    private ClearEditText cetLoginPassword; //登录密码输入框
    private LinearLayout llValidByMobile;   //采用旧手机号验证码验证按钮

    private Button btnNext;

    /**
     * Only ever set to one of the two constants above.
     */
    private String validType;       //选择的验证类型

    @Override
    protected void initViews(Bundle savedInstanceState) {
        oldMobileNo = SharedPrefUtil.get("USER_MOBILE", "");
        validType = VALID_TYPE_MOBILE;      //初始化为采用旧手机号码验证方式

        TextView tvOldMobile = findViewById(R.id.tv_old_mobile);
        cetMobileVCode = findViewById(R.id.cet_mobile_v_code);
        tvSendMobileVCode = findViewById(R.id.tv_send_v_code);

        cetLoginPassword = findViewById(R.id.cet_login_password);

        llMobile = findViewById(R.id.ll_mobile);
        llLoginPassword = findViewById(R.id.ll_login_password);
        llValidByPassword = findViewById(R.id.ll_valid_by_password);
        llValidByMobile = findViewById(R.id.ll_valid_by_mobile);

        btnNext = findViewById(R.id.btn_next);

        titleBar.setTitle("更换手机");

        tvOldMobile.setText(oldMobileNo);

        initOnClickListener();
    }

    private void initOnClickListener(){
        //发送验证码
        tvSendMobileVCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cetMobileVCode.setText("");
                cetMobileVCode.requestFocus();

                // With no stored number the tap only clears and focuses the code field; no code is
                // requested and the button stays clickable.
                if (!TextUtils.isEmpty(oldMobileNo)){
                    tvSendMobileVCode.setClickable(false);
                    // Uses the member variant of the code request, with bizType "0" matching the
                    // value sent in the mobile branch below.
                    CommonUtils.getMobileVCodeForMember(ChangeMobileActivity.this, oldMobileNo, "0", tvSendMobileVCode);
                }
            }
        });

        //改用登录密码验证
        llValidByPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle shows one input block and the link to the other method, so exactly
                // one method is offered for input at a time.
                validType = VALID_TYPE_PASSWORD;

                llMobile.setVisibility(View.GONE);
                llLoginPassword.setVisibility(View.VISIBLE);
                llValidByMobile.setVisibility(View.VISIBLE);
                llValidByPassword.setVisibility(View.GONE);
            }
        });

        llValidByMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validType = VALID_TYPE_MOBILE;

                llMobile.setVisibility(View.VISIBLE);
                llLoginPassword.setVisibility(View.GONE);
                llValidByMobile.setVisibility(View.GONE);
                llValidByPassword.setVisibility(View.VISIBLE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are rebuilt on every click, and validType is always included so the
                // server knows which fields to expect.
                Map<String, String> params = new HashMap<>();
                params.put("validType", validType);
                // The default branch is not reached, since validType is only assigned the two
                // constants.
                switch (validType){
                    case VALID_TYPE_MOBILE:
                        String vcode = cetMobileVCode.getText().toString();
                        if (TextUtils.isEmpty(vcode)){
                            ToastUtil.showToast("请输入手机验证码");
                            return;
                        }
                        // The old number comes from preferences, not from user input, so only the
                        // code is entered here.
                        params.put("loginName",oldMobileNo);
                        params.put("bizType", "0");
                        params.put("vCode",vcode);
                        break;
                    case VALID_TYPE_PASSWORD:
                        String loginPsw = cetLoginPassword.getText().toString();
                        if (TextUtils.isEmpty(loginPsw)){
                            ToastUtil.showToast("登录密码不能为空");
                            return;
                        }
                        // The password must pass StringUtils.isPsValidate before any request is
                        // made.
                        if (!StringUtils.isPsValidate(loginPsw)){
                            ToastUtil.showToast("密码格式不正确，请重新输入");
                            return;
                        }
                        // The user id comes from the "USER_ID" preference, and the password is
                        // sent as its EncryUtil.MD5 hash, the same form ChangePasswordActivity
                        // sends.
                        params.put("usrId", SharedPrefUtil.get("USER_ID",""));
                        params.put("loginPsw", EncryUtil.MD5(loginPsw));
                        break;
                    default:
                        break;
                }
                validUser(params);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_mobile;
    }

    /**
     * 验证用户
     * @param params 用户输入的手机验证码或原有登录密码
     */
    private void validUser(Map<String, String> params){
        HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/user/validUsrForChangeMobile.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean result) {
                KLog.d("tag", result);
                if(!result){
                    new AlertDialog.Builder(ChangeMobileActivity.this).setMessage("系统错误，请重试或联系我们！").setCancelable(true).show();
                    return;
                }
                // CheckMobileActivity receives "change_mobile" as its action and this screen
                // finishes, so back does not return to verification.
                startActivity(new Intent(ChangeMobileActivity.this, CheckMobileActivity.class).putExtra("action", "change_mobile"));
                finish();
            }
        });
    }
}
