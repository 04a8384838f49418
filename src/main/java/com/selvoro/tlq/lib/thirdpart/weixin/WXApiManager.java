/*
 * Wraps the WeChat open SDK for login, sharing and payment. Login is a round trip: sendAuthRequest
 * stores a random state in shared preferences and opens WeChat. handleAuthResponse later checks
 * that state before sending the returned code, plus saved device data, to the backend. Depending
 * on the returned user, it then either opens the bind-mobile screen or saves the user locally.
 * Share and pay methods fill SDK request objects and send them through the single registered
 * IWXAPI, and handlePayResponse only reports failures.
 */
package com.selvoro.tlq.lib.thirdpart.weixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.BindMobileActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one IWXAPI per instance, created in the constructor, so every method relies on the
 * constructor having registered the app first.
 */
public class WXApiManager extends BaseThirdPartApiManager {

    private IWXAPI wxApi;

    /**
     * 构造函数，创建并注册微信开放API
     */
    public WXApiManager(Context context) {
        super(context);

        // The third argument turns on signature checking of the WeChat client; the same app id
        // must be passed to registerApp on the next line.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // Registration must happen before any sendReq call, otherwise WeChat will not accept
        // requests from this app.
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 获取微信开放API的实例
     */
    public IWXAPI getWxApi() {
        // Exposes the same registered instance, so callers that handle WeChat callbacks can route
        // them through it.
        return wxApi;
    }

    /**
     * 微信授权
     */
    public void sendAuthRequest() {
        // A fresh 6-character state for each request; a later request overwrites the stored value,
        // so only the response to the most recent request can pass the check in
        // handleAuthResponse.
        String state = CommonUtils.randomString(6);
        // Stored before sending so the value is already saved when WeChat calls back.
        SharedPrefUtil.put("WX_AUTH_REQUEST_STATE", state);

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user profile access, not just a silent login.
        req.scope = "snsapi_userinfo";
        req.state = state;

        wxApi.sendReq(req);
    }

    /**
     * 处理微信授权的回调
     */
    public void handleAuthResponse(BaseResp resp) {
        // The caller must pass a SendAuth response; any other BaseResp subtype throws
        // ClassCastException here.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;

        // 之前的授权请求时生成的state
        String wxRequestState = SharedPrefUtil.get("WX_AUTH_REQUEST_STATE", null);

        // Both the success code and a matching state are required. If no state was ever stored,
        // wxRequestState is null and equals returns false, so the response is silently ignored, as
        // are cancel and deny codes.
        if (authResp.errCode == BaseResp.ErrCode.ERR_OK && authResp.state.equals(wxRequestState)) {
            final String code = authResp.code;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the post defers the login until after the current callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 使用code去登录系统

                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    // The one-time code from WeChat is exchanged by the backend, so it must be
                    // sent promptly and only once.
                    paramMap.put("code", code);

                    // An empty default means that a device with no saved id sends neither deviceId
                    // nor oldDeviceTokenUsrId.
                    String deviceId = SharedPrefUtil.get("DEVICE_ID", "");

                    if (!TextUtils.isEmpty(deviceId)) {
                        paramMap.put("deviceId", deviceId);

                        String oldDeviceTokenUsrId = SharedPrefUtil.get("DeviceTokenUsrId",
                                "");
                        // The previous token owner is only sent alongside a device id, never on
                        // its own.
                        if (!TextUtils.isEmpty(oldDeviceTokenUsrId)) {
                            paramMap.put("oldDeviceTokenUsrId", oldDeviceTokenUsrId);
                        }
                    }

                    // 赋值时间
                    paramMap.put("itemCategoryDate",
                            SharedPrefUtil.get("LAST_OPEN_NEWSLETTER_TIME", ""));
                    // SimpleCallBack shows the given progress text while the request runs and
                    // hands the parsed UsrBasicInf to onResponse.
                    HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/user/loginWithWX.do", paramMap,
                            new SimpleCallBack<UsrBasicInf>(mContext, "微信登录中...") {
                                @Override
                                public void onResponse(final UsrBasicInf usr) {
                                    // A null user ends the flow with nothing saved and the screen
                                    // left open.
                                    if (usr != null) {

                                        // 未读消息数
                                        CommonUtils.handleUnreadMsg(mContext, usr.getUnreadMsgCnt());

                                        // 如果未绑定手机，需进行绑定手机
                                        if ("N".equals(usr.getMobileSavedFlag())) {

                                            // 如果当前设备保存过手机号码
                                            final String deviceSavedUsrMobile = (String) SharedPrefUtil
                                                    .get("USER_MOBILE", "");
                                            // Only a non-empty saved number triggers the
                                            // confirmation dialog; otherwise the else branch goes
                                            // straight to binding.
                                            if (!TextUtils.isEmpty(deviceSavedUsrMobile)) {
                                                // Both buttons open BindMobileActivity. Only "是的"
                                                // passes the saved number along, so the bind screen
                                                // can prefill it.
                                                new AlertDialog.Builder(mContext).setTitle("温馨提示")
                                                        .setMessage(deviceSavedUsrMobile + "是您的手机号码吗？")
                                                        .setPositiveButton("是的",
                                                                new DialogInterface.OnClickListener() {
                                                                    // The usr object is put into the Intent as an extra,
                                                                    // so UsrBasicInf must be Serializable or Parcelable
                                                                    // for this to compile.
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                                        // 直接进入绑定手机页面
                                                                        mContext.startActivity(
                                                                                new Intent(mContext, BindMobileActivity.class)
                                                                                        .putExtra("usr", usr)
                                                                                        .putExtra(
                                                                                                "deviceSavedUsrMobile",
                                                                                                deviceSavedUsrMobile)
                                                                                        .putExtra("thirdId",
                                                                                                usr.getThirdId()));
                                                                        // The context is finished only when it is an
                                                                        // Activity; with an application context the bind
                                                                        // screen opens and nothing is closed.
                                                                        if (mContext instanceof Activity) {
                                                                            ((Activity) mContext).finish();
                                                                        }
                                                                    }
                                                                })
                                                        .setNegativeButton("不是",
                                                                new DialogInterface.OnClickListener() {
                                                                    // Same as the positive branch, but without
                                                                    // deviceSavedUsrMobile, so the bind screen starts
                                                                    // empty.
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                                        // 进入绑定手机页面
                                                                        mContext.startActivity(
                                                                                new Intent(mContext, BindMobileActivity.class)
                                                                                        .putExtra("usr", usr)
                                                                                        .putExtra("thirdId",
                                                                                                usr.getThirdId()));
                                                                        // Finishing here closes the login screen behind the
                                                                        // bind screen, so back navigation does not return to
                                                                        // it.
                                                                        if (mContext instanceof Activity) {
                                                                            ((Activity) mContext).finish();
                                                                        }
                                                                    }
                                                                })
                                                        .show();
                                            } else {
                                                // 进入绑定手机页面
                                                mContext.startActivity(
                                                        new Intent(mContext, BindMobileActivity.class)
                                                                .putExtra("usr", usr)
                                                                .putExtra("thirdId", usr.getThirdId()));
                                                // Same finish rule as the dialog branches.
                                                if (mContext instanceof Activity) {
                                                    ((Activity) mContext).finish();
                                                }
                                            }
                                        } else { // 如果已绑定手机
                                            // Any flag other than "N", including null, counts as
                                            // already bound, and the flag is normalized to "Y"
                                            // before saving.
                                            usr.setMobileSavedFlag("Y");
                                            // "02" marks this as a WeChat login in the saved user
                                            // record.
                                            usr.setLoginType("02");
                                            // The flag and login type are set before saving, so
                                            // the stored copy holds both.
                                            CommonUtils.saveUsrInSharedPreferences(usr);

                                            // 退出
                                            if (mContext instanceof Activity) {
                                                ((Activity) mContext).finish();
                                            }
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 分享链接消息
     * 
     * @param webpageUrl
     *            跳转链接
     * @param title
     *            标题
     * @param description
     *            描述
     * @param thumb
     *            封面缩略图
     * @param scene
     *            发往：朋友圈、微信好友、微信收藏
     */
    public void sendLinkMsg(String webpageUrl, String title, String description, Bitmap thumb,
            int scene) {
        // The page URL is the object WeChat opens when the shared card is tapped.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is converted to bytes here; the second argument is passed through to
        // CommonUtils.
        msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id ties a later response to this request; for example, if the time in
        // milliseconds is 1000, this gives "webpage1000".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // scene picks the target (chat, timeline or favorites) and is passed through unchanged, so
        // the caller must supply a valid SDK scene constant.
        req.scene = scene;

        wxApi.sendReq(req);
    }

    /**
     * 分享音乐消息
     * 
     * @param musicUrl
     *            网络连接
     * @param musicDataUrl
     *            数据连接
     * @param musicLowBandUrl
     *            低带宽网络连接
     * @param musicLowBandDataUrl
     *            低带宽数据连接
     * @param title
     *            标题
     * @param description
     *            描述
     * @param thumb
     *            封面缩略图
     * @param scene
     *            发往：朋友圈、微信好友、微信收藏
     */
    public void sendMusicMsg(String musicUrl, String musicDataUrl, String musicLowBandUrl,
            String musicLowBandDataUrl, String title, String description, Bitmap thumb, int scene) {
        // The four URLs are copied as given; none is checked for null or empty.
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        music.musicLowBandUrl = musicLowBandUrl;
        music.musicLowBandDataUrl = musicLowBandDataUrl;

        WXMediaMessage msg = new WXMediaMessage();
        // Unlike sendLinkMsg, the media object is assigned after construction; the request sent is
        // built the same way.
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixed with "music" so music and webpage transactions stay distinct even within the
        // same millisecond.
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    /**
     * 发起微信支付请求
     * 
     * @param paramMap
     *            后台返回的支付信息
     */
    public void sendPayRequest(Map<String, Object> paramMap) {
        // The map keys are the lowercase names the backend returns, and each value is cast to
        // String. A missing key leaves the field null, and a non-String value throws
        // ClassCastException.
        PayReq req = new PayReq();
        req.appId = (String) paramMap.get("appid");
        req.partnerId = (String) paramMap.get("partnerid");
        req.prepayId = (String) paramMap.get("prepayid");
        req.packageValue = (String) paramMap.get("package");
        req.nonceStr = (String) paramMap.get("noncestr");
        req.timeStamp = (String) paramMap.get("timestamp");
        req.sign = (String) paramMap.get("sign");

        // The SDK hands the signed order to WeChat; the outcome arrives later through
        // handlePayResponse.
        wxApi.sendReq(req);
    }

    /**
     * 处理微信支付回调结果
     */
    public void handlePayResponse(BaseResp resp) {
        // As with auth, the caller must pass a PayResp; other response types fail the cast.
        PayResp payResp = (PayResp) resp;
        // Any non-zero code, a user cancel included, shows the same failure toast; success (0)
        // shows nothing here.
        if (payResp.errCode != 0) {
            ToastUtil.showToast("支付失败");
        }
    }

    /**
     * 构造交易标示
     */
    private String buildTransaction(final String type) {
        // With a null type the id is just the current milliseconds, so two calls in the same
        // millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
