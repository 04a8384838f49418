/*
 * Binds a mobile number to an account by taking the number and an SMS verification code, checking
 * them on the device, and posting them with the third-party id and user id from the launching
 * intent. initViews reads the intent extras, sets the title and whether skip is shown from
 * requestFrom, then wires the click handlers, which share one AndroidNextInputs validator. When
 * the server returns a user, that user is saved to shared preferences, RESULT_OK is set and the
 * screen closes, first opening SetPasswordActivity if the user has no login password. Skipping
 * instead blanks the mobile fields on the passed-in user and saves that.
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
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 绑定手机号码
 */

public class BindMobileActivity extends YMBaseActivity{
    private ClearEditText cetUsrMobile;
    private ClearEditText cetMobileVCode;
    private TextView tvSendMobileVCode;
    private Button btnBind;
    private TextView tvSkip;

    private String thirdId;     //第三方平台id
    private String usrId;       //用户id
    private String deviceSavedUsrMobile;    //设备保存的手机号
    /**
     * Only the skip handler uses this user; it rewrites the mobile fields and saves it again.
     */
    private UsrBasicInf usr;                //传入的用户信息
    /**
     * "USERACCOUNT" selects title bar mode 17 and hides skip; any other value, including a missing
     * extra, gives mode 20 with skip enabled.
     */
    private String requestFrom;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        deviceSavedUsrMobile = getIntent().getStringExtra("deviceSavedUsrMobile");
        thirdId = getIntent().getStringExtra("thirdId");
        usrId = getIntent().getStringExtra("usrId");
        usr = getIntent().getParcelableExtra("usr");
        requestFrom = getIntent().getStringExtra("requestFrom");

        // The constant is on the left, so a null requestFrom compares false instead of throwing.
        if("USERACCOUNT".equals(requestFrom)){
            titleBar.setTitleBarMode(17);
        }else {
            titleBar.setTitleBarMode(20);
        }
        titleBar.setTitle(R.string.bind_mobile);

        cetUsrMobile = findViewById(R.id.cet_usr_mobile);
        cetMobileVCode = findViewById(R.id.cet_mobile_v_code);
        tvSendMobileVCode = findViewById(R.id.tv_send_v_code);
        btnBind = findViewById(R.id.btn_bind);
        tvSkip = findViewById(R.id.tv_skip);

        // A number already saved on the device is prefilled and the title becomes check-mobile, so
        // the screen confirms that number rather than asking for a new one.
        if (!TextUtils.isEmpty(deviceSavedUsrMobile)){
            cetUsrMobile.setText(deviceSavedUsrMobile);
            titleBar.setTitle(R.string.check_mobile);
        }

        if("USERACCOUNT".equals(requestFrom)){
            tvSkip.setVisibility(View.GONE);
        }

        // The listeners use the views found above, so wiring comes last.
        initOnClickListener();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_bind_mobile;
    }

    private void initOnClickListener(){
        // Both click handlers capture this single validator and view accessor.
        AndroidNextInputs inputs = new AndroidNextInputs();
        InputsAccess access = new InputsAccess(this);

        //发送验证码
        tvSendMobileVCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears any earlier code and focuses the code field so the new code can be typed
                // as soon as it arrives.
                cetMobileVCode.setText("");
                cetMobileVCode.requestFocus();
                String usrMobile = cetUsrMobile.getText().toString();
                if (TextUtils.isEmpty(usrMobile)){
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                // Applies the ChineseMobile scheme to the mobile field; test() returns false when
                // the text does not fit it, which stops the send.
                inputs.on(access.findEditText(R.id.cet_usr_mobile)).with(StaticScheme.ChineseMobile());
                if (!inputs.test()) {
                    ToastUtil.showToast("输入有效的手机号");
                    return;
                }

                // The button is made unclickable before the request; CommonUtils.getMobileVCode is
                // given the same TextView and bizType "0", the value bindMobile sends.
                tvSendMobileVCode.setClickable(false);
                CommonUtils.getMobileVCode(BindMobileActivity.this, usrMobile, "0", tvSendMobileVCode);
            }
        });

        //绑定手机号
       btnBind.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               //获取编辑框里面的文字
               String usrMobile = cetUsrMobile.getText().toString();
               if (TextUtils.isEmpty(usrMobile)){
                   ToastUtil.showToast("请输入手机号");
                   return;
               }
               String validateCode = cetMobileVCode.getText().toString();
               // Same format check as the send handler; the empty check above runs first so an
               // empty field gets its own message.
               inputs.on(access.findEditText(R.id.cet_usr_mobile)).with(StaticScheme.ChineseMobile());
               if(!inputs.test()) {
                   ToastUtil.showToast("输入有效的手机号");
                   return;
               }

               if (TextUtils.isEmpty(validateCode)){
                   ToastUtil.showToast("请输入手机验证码");
                   return;
               }

               bindMobile(usrMobile, validateCode);
           }
       });

        //"跳过"只在不是从账户页面进入时才有
        if (!"USERACCOUNT".equals(requestFrom)){
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清空保存的手机号
                    usr.setLoginName("");
                    // Blanking loginName and mobile and setting the saved flag to "N" before
                    // saving means the stored user no longer carries a number.
                    usr.setMobile("");
                    usr.setMobileSavedFlag("N");
                    CommonUtils.saveUsrInSharedPreferences(usr);
                    finish();
                }
            });
        }
    }

    /**
     * 绑定用户手机号
     */
    private void bindMobile(String mobile, String vCode){
        // thirdId and usrId are added only when non-empty, so the request may carry either, both
        // or neither; loginName is the entered mobile.
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(thirdId)){
            params.put("thirdId", thirdId);
        }
        if(!TextUtils.isEmpty(usrId)){
            params.put("usrId", usrId);
        }
        params.put("loginName", mobile);
        params.put("bizType", "0");
        params.put("vCode", vCode);
        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/user/bindMobileForThirdPartLogin.do", params, new SimpleCallBack<UsrBasicInf>(this) {
            @Override
            public void onResponse(UsrBasicInf usrBasicInf) {
                // A null result shows an error dialog and leaves the screen open so the user can
                // try again.
                if(null == usrBasicInf){
                    new AlertDialog.Builder(BindMobileActivity.this)
                            .setMessage("系统错误，请重试或联系我们！")
                            .setCancelable(true)
                            .show();
                    return;
                }
                // The result is set before finish so the caller sees RESULT_OK, and the returned
                // user replaces the one stored in preferences.
                setResult(RESULT_OK);
                CommonUtils.saveUsrInSharedPreferences(usrBasicInf);
                //登录密码为空时去设置密码
                if (TextUtils.isEmpty(usrBasicInf.getLoginPsw())){
                    // SetPasswordActivity is started before finish, so it appears once this screen
                    // closes.
                    startActivity(new Intent(BindMobileActivity.this, SetPasswordActivity.class).putExtra("usrId", usrBasicInf.getUserId()));
                }
                finish();
            }
        });
    }
}
