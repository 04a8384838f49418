package com.selvoro.tlq.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.ResultSuccessActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.login.CheckMobileActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.login.ResetPasswordActivity;
import com.selvoro.tlq.ui.login.SplashActivity;
import com.selvoro.tlq.ui.login.UsrProfileActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch and login jobs (O1, L1–L3) through the real screens and the stand-in server.
 */
public class LoginJobsTest extends JobBase {

    /** Calls the stand-in server's store (to read what was saved, or set data by code, e.g. a newer app version). */
    public static Object store(StubServer server, String method, Object... args) throws Exception {
        Field api = StubServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Object a = api.get(server);
        Field store = a.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(a);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = s.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(s, args);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> rec(StubServer server, String col, String id) throws Exception {
        return (Map<String, Object>) store(server, "get", col, id);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> recs(StubServer server, String col) throws Exception {
        return (List<Map<String, Object>>) store(server, "all", col);
    }

    public static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /** Answers the picker the screen started with a picture file, as the gallery would. */
    public static void pick(Activity a, String name, int color) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(a.getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        result(a, picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Hands a screen the answer of the screen it started, as Android does. */
    public static void result(Activity a, Intent request, int code, Intent data) {
        shadowOf(a).receiveResult(request, code, data);
        idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchShowsAdOffersUpdateAndAsksConsent() throws Exception {
        Map<String, Object> app = rec(server, "app", "1");
        app.put("androidVersionCode", 2);
        app.put("androidVersionName", "1.1");
        app.put("updateLog", "新增听听");

        Activity splash = start(SplashActivity.class);
        assertTrue(text(splash, R.id.tv_count_down).startsWith("跳过"));
        assertTrue(SharedPrefUtil.get("AD_PIC_URL", "").endsWith("/tlq_upload/ad/ad_splash.jpg"));
        assertEquals("3", SharedPrefUtil.get("AD_DURATION", ""));
        click(splash, R.id.tv_count_down);
        Activity home = follow(splash);
        assertTrue(home instanceof HomeActivity);
        assertTrue(home.getIntent().hasExtra("appInf"));

        AlertDialog consent = alert();
        assertTrue(texts(consent.getWindow().getDecorView()).contains("《用户服务协议》"));
        press(consent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPrefUtil.get("IS_USR_AGREED_WITH_PRIVACY", false));
        Dialog update = ShadowDialog.getShownDialogs().get(0);
        assertTrue(texts(update.getWindow().getDecorView()).contains("发现新版本 1.1"));
        assertTrue(texts(update.getWindow().getDecorView()).contains("新增听听"));

        // next start: the cached ad shows at once, and a tap opens its page
        splash = start(SplashActivity.class);
        click(splash, R.id.iv_ad);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.sample-host.example/", web.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logInByPasswordAndBySmsCode() {
        String other = login("13900000002").getUserId();
        String me = login("13800000001").getUserId();
        CommonUtils.removeLoggedInUsrFromSharedPreference();

        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_usr);
        Intent toLogin = shadowOf(center).peekNextStartedActivityForResult().intent;
        LoginActivity login = follow(center);
        // the last user is remembered: only the password is asked for
        assertEquals("138 0000 0001", text(login, R.id.tv_usr_mobile));
        assertEquals(View.GONE, login.findViewById(R.id.ll_input_usr_mobile).getVisibility());
        click(login, R.id.btn_login);
        assertEquals("请输入登录密码", toast());
        type(login, R.id.cet_password, "abc");
        click(login, R.id.btn_login);
        assertEquals("登录密码错误", toast());
        type(login, R.id.cet_password, "abc124");
        click(login, R.id.btn_login);
        assertEquals("手机号码或登录密码错误", toast());
        assertFalse(CommonUtils.isLogin());
        type(login, R.id.cet_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals(me, CommonUtils.getCurrentUsrId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        result(center, toLogin, Activity.RESULT_OK, null);
        assertEquals("用户0001", text(center, R.id.tv_usr_nick));

        // another user, by SMS code
        login = start(LoginActivity.class);
        click(login, R.id.btn_change_usr);
        type(login, R.id.cet_usr_mobile, "1390000");
        click(login, R.id.tv_login_type);
        click(login, R.id.tv_send_v_code);
        assertEquals("输入有效的手机号码", toast());
        type(login, R.id.cet_usr_mobile, "13900000002");
        click(login, R.id.tv_send_v_code);
        String code = StubServer.smsCode("13900000002");
        type(login, R.id.cet_mobile_v_code, code.substring(0, 4));
        click(login, R.id.btn_login);
        assertEquals("手机验证码错误", toast());
        type(login, R.id.cet_mobile_v_code, code);
        click(login, R.id.btn_login);
        assertEquals(other, CommonUtils.getCurrentUsrId());
        assertEquals("13900000002", SharedPrefUtil.get("USER_MOBILE", ""));
        assertEquals("01", SharedPrefUtil.get("LOGIN_TYPE", ""));
    }

    @Test
    public void registerWithAvatarThenLogIn() throws Exception {
        login("13800000001");
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_register);
        Activity check = follow(login);
        click(check, R.id.tv_send_v_code);
        assertEquals("请输入手机号", toast());
        type(check, R.id.cet_usr_mobile, "13800000001");
        click(check, R.id.tv_send_v_code);
        assertEquals("该手机号码已注册，您可以直接登录", shadowOf(alert()).getMessage().toString());
        type(check, R.id.cet_usr_mobile, "13700000003");
        click(check, R.id.tv_send_v_code);
        click(check, R.id.btn_next);
        assertEquals("请输入手机验证码", toast());
        type(check, R.id.cet_mobile_v_code, "000000".equals(StubServer.smsCode("13700000003")) ? "111111" : "000000");
        click(check, R.id.btn_next);
        assertEquals("手机验证码错误或已失效", toast());
        type(check, R.id.cet_mobile_v_code, StubServer.smsCode("13700000003"));
        click(check, R.id.btn_next);

        UsrProfileActivity profile = follow(check);
        assertEquals("用户0003", text(profile, R.id.et_usr_nickname));
        click(profile, R.id.iv_usr_avatar);
        pick(profile, "me.png", 0xFF3388CC);
        type(profile, R.id.et_usr_nickname, "小豆妈妈");
        type(profile, R.id.cet_password1, "pass123");
        type(profile, R.id.cet_password2, "pass124");
        click(profile, R.id.b_submit);
        assertEquals("两次密码不一致", toast());
        type(profile, R.id.cet_password2, "pass123");
        click(profile, R.id.b_submit);
        Activity done = follow(profile);
        assertTrue(done instanceof ResultSuccessActivity);
        assertEquals("13700000003", SharedPrefUtil.get("USER_MOBILE", ""));
        assertTrue(SharedPrefUtil.get("USER_AVATAR", "").matches("\\d+\\.\\w+"));
        assertFalse(CommonUtils.isLogin());

        click(done, R.id.btn_result_success_next);
        login = follow(done);
        type(login, R.id.cet_usr_mobile, "13700000003");
        type(login, R.id.cet_password, "pass123");
        click(login, R.id.btn_login);
        assertEquals("小豆妈妈", SharedPrefUtil.get("USER_NICK", ""));
        assertTrue(CommonUtils.isLogin());
    }

    @Test
    public void resetForgottenPassword() {
        String me = login("13800000001").getUserId();
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_forgot_ps);
        Activity check = follow(login);
        type(check, R.id.cet_usr_mobile, "13600000009");
        click(check, R.id.tv_send_v_code);
        assertEquals("该手机号码还未注册！", shadowOf(alert()).getMessage().toString());
        type(check, R.id.cet_usr_mobile, "13800000001");
        click(check, R.id.tv_send_v_code);
        type(check, R.id.cet_mobile_v_code, StubServer.smsCode("13800000001"));
        click(check, R.id.btn_next);

        ResetPasswordActivity reset = follow(check);
        type(reset, R.id.cet_password1, "new456");
        click(reset, R.id.b_submit);
        assertEquals("确认密码不能为空", toast());
        type(reset, R.id.cet_password2, "new457");
        click(reset, R.id.b_submit);
        assertEquals("两次输入的密码不一致", toast());
        type(reset, R.id.cet_password2, "new456");
        click(reset, R.id.b_submit);
        assertTrue(follow(reset) instanceof ResultSuccessActivity);
        assertNull(SharedPrefUtil.get("USER_MOBILE", null));

        login = start(LoginActivity.class);
        type(login, R.id.cet_usr_mobile, "13800000001");
        type(login, R.id.cet_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals("手机号码或登录密码错误", toast());
        type(login, R.id.cet_password, "new456");
        click(login, R.id.btn_login);
        assertEquals(me, CommonUtils.getCurrentUsrId());
    }
}
