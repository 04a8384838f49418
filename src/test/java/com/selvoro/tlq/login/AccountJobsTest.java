package com.selvoro.tlq.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.ResultSuccessActivity;
import com.selvoro.tlq.ui.login.BindMobileActivity;
import com.selvoro.tlq.ui.login.ChangeMobileActivity;
import com.selvoro.tlq.ui.login.ChangePasswordActivity;
import com.selvoro.tlq.ui.login.CheckMobileActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.login.SetPasswordActivity;
import com.selvoro.tlq.ui.usercenter.account.AccountActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StubServer;

import static com.selvoro.tlq.login.LoginJobsTest.alert;
import static com.selvoro.tlq.login.LoginJobsTest.press;
import static com.selvoro.tlq.login.LoginJobsTest.result;
import static com.selvoro.tlq.login.LoginJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs (L4–L7): third-party login, bind mobile, set/change the password, change mobile.
 */
public class AccountJobsTest extends JobBase {

    /** WeChat answering the app's auth request through its callback screen, as the WeChat app sends it. */
    static WXEntryActivity wxAnswers(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent i = new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
        idle();
        return a;
    }

    @Test
    public void thirdPartyLogin() {
        login("13800000001");
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_qq);
        assertEquals("未安装QQ，无法使用QQ登录", toast());
        click(login, R.id.btn_login_weibo);
        assertTrue(toast().startsWith("未安装微博"));
        assertFalse(login.isFinishing());

