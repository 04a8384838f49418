/*
 * Handles QQ login and link or audio sharing through the Tencent SDK, then signs the user into the
 * app's backend. sendAuthRequest opens QQ login, and the host activity must forward
 * onActivityResult to handleActivityResult so that authListener or qqShareListener receives the
 * outcome. authListener stores the token and openId in mTencent and, if the session is valid,
 * fetches the profile. getUserInfoListener posts that profile with device data to the login
 * endpoint, then either opens BindMobileActivity or saves the user and finishes the activity.
 * mContext is cast to Activity for login and sharing.
 */
package com.selvoro.tlq.lib.thirdpart.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.socks.library.KLog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.BindMobileActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQApiManager extends BaseThirdPartApiManager {
    /**
     * Shared by login, profile fetch and sharing; authListener writes the token and openId into
     * it, and getUserInfoListener reads the openId back.
     */
    private Tencent mTencent;

    /**
     * Every callback is empty: share results, including errors and cancel, are accepted and
     * dropped.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    public QQApiManager(Context context) {
        super(context);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    public void sendAuthRequest(){
        mTencent.login((Activity) mContext, "all", authListener);
    }

    /**
     * Only request codes 11101 and 10103 are handled, the first routed to authListener and the
     * second to qqShareListener; any other code is ignored, and without this call neither listener
     * fires.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        if(requestCode == 11101)
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        else if(requestCode == 10103)
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
    }

    /**
     * Builds the default-type share bundle on the caller's thread and posts shareToQQ to the main
     * looper, so this may be called from a background thread; cflag goes in as
     * SHARE_TO_QQ_EXT_INT.
     */
    public void sendLinkMsg(final String targetUrl, final String title, final String summary, final String imageUrl, final int cflag){
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "天伦圈");
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, cflag);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
            }
        });
    }


    /**
     * Same flow as sendLinkMsg, but with the audio share type and the extra audio URL.
     */
    public void sendMusicMsg(final String targetUrl, final String ayudioUrl, final String title, final String summary, final String imageUrl, final int cflag){
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL,ayudioUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "天伦圈");
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, cflag);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
            }
        });
    }

    private IUiListener authListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A null result or an empty JSON object ends login with no feedback.
            if (o == null)
                return;
            JSONObject response = (JSONObject) o;
            if (response != null && response.length() == 0)
                return;
            try {
                // getString throws JSONException when a key is absent, and the catch below then
                // ends login silently.
                String accessToken = response.getString("access_token");
                String expires = response.getString("expires_in");
                String openId = response.getString("openid");
                // The token and openId are set only when all three values are non-empty; the
                // validity check below then decides whether the profile fetch happens.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openId);
                }
                if(mTencent != null && mTencent.isSessionValid()){
                    UserInfo userInfo = new UserInfo(mContext, mTencent.getQQToken());
                    userInfo.getUserInfo(getUserInfoListener);
                }
            } catch (Exception e) {
            }
        }
        @Override
        public void onError(UiError uiError) {
        }
        @Override
        public void onCancel() {
        }
    };


    private IUiListener getUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Any missing profile key lands in the JSONException catch, and no login request is
            // sent.
            JSONObject response = (JSONObject) o;
            try {
                String nickName = response.getString("nickname");
                String figureurl_qq_2 = response.getString("figureurl_qq_2");
                // Falls back to the other avatar field; for example, an empty figureurl_qq_2 sends
                // figureurl_qq_1 as usrAvatar.
                if (TextUtils.isEmpty(figureurl_qq_2))
                    figureurl_qq_2 = response.getString("figureurl_qq_1");
                String gender = response.getString("gender");
                HashMap<String, String> params = new HashMap<>();
                params.put("openId", mTencent.getOpenId());
                params.put("usrNick", nickName);
                params.put("usrAvatar", figureurl_qq_2);
                params.put("usrSex", gender);

                // oldDeviceTokenUsrId is only considered when a device id is stored; with an empty
                // DEVICE_ID neither key is sent, even if DeviceTokenUsrId exists.
                String deviceId = SharedPrefUtil.get("DEVICE_ID", "");
                if (!TextUtils.isEmpty(deviceId)) {
                    params.put("deviceId", deviceId);

                    String deviceTokenUsrId = SharedPrefUtil.get("DeviceTokenUsrId", "");
                    if (!TextUtils.isEmpty(deviceTokenUsrId))
                        params.put("oldDeviceTokenUsrId", deviceTokenUsrId);
                }
                // Always sent, as an empty string when nothing is stored.
                params.put("itemCategoryDate", SharedPrefUtil.get("LAST_OPEN_NEWSLETTER_TIME", ""));
                KLog.d("params", params);

                HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/user/loginWithQQ.do", params, new SimpleCallBack<UsrBasicInf>(mContext, "QQ登录中...") {
                    @Override
                    public void onResponse(UsrBasicInf usr) {
                        if (usr != null) {
                            CommonUtils.handleUnreadMsg(mContext, usr.getUnreadMsgCnt());

                            // Only the exact value N takes the bind-mobile path; null or any other
                            // value counts as already saved.
                            if ("N".equals(usr.getMobileSavedFlag())) {
                                final String deviceSavedUsrMobile = SharedPrefUtil.get("USER_MOBILE", "");
                                // With a mobile saved on the device the user is asked to confirm
                                // it: yes passes it to BindMobileActivity as deviceSavedUsrMobile,
                                // and no starts the same screen without it.
                                if (!TextUtils.isEmpty(deviceSavedUsrMobile)) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("温馨提示")
                                            .setMessage(deviceSavedUsrMobile + "是您的手机号码吗？")
                                            .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mContext.startActivity(new Intent(mContext, BindMobileActivity.class).putExtra("usr",usr).putExtra("deviceSavedUsrMobile",deviceSavedUsrMobile).putExtra("thirdId", usr.getThirdId()));
                                                    // Finishing only happens when the context is an
                                                    // Activity, so the login screen closes after handing
                                                    // off.
                                                    if (mContext instanceof Activity)
                                                        ((Activity) mContext).finish();
                                                }
                                            }).setNegativeButton("不是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mContext.startActivity(new Intent(mContext, BindMobileActivity.class).putExtra("usr",usr).putExtra("thirdId", usr.getThirdId()));
                                            if (mContext instanceof Activity)
                                                ((Activity) mContext).finish();
                                        }
                                    }).show();
                                } else {
                                    mContext.startActivity(new Intent(mContext, BindMobileActivity.class).putExtra("usr",usr).putExtra("thirdId", usr.getThirdId()));
                                    if (mContext instanceof Activity)
                                        ((Activity) mContext).finish();
                                }
                            } else {
                                // Marks the user as having a mobile, sets login type 03, persists
                                // the user, then closes the activity.
                                usr.setMobileSavedFlag("Y");
                                usr.setLoginType("03");
                                CommonUtils.saveUsrInSharedPreferences(usr);
                                if (mContext instanceof Activity)
                                    ((Activity) mContext).finish();
                            }

                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Profile errors and cancel are ignored, so the login just stops.
        @Override
        public void onError(UiError uiError) {
        }
        @Override
        public void onCancel() {
        }
    };


}
