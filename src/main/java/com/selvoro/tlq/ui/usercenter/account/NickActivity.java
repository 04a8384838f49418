/*
 * Edits the nickname. The stored value is preloaded into the field, and the title-bar save action
 * validates the text and posts it to the server. Only a true response stores the nickname in
 * preferences, sets RESULT_OK and closes the screen. A false response leaves the screen open with
 * a retry toast.
 */
package com.selvoro.tlq.ui.usercenter.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

public class NickActivity extends YMBaseActivity{

    private ClearEditText cetUsrNick;
    private String usrNick;
    private String currentUsrId;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cetUsrNick = (ClearEditText) findViewById(R.id.cet_usr_nick);
        this.currentUsrId = SharedPrefUtil.get("USER_ID", null);
        this.usrNick = SharedPrefUtil.get("USER_NICK", "");

        titleBar.setTitleBarMode(19);
        titleBar.setTitle("设置昵称");
        titleBar.setRightText("保存");

        cetUsrNick.setText(this.usrNick);
        // Puts the cursor after the preloaded text so typing continues at its end.
        cetUsrNick.setSelection(cetUsrNick.getText().length());
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isText) {
        super.performActionOnTitleRight(v, isText);

        saveUsrNick();
    }

    private void saveUsrNick() {
        final String nick = cetUsrNick.getText().toString();
        // Checks run in order. Empty text does nothing; fewer than 2 or more than 30 characters
        // shows a toast; an unchanged nickname sends nothing. For example, "a" is rejected as too
        // short, while a different 2-character name is posted.
        if (TextUtils.isEmpty(nick)) {
            // do nothing
        } else if (nick.length() < 2) {
            ToastUtil.showToast("昵称不能少于2位");
        } else if (nick.length() > 30) {
            ToastUtil.showToast("昵称不能多于30位");
        } else if (nick.equals(this.usrNick)) {
            // nothing
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("usrId", this.currentUsrId);
            params.put("usrNick", nick);

            final String REQUEST_URL =  "http://api.service.example/tlq-app/1_0/user/updateUsrNick.do";
            HttpManager.getInstance().post(REQUEST_URL, params, new SimpleCallBack<Boolean>(this) {
                @Override
                public void onResponse(Boolean success) {
                    if (success) {
                        // Preferences are updated before setResult and finish, so AccountActivity
                        // reads the new nickname when it handles the result.
                        SharedPrefUtil.put("USER_NICK", nick);
                        setResult(RESULT_OK);
                        ToastUtil.showToast("设置昵称成功");
                        finish();
                    } else {
                        ToastUtil.showToast("设置昵称失败，请重试");
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_nick;
    }
}