        click(login, R.id.btn_login_weixin);
        assertTrue(login.isFinishing());
        String state = SharedPrefUtil.get("WX_AUTH_REQUEST_STATE", "");
        assertEquals(6, state.length());
        // the user cancels in WeChat: nothing is logged in
        assertTrue(wxAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null, state).isFinishing());
        assertFalse(CommonUtils.isLogin());

        WXEntryActivity wx = wxAnswers(BaseResp.ErrCode.ERR_OK, "wxcode0001", state);
        assertEquals("13800000001是您的手机号码吗？", shadowOf(alert()).getMessage().toString());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        BindMobileActivity bind = follow(wx);
        assertTrue(wx.isFinishing());
        assertEquals("13800000001", text(bind, R.id.cet_usr_mobile));
        assertNotNull(bind.getIntent().getStringExtra("thirdId"));
    }

    @Test
    public void bindMobileThenSetPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_weixin);
        WXEntryActivity wx = wxAnswers(BaseResp.ErrCode.ERR_OK, "wxcode0002", SharedPrefUtil.get("WX_AUTH_REQUEST_STATE", ""));
        BindMobileActivity bind = follow(wx);
        click(bind, R.id.tv_send_v_code);
        assertEquals("请输入手机号", toast());
        type(bind, R.id.cet_usr_mobile, "13500000005");
        click(bind, R.id.tv_send_v_code);
        type(bind, R.id.cet_mobile_v_code, "999999".equals(StubServer.smsCode("13500000005")) ? "888888" : "999999");
        click(bind, R.id.btn_bind);
        assertEquals("手机验证码错误或已失效", toast());
        type(bind, R.id.cet_mobile_v_code, StubServer.smsCode("13500000005"));
        click(bind, R.id.btn_bind);
        assertTrue(CommonUtils.isLogin());
        assertEquals("13500000005", SharedPrefUtil.get("USER_MOBILE", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        SetPasswordActivity set = follow(bind);
        type(set, R.id.cet_password1, "wx1234");
        type(set, R.id.cet_password2, "wx12");
        click(set, R.id.b_submit);
        assertEquals("两次密码不一致", toast());
        type(set, R.id.cet_password2, "wx1234");
        click(set, R.id.b_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertFalse(SharedPrefUtil.get("USERPASSWORD", "").isEmpty());

        // the same account now logs in with its mobile and password
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        login = start(LoginActivity.class);
        type(login, R.id.cet_password, "wx1234");
        click(login, R.id.btn_login);
        assertTrue(CommonUtils.isLogin());
    }

    @Test
    public void skipBindingThenBindFromAccountAndChangePassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_weixin);
        BindMobileActivity bind = follow(wxAnswers(BaseResp.ErrCode.ERR_OK, "wxcode0003", SharedPrefUtil.get("WX_AUTH_REQUEST_STATE", "")));
        click(bind, R.id.tv_skip);
        assertTrue(CommonUtils.isLogin());
        assertEquals("N", SharedPrefUtil.get("MOBILE_SAVED_FLAG", ""));

        AccountActivity account = start(AccountActivity.class);
        assertEquals("设置", text(account, R.id.tv_login_psw));
        click(account, R.id.ll_usr_mobile);
        Intent toBind = shadowOf(account).peekNextStartedActivityForResult().intent;
        bind = follow(account);
        assertEquals(View.GONE, bind.findViewById(R.id.tv_skip).getVisibility());
        type(bind, R.id.cet_usr_mobile, "13400000004");
        click(bind, R.id.tv_send_v_code);
        type(bind, R.id.cet_mobile_v_code, StubServer.smsCode("13400000004"));
        click(bind, R.id.btn_bind);
        SetPasswordActivity set = follow(bind);
        type(set, R.id.cet_password1, "qq1234");
        type(set, R.id.cet_password2, "qq1234");
        click(set, R.id.b_submit);
        result(account, toBind, Activity.RESULT_OK, null);
        assertEquals("13400000004", text(account, R.id.tv_usr_mobile));

        account = start(AccountActivity.class);
        assertEquals("更改", text(account, R.id.tv_login_psw));
        click(account, R.id.ll_usr_login_psw);
        ChangePasswordActivity change = follow(account);
        type(change, R.id.cet_old_password, "qq1234");
        type(change, R.id.cet_password1, "qq1234");
        type(change, R.id.cet_password2, "qq1234");
        click(change, R.id.b_submit);
        assertEquals("新密码和原密码一样", toast());
        type(change, R.id.cet_old_password, "qq9999");
        type(change, R.id.cet_password1, "qq5678");
        type(change, R.id.cet_password2, "qq5678");
        click(change, R.id.b_submit);
        assertEquals("原密码错误", toast());
        type(change, R.id.cet_old_password, "qq1234");
        click(change, R.id.b_submit);
        assertTrue(follow(change) instanceof ResultSuccessActivity);
        assertFalse(CommonUtils.isLogin());

        login = start(LoginActivity.class);
        type(login, R.id.cet_password, "qq5678");
        click(login, R.id.btn_login);
        assertTrue(CommonUtils.isLogin());
    }

    @Test
    public void changeMobileByCodeAndByPassword() {
        String me = login("13800000001").getUserId();
        AccountActivity account = start(AccountActivity.class);
        click(account, R.id.ll_usr_mobile);
        ChangeMobileActivity change = follow(account);
        assertEquals("13800000001", text(change, R.id.tv_old_mobile));
        click(change, R.id.btn_next);
        assertEquals("请输入手机验证码", toast());
        click(change, R.id.tv_send_v_code);
        type(change, R.id.cet_mobile_v_code, StubServer.smsCode("13800000001"));
        click(change, R.id.btn_next);
        CheckMobileActivity check = follow(change);
        assertEquals("新手机", text(check, R.id.tv_usr_mobile));
        type(check, R.id.cet_usr_mobile, "13300000003");
        click(check, R.id.tv_send_v_code);
        type(check, R.id.cet_mobile_v_code, StubServer.smsCode("13300000003"));
        click(check, R.id.btn_next);
        assertTrue(follow(check) instanceof ResultSuccessActivity);
        assertFalse(CommonUtils.isLogin());
        assertNull(SharedPrefUtil.get("USER_MOBILE", null));

        // logged in again with the new number; this time the old one is proven by the password
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.cet_usr_mobile, "13300000003");
        type(login, R.id.cet_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals(me, CommonUtils.getCurrentUsrId());
        change = start(ChangeMobileActivity.class);
        click(change, R.id.ll_valid_by_password);
        click(change, R.id.btn_next);
        assertEquals("登录密码不能为空", toast());
        type(change, R.id.cet_login_password, "abc999");
        click(change, R.id.btn_next);
        assertEquals("登录密码错误", toast());
        type(change, R.id.cet_login_password, "abc123");
        click(change, R.id.btn_next);
        check = follow(change);
        type(check, R.id.cet_usr_mobile, "13300000004");
        click(check, R.id.tv_send_v_code);
        type(check, R.id.cet_mobile_v_code, StubServer.smsCode("13300000004"));
        click(check, R.id.btn_next);
        assertTrue(follow(check) instanceof ResultSuccessActivity);
        assertNull(CommonUtils.getCurrentUsrId());
    }
}
