/*
 * Receives WeChat's callbacks for login and sharing. Each incoming intent, whether at creation or
 * when the screen is reused, goes to the SDK, which calls onReq or onResp on this screen. An
 * intent the SDK cannot handle, any request, and any answer other than a successful login close
 * the screen right away.
 */
package com.selvoro.tlq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvoro.tlq.lib.thirdpart.weixin.WXApiManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页（微信登录、分享）：微信把结果发到这里，交给 WXApiManager 处理。
 * 授权成功时由 WXApiManager.handleAuthResponse 完成登录并关闭本页；其他结果直接关闭本页。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private WXApiManager wxApiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApiManager = new WXApiManager(this);
        // handleIntent returns false when the intent is not a WeChat message; the screen then
        // closes as it has nothing to do.
        if (!wxApiManager.getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, since the activity may be
        // reused instead of recreated.
        setIntent(intent);
        if (!wxApiManager.getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The login runs with this screen as its context and finishes it when done.
            wxApiManager.handleAuthResponse(resp);
        } else {
            finish();
        }
    }
}
