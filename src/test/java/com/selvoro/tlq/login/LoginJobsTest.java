/*
 * Runs the start, login and account jobs through their real screens, checking toasts, alerts,
 * saved preferences and who is logged in. Registration, password reset and mobile changes read the
 * SMS code the server issued and type it back, as a user would. WeChat login is simulated by
 * starting the app's WeChat callback screen with a built response carrying the state the app
 * saved. Results of screens started for a result are handed back by hand, so the calling screen
 * refreshes only after that hand-back.
 */
package com.selvoro.tlq.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.ResultSuccessActivity;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.login.SplashActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.ui.usercenter.account.AccountActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.StubServer;

import static com.selvoro.tlq.login.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First launch; login and account: log in, register, reset, third-party, bind mobile, passwords, change mobile. */
public class LoginJobsTest extends JobBase {

    /** Sends the SMS code to the typed number and types it back, as the user reads it. */
    static void code(Activity a, String mobile) {
        type(a, R.id.cet_usr_mobile, mobile);
        click(a, R.id.tv_send_v_code);
        // The code is read only after the send tap, since that tap is what makes the server issue
        // it.
        type(a, R.id.cet_mobile_v_code, StubServer.smsCode(mobile));
    }

    static String wrong(String mobile) {
        // Returns a code that surely differs from the real one: if the code is 000000 it returns
        // 111111, otherwise 000000.
        return StubServer.smsCode(mobile).equals("000000") ? "111111" : "000000";
    }

    static void passwords(Activity a, String p1, String p2) {
        type(a, R.id.cet_password1, p1);
        type(a, R.id.cet_password2, p2);
        click(a, R.id.b_submit);
    }

