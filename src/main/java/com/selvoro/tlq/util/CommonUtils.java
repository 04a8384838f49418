/*
 * Static helpers that keep the signed-in user's profile, the user's reference baby and a cached
 * advert in SharedPrefUtil, request SMS verification codes, load images with Glide, and do date,
 * age, distance, text and bitmap work. The session helpers share one set of preference keys.
 * saveUsrInSharedPreferences writes them, isLogin, getCurrentUsrFromSharedPreferences and
 * getCurrentUsrId read them, and removeLoggedInUsrFromSharedPreference blanks the login keys. The
 * reference-baby keys are written and cleared only through saveRefBabyInSharedPreferences and
 * clearRefBabyFromSharedPreferences. The three verification-code requests run their results on
 * HttpManager callbacks, which start a countdown on the caller's TextView or show dialogs.
 */
package com.selvoro.tlq.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.ErrorCode;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.ResultCallBack;
import com.selvoro.tlq.ui.common.TransformationScale;
import com.selvoro.tlq.ui.entity.AdInf;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrAuthInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.CheckMobileActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.audio.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 项目主要工具类</p>
 */
public class CommonUtils {

    /**
     * 生成length位的随机验证码
     * @param length
     * @return
     */
    public static String randomString(Integer length){
        // Builds the code one character at a time, drawing two random numbers per position: one
        // picks a letter and the other decides whether a letter or a digit is appended. A length
        // of 0 or less gives an empty string.
        StringBuffer buffer=new StringBuffer();
        for(Integer i=0;i<length;i++){
            // Value in 0..51; below 26 maps to 'A'+n, otherwise to 'a'+(n-26). For example, 30
            // gives 97+4, which is 'e'.
            int intValCode=(int) (Math.random()*26*2);  //随机生成数
            // Value in 0..9; its parity decides the character type, and when odd it is also the
            // digit written.
            int intValInt=(int) (Math.random()*10);  //随机生成数
            //65 A 97 a，intValCode%26 (0-25) 余数用于确定具体的字母
            char ch=(char) ((intValCode<26?65:97)+intValCode%26);
            //A-Za-z  偶数为字母   奇数为数字
            if(intValInt%2==0){
                buffer.append(ch);
            }else{
                // Only odd values reach this branch, so any digit in the result is 1, 3, 5, 7 or
                // 9.
                buffer.append(intValInt);
            }
        }
        return buffer.toString();
    }

    /**
     * 生成 min 与 max 之间的随机数，包括min
     * @param min ，不能为负数
     * @param max
     * @return
     */
    public static int getRandomNumber(int min, int max) {
        // Math.random() is in [0,1), so the result lies in [min, max) when max > min. For example,
        // min=5 and max=10 scale to 5.0..9.99 and truncate to 5..9, so max itself is never
        // returned.
        return (int) (Math.random() * (max - min) + min);
    }

