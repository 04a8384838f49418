/*
 * Lets a user set a new login password for the mobile passed in the "mobileNo" extra. The submit
 * handler validates the two entries, and only when every check passes does findLoginPsw post the
 * MD5 hash to the reset endpoint. A true response clears the cached user ID and mobile, opens
 * ResultSuccessActivity and finishes; a false one shows a retry toast. Back presses ask for
 * confirmation first.
 */
package com.selvoro.tlq.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.ResultSuccessActivity;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.EncryUtil;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

/**
 * 找回密码页：重置密码
 */
public class ResetPasswordActivity extends YMBaseActivity {

    private ClearEditText cetPassword1;
    private ClearEditText cetPassword2;
    private Button bSubmit;
    /**
     * Set once from the intent and sent as loginName without any check here.
     */
    String mobileNo;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mobileNo = getIntent().getStringExtra("mobileNo");

        cetPassword1 = (ClearEditText) findViewById(R.id.cet_password1);
        cetPassword2 = (ClearEditText) findViewById(R.id.cet_password2);
        bSubmit = (Button) findViewById(R.id.b_submit);

        titleBar.setTitle(R.string.reset_psw);

        initOnClickListener();
    }

    public void initOnClickListener(){
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password1 = cetPassword1.getText().toString();
                String password2 = cetPassword2.getText().toString();
                // The checks stop at the first failure: both fields must be non-empty, the first
                // must be 6 to 18 characters long, the two must be equal, and then
                // StringUtils.isPsValidate must pass. Because equality is checked first,
                // validating password2 is the same as validating password1. Example: "abc12" fails
                // the length check before the two entries are compared.
                if(TextUtils.isEmpty(password1)){
                    ToastUtil.showToast("新密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(password2)){
                    ToastUtil.showToast("确认密码不能为空");
                    return;
                }
                if (password1.length()<6){
                    ToastUtil.showToast("密码长度不能少于6位");
                    return;
                }
                if (password1.length()>18){
                    ToastUtil.showToast("密码长度不能大于18位");
                    return;
                }
                if (!password1.equals(password2)){
                    ToastUtil.showToast("两次输入的密码不一致");
                    return;
                }
                if (!StringUtils.isPsValidate(password2)){
                    ToastUtil.showToast("密码格式不正确，请重新输入");
                    return;
                }

                findLoginPsw(mobileNo, password1);
            }
        });
    }

    private void findLoginPsw(String userMobile, String usrPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", userMobile);
        params.put("loginPsw", EncryUtil.MD5(usrPassword));

        KLog.d("请求url", "https://api.sample-host.example/tlq-app/1_0/user/resetLoginPsw.do");

        HttpManager.getInstance().post("https://api.sample-host.example/tlq-app/1_0/user/resetLoginPsw.do", params, new SimpleCallBack<Boolean>(this){
            @Override
            public void onResponse(Boolean b) {
                KLog.d("tag", b);
                if (b) {
                    // 修改密码成功，将保存在sharedPreferences中的用户ID和手机号清空
                    SharedPrefUtil.put("USER_ID", null);
                    SharedPrefUtil.put("USER_MOBILE", null);

                    // On success the "type" extra tells ResultSuccessActivity which flow finished,
                    // and this form is closed so back does not return to it.
                    startActivity(new Intent(ResetPasswordActivity.this, ResultSuccessActivity.class).putExtra("type", "reset_login_psw"));
                    ResetPasswordActivity.this.finish();
                } else {
                    ToastUtil.showToast("重置密码失败，请重试或联系我们");
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onBackPressed() {
        // The screen is left only after the user confirms. With no negative button, dismissing the
        // dialog keeps the screen open.
        new AlertDialog.Builder(this).setMessage("找回密码还没有完成，确定要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ResetPasswordActivity.super.onBackPressed();
            }
        })
                .show();
    }
}
