/*
 * Receives WeChat's payment callbacks: intents from creation or reuse go to the SDK, a payment
 * answer of any outcome is passed to WXApiManager, and the screen closes after every answer or
 * request.
 */
package com.selvoro.tlq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvoro.tlq.lib.thirdpart.weixin.WXApiManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页：支付结果交给 WXApiManager.handlePayResponse，然后关闭本页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private WXApiManager wxApiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApiManager = new WXApiManager(this);
        if (!wxApiManager.getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent when the screen is reused.
        setIntent(intent);
        if (!wxApiManager.getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any payment outcome, including failure or cancel, is forwarded; other answer types are
        // ignored.
        if (resp instanceof PayResp) {
            wxApiManager.handlePayResponse(resp);
        }
        // Closing follows the handler call in every case, so nothing here waits for it.
        finish();
    }
}
