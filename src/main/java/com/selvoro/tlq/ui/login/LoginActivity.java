/*
 * Shows the login screen and posts the user's credentials to the login endpoint. initViews reads
 * cached user details through SharedPrefUtil. It then either shows the last logged-in mobile with
 * its avatar or shows an empty mobile input, and finally wires every click handler through
 * initOnClickListener. The loginVia field is toggled by tvLoginType between "password" and
 * "mobile_v_code". It decides which input group is visible, which checks the login button applies
 * and which parameters doLogin sends. usrMobile is shared by these handlers: once it is set from
 * the cache or from the typed field, it is reused for the SMS code request and for the login
 * request, and changeUsr blanks it together with the other cached identity fields.
 */
package com.selvoro.tlq.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.yoojia.inputs.AndroidNextInputs;
import com.github.yoojia.inputs.InputsAccess;
import com.github.yoojia.inputs.StaticScheme;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.qq.QQApiManager;
import com.selvoro.tlq.lib.thirdpart.weibo.WeiBoApiManager;
import com.selvoro.tlq.lib.thirdpart.weixin.WXApiManager;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.EncryUtil;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

/**
 * 登录页
 *
 */
public class LoginActivity extends YMBaseActivity {

    /**
     * These identity values are loaded from SharedPrefUtil in initViews. doLogin forwards only the
     * non-empty ones, and changeUsr blanks them so that a different user can sign in.
     */
    private String usrId;
    private String loginType;
    private String mobileSavedFlag;
    /**
     * Mobile used for login and for SMS codes; an empty value means the number must be typed into
     * cetUsrMobile.
     */
    private String usrMobile;
    private String usrAvatar;

    private ClearEditText cetUsrMobile;
    private ClearEditText cetPassword;
    private ClearEditText cetMobileVCode;
    private TextView tvLastLoggedUsrMobile;
    private TextView tvLoginType;
    private TextView tvSendMobileVCode;
    private TextView tvServiceProtocol;
    private TextView tvPrivacy;


    private ImageView ivLastLoggedUsrHeadImg;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnForgotPS;
    private Button btnChangeUsr;
    private LinearLayout llInputUsrMobile;
    private LinearLayout llInputUsrPassword;
    private LinearLayout llInputMobileVCode;

    /**
     * Holds either "password" or "mobile_v_code". It starts as "password" and is changed only by
     * the tvLoginType toggle and by changeUsr.
     */
    private String loginVia;
    /**
     * Comes from the "from" intent extra. It decides whether the cached user is shown and whether
     * UserCenterActivity opens after login.
     */
    private String requestFrom;

    // 第三方登录用户使用信息
    private Button btnLoginWithWeiXin;
    private Button btnLoginWithQQ;
    private Button btnLoginWithWeiBo;

    /**
     * Kept as fields, unlike the WXApiManager that is created on each click, because
     * onActivityResult must hand results back to the same instances.
     */
    private QQApiManager qqApiManager;
    private WeiBoApiManager weiBoApiManager;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestFrom = getIntent().getStringExtra("from");

        cetUsrMobile = (ClearEditText) findViewById(R.id.cet_usr_mobile);
        cetPassword = (ClearEditText) findViewById(R.id.cet_password);
        ivLastLoggedUsrHeadImg= (ImageView) findViewById(R.id.iv_usr_avatar);
        tvLastLoggedUsrMobile = (TextView) findViewById(R.id.tv_usr_mobile);
        tvLoginType = (TextView) findViewById(R.id.tv_login_type);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnForgotPS = (Button) findViewById(R.id.btn_forgot_ps);
        btnChangeUsr = (Button) findViewById(R.id.btn_change_usr);
        llInputUsrMobile = (LinearLayout) findViewById(R.id.ll_input_usr_mobile);
        llInputUsrPassword = (LinearLayout) findViewById(R.id.ll_input_usr_password);
        llInputMobileVCode = (LinearLayout) findViewById(R.id.ll_input_mobile_v_code);
        cetMobileVCode = (ClearEditText) findViewById(R.id.cet_mobile_v_code);
        tvSendMobileVCode = (TextView) findViewById(R.id.tv_send_v_code);

        // 第三方登录用户使用信息
        btnLoginWithWeiXin = (Button) findViewById(R.id.btn_login_weixin);
        btnLoginWithQQ = (Button) findViewById(R.id.btn_login_qq);
        btnLoginWithWeiBo = (Button) findViewById(R.id.btn_login_weibo);

