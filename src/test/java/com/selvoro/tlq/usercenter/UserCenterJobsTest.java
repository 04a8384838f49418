package com.selvoro.tlq.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.zxinglibrary.android.CaptureActivity;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.UsrAuthInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.ui.usercenter.WebLoginConfirmActivity;
import com.selvoro.tlq.ui.usercenter.account.AccountActivity;
import com.selvoro.tlq.ui.usercenter.account.AvatarActivity;
import com.selvoro.tlq.ui.usercenter.account.NickActivity;
import com.selvoro.tlq.ui.usercenter.account.ShortDescActivity;
import com.selvoro.tlq.ui.usercenter.settings.AddFeedbackActivity;
import com.selvoro.tlq.ui.usercenter.settings.SettingsActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.selvoro.tlq.login.LoginJobsTest.alert;
import static com.selvoro.tlq.login.LoginJobsTest.pick;
import static com.selvoro.tlq.login.LoginJobsTest.press;
import static com.selvoro.tlq.login.LoginJobsTest.rec;
import static com.selvoro.tlq.login.LoginJobsTest.result;
import static com.selvoro.tlq.login.LoginJobsTest.recs;
import static com.selvoro.tlq.login.LoginJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User-centre jobs (U1–U5): overview and rows, own profile, web login by QR code, feedback,
 * switching account and logging out.
 */
public class UserCenterJobsTest extends JobBase {

