/*
 * Edits the short description. The stored text is preloaded, and the title-bar save action posts
 * the edited text unless it equals the stored one. Only a true response stores it in preferences,
 * sets RESULT_OK and closes the screen. A false response keeps the screen open with a retry toast.
 */
package com.selvoro.tlq.ui.usercenter.account;

import android.os.Bundle;
import android.view.View;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

public class ShortDescActivity extends YMBaseActivity{

    private ClearEditText cetShortDesc;
    private String usrShortDesc;
    private String currentUsrId;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cetShortDesc = (ClearEditText) findViewById(R.id.cet_usr_short_desc);
        this.currentUsrId = SharedPrefUtil.get("USER_ID", null);
        this.usrShortDesc = SharedPrefUtil.get("USER_SHORT_DESC", "");

        titleBar.setTitleBarMode(19);
        titleBar.setTitle("设置简介");
        titleBar.setRightText("保存");

        cetShortDesc.setText(this.usrShortDesc);
        cetShortDesc.setSelection(cetShortDesc.getText().length());
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isText) {
        super.performActionOnTitleRight(v, isText);

        saveUsrShortDesc();
    }

    private void saveUsrShortDesc() {
        final String shortDesc = cetShortDesc.getText().toString();
        // Unlike the nickname, there is no emptiness or length check. An emptied field is posted
        // as an empty description when a non-empty one was stored. Unchanged text sends nothing
        // and leaves the screen open.
        if (shortDesc.equals(this.usrShortDesc)) {
            // nothing
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("usrId", this.currentUsrId);
            params.put("usrShortDesc", shortDesc);

            final String REQUEST_URL =  "http://api.service.example/tlq-app/1_0/user/updateUsrShortDesc.do";
            HttpManager.getInstance().post(REQUEST_URL, params, new SimpleCallBack<Boolean>(this) {
                @Override
                public void onResponse(Boolean success) {
                    if (success) {
                        // Stored before setResult because AccountActivity re-reads USER_SHORT_DESC
                        // when it gets RESULT_OK.
                        SharedPrefUtil.put("USER_SHORT_DESC", shortDesc);
                        setResult(RESULT_OK);
                        ToastUtil.showToast("设置简介成功");
                        finish();
                    } else {
                        ToastUtil.showToast("设置简介失败，请重试");
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_usr_short_desc;
    }
}