        // 协议及隐私
        tvServiceProtocol = (TextView) findViewById(R.id.tv_service_protocol);
        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);

        titleBar.setTitle(R.string.login);

        // 获取sharedPrefUtil内缓存的用户信息
        if (TextUtils.isEmpty(usrId)) {
            usrId = SharedPrefUtil.get("USER_ID","");
        }
        if (TextUtils.isEmpty(loginType)) {
            loginType = SharedPrefUtil.get("LOGIN_TYPE","");
        }
        if (TextUtils.isEmpty(mobileSavedFlag)) {
            mobileSavedFlag = SharedPrefUtil.get("MOBILE_SAVED_FLAG","");
        }
        if (TextUtils.isEmpty(usrMobile)) {
            usrMobile = SharedPrefUtil.get("USER_MOBILE","");
        }
        if (TextUtils.isEmpty(usrAvatar)) {
            usrAvatar = SharedPrefUtil.get("USER_AVATAR","");
        }

        // The cached password is used here only as a condition for showing the remembered user; it
        // is never put into the form or the request.
        String usrPassword = SharedPrefUtil.get("USERPASSWORD","");

        // A cached mobile plus a cached password shows the remembered user, unless the screen was
        // opened from settings to switch user. Example: both values cached and requestFrom null
        // leads to this branch; the same data with "REQUEST_FROM_SETTINGS_CHANGE_USR" falls to the
        // next branch, which calls changeUsr.
        if (!TextUtils.isEmpty(usrMobile) && !TextUtils.isEmpty(usrPassword) && (TextUtils.isEmpty(requestFrom) || !requestFrom.equals("REQUEST_FROM_SETTINGS_CHANGE_USR"))) {
            tvLastLoggedUsrMobile.setVisibility(View.VISIBLE);
            llInputUsrMobile.setVisibility(View.GONE);
            CommonUtils.loadUsrAvatarWithGlide(this, ivLastLoggedUsrHeadImg, CommonUtils.getUsrAvatarUrl(usrAvatar));
            tvLastLoggedUsrMobile.setText(StringUtils.getMobileNoWithSpace(usrMobile));
        } else if (!TextUtils.isEmpty(usrMobile) && !TextUtils.isEmpty(usrPassword)) {
            // 从设置页切换用户
            if (!TextUtils.isEmpty(requestFrom) && requestFrom.equals("REQUEST_FROM_SETTINGS_CHANGE_USR")) changeUsr();
        } else {
            // There is no complete cached login, so usrMobile is cleared. This forces the SMS and
            // login handlers to use the typed number.
            usrMobile = "";
            tvLastLoggedUsrMobile.setVisibility(View.GONE);
            llInputUsrMobile.setVisibility(View.VISIBLE);
            ivLastLoggedUsrHeadImg.setImageResource(R.drawable.vg_user_70dp);
        }

        // Every entry to the screen starts in password mode, whichever branch ran above.
        llInputUsrPassword.setVisibility(View.VISIBLE);
        llInputMobileVCode.setVisibility(View.GONE);
        tvLoginType.setText("用短信验证码登录");
        loginVia = "password";

        initOnClickListener();
    }

    // 初始化点击事件
    private void initOnClickListener() {
        tvSendMobileVCode.setOnClickListener(new View.OnClickListener() {
            // These validator objects belong to the listener and are reused across clicks.
            final AndroidNextInputs inputs = new AndroidNextInputs();
            final InputsAccess access = new InputsAccess(LoginActivity.this);

            @Override
            public void onClick(View view) {
                // Clearing and focusing the code field first means an earlier code isn't left in
                // place when a new one is requested.
                cetMobileVCode.setText("");
                cetMobileVCode.requestFocus();

                // The typed number is checked only when no mobile is known, first for emptiness
                // and then against the ChineseMobile scheme. A valid number is stored in
                // usrMobile, so later clicks and doLogin reuse it.
                if (TextUtils.isEmpty(usrMobile)) {
                    String userMobile = cetUsrMobile.getText().toString();
                    if (TextUtils.isEmpty(userMobile)) {
                        ToastUtil.showToast("请输入手机号码");
                        return;
                    }
                    inputs.on(access.findEditText(R.id.cet_usr_mobile)).with(StaticScheme.ChineseMobile());
                    if (!inputs.test()) {
                        ToastUtil.showToast("输入有效的手机号码");
                        return;
                    }

                    usrMobile = userMobile;
                }
                // The button is disabled before the request so that repeated taps don't send more
                // codes. Business type "0" is the same value that doLogin sends as bizType.
                tvSendMobileVCode.setClickable(false);
                CommonUtils.getMobileVCodeForMember(LoginActivity.this, usrMobile, "0", tvSendMobileVCode);
            }
        });

        tvLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching modes clears the input of the mode being hidden, so doLogin never
                // reads leftover text from an invisible field.
                if (loginVia.equals("password")) {
                    llInputMobileVCode.setVisibility(View.VISIBLE);
                    llInputUsrPassword.setVisibility(View.GONE);
                    tvLoginType.setText("用密码登录");

                    loginVia = "mobile_v_code";

                    cetPassword.setText("");
                } else if (loginVia.equals("mobile_v_code")) {
                    llInputMobileVCode.setVisibility(View.GONE);
                    llInputUsrPassword.setVisibility(View.VISIBLE);
                    tvLoginType.setText("用短信验证码登录");

                    loginVia = "password";

                    cetMobileVCode.setText("");
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. The mobile check passes
                // if either a cached or a typed number exists. Input shorter than 6 characters is
                // rejected in both modes; for example, a 5-character code shows the code error and
                // sends no request.
                if (TextUtils.isEmpty(usrMobile) && TextUtils.isEmpty(cetUsrMobile.getText().toString())) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                } else if (loginVia.equals("password") && TextUtils.isEmpty(cetPassword.getText().toString())) {
                    ToastUtil.showToast("请输入登录密码");
                    return;
                } else if (loginVia.equals("password") && cetPassword.getText().toString().length() < 6) {
                    ToastUtil.showToast("登录密码错误");
                    return;
                } else if (loginVia.equals("mobile_v_code") && TextUtils.isEmpty(cetMobileVCode.getText().toString())){
                    ToastUtil.showToast("请输入手机验证码");
                    return;
                } else if (loginVia.equals("mobile_v_code") && cetMobileVCode.getText().toString().length() < 6) {
                    ToastUtil.showToast("手机验证码错误");
                    return;
                }

                doLogin();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs before startActivity, so this screen is removed from the back stack.
                // The "action" extra tells CheckMobileActivity whether to register or to reset the
                // login password.
                finish();
                startActivity(new Intent(LoginActivity.this, CheckMobileActivity.class).putExtra("action", "register"));
            }
        });

        btnForgotPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(LoginActivity.this, CheckMobileActivity.class).putExtra("action", "reset_login_psw"));
            }
        });

        btnChangeUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUsr();
            }
        });

        btnLoginWithWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new WXApiManager is made on each click, and this screen finishes right after
                // the request is sent, so any reply can't come back to this activity.
                WXApiManager wxApiManager = new WXApiManager(LoginActivity.this);
                // 发起微信授权请求
                wxApiManager.sendAuthRequest();
                LoginActivity.this.finish();
            }
        });

        btnLoginWithQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so that onActivityResult can forward the result to this same
                // instance.
                qqApiManager = new QQApiManager(LoginActivity.this);
                qqApiManager.sendAuthRequest();
            }
        });

        btnLoginWithWeiBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiBoApiManager = new WeiBoApiManager(LoginActivity.this);
                weiBoApiManager.sendAuthRequest();
            }
        });

        // 查看服务协议
        tvServiceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open CommonWebViewActivity with a fixed url extra and a
                // pageTitle extra.
                startActivity(new Intent(LoginActivity.this, CommonWebViewActivity.class).putExtra("url", "https://www.sample-host.example/company/serviceProtocol.html").putExtra("pageTitle", "用户服务协议"));
            }
        });

        // 查看隐私政策
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, CommonWebViewActivity.class).putExtra("url", "https://www.sample-host.example/company/privacy.html").putExtra("pageTitle", "隐私政策"));
            }
        });

    }

    // 用户登录
    private void doLogin() {
        HashMap<String, String> params = new HashMap<>();
        // A typed mobile overrides the cached one, so after changeUsr the number in the field is
        // the one sent.
        if (!TextUtils.isEmpty(cetUsrMobile.getText().toString())) {
            usrMobile = cetUsrMobile.getText().toString();
        }
        params.put("loginName", usrMobile);

        if (loginVia.equals("password")) {
            // Password mode sends an MD5 hash of the typed password. Code mode sends the code with
            // bizType "0", which matches the business type used when the code was requested.
            params.put("loginPsw", EncryUtil.MD5(cetPassword.getText().toString()));
        } else if (loginVia.equals("mobile_v_code")) {
            params.put("bizType", "0");
            params.put("vCode", cetMobileVCode.getText().toString());
        }

        // Optional fields are added only when non-empty, so after changeUsr the request carries no
        // usrId, loginType or mobileSavedFlag.
        if (!TextUtils.isEmpty(loginVia)) params.put("loginVia", loginVia);

        if (!TextUtils.isEmpty(loginType)) params.put("loginType", loginType);

        if (!TextUtils.isEmpty(usrId)) params.put("usrId", usrId);

        if (!TextUtils.isEmpty(mobileSavedFlag)) params.put("mobileSavedFlag", mobileSavedFlag);

        String deviceId = SharedPrefUtil.get("DEVICE_ID","");
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
            // oldDeviceTokenUsrId is sent only together with a deviceId; it holds the user ID
            // stored by the previous successful login.
            String oldDeviceTokenUsrId = SharedPrefUtil.get("DeviceTokenUsrId", "");
            if (!TextUtils.isEmpty(oldDeviceTokenUsrId)) params.put("oldDeviceTokenUsrId", oldDeviceTokenUsrId);
        }

        // This field is always sent, even when the cached value is empty.
        params.put("itemCategoryDate", SharedPrefUtil.get("LAST_OPEN_NEWSLETTER_TIME", ""));

        HttpManager.getInstance().post("https://api.sample-host.example/tlq-app/1_0/user/login.do", params, new SimpleCallBack<UsrBasicInf>(this){
            @Override
            public void onResponse(UsrBasicInf usrBasicInf) {
                // Only a non-null body counts as success. It sets RESULT_OK and caches the login
                // type, the saved flag, the device-token user ID and the user's details.
                if (usrBasicInf != null) {
                    LoginActivity.this.setResult(RESULT_OK);

                    SharedPrefUtil.put("LOGIN_TYPE", "01");
                    SharedPrefUtil.put("MOBILE_SAVED_FLAG", "Y");
                    SharedPrefUtil.put("DeviceTokenUsrId", usrBasicInf.getUserId());

                    // 登录成功后保存用户信息
                    CommonUtils.saveUsrInSharedPreferences(usrBasicInf);

                    // 处理未读消息数
                    CommonUtils.handleUnreadMsg(LoginActivity.this, usrBasicInf.getUnreadMsgCnt());
                }

                // Navigation and finish run whether or not a user came back, so a null body still
                // closes the screen, without RESULT_OK.
                if (!TextUtils.isEmpty(requestFrom) && (requestFrom.equals("USERCENTER") || requestFrom.equals("REQUEST_FROM_SETTINGS_CHANGE_USR"))) startActivity(new Intent(LoginActivity.this, UserCenterActivity.class));
                LoginActivity.this.finish();
            }
        });
    }

    // 切换用户
    private void changeUsr() {
        // Resets the screen to a blank password-mode form and blanks the identity fields, so that
        // doLogin relies only on what is typed. Values stored in SharedPrefUtil are left
        // unchanged.
        ivLastLoggedUsrHeadImg.setImageResource(R.drawable.vg_user_70dp);
        tvLastLoggedUsrMobile.setVisibility(View.GONE);
        llInputUsrMobile.setVisibility(View.VISIBLE);
        llInputUsrPassword.setVisibility(View.VISIBLE);
        llInputMobileVCode.setVisibility(View.GONE);
        tvLoginType.setText("用短信验证码登录");
        loginVia = "password";

        usrMobile = "";
        usrId = "";
        loginType = "";
        mobileSavedFlag = "";

        cetUsrMobile.setText("");
        cetPassword.setText("");
        cetMobileVCode.setText("");
        cetUsrMobile.requestFocus();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results are routed by request code to the manager that started them. A null manager, as
        // when its button was never tapped, means the result is ignored.
        if (requestCode == 11101) {
            if (qqApiManager != null) {
                qqApiManager.handleActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 32973) {
            if (weiBoApiManager != null) {
                weiBoApiManager.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
