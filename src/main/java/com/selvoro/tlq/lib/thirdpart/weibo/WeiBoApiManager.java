/*
 * Handles Weibo login and sharing, then signs the user into the app's backend. The constructor
 * installs the SDK with the app key, redirect URL and requested scopes. sendAuthRequest creates an
 * SsoHandler and authorizes with SelfWbAuthListener, and the host activity must forward
 * onActivityResult to handleActivityResult. On success the listener moves to the main thread,
 * saves the token, posts token, uid and device data to the Weibo login endpoint, and either opens
 * BindMobileActivity or saves the user and finishes the activity. sendLinkMsg shares one message
 * with text and an image.
 */
package com.selvoro.tlq.lib.thirdpart.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.socks.library.KLog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.BindMobileActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.HashMap;

public class WeiBoApiManager extends BaseThirdPartApiManager{
    /**
     * Created per login in sendAuthRequest; until then handleActivityResult ignores results.
     */
    private SsoHandler mSsoHandler;
    /**
     * Holds the token loaded from storage, replaced by the token delivered to onSuccess.
     */
    private Oauth2AccessToken mAccessToken;
    private WbShareHandler shareHandler;


    public WeiBoApiManager(Context context) {
        super(context);
        // Installs the SDK on every construction with a fixed redirect URL and the comma-separated
        // scope list.
        WbSdk.install(context,new AuthInfo(context,"YOUR_WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write"));
    }

    /**
     * 发送微博认证请求
     */
    public void sendAuthRequest(){
        // mContext must be an Activity, or the cast throws ClassCastException.
        mSsoHandler = new SsoHandler((Activity) mContext);
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博分享链接
     */
    public void sendLinkMsg(String url, String title, String summary, Bitmap bitmap){
        // A new handler is created and registered on each share before shareMessage is called.
        shareHandler = new WbShareHandler((Activity) mContext);
        shareHandler.registerApp();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        // For example, title A, summary B and a null url give 【A】B followed by a trailing space.
        textObject.text = String.format("【%s】%s %s", title, summary, (url == null ? "" : url));
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;

        //share message to sina weibo client
        shareHandler.shareMessage(weiboMessage, false);
    }


    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {

            // Token handling and the login request run on the main looper, posted from whichever
            // thread delivers this callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = oauth2AccessToken;
                    // An invalid token ends login here, with no request and no feedback.
                    if (mAccessToken.isSessionValid()) {
                        // Persisted so that a later sendAuthRequest reads it back through
                        // readAccessToken.
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("accessToken", mAccessToken.getToken());
                        params.put("uId", mAccessToken.getUid());

                        // deviceId is sent only when stored, and oldDeviceTokenUsrId only
                        // alongside it; itemCategoryDate is always sent, empty when unset.
                        final String deviceId = SharedPrefUtil.get("DEVICE_ID", "");
                        if (!TextUtils.isEmpty(deviceId)) {
                            params.put("deviceId", deviceId);

                            String deviceTokenUsrId = SharedPrefUtil.get("DeviceTokenUsrId", "");
                            if (!TextUtils.isEmpty(deviceTokenUsrId))
                                params.put("oldDeviceTokenUsrId", deviceTokenUsrId);
                        }
                        params.put("itemCategoryDate", SharedPrefUtil.get("LAST_OPEN_NEWSLETTER_TIME", ""));
                        // 参数含访问令牌，只记录参数名
                        KLog.d("params", params.keySet());

                        // onResponse does nothing when the returned user is null.
                        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/user/loginWithWeibo.do", params, new SimpleCallBack<UsrBasicInf>(mContext, "微博登录中...") {
                            @Override
                            public void onResponse(UsrBasicInf usr) {
                                if (usr != null) {
                                    // The unread count is handled before branching, so it applies
                                    // on both paths.
                                    CommonUtils.handleUnreadMsg(mContext, usr.getUnreadMsgCnt());

                                    // Only the exact value N leads to binding a mobile; null or
                                    // any other value goes to the saved-user branch.
                                    if ("N".equals(usr.getMobileSavedFlag())) {
                                        final String deviceSavedUsrMobile = SharedPrefUtil.get("USER_MOBILE", "");
                                        // A mobile stored on the device is offered for
                                        // confirmation: yes forwards it as deviceSavedUsrMobile,
                                        // and no opens BindMobileActivity without it.
                                        if (!TextUtils.isEmpty(deviceSavedUsrMobile)) {
                                            new AlertDialog.Builder(mContext)
                                                    .setTitle("温馨提示")
                                                    .setMessage(deviceSavedUsrMobile + "是您的手机号码吗？")
                                                    .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            mContext.startActivity(new Intent(mContext, BindMobileActivity.class).putExtra("usr", usr).putExtra("deviceSavedUsrMobile", deviceSavedUsrMobile).putExtra("thirdId", usr.getThirdId()));
                                                            if (mContext instanceof Activity)
                                                                ((Activity) mContext).finish();
                                                        }
                                                    }).setNegativeButton("不是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mContext.startActivity(new Intent(mContext, BindMobileActivity.class).putExtra("usr", usr).putExtra("thirdId", usr.getThirdId()));
                                                    if (mContext instanceof Activity)
                                                        ((Activity) mContext).finish();
                                                }
                                            }).show();
                                        } else {
                                            // With no stored mobile, BindMobileActivity opens
                                            // directly with the user and thirdId.
                                            mContext.startActivity(new Intent(mContext, BindMobileActivity.class).putExtra("usr", usr).putExtra("thirdId", usr.getThirdId()));
                                            if (mContext instanceof Activity)
                                                ((Activity) mContext).finish();
                                        }
                                    } else {
                                        // The saved-user branch forces the flag to Y, sets login
                                        // type 04, persists the user and closes the activity.
                                        usr.setMobileSavedFlag("Y");
                                        usr.setLoginType("04");
                                        CommonUtils.saveUsrInSharedPreferences(usr);
                                        if (mContext instanceof Activity)
                                            ((Activity) mContext).finish();
                                    }
                                }
                            }
                        });

                    }
                }
            });
        }

        /**
         * Cancel and failure are ignored, so the login simply stops.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
        }
    }

}