    /** Taps the first visible view showing this text (a dialog's or sheet's item). */
    static void tap(View root, String label) {
        View v = find(root, label);
        if (v == null) {
            throw new AssertionError("no " + label + " in " + texts(root));
        }
        click(v);
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static void sheet(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), label);
    }

    /** Taps a cell of the user centre's function grid. */
    static void cell(Activity center, String name) {
        GridView grid = center.findViewById(R.id.function_item_container_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((FunctionItemInf) grid.getAdapter().getItem(i)).getFunctionItemName())) {
                grid.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    static void titleRight(Activity a) {
        click(a, R.id.title_bar_right);
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void overviewRowsAndMemberState() {
        UsrBasicInf usr = login("13800000001");
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        Activity center = start(UserCenterActivity.class);
        assertEquals("开通会员享受VIP权益", text(center, R.id.tv_vip_info));
        assertEquals(View.GONE, center.findViewById(R.id.tv_usr_login_name).getVisibility());
        click(center, R.id.ll_baby_list);
        Intent toLogin = shadowOf(center).peekNextStartedActivityForResult().intent;
        LoginActivity login = follow(center);
        type(login, R.id.cet_password, "abc123");
        click(login, R.id.btn_login);
        result(center, toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(".ui.usercenter.baby.BabyListActivity", next(center));

        // a member (paid by code here) sees the end date
        UsrAuthInf vip = new UsrAuthInf();
        vip.setAuthStatus("01");
        vip.setValidEndTime("2031-05-20 23:59:59");
        usr.setUsrAuthInf(vip);
        CommonUtils.saveUsrInSharedPreferences(usr);
        center = start(UserCenterActivity.class);
        assertEquals("用户0001", text(center, R.id.tv_usr_nick));
        assertEquals("138****0001", text(center, R.id.tv_usr_login_name));
        assertEquals("会员将于2031-05-20到期", text(center, R.id.tv_vip_info));
        click(center, R.id.ll_follow_list);
        Intent follow = shadowOf(center).getNextStartedActivity();
        assertEquals("Follow", follow.getStringExtra("requestFrom"));
        assertEquals(usr.getUserId(), follow.getStringExtra("usrId"));
        click(center, R.id.ll_fans_list);
        assertEquals("Fans", shadowOf(center).getNextStartedActivity().getStringExtra("requestFrom"));
        click(center, R.id.b_to_my_home);
        assertEquals(".ui.user.UsrHomeActivity", next(center));
        click(center, R.id.ll_usr_vip);
        assertEquals(".ui.vip.VIPActivity", next(center));
        cell(center, "互动家庭");
        assertEquals(".ui.usercenter.guestfamily.MyGuestFamilyActivity", next(center));
        cell(center, "申请商家");
        assertEquals(".ui.merchant.AddMerchantActivity", next(center));
        cell(center, "添加宝宝");
        sheet("关联宝宝");
        assertEquals(".ui.usercenter.baby.LinkBabyActivity", next(center));

        // the expired state
        vip.setAuthStatus("02");
        CommonUtils.saveUsrInSharedPreferences(usr);
        assertEquals("会员已过期，续费可享受VIP权益", text(start(UserCenterActivity.class), R.id.tv_vip_info));
    }

    @Test
    public void editOwnProfile() throws Exception {
        login("13800000001");
        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_usr);
        AccountActivity account = follow(center);
        assertEquals("用户0001", text(account, R.id.tv_usr_nick));

        click(account, R.id.ll_usr_avatar);
        Intent toAvatar = shadowOf(account).peekNextStartedActivityForResult().intent;
        AvatarActivity avatar = follow(account);
        titleRight(avatar);
        sheet("从相册中选择");
        pick(avatar, "face.png", 0xFFCC8833);
        assertEquals("头像上传成功", toast());
        String img = SharedPrefUtil.get("USER_AVATAR", "");
        assertTrue(img.matches("\\d+\\.\\w+"));
        result(account, toAvatar, shadowOf(avatar).getResultCode(), null);

        click(account, R.id.ll_usr_nick);
        Intent toNick = shadowOf(account).peekNextStartedActivityForResult().intent;
        NickActivity nick = follow(account);
        type(nick, R.id.cet_usr_nick, "豆");
        titleRight(nick);
        assertEquals("昵称不能少于2位", toast());
        type(nick, R.id.cet_usr_nick, "豆豆妈妈");
        titleRight(nick);
        assertEquals("设置昵称成功", toast());
        assertTrue(nick.isFinishing());
        result(account, toNick, shadowOf(nick).getResultCode(), null);
        assertEquals("豆豆妈妈", text(account, R.id.tv_usr_nick));

        click(account, R.id.ll_usr_short_desc);
        Intent toDesc = shadowOf(account).peekNextStartedActivityForResult().intent;
        ShortDescActivity desc = follow(account);
        type(desc, R.id.cet_usr_short_desc, "两个宝宝的妈妈");
        titleRight(desc);
        result(account, toDesc, shadowOf(desc).getResultCode(), null);
        assertEquals("两个宝宝的妈妈", text(account, R.id.tv_usr_short_desc));

        // the server keeps them: a fresh login brings them back
        Map<String, Object> me = rec(server, "usr", CommonUtils.getCurrentUsrId());
        assertEquals("豆豆妈妈", me.get("nickname"));
        assertEquals("两个宝宝的妈妈", me.get("shortDesc"));
        assertEquals(img, me.get("imgAvatar"));
    }

    @Test
    public void confirmWebLoginByQrCode() throws Exception {
        Activity center = start(UserCenterActivity.class);
        click(center, R.id.title_bar_left);
        Intent scan = shadowOf(center).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // a code that is no web login is ignored
        result(center, scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://www.example.com/a.html"));
        assertNull(shadowOf(center).getNextStartedActivity());

        result(center, scan, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "https://www.sample-host.example/login.html?t=tok0001"));
        Intent toLogin = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        String me = login("13800000001").getUserId();
        result(center, toLogin, Activity.RESULT_OK, null);
        assertEquals("scanned", rec(server, "qrLogin", "tok0001").get("submitType"));
        WebLoginConfirmActivity confirm = follow(center);
        click(confirm, R.id.b_confirm);
        assertTrue(confirm.isFinishing());
        assertEquals("confirmed", rec(server, "qrLogin", "tok0001").get("submitType"));
        assertEquals(me, rec(server, "qrLogin", "tok0001").get("usrId"));

        // logged in: the next scan goes straight to the confirmation, which the user cancels
        click(center, R.id.title_bar_left);
        result(center, shadowOf(center).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "https://www.sample-host.example/login.html?t=tok0002"));
        confirm = follow(center);
        click(confirm, R.id.b_cancel);
        assertEquals("cancelled", rec(server, "qrLogin", "tok0002").get("submitType"));
    }

    @Test
    public void sendFeedback() throws Exception {
        login("13800000001");
        Activity center = start(UserCenterActivity.class);
        cell(center, "基本设置");
        SettingsActivity settings = follow(center);
        click(settings, R.id.tv_feedback);
        Intent toFeedback = shadowOf(settings).peekNextStartedActivityForResult().intent;
        AddFeedbackActivity feedback = follow(settings);
        titleRight(feedback);
        assertEquals("内容不能为空！", toast());
        type(feedback, R.id.et_content, "  很好用 ");
        titleRight(feedback);
        assertEquals("内容不能少于5个字！", toast());
        type(feedback, R.id.et_content, "希望增加辅食的视频教程");
        titleRight(feedback);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        result(settings, toFeedback, Activity.RESULT_OK, null);
        assertEquals("我们已经接到您的意见反馈，我们会尽快处理，谢谢您的支持！", shadowOf(alert()).getMessage().toString());
        Map<String, Object> saved = recs(server, "contact").get(0);
        assertEquals("希望增加辅食的视频教程", saved.get("contactContent"));
        assertEquals(CommonUtils.getCurrentUsrId(), saved.get("usrId"));
    }

    @Test
    public void switchAccountAndLogOut() {
        String other = login("13900000002").getUserId();
        login("13800000001");
        Activity center = start(UserCenterActivity.class);
        cell(center, "基本设置");
        Intent toSettings = shadowOf(center).peekNextStartedActivityForResult().intent;
        SettingsActivity settings = follow(center);
        click(settings, R.id.tv_change_usr);
        LoginActivity login = follow(settings);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_input_usr_mobile).getVisibility());
        type(login, R.id.cet_usr_mobile, "13900000002");
        type(login, R.id.cet_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals(other, CommonUtils.getCurrentUsrId());
        Activity again = follow(login);
        assertEquals("用户0002", text(again, R.id.tv_usr_nick));

        click(settings, R.id.tv_logout);
        AlertDialog sure = alert();
        assertEquals("确定要退出吗？", shadowOf(sure).getMessage().toString());
        press(sure, DialogInterface.BUTTON_POSITIVE);
        assertEquals(257, shadowOf(settings).getResultCode());
        result(center, toSettings, 257, null);
        assertFalse(CommonUtils.isLogin());
        assertEquals(center.getString(R.string.default_nick), text(center, R.id.tv_usr_nick));
        assertEquals(View.GONE, center.findViewById(R.id.tv_usr_login_name).getVisibility());
        assertNotEquals(null, SharedPrefUtil.get("USER_MOBILE", null));
        assertEquals(View.GONE, start(SettingsActivity.class).findViewById(R.id.tv_logout).getVisibility());
    }
}
