/*
 * Changes the login password by checking the old, new and confirmation fields on submit and, when
 * all pass, posting the stored user id with MD5 hashes of the old and new passwords. On a true
 * result the stored USER_ID preference is set to null, ResultSuccessActivity opens with type
 * "change_login_psw" and this screen finishes; on false a toast is shown and the screen stays
 * open.
 */
package com.selvoro.tlq.ui.login;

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
import java.util.Map;

/**
 * 修改登录密码界面
 */
public class ChangePasswordActivity extends YMBaseActivity{
    private ClearEditText cetOldPassword;
    private ClearEditText cetPassword1;
    private ClearEditText cetPassword2;
    private Button bSubmit;



    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cetOldPassword = findViewById(R.id.cet_old_password);
        cetPassword1 = findViewById(R.id.cet_password1);
        cetPassword2 = findViewById(R.id.cet_password2);
        bSubmit = findViewById(R.id.b_submit);

        titleBar.setTitle(R.string.change_psw);

        initOnClickListener();
    }

    public void initOnClickListener() {
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPsw = cetOldPassword.getText().toString();
                String newPsw = cetPassword1.getText().toString();
                String confirmPsw = cetPassword2.getText().toString();
                // Checks run in a fixed order and stop at the first failure; for example a
                // 5-character new password is rejected for length before the match with the
                // confirmation is tested.
                if(TextUtils.isEmpty(oldPsw)){
                    ToastUtil.showToast("原密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(newPsw)){
                    ToastUtil.showToast("新密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(confirmPsw)){
                    ToastUtil.showToast("确认密码不能为空");
                    return;
                }
                // Lengths from 6 to 18 characters inclusive pass: 18 is accepted, 19 is rejected.
                if(newPsw.length() < 6){
                    ToastUtil.showToast("密码长度不能少于6位");
                    return;
                }
                if(newPsw.length() > 18){
                    ToastUtil.showToast("密码长度不能大于18位");
                    return;
                }
                if(!newPsw.equals(confirmPsw)){
                    ToastUtil.showToast("两次输入的密码不一致");
                    return;
                }

                // newPsw and confirmPsw are equal by this point, so testing either gives the same
                // result.
                if (!StringUtils.isPsValidate(confirmPsw)){
                    ToastUtil.showToast("密码格式不正确，请重新输入");
                    return;
                }

                // The comparison is on plain text, before hashing, so an identical new password
                // never reaches the server.
                if(oldPsw.equals(newPsw)){
                    ToastUtil.showToast("新密码和原密码一样");
                    return;
                }

                changeLoginPsw(oldPsw, newPsw);
            }
        });
    }

    private void changeLoginPsw(String oldPsw, String newPsw){
        Map<String, String> params = new HashMap<>();
        // The user id is read from the "USER_ID" preference, defaulting to an empty string.
        params.put("usrId", SharedPrefUtil.get("USER_ID",""));
        params.put("oldPsw", EncryUtil.MD5(oldPsw));
        params.put("newPsw", EncryUtil.MD5(newPsw));
        HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/user/changeLoginPsw.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean result) {
                KLog.d("tag", result);
                if(result){
                    // USER_ID is set to null in preferences before the success screen opens.
                    SharedPrefUtil.put("USER_ID", null);
                    startActivity(new Intent(ChangePasswordActivity.this, ResultSuccessActivity.class).putExtra("type", "change_login_psw"));
                    finish();
                }
                else{
                    ToastUtil.showToast("修改密码失败，请重试或联系我们");
                }
            }
        });
    }
}