    /** WeChat answers the auth request through the app's callback screen, with the intent WeChat sends. */
    static WXEntryActivity wxAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is copied from the one the app saved when it sent the auth request, so the
        // response is taken as an answer to that request.
        resp.state = SharedPrefUtil.get("WX_AUTH_REQUEST_STATE", "");
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin").putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a("weixin", 0, "com.tencent.mm")).putExtra("_wxapi_command_type", 1);
        // setup runs the screen's lifecycle, so it handles the response before returning; idle
        // then lets the server calls it starts finish.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
        idle();
        return wx;
    }

    @Test
    public void firstLaunchShowsAdOffersUpdateAndAsksConsent() throws Exception {
        // The server's app record now names version code 2, 1.1, which the update dialog on the
        // home screen offers.
        Map<String, Object> app = rec("app", "1");
        app.put("androidVersionCode", 2);
        app.put("androidVersionName", "1.1");

        Activity splash = start(SplashActivity.class);
        assertTrue(text(splash, R.id.tv_count_down).startsWith("跳过"));
        // The ad's duration from the server is saved for the next start.
        assertEquals("3", SharedPrefUtil.get("AD_DURATION", ""));
        click(splash, R.id.tv_count_down);
        assertTrue(follow(splash) instanceof HomeActivity);
        assertTrue(texts(ShadowDialog.getShownDialogs().get(0)).contains("发现新版本 1.1"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing the dialog's positive button stores the privacy consent.
        assertTrue(SharedPrefUtil.get("IS_USR_AGREED_WITH_PRIVACY", false));

        // next start: the saved ad shows at once, and a tap opens its page
        splash = start(SplashActivity.class);
        click(splash, R.id.iv_ad);
        // The ad saved on the first start opens its page in a screen that gets the ad's url as an
        // extra.
        assertEquals("https://www.sample-host.example/", shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void startWithoutAdGoesHome() throws Exception {
        // no ad is set up on the server: the start goes straight on to the home screen
        store("remove", "ad", "1");
        assertTrue(follow(start(SplashActivity.class)) instanceof HomeActivity);
    }

    @Test
    public void logInByPasswordAndBySmsCode() {
        String other = login("13900000002").getUserId();
        String me = login("13800000001").getUserId();
        // 13800000001 logged in last, so it is the number the login screen remembers.
        CommonUtils.removeLoggedInUsrFromSharedPreference();

        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_usr);
        // forResult keeps the request, so that the login's result can be handed back to the user
        // centre later.
        Intent toLogin = forResult(center);
        Activity login = follow(center);
        // the last user is remembered: only the password is asked for
        assertEquals("138 0000 0001", text(login, R.id.tv_usr_mobile));
        assertEquals(View.GONE, login.findViewById(R.id.ll_input_usr_mobile).getVisibility());
        // A null mobile leaves the remembered number as it is; an empty password is refused first.
        logIn(login, null, "");
        assertEquals("请输入登录密码", toast());
        logIn(login, null, "abc124");
        assertEquals("手机号码或登录密码错误", toast());
        logIn(login, null, "abc123");
        assertEquals(me, CommonUtils.getCurrentUsrId());
        // Only after the result is handed back does the user centre show the logged-in nickname.
        result(center, toLogin, shadowOf(login).getResultCode(), null);
        assertEquals("用户0001", text(center, R.id.tv_usr_nick));

        login = start(LoginActivity.class);
        click(login, R.id.btn_change_usr);
        click(login, R.id.tv_login_type);
        // A seven-digit number is refused before any code is sent.
        type(login, R.id.cet_usr_mobile, "1390000");
        click(login, R.id.tv_send_v_code);
        assertEquals("输入有效的手机号码", toast());
        code(login, "13900000002");
        click(login, R.id.btn_login);
        assertEquals(other, CommonUtils.getCurrentUsrId());
    }

    @Test
    public void registerWithAvatarThenLogIn() throws Exception {
        login("13800000001");
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        Activity login = start(LoginActivity.class);
        click(login, R.id.btn_register);
        Activity check = follow(login);
        code(check, "13800000001");
        // A number that is already registered gets an alert instead of going on.
        assertEquals("该手机号码已注册，您可以直接登录", alertText());
        code(check, "13700000003");
        // The real code is kept before the wrong one overwrites the field.
        String right = StubServer.smsCode("13700000003");
        type(check, R.id.cet_mobile_v_code, wrong("13700000003"));
        click(check, R.id.btn_next);
        assertEquals("手机验证码错误或已失效", toast());
        type(check, R.id.cet_mobile_v_code, right);
        click(check, R.id.btn_next);

        Activity profile = follow(check);
        // The default nickname ends in the number's last four digits, as 用户0001 does for
        // 13800000001.
        assertEquals("用户0003", text(profile, R.id.et_usr_nickname));
        click(profile, R.id.iv_usr_avatar);
        pick(profile, "me.png");
        type(profile, R.id.et_usr_nickname, "小豆妈妈");
        passwords(profile, "pass123", "pass124");
        assertEquals("两次密码不一致", toast());
        passwords(profile, "pass123", "pass123");
        Activity done = follow(profile);
        assertTrue(done instanceof ResultSuccessActivity);
        assertTrue(SharedPrefUtil.get("USER_AVATAR", "").matches("\\d+\\.\\w+"));
        // Registering saves the profile but does not log the user in.
        assertFalse(CommonUtils.isLogin());

        click(done, R.id.btn_result_success_next);
        logIn(follow(done), "13700000003", "pass123");
        // Logging in fetches the nickname chosen at registration.
        assertEquals("小豆妈妈", SharedPrefUtil.get("USER_NICK", ""));
    }

    @Test
    public void resetForgottenPassword() {
        String me = login("13800000001").getUserId();
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        Activity login = start(LoginActivity.class);
        click(login, R.id.btn_forgot_ps);
        Activity check = follow(login);
        code(check, "13600000009");
        // An unregistered number cannot reset a password.
        assertEquals("该手机号码还未注册！", alertText());
        code(check, "13800000001");
        click(check, R.id.btn_next);

        Activity reset = follow(check);
        passwords(reset, "new456", "new457");
        assertEquals("两次输入的密码不一致", toast());
        passwords(reset, "new456", "new456");
        assertTrue(follow(reset) instanceof ResultSuccessActivity);
        // The reset clears the remembered mobile, so the next login asks for the number again.
        assertNull(SharedPrefUtil.get("USER_MOBILE", null));

        login = start(LoginActivity.class);
        logIn(login, "13800000001", "abc123");
        // The old password no longer works.
        assertEquals("手机号码或登录密码错误", toast());
        logIn(login, "13800000001", "new456");
        assertEquals(me, CommonUtils.getCurrentUsrId());
    }

    @Test
    public void thirdPartyLogin() {
        login("13800000001");
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        Activity login = start(LoginActivity.class);
        click(login, R.id.btn_login_qq);
        assertEquals("未安装QQ，无法使用QQ登录", toast());
        click(login, R.id.btn_login_weibo);
        assertTrue(toast().startsWith("未安装微博"));
        click(login, R.id.btn_login_weixin);
        // The WeChat button closes the login screen once the auth request is sent.
        assertTrue(login.isFinishing());
        // cancelled in WeChat: nobody logs in
        assertTrue(wxAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertFalse(CommonUtils.isLogin());

        WXEntryActivity wx = wxAnswers(BaseResp.ErrCode.ERR_OK, "wxcode0001");
        // The alert offers the number that logged in last.
        assertEquals("13800000001是您的手机号码吗？", alertText());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Refusing it opens the bind screen empty; thirdId is 02_ followed by the WeChat code.
        Activity bind = follow(wx);
        assertEquals("02_wxcode0001", bind.getIntent().getStringExtra("thirdId"));
        assertEquals("", text(bind, R.id.cet_usr_mobile));
        click(bind, R.id.tv_skip);
        // Skipping logs the user in with no mobile; MOBILE_SAVED_FLAG N records that.
        assertTrue(CommonUtils.isLogin());
        assertEquals("N", SharedPrefUtil.get("MOBILE_SAVED_FLAG", ""));
        assertEquals("", SharedPrefUtil.get("USER_MOBILE", ""));
    }

    @Test
    public void bindMobileSetPasswordThenChangeIt() {
        click(start(LoginActivity.class), R.id.btn_login_weixin);
        click(follow(wxAnswers(BaseResp.ErrCode.ERR_OK, "wxcode0002")), R.id.tv_skip);

        AccountActivity account = start(AccountActivity.class);
        // A WeChat-only user has no password yet, so the entry offers 设置.
        assertEquals("设置", text(account, R.id.tv_login_psw));
        click(account, R.id.ll_usr_mobile);
        Intent toBind = forResult(account);
        Activity bind = follow(account);
        // Opened from the account screen, binding cannot be skipped.
        assertEquals(View.GONE, bind.findViewById(R.id.tv_skip).getVisibility());
        click(bind, R.id.btn_bind);
        assertEquals("请输入手机号", toast());
        code(bind, "13400000004");
        String right = StubServer.smsCode("13400000004");
        type(bind, R.id.cet_mobile_v_code, wrong("13400000004"));
        click(bind, R.id.btn_bind);
        assertEquals("手机验证码错误或已失效", toast());
        type(bind, R.id.cet_mobile_v_code, right);
        click(bind, R.id.btn_bind);
        Activity set = follow(bind);
        passwords(set, "qq1234", "qq12");
        assertEquals("两次密码不一致", toast());
        passwords(set, "qq1234", "qq1234");
        // The bind screen's result is handed back, and the account screen then shows the new
        // number.
        result(account, toBind, shadowOf(bind).getResultCode(), null);
        assertEquals("13400000004", text(account, R.id.tv_usr_mobile));

        account = start(AccountActivity.class);
        // After binding and setting a password, the entry offers 更改.
        assertEquals("更改", text(account, R.id.tv_login_psw));
        click(account, R.id.ll_usr_login_psw);
        Activity change = follow(account);
        type(change, R.id.cet_old_password, "qq1234");
        passwords(change, "qq1234", "qq1234");
        assertEquals("新密码和原密码一样", toast());
        type(change, R.id.cet_old_password, "qq9999");
        passwords(change, "qq5678", "qq5678");
        assertEquals("原密码错误", toast());
        type(change, R.id.cet_old_password, "qq1234");
        // The new passwords are still typed from the last try, so only the old one is corrected
        // before submitting.
        click(change, R.id.b_submit);
        assertTrue(follow(change) instanceof ResultSuccessActivity);
        // Changing the password logs the user out; the new password then works.
        assertFalse(CommonUtils.isLogin());
        logIn(start(LoginActivity.class), "13400000004", "qq5678");
        assertTrue(CommonUtils.isLogin());
    }

    @Test
    public void changeMobile() {
        String me = login("13800000001").getUserId();
        AccountActivity account = start(AccountActivity.class);
        click(account, R.id.ll_usr_mobile);
        Activity change = follow(account);
        assertEquals("13800000001", text(change, R.id.tv_old_mobile));
        // proven by the password, or by a code sent to the old number
        click(change, R.id.ll_valid_by_password);
        type(change, R.id.cet_login_password, "abc999");
        click(change, R.id.btn_next);
        assertEquals("登录密码错误", toast());
        click(change, R.id.ll_valid_by_mobile);
        click(change, R.id.btn_next);
        assertEquals("请输入手机验证码", toast());
        click(change, R.id.tv_send_v_code);
        type(change, R.id.cet_mobile_v_code, StubServer.smsCode("13800000001"));
        click(change, R.id.btn_next);
        Activity check = follow(change);
        // Proven, the next screen asks for the new number.
        assertEquals("新手机", text(check, R.id.tv_usr_mobile));
        code(check, "13300000003");
        click(check, R.id.btn_next);
        assertTrue(follow(check) instanceof ResultSuccessActivity);
        // The change logs the user out; the same account then logs in with the new number and the
        // old password.
        assertFalse(CommonUtils.isLogin());
        logIn(start(LoginActivity.class), "13300000003", "abc123");
        assertEquals(me, CommonUtils.getCurrentUsrId());
    }
}
