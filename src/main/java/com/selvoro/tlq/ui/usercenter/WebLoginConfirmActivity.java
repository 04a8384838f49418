/*
 * Shows a confirm/cancel screen for a QR-code login. The token from the launching intent is posted
 * to the qrLogin endpoint with a submitType of "confirmed" or "cancelled". Confirming also sends
 * the stored user id. Either button closes the screen once the callback delivers a response,
 * whatever Boolean it carries.
 */
package com.selvoro.tlq.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.HashMap;

public class WebLoginConfirmActivity extends YMBaseActivity{

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("扫码登录");

        Button bConfirm = (Button) findViewById(R.id.b_confirm);
        Button bCancel = (Button) findViewById(R.id.b_cancel);

        final String loginToken = getIntent().getStringExtra("loginToken");

        // Listeners are attached only when a token arrived. With a missing or empty extra, both
        // buttons have no click handlers, so tapping them sends nothing.
        if (!TextUtils.isEmpty(loginToken)) {

            bConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("submitType", "confirmed");
                    // The user id is read from shared preferences with a null default, so with no
                    // stored id a null value goes into the map. The cancel request below sends no
                    // user id at all.
                    params.put("usrId", SharedPrefUtil.get("USER_ID", null));
                    params.put("loginToken", loginToken);

                    final String REQUEST_URL =  "http://api.service.example/tlq-app/1_0/user/qrLogin.do";
                    HttpManager.getInstance().post(REQUEST_URL, params, new SimpleCallBack<Boolean>(WebLoginConfirmActivity.this) {
                        @Override
                        public void onResponse(Boolean response) {
                            // Finishing happens inside onResponse, so the screen stays open until
                            // a response arrives. The Boolean result is never checked.
                            WebLoginConfirmActivity.this.finish();
                        }
                    });

                }
            });

            bCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("submitType", "cancelled");
                    params.put("loginToken", loginToken);

                    final String REQUEST_URL =  "http://api.service.example/tlq-app/1_0/user/qrLogin.do";
                    HttpManager.getInstance().post(REQUEST_URL, params, new SimpleCallBack<Boolean>(WebLoginConfirmActivity.this) {
                        @Override
                        public void onResponse(Boolean response) {
                            WebLoginConfirmActivity.this.finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_web_login_confirm;
    }
}