    /**
     * 判断用户是否已登录，同时也给了一种判断用户已经登录的方式
     *
     * @return
     */
    public static boolean isLogin() {
        // A user counts as logged in only when USER_ID holds a non-empty string, so null and ""
        // both give false.
        String userId = SharedPrefUtil.get("USER_ID", null);
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取手机验证码
     *
     * @param context
     * @param usrLogin
     * @param busType
     * @param view
     */
    public static void getMobileVCode(final Context context, String usrLogin, String busType, final TextView view) {
        // Posts the login name and business type. The countdown or the error dialog appears later
        // on the callback, not before this method returns.
        HashMap<String, String> params = new HashMap<>();
        params.put("USR_LOGIN", usrLogin);
        params.put("BUS_TYPE", busType);
        KLog.d("params", params);

        // Every outcome other than a sent code ends in showFailMsg: a transport failure, a
        // non-success rspCod, or a missing or mistyped field, which makes JSONObject throw
        // JSONException.
        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/user/getMobileVCode.do", params, new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rspCod = jsonObject.getString("rspCod");
                    if (rspCod.equals(ErrorCode.RSPCOD_SUCCESS)) {
                        // rspData must be a JSON boolean; a missing key lands in the JSONException
                        // handler below.
                        Boolean isSend = jsonObject.getBoolean("rspData");
                        if (isSend) {
                            // 开启倒计时
                            TimeCountUtil timeCountUtil = new TimeCountUtil(60 * 1000, 1000, view);
                            // A 60-second countdown ticking every second, driving the given
                            // TextView through TimeCountUtil.
                            timeCountUtil.start();
                        } else {
                            // When the server reports the code was not sent, the view is made
                            // clickable so the user can request again.
                            view.setClickable(true);
                        }
                    } else {
                        // Any response code other than success shows the same generic error
                        // dialog.
                        showFailMsg(context);
                    }
                } catch (JSONException e) {
                    // A malformed body is treated like a server error.
                    showFailMsg(context);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or transport failure also shows the generic error.
                showFailMsg(context);
            }
        });
    }

    /**
     * 获取验证码——通过游客输入手机号进行验证码获取
     *
     * @param context
     * @param usrLogin
     * @param busType
     * @param view
     */
    public static void getMobileVCodeForGuest(final Context context, String usrLogin, String busType, final TextView view) {
        // Same flow as getMobileVCode against the guest endpoint, with one extra branch for a
        // number that already has an account.
        final HashMap<String, String> params = new HashMap<>();
        params.put("USR_LOGIN", usrLogin);
        params.put("BUS_TYPE", busType);
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/user/getMobileVCodeForGuest.do", params, new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rspCod = jsonObject.getString("rspCod");
                    if (rspCod.equals(ErrorCode.RSPCOD_SUCCESS)) {
                        Boolean isSend = jsonObject.getBoolean("rspData");
                        if (isSend) {
                            // 开启倒计时
                            TimeCountUtil timeCountUtil = new TimeCountUtil(60 * 1000, 1000, view);
                            timeCountUtil.start();
                        } else {
                            view.setClickable(true);
                        }
                    } else if (rspCod.equals(ErrorCode.USR_ALR_EXIST)){
                        // The dialog offers to go to LoginActivity. It is cancelable, so
                        // dismissing it leaves the user on the current screen.
                        new AlertDialog.Builder(context).setMessage("该手机号码已注册，您可以直接登录")
                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The cast means the context passed in must be an
                                        // Activity; it is finished so the login screen replaces
                                        // it.
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                        ((Activity)context).finish();
                                    }
                                }).setCancelable(true).show();
                    } else {
                        showFailMsg(context);
                    }
                } catch (JSONException e) {
                    showFailMsg(context);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showFailMsg(context);
            }
        });
    }

    /**
     * 获取验证码——通过会员输入手机号进行验证码获取
     *
     * @param context
     * @param usrLogin
     * @param busType
     * @param view
     */
    public static void getMobileVCodeForMember(final Context context, String usrLogin, String busType, final TextView view) {
        // Same flow as getMobileVCode against the member endpoint, with one extra branch for a
        // number that has no account yet.
        HashMap<String, String> params = new HashMap<>();
        params.put("USR_LOGIN", usrLogin);
        params.put("BUS_TYPE", busType);
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/user/getMobileVCodeForMember.do", params, new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rspCod = jsonObject.getString("rspCod");
                    if (rspCod.equals(ErrorCode.RSPCOD_SUCCESS)) {
                        Boolean isSend = jsonObject.getBoolean("rspData");
                        if (isSend) {
                            // 开启倒计时
                            TimeCountUtil timeCountUtil = new TimeCountUtil(60 * 1000, 1000, view);
                            timeCountUtil.start();
                        } else {
                            view.setClickable(true);
                        }
                    } else if (rspCod.equals(ErrorCode.USR_NOT_EXIST)) {
                        // Offers registration instead of an error when the number is unknown.
                        new AlertDialog.Builder(context).setMessage("该手机号码还未注册！")
                                .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Opens CheckMobileActivity with action "register". Unlike
                                        // the guest branch, the current Activity is not finished,
                                        // so back returns here.
                                        context.startActivity(new Intent(context, CheckMobileActivity.class).putExtra("action","register"));
                                    }
                                }).setCancelable(true).show();
                    } else {
                        showFailMsg(context);
                    }
                } catch (JSONException e) {
                    showFailMsg(context);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showFailMsg(context);
            }
        });
    }

    /**
     * 统一的发生错误弹出消息
     *
     * @param context
     */
    public static void showFailMsg(Context context) {
        // Shared error dialog for all verification-code failures. It needs a context that can host
        // an AlertDialog.
        new AlertDialog.Builder(context).setMessage("系统错误，请重试或联系我们！").setCancelable(true).show();
    }

    /**
     * 将当前用户信息保存到 SharedPreferences
     *
     * @param usr
     */
    public static void saveUsrInSharedPreferences(UsrBasicInf usr) {
        // A null user writes nothing, so preferences from an earlier save stay as they were.
        if (usr != null) {
            SharedPrefUtil.put("USER_ID", usr.getUserId());
            SharedPrefUtil.put("USERNAME", usr.getLoginName());
            SharedPrefUtil.put("USERPASSWORD", usr.getLoginPsw());
            SharedPrefUtil.put("USER_NICK", usr.getNickname());
            SharedPrefUtil.put("USER_SHORT_DESC", usr.getShortDesc());
            SharedPrefUtil.put("USER_AVATAR", usr.getImgAvatar());
            SharedPrefUtil.put("USER_ROLE", usr.getUsrRole());
            SharedPrefUtil.put("USER_MOBILE", usr.getMobile());
            SharedPrefUtil.put("USER_EMAIL", usr.getEmail());
            SharedPrefUtil.put("USER_STATUS", usr.getStatus());
            SharedPrefUtil.put("USER_LEVEL", usr.getLevel());
            SharedPrefUtil.put("USER_REGIS_TIME", usr.getRegisTime());
            SharedPrefUtil.put("USER_VALIDATION_LEVEL", usr.getValidationLevel());
            UsrAuthInf usrAuthInf = usr.getUsrAuthInf();
            // Without auth info, both auth keys are written as null rather than left with an
            // earlier user's values.
            SharedPrefUtil.put("USER_AUTH_STATUS", usrAuthInf == null ? null : usrAuthInf.getAuthStatus());
            SharedPrefUtil.put("USER_AUTH_VALID_END_TIME", usrAuthInf == null ? null : usrAuthInf.getValidEndTime());
            // Delegates to saveRefBabyInSharedPreferences, so a user with no reference baby also
            // clears any previously stored baby keys.
            saveRefBabyInSharedPreferences(usr.getRefBaby());
            String loginType = usr.getLoginType();
            // An empty or null login type is stored as "01", so readers of LOGIN_TYPE never see an
            // empty value after a save.
            SharedPrefUtil.put("LOGIN_TYPE", TextUtils.isEmpty(loginType)?"01":loginType);
            String mobileSavedFlag = usr.getMobileSavedFlag();
            // An empty or null flag is stored as "N".
            SharedPrefUtil.put("MOBILE_SAVED_FLAG", TextUtils.isEmpty(mobileSavedFlag)?"N":mobileSavedFlag);
        }
    }

    /**
     * 清除参照宝贝信息在 SharedPreference 中的数据
     */
    public static void clearRefBabyFromSharedPreferences() {
        // Removes the ten reference-baby keys. After this, getRefBabyFromSharedPreferences returns
        // null because its required fields are gone.
        SharedPrefUtil.remove("USER_REF_BABY_ID");
        SharedPrefUtil.remove("USER_REF_BABY_SEX");
        SharedPrefUtil.remove("USER_REF_BABY_NICK");
        SharedPrefUtil.remove("USER_REF_BABY_REALNAME");
        SharedPrefUtil.remove("USER_REF_BABY_BIRTHDAY");
        SharedPrefUtil.remove("USER_REF_BABY_IMG_AVATAR");
        SharedPrefUtil.remove("USER_REF_BABY_FAMILY_ID");
        SharedPrefUtil.remove("USER_REF_BABY_FAMILY_NAME");
        SharedPrefUtil.remove("USER_REF_BABY_USR_ID");
        SharedPrefUtil.remove("USER_REF_BABY_USR_FAMILY_ROLE");
    }

    /**
     * 保存参照宝贝信息，如果 baby 为 null，则清空宝贝信息
     *
     * @param baby
     */
    public static void saveRefBabyInSharedPreferences(BabyInf baby) {
        // Each field is written as-is, including nulls, so a baby with missing fields is later
        // read back as null by getRefBabyFromSharedPreferences.
        if (baby != null) {
            SharedPrefUtil.put("USER_REF_BABY_ID", baby.getBabyId());
            SharedPrefUtil.put("USER_REF_BABY_SEX", baby.getBabySex());
            SharedPrefUtil.put("USER_REF_BABY_NICK", baby.getBabyNick());
            SharedPrefUtil.put("USER_REF_BABY_REALNAME", baby.getBabyRealName());
            SharedPrefUtil.put("USER_REF_BABY_BIRTHDAY", baby.getBabyBirthday());
            SharedPrefUtil.put("USER_REF_BABY_IMG_AVATAR", baby.getBabyImgAvatar());
            SharedPrefUtil.put("USER_REF_BABY_FAMILY_ID", baby.getFamilyId());
            SharedPrefUtil.put("USER_REF_BABY_FAMILY_NAME", baby.getFamilyName());
            SharedPrefUtil.put("USER_REF_BABY_USR_ID", baby.getUsrId());
            SharedPrefUtil.put("USER_REF_BABY_USR_FAMILY_ROLE", baby.getUsrFamilyRole());
        } else {
            // Passing null wipes the stored baby instead of keeping the old one.
            clearRefBabyFromSharedPreferences();
        }
    }

    /**
     * 如果检测到 SharedPreferences 中存在当前用户 ID，则可以认为用户已经登录
     *
     * @return 如果当前用户信息为空，则返回null
     */
    public static UsrBasicInf getCurrentUsrFromSharedPreferences() {
        // All keys are read up front, but an object is built only when USER_ID is non-empty, so a
        // logged-out state returns null.
        UsrBasicInf currentUsr = null;
        String userId = SharedPrefUtil.get("USER_ID", null);
        String loginName = SharedPrefUtil.get("USERNAME", null);
        String nickName = SharedPrefUtil.get("USER_NICK", null);
        String shortDesc = SharedPrefUtil.get("USER_SHORT_DESC", null);
        String avatarUrl = SharedPrefUtil.get("USER_AVATAR", null);
        String userRole = SharedPrefUtil.get("USER_ROLE", null);
        String mobile = SharedPrefUtil.get("USER_MOBILE", null);
        String email = SharedPrefUtil.get("USER_EMAIL", null);
        String userStatus = SharedPrefUtil.get("USER_STATUS", null);
        String userLevel = SharedPrefUtil.get("USER_LEVEL", null);
        String userRegisTime = SharedPrefUtil.get("USER_REGIS_TIME", null);
        String validationLevel = SharedPrefUtil.get("USER_VALIDATION_LEVEL", null);
        String authStatus = SharedPrefUtil.get("USER_AUTH_STATUS", null);
        // USER_ID is the single gate; other fields may be null on the returned object.
        if (!TextUtils.isEmpty(userId)) {
            currentUsr = new UsrBasicInf();
            currentUsr.setUserId(userId);
            currentUsr.setLoginName(loginName);
            currentUsr.setNickname(nickName);
            currentUsr.setShortDesc(shortDesc);
            currentUsr.setImgAvatar(avatarUrl);
            currentUsr.setUsrRole(userRole);
            currentUsr.setMobile(mobile);
            currentUsr.setEmail(email);
            currentUsr.setStatus(userStatus);
            currentUsr.setLevel(userLevel);
            currentUsr.setRegisTime(userRegisTime);
            currentUsr.setValidationLevel(validationLevel);
            // Auth info is attached only when an auth status was stored; USER_AUTH_VALID_END_TIME
            // on its own is ignored.
            if (!TextUtils.isEmpty(authStatus)) {
                UsrAuthInf usrAuthInf = new UsrAuthInf();
                usrAuthInf.setAuthStatus(authStatus);
                usrAuthInf.setValidEndTime(SharedPrefUtil.get("USER_AUTH_VALID_END_TIME", null));
                currentUsr.setUsrAuthInf(usrAuthInf);
            }
            // May be null when any required baby field is missing.
            BabyInf refBaby = getRefBabyFromSharedPreferences();
            currentUsr.setRefBaby(refBaby);
        }

        return currentUsr;
    }

    /**
     * 从 SharedPreferences 获取参照宝贝信息
     * 如果当前没有参照宝贝数据，则 get 返回 null
     *
     * @return 返回宝贝，如果没有宝贝，则返回null
     */
    public static BabyInf getRefBabyFromSharedPreferences() {
        // A baby is rebuilt only when every field except the avatar is non-empty. For example, a
        // stored baby with no family name reads back as null.
        String babyId = SharedPrefUtil.get("USER_REF_BABY_ID", null);
        String babySex = SharedPrefUtil.get("USER_REF_BABY_SEX", null);
        String babyNick = SharedPrefUtil.get("USER_REF_BABY_NICK", null);
        String babyBirthday = SharedPrefUtil.get("USER_REF_BABY_BIRTHDAY", null);
        String babyImgAvatar = SharedPrefUtil.get("USER_REF_BABY_IMG_AVATAR", null);
        String familyId = SharedPrefUtil.get("USER_REF_BABY_FAMILY_ID", null);
        String familyName = SharedPrefUtil.get("USER_REF_BABY_FAMILY_NAME", null);
        String refBabyUsrId = SharedPrefUtil.get("USER_REF_BABY_USR_ID", null);
        String usrFamilyRole = SharedPrefUtil.get("USER_REF_BABY_USR_FAMILY_ROLE", null);

        BabyInf baby = null;
        // TextUtils.isEmpty treats null and "" the same, so keys removed by
        // clearRefBabyFromSharedPreferences fail this check.
        if (!TextUtils.isEmpty(babyId) && !TextUtils.isEmpty(babySex)
                && !TextUtils.isEmpty(babyNick) && !TextUtils.isEmpty(babyBirthday)
                && !TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(familyName)
                && !TextUtils.isEmpty(refBabyUsrId) && !TextUtils.isEmpty(usrFamilyRole)) {
            baby = new BabyInf(babyId, babySex, babyNick, babyBirthday, babyImgAvatar, familyId, familyName, refBabyUsrId, usrFamilyRole);
        }

        return baby;
    }

    /**
     * 清空登陆用户信息
     */
    public static void removeLoggedInUsrFromSharedPreference() {
        // Blanks five login keys, including USER_ID, which is what isLogin,
        // getCurrentUsrFromSharedPreferences and getCurrentUsrId check. Other profile keys such as
        // the avatar and mobile keep their values.
        SharedPrefUtil.put("USERNAME", null);
        SharedPrefUtil.put("USER_ID", null);
        SharedPrefUtil.put("USER_NICK", null);
        SharedPrefUtil.put("USER_SHORT_DESC", null);
        SharedPrefUtil.put("USER_VALIDATION_LEVEL", null);
        // The reference baby is removed too, so a later login does not inherit it.
        clearRefBabyFromSharedPreferences();
    }

    /**
     * 从 SharedPreference 中返回当前已登录操作用户的 ID 值
     *
     * @return
     */
    public static String getCurrentUsrId() {
        // Returns the raw stored value, which may be null or empty when nobody is logged in.
        return SharedPrefUtil.get("USER_ID", null);
    }

    /**
     * 使用 Glide 加载图片
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadMediaWithGlide(Context context, ImageView iv, String url) {
        // Defaults to a light colour placeholder, the no-photo drawable on error, and a thumbnail
        // at 20% of the target size.
        loadMediaWithGlide(context, iv, url, R.color.color_f9f9f9, R.drawable.image_nophoto, 0.2f);
    }

    /**
     * 使用 Glide 加载图片
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadMediaWithGlide(Context context, ImageView iv, String url, int placeholder, int error, float sizeMultiplier) {
        // Center-crops to the ImageView. Caching ALL stores both the original and the transformed
        // result on disk, so repeat loads of the same URL skip the network.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // thumbnail(sizeMultiplier) first shows a reduced-size version (0.2 means 20% of the
        // target dimensions) while the full image loads.
        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(sizeMultiplier)
                .into(iv);
    }

    /**
     * 使用 Glide 加载图片
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadRoundedCornerMediaWithGlide(Context context, ImageView iv, String url) {
        // Fixed defaults: 10 and a 0.2 thumbnail multiplier.
        loadRoundedCornerMediaWithGlide(context, iv, url, 10, 0.2f);
    }

    /**
     * 使用 Glide 加载图片
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadRoundedCornerMediaWithGlide(Context context, ImageView iv, String url, int radius, float sizeMultiplier) {
        // Builds the same centre-crop options as loadMediaWithGlide, with the placeholder and
        // error drawables fixed; the radius argument is not passed to Glide here.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_f9f9f9)
                .error(R.drawable.image_nophoto)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(sizeMultiplier)
                .into(iv);
    }

    /**
     * 使用 Glide 加载圆图
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadCircleImageWithGlide(Context context, ImageView iv, String url) {
        // Circle-cropped URL image with the generic placeholder and no-photo error drawable.
        loadCircleImageWithGlide(context, iv, url, R.color.color_f9f9f9, R.drawable.image_nophoto, 0.2f);
    }

    /**
     * 使用 Glide 加载资源圆图
     *
     * @param context
     * @param iv
     * @param drawableId
     */
    public static void loadCircleImageWithGlide(Context context, ImageView iv, int drawableId) {
        // Circle-cropped drawable resource with the same defaults as the URL variant.
        loadCircleImageWithGlide(context, iv, drawableId, R.color.color_f9f9f9, R.drawable.image_nophoto, 0.2f);
    }

    /**
     * 使用 Glide 加载用户头像圆图
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadUsrAvatarWithGlide(Context context, ImageView iv, String url) {
        // The user silhouette serves as both placeholder and error image, so a failed avatar load
        // still shows a person icon.
        loadCircleImageWithGlide(context, iv, url, R.drawable.vg_user_70dp, R.drawable.vg_user_70dp, 0.2f);
    }

    /**
     * 使用 Glide 加载宝贝头像圆图
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadBabyAvatarWithGlide(Context context, ImageView iv, String url) {
        // Same as the user avatar, with the baby silhouette as placeholder and error image.
        loadCircleImageWithGlide(context, iv, url, R.drawable.vg_baby_70dp, R.drawable.vg_baby_70dp, 0.2f);
    }

    /**
     * 使用 Glide 加载圆图
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadCircleImageWithGlide(Context context, ImageView iv, String url, int placeholder, int error, float sizeMultiplier) {
        // centerCrop fills the square first and circleCrop then masks it to a circle, so
        // non-square images are not squashed.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // A null or empty URL makes Glide show the error drawable.
        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(sizeMultiplier)
                .into(iv);
    }

    /**
     * 使用 Glide 加载资源圆图
     *
     * @param context
     * @param iv
     * @param drawableId
     * @param placeholder
     * @param error
     * @param sizeMultiplier
     */
    public static void loadCircleImageWithGlide(Context context, ImageView iv, int drawableId, int placeholder, int error, float sizeMultiplier) {
        // Same options as the URL variant, but the source is a drawable resource id.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(drawableId)
                .apply(options)
                .thumbnail(sizeMultiplier)
                .into(iv);
    }

    /**
     * 使用 Glide 加载图片
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadRichTextMediaWithGlide(Context context, ImageView iv, RelativeLayout layout, String url) {
        // Rich-text images use the light colour placeholder and no-photo error drawable and no
        // thumbnail.
        loadRichTextMediaWithGlide(context, iv, layout, url, R.color.color_f9f9f9, R.drawable.image_nophoto);
    }

    /**
     * 使用 Glide 加载图片
     *
     * @param context
     * @param iv
     * @param url
     */
    public static void loadRichTextMediaWithGlide(Context context, ImageView iv, RelativeLayout layout, String url, int placeholder, int error) {
        // No crop is applied, so the full bitmap reaches the target unaltered.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // asBitmap makes the request decode to a Bitmap, which TransformationScale receives
        // together with the ImageView, the layout and the screen width.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new TransformationScale(iv, layout, ScreenUtils.getScreenWidth()));
    }

    /**
     * 根据从服务器返回的头像信息，判断返回图片路径
     *
     * @param imgAvatar
     * @return
     */
    public static String getUsrAvatarUrl(String imgAvatar) {
        // Empty or null input returns "", so callers can pass it straight to the Glide helpers,
        // which then show their error drawable.
        String usrAvatarUrl = "";
        if (TextUtils.isEmpty(imgAvatar)) {
            usrAvatarUrl = "";
        } else {
            // Any value starting with "http" (including "https") is used as-is; otherwise it is
            // treated as a file name under the upload base. For example, "a.jpg" becomes the base
            // plus "a.jpg".
            if (!imgAvatar.startsWith("http")) {
                usrAvatarUrl = "http://api.service.example/tlq_upload/usr/" + imgAvatar;
            } else {
                usrAvatarUrl = imgAvatar;
            }
        }

        return usrAvatarUrl;
    }

    /**
     * 保存最新的广告信息
     * @param adInf
     */
    public static void saveAdInfInSharedPreferences(AdInf adInf) {
        // A null advert leaves the previously cached advert in place.
        if (adInf != null) {
            SharedPrefUtil.put("AD_URL", adInf.getAdUrl());
            SharedPrefUtil.put("AD_PIC_URL", adInf.getAdPicUrl());
            SharedPrefUtil.put("AD_DURATION", adInf.getAdDuration());
        }
    }

    /**
     * 从 SharedPreferences 获取广告信息
     *
     * @return 返回广告信息
     */
    public static AdInf getAdInfFromSharedPreferences() {

        // An advert is returned only when all three fields are non-empty, so a partly stored
        // advert reads as null.
        AdInf cachedAdInf = null;
        String cachedAdUrl = SharedPrefUtil.get("AD_URL", null);
        String cachedAdPicUrl = SharedPrefUtil.get("AD_PIC_URL", null);
        String cachedAdDuration = SharedPrefUtil.get("AD_DURATION", null);

        if (!TextUtils.isEmpty(cachedAdUrl) && !TextUtils.isEmpty(cachedAdPicUrl) && !TextUtils.isEmpty(cachedAdDuration)) {
            cachedAdInf = new AdInf();
            cachedAdInf.setAdUrl(cachedAdUrl);
            cachedAdInf.setAdPicUrl(cachedAdPicUrl);
            cachedAdInf.setAdDuration(cachedAdDuration);
        }

        return cachedAdInf;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // density is the dp-to-px factor of the current display, for example 2.75 on a 440dpi
        // screen.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5+0.5=28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding. For example, 28px at 2.75 gives 10.18+0.5,
        // which truncates to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 比较两个时间的大小
     * @param format，时间格式
     * @param d1
     * @param d2
     * @return d1与d2的比较结果，1：d1小于d2，2：d1等于d2，3：d1大于d2
     */
    public static int compareDateTime(String format, String d1, String d2) {
        // Stays 0 if either string fails to parse, so 0 is the signal for an invalid input rather
        // than an ordering.
        int r = 0;
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date dt1 = df.parse(d1);
            Date dt2 = df.parse(d2);

            // Compares epoch milliseconds, so only fields present in the format take part. For
            // example, with "yyyy-MM-dd", two times on the same day compare equal (2).
            if (dt1 != null && dt2 != null) {
                if (dt1.getTime() < dt2.getTime()) {
                    r = 1;
                } else if (dt1.getTime() == dt2.getTime()) {
                    r = 2;
                } else if (dt1.getTime() > dt2.getTime()) {
                    r = 3;
                }
            }
        } catch (ParseException e) {
            // Parse errors are only printed; the caller sees 0.
            e.printStackTrace();
        }

        return r;
    }

    /**
     * 判断宝贝是否出生
     * @param baby_birthday
     * @return true 出生；false 未出生
     */
    public static boolean isBabyBorn(String baby_birthday) {
        // The birthday parses to midnight at the start of that day in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date babyBirthdayDate;
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(baby_birthday)) {
                babyBirthdayDate = dateFormat.parse(baby_birthday);
                if (babyBirthdayDate != null) {
                    // A birthday of today is already before the current moment and counts as born.
                    // Empty or unparsable input stays false.
                    result = babyBirthdayDate.before(new Date());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据宝贝生日求月龄
     * 比如 2010-10-20 和 2010-11-21 ，相差的就是1个月
     * @param babyBirthday
     * @return 月
     */
    public static int getAgeMonthByBirthday(String babyBirthday) {
        // The age counts completed months. It is 0 for an unparsable date and for a birthday later
        // than now.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date babyBirthdayDate;
        int ageMonth = 0;

        try {
            babyBirthdayDate = dateFormat.parse(babyBirthday);
        } catch (ParseException e) {
            // An unparsable birthday yields 0 months instead of an error.
            return ageMonth;
        }

        Calendar cal = Calendar.getInstance();

        // A birthday still in the future has no age yet, so 0 is returned.
        if (cal.getTime().before(babyBirthdayDate)) {
            return ageMonth;
        } else {
            int yearNow = cal.get(Calendar.YEAR);  //当前年份
            // Calendar.MONTH is zero-based, so 1 is added. The same shift applied to the birth
            // month cancels out in the difference.
            int monthNow = cal.get(Calendar.MONTH) + 1;  //当前月份
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期

            cal.setTime(babyBirthdayDate);

            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            // Whole-month difference ignoring days. For example, born in month 10 and now in month
            // 11 of the same year gives 1.
            ageMonth = (yearNow - yearBirth) * 12 + (monthNow - monthBirth);  //先确定年限数

            if (dayOfMonthNow < dayOfMonthBirth) {
                // The current month is not complete yet. For example, born on day 20 and today is
                // day 19 of the next month gives 1-1=0.
                ageMonth--;
            }
            return ageMonth;
        }
    }

    /**
     * 根据宝贝生日获取年龄字符串
     * @param babyBirthDay
     * @return
     */
    public static String getAgeYearStrByBirthday(String babyBirthDay) {
        String age_year = "";
        // Splits the months into years and leftover months. For example, 14 gives 1 year and 2
        // months, shown as "1岁2个月", and 12 gives "1岁".
        int ageMonth = CommonUtils.getAgeMonthByBirthday(babyBirthDay);
        int age1 = ageMonth / 12;
        int age2 = ageMonth % 12;

        String ageStr1 = "";
        String ageStr2 = "";
        // A zero part is left out, so an age of exactly N years shows no month text.
        if (age1 > 0) {
            ageStr1 = age1 + "岁";
        } else {
            ageStr1 = "";
        }
        if (age2 > 0) {
            ageStr2 = age2 + "个月";
        } else {
            ageStr2 = "";
        }

        age_year = ageStr1 + ageStr2;

        // Only a 0-month age reaches here. It is split into not yet born and born less than a
        // month ago; an unparsable birthday counts as not born.
        if ("".equals(age_year)) {
            if (!CommonUtils.isBabyBorn(babyBirthDay)) {
                age_year = "孕中";
            } else {
                age_year = "未满月";
            }
        }

        return age_year;
    }

    /**
     * 判断 List 是否为空
     * @param list
     * @return
     */
    public static boolean isListEmpty(List<?> list) {
        // Treats null and size 0 alike.
        return list == null || list.size() <= 0;
    }

    /**
     * 将bitmap转化成byte数组
     * @param bmp 转化的图片
     * @param needRecycle 转化后是否需要回收图片
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        //将图片转化为位图
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //设置位图的压缩格式，质量为100%，并放入字节数组输出流中
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        //将字节数组输出流转化为字节数组byte[]
        if (needRecycle) {
            // Recycling is safe here because the compressed bytes are already in the stream. The
            // caller must not use bmp afterwards when needRecycle is true.
            bmp.recycle();
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were copied out just
            // before.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 通过ViewHolder获取点击的position值
     *
     * @param helper
     * @return
     */
    public static int getClickPosition(BaseViewHolder helper, BaseQuickAdapter adapter) {
        // Adapter layout positions count header views first, so these are subtracted to get the
        // data index. For example, one header and layout position 3 give data position 2.
        int position = 0;
        // A click on a header, whose position is below the header count, returns 0 rather than a
        // negative index.
        if (helper.getLayoutPosition() >= adapter.getHeaderLayoutCount()) {
           position = helper.getLayoutPosition() - adapter.getHeaderLayoutCount();
        }
        return position;
    }

    /**
     * 处理未读消息配置
     *
     * @param context
     * @param unreadMsgCnt
     */
    public static void handleUnreadMsg(Context context, int unreadMsgCnt) {
        // The count is stored so screens created later can read it.
        SharedPrefUtil.put("UNREAD_MSG_CNT", unreadMsgCnt);
        // Sets the launcher icon badge through ShortcutBadger. Launchers without badge support
        // simply show nothing.
        ShortcutBadger.applyCount(context, unreadMsgCnt);
        // 发送提醒新消息更新的广播事件
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // Local broadcast stays inside this app. Receivers must register for this exact action
        // string and read the count from the "unreadMsgCnt" extra.
        Intent intent = new Intent("com.selvoro.tlq.REFRESH_UNREAD_MSG_CONFIG");
        intent.putExtra("unreadMsgCnt", unreadMsgCnt);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 截取市名最前面的四个字符，因为类似"吐鲁番哈密地区"这样的名字会占用两行
     *
     * @param city
     * @return
     */
    public static String getShortCityName(String city) {
        String shortCity = "";
        if (!TextUtils.isEmpty(city)) {
            // replaceAll removes every occurrence of "市" and "地区", not just a suffix. For example,
            // "吐鲁番哈密地区" becomes "吐鲁番哈密".
            shortCity = city.replaceAll("市", "").replaceAll("地区", "");

            // Names still longer than four characters are cut to four, so "吐鲁番哈密" becomes "吐鲁番哈".
            // Empty or null input returns "".
            if (shortCity.length() > 4) {
                shortCity = shortCity.substring(0, 4);
            }
        }

        return shortCity;
    }

    /**
     * 去除手机号码中的括号以及其它特殊符号
     * @param phone
     * @return
     */
    public static String getFilteredPhoneNumber(String phone) {
        String result = "";
        if (!TextUtils.isEmpty(phone)) {
            // A regex character class of ASCII and full-width punctuation, plus the space; digits
            // are not in the class and pass through.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】_‘；：”“’。，、？|-]";
            // Deletes every character in the class. For example, "(12) 34-56" becomes "123456".
            // Empty or null input returns "".
            String tempResult = phone.replaceAll(regEx, "");
            result = tempResult;
        }

        return result;
    }

    /**
     * 计算两点之间的距离
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public static String getDistanceBetweenTwoLocation(double lat1, double lng1, double lat2, double lng2) {
        String distance = "";
        float[] result = new float[1];
        // Location.distanceBetween writes the ellipsoid distance in metres into result[0].
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        float meters = result[0];
        // A zero distance (same point) returns an empty string instead of "0米".
        if (meters > 0) {
            if (meters < 1000) {
                // Under a kilometre, metres are rounded up. For example, 999.2 becomes 1000米.
                distance = (int) Math.ceil(meters) + "米";
            } else {
                float km;
                meters = meters / 1000;
                BigDecimal b = new BigDecimal(meters);
                // Kilometres are rounded up to one decimal. For example, 1234.5m gives 1.2345,
                // which becomes 1.3公里.
                km = b.setScale(1, BigDecimal.ROUND_UP).floatValue();
                distance = km + "公里";
            }
        }

        return distance;
    }

    /**
     * 通过正则表达式判断身份证号码的格式是否正确
     * @param idCard
     * @return
     */
    public static boolean isIdCardNoValid(String idCard) {
        // Null and empty input are rejected before matching.
        if (idCard == null || "".equals(idCard)) {
            return false;
        }
        // 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为字母）
        String regularExpression = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|" +
                "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";

        // The 18-character form needs a year starting 18, 19 or 20 and a final digit or X/x. The
        // 15-character form is all digits with a two-digit year. Both check month 01-12 and a day
        // pattern.
        boolean matches = idCard.matches(regularExpression);

        //判断第18位校验值
        if (matches) {
            // Only the 18-character form has a check character; 15-character matches fall through
            // to return true.
            if (idCard.length() == 18) {
                try {
                    char[] charArray = idCard.toCharArray();
                    //前十七位加权因子
                    int[] idCardWi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                    //这是除以11后，可能产生的11位余数对应的验证码
                    String[] idCardY = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                    int sum = 0;
                    for (int i = 0; i < idCardWi.length; i++) {
                        // The regex already ensured that the first 17 characters are digits.
                        int current = Integer.parseInt(String.valueOf(charArray[i]));
                        int count = current * idCardWi[i];
                        sum += count;
                    }
                    char idCardLast = charArray[17];
                    // The weighted sum modulo 11 indexes the expected check character. For
                    // example, a sum of 100 gives 100 % 11 = 1, which selects "0".
                    int idCardMod = sum % 11;
                    String idCardY_ = idCardY[idCardMod];
                    // Both sides are upper-cased, so a trailing lowercase 'x' is accepted wherever
                    // 'X' is expected.
                    if (idCardY_.toUpperCase().equals(String.valueOf(idCardLast).toUpperCase())) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Reached only by the 15-character form, which has no check character to verify.
            return true;
        }

        return false;
    }

    /**
     * 判断时间 time 是否在 startTime 和 endTime 之间
     * @param time 被检测的时间，格式必须为 “HH:mm”
     * @param startTime 开始时间，格式必须为 “HH:mm”
     * @param endTime 结束时间，格式必须为 “HH:mm”
     * @return 在区间中则返回 true；否则返回 false
     */
    public static boolean isTimeBetween(String time, String startTime, String endTime) {
        boolean between = false;

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // Removing the colon turns "HH:mm" into a comparable number. For example, "08:30"
            // gives 830 and "18:05" gives 1805.
            int timeInt = Integer.parseInt(time.replaceAll(":", ""));
            int startTimeInt = Integer.parseInt(startTime.replaceAll(":", ""));
            int endTimeInt = Integer.parseInt(endTime.replaceAll(":", ""));
            // Both ends are inclusive, so a time equal to startTime or endTime counts as inside.
            // An empty start or end gives false.
            if (timeInt >= startTimeInt && timeInt <= endTimeInt) {
                between = true;
            }
        }

        return between;
    }

    /**
     * Selects which part of the rounded bitmap getRoundCornerImage returns: the whole image or the
     * image with a radius-wide strip cut from one side.
     */
    public enum HalfType {
        LEFT, RIGHT, TOP, BOTTOM, ALL
    }


    /**
     * 生成圆角图片，并按 halfType 裁掉另一侧的圆角
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius, HalfType halfType) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, so the area outside the rounded corners stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);

        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as the mask; its opaque pixels decide where the
        // source image will show.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps source pixels only where the destination (the mask) is opaque, so the image
        // takes the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect draws the whole bitmap into rect, which here has the same size.
        canvas.drawBitmap(bitmap, null, rect, paint);

        switch (halfType) {
            case ALL:
                return output;
            case LEFT:
                // Drops a radius-wide strip on the right, so only the left corners stay rounded.
                // For example, width 200 and radius 20 keep columns 0..179. radius must be less
                // than width, or createBitmap throws.
                return Bitmap.createBitmap(output, 0, 0, width - radius, height);
            case RIGHT:
                // Drops the left strip, keeping the right rounded corners.
                return Bitmap.createBitmap(output, radius, 0, width - radius, height);
            case TOP:
                // Drops the bottom strip, keeping the top rounded corners. radius must be less
                // than height.
                return Bitmap.createBitmap(output, 0, 0, width, height - radius);
            case BOTTOM:
                // Drops the top strip, keeping the bottom rounded corners.
                return Bitmap.createBitmap(output, 0, radius, width, height - radius);
            default:
                break;
        }
        return output;
    }
}
