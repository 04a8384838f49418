/*
 * Robolectric tests that walk the user centre as a user would: they start screens, tap views, and
 * check shown text, the screens started next, toasts, dialogs and the records kept behind the app
 * (read with rec and recs). A screen opened for a result is handled in a fixed order: forResult
 * takes the request, follow gets the opened screen, the test works on it, and result hands that
 * screen's result code back to the caller, which only then reacts. The static helpers cell, edit,
 * scan, open and count wrap steps that several tests repeat, and each test sets up what it needs
 * through helpers such as login, vip and call.
 */
package com.selvoro.tlq.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.ui.usercenter.settings.SettingsActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static com.selvoro.tlq.login.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Overview and rows, own profile, web login by QR code, feedback, switch account / log out, my lists. */
public class UserCenterJobsTest extends JobBase {

    /** Taps a cell of the user centre's function grid. */
    static void cell(Activity center, String name) {
        GridView grid = center.findViewById(R.id.function_item_container_view);
        // Every cell whose name matches is tapped, since the loop does not stop at the first
        // match; a name with no cell taps nothing and fails no assertion here, so a renamed cell
        // only shows up in the checks that follow.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((FunctionItemInf) grid.getAdapter().getItem(i)).getFunctionItemName())) {
                item(grid, i);
            }
        }
    }

    /**
     * Changes one field through its form and hands the form's result code back to the account
     * screen, so callers can then check the toast and the refreshed rows. Callers pass values the
     * form accepts; the refused one-character nickname in editOwnProfile is driven step by step
     * instead.
     */
    static void edit(Activity account, int row, int field, String value) {
        click(account, row);
        Intent request = forResult(account);
        Activity form = follow(account);
        type(form, field, value);
        right(form);
        result(account, request, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void overviewRowsAndMemberState() throws Exception {
        UsrBasicInf usr = login("13800000001");
        // Removing the saved user makes the centre start logged out, so it shows the invitation to
        // become a member and sends the baby list tap to the login screen.
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        // a member (set paid by code here): the login brings the VIP state, the saved user keeps it
        Map<String, Object> vip = vip(usr.getUserId(), "01", "2031-05-20 23:59:59");
        Activity center = start(UserCenterActivity.class);
        assertEquals("开通会员享受VIP权益", text(center, R.id.tv_vip_info));
        click(center, R.id.ll_baby_list);
        // The baby list needs a user, so the centre opens login for a result; only after result
        // hands the login's code back does the centre go on to the baby list.
        Intent toLogin = forResult(center);
        Activity login = follow(center);
        logIn(login, null, "abc123");
        result(center, toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(".ui.usercenter.baby.BabyListActivity", next(center));

        // A new centre shows the user brought by that login: the nickname, the phone with its
        // middle four digits masked (13800000001 becomes 138****0001), and the date part of the
        // VIP end time.
        center = start(UserCenterActivity.class);
        assertEquals("用户0001", text(center, R.id.tv_usr_nick));
        assertEquals("138****0001", text(center, R.id.tv_usr_login_name));
        assertEquals("会员将于2031-05-20到期", text(center, R.id.tv_vip_info));
        click(center, R.id.ll_fans_list);
        assertEquals("Fans", shadowOf(center).getNextStartedActivity().getStringExtra("requestFrom"));
        click(center, R.id.b_to_my_home);
        assertEquals(".ui.user.UsrHomeActivity", next(center));
        // The add-baby cell offers a choice, and picking the link option opens the link screen.
        cell(center, "添加宝宝");
        tap("关联宝宝");
        assertEquals(".ui.usercenter.baby.LinkBabyActivity", next(center));

        // The VIP record is changed in place and the user logged in again so the saved user takes
        // the 02 status; a centre started without this second login would still show the member
        // text.
        vip.put("authStatus", "02");
        login("13800000001");
        assertEquals("会员已过期，续费可享受VIP权益", text(start(UserCenterActivity.class), R.id.tv_vip_info));
    }

    @Test
    public void editOwnProfile() throws Exception {
        login("13800000001");
        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_usr);
        Activity account = follow(center);
        click(account, R.id.ll_usr_avatar);
        Activity avatar = follow(account);
        // right on the avatar screen offers a choice; picking the album and then face.png ends in
        // the upload toast.
        right(avatar);
        tap("从相册中选择");
        pick(avatar, "face.png");
        assertEquals("头像上传成功", toast());

        // A one-character nickname is refused with a toast and nothing is handed back to the
        // account screen; the valid nickname then goes through edit on a new form.
        click(account, R.id.ll_usr_nick);
        Activity nick = follow(account);
        type(nick, R.id.cet_usr_nick, "豆");
        right(nick);
        assertEquals("昵称不能少于2位", toast());
        edit(account, R.id.ll_usr_nick, R.id.cet_usr_nick, "豆豆妈妈");
        assertEquals("设置昵称成功", toast());
        edit(account, R.id.ll_usr_short_desc, R.id.cet_usr_short_desc, "两个宝宝的妈妈");
        assertEquals("豆豆妈妈", text(account, R.id.tv_usr_nick));
        assertEquals("两个宝宝的妈妈", text(account, R.id.tv_usr_short_desc));

        // The stored user record must hold the same values, and its avatar must match the one
        // saved in shared preferences after the upload.
        Map<String, Object> me = rec("usr", CommonUtils.getCurrentUsrId());
        assertEquals("豆豆妈妈", me.get("nickname"));
        assertEquals("两个宝宝的妈妈", me.get("shortDesc"));
        assertEquals(SharedPrefUtil.get("USER_AVATAR", ""), me.get("imgAvatar"));
    }

    /**
     * Taps the title bar's left view, checks that it started the zxing capture screen, and hands
     * back an OK result carrying the scanned text under codedContent.
     */
    static void scan(Activity center, String content) {
        click(center, R.id.title_bar_left);
        Intent scanner = shadowOf(center).getNextStartedActivity();
        assertEquals(".lib.zxinglibrary.android.CaptureActivity", scanner.getComponent().getShortClassName());
        result(center, scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
    }

    @Test
    public void confirmWebLoginByQrCode() throws Exception {
        // No user is logged in at first, so a login code first needs the login screen.
        Activity center = start(UserCenterActivity.class);
        scan(center, "https://www.example.com/a.html");
        // Scanned text that is not the login page opens nothing.
        assertNull(shadowOf(center).getNextStartedActivity());
        scan(center, "https://www.sample-host.example/login.html?t=tok0001");
        // backing out of the login screen drops the scan
        result(center, shadowOf(center).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(center).getNextStartedActivity());
        // Cancelling leaves no record stored for the token.
        assertNull(rec("qrLogin", "tok0001"));
        scan(center, "https://www.sample-host.example/login.html?t=tok0001");
        Intent toLogin = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The user is logged in directly, not through the login screen; the OK result then lets
        // the scan go on, which marks the token scanned and opens the confirm screen.
        String me = login("13800000001").getUserId();
        result(center, toLogin, Activity.RESULT_OK, null);
        assertEquals("scanned", rec("qrLogin", "tok0001").get("submitType"));
        Activity confirm = follow(center);
        click(confirm, R.id.b_confirm);
        assertTrue(confirm.isFinishing());
        assertEquals("confirmed", rec("qrLogin", "tok0001").get("submitType"));
        assertEquals(me, rec("qrLogin", "tok0001").get("usrId"));

        // Now logged in, a new token opens the confirm screen at once, and cancelling there stores
        // cancelled.
        scan(center, "https://www.sample-host.example/login.html?t=tok0002");
        click(follow(center), R.id.b_cancel);
        assertEquals("cancelled", rec("qrLogin", "tok0002").get("submitType"));
    }

    @Test
    public void sendFeedback() throws Exception {
        login("13800000001");
        Activity center = start(UserCenterActivity.class);
        cell(center, "基本设置");
        Activity settings = follow(center);
        click(settings, R.id.tv_feedback);
        Intent request = forResult(settings);
        Activity feedback = follow(settings);
        // Empty content is refused with a toast.
        right(feedback);
        assertEquals("内容不能为空！", toast());
        // Spaces are trimmed before the length check: the six characters typed leave three, under
        // the five needed.
        type(feedback, R.id.et_content, "  很好用 ");
        right(feedback);
        assertEquals("内容不能少于5个字！", toast());
        type(feedback, R.id.et_content, "希望增加辅食的视频教程");
        right(feedback);
        result(settings, request, shadowOf(feedback).getResultCode(), null);
        assertEquals("我们已经接到您的意见反馈，我们会尽快处理，谢谢您的支持！", alertText());
        // The first contact record is read, so the test relies on no earlier feedback in its data.
        Map<String, Object> saved = recs("contact").get(0);
        assertEquals("希望增加辅食的视频教程", saved.get("contactContent"));
        assertEquals(CommonUtils.getCurrentUsrId(), saved.get("usrId"));
    }

    @Test
    public void switchAccountAndLogOut() {
        // The second user is logged in first so that it exists and its id is known; logging in the
        // first user afterwards makes that one current.
        String other = login("13900000002").getUserId();
        login("13800000001");
        Activity center = start(UserCenterActivity.class);
        cell(center, "基本设置");
        // Settings is opened for a result so the centre can later be told of the logout.
        Intent request = forResult(center);
        Activity settings = follow(center);
        click(settings, R.id.tv_change_usr);
        Activity login = follow(settings);
        // Logging in as the other user from settings switches the current user and opens a screen
        // showing the new nickname.
        logIn(login, "13900000002", "abc123");
        assertEquals(other, CommonUtils.getCurrentUsrId());
        assertEquals("用户0002", text(follow(login), R.id.tv_usr_nick));

        click(settings, R.id.tv_logout);
        assertEquals("确定要退出吗？", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        // Handing back the settings result makes the centre redraw as logged out: default nickname
        // and hidden login name.
        result(center, request, shadowOf(settings).getResultCode(), null);
        assertFalse(CommonUtils.isLogin());
        assertEquals(center.getString(R.string.default_nick), text(center, R.id.tv_usr_nick));
        assertEquals(View.GONE, center.findViewById(R.id.tv_usr_login_name).getVisibility());
        // A settings screen started while logged out hides the logout row.
        assertEquals(View.GONE, start(SettingsActivity.class).findViewById(R.id.tv_logout).getVisibility());
    }

    /** Taps a row of a list screen, as a user does, and returns the screen it opens. */
    static Activity open(Activity list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be among the rows already on screen.
        click(rows(list).findViewHolderForAdapterPosition(position).itemView);
        return follow(list);
    }

    static int count(Activity a) {
        // Counts the items loaded into the BaseQuickAdapter rather than getItemCount, which can
        // also include header, footer and load-more rows; with 11 articles this reads 10 after the
        // first page and 11 after the second.
        return ((BaseQuickAdapter<?, ?>) rows(a).getAdapter()).getData().size();
    }

    @Test
    public void myPublishedAndFavouriteLists() throws Exception {
        String me = login("13800000001").getUserId();
        // Eleven articles are one more than the first page of 10 holds, so the list has a second
        // page to load.
        for (int i = 1; i <= 11; i++) {
            call("tlq/saveArticle.do", "usrId", me, "articleTitle", "我的文章" + i, "articleDescription", "正文" + i);
        }
        call("tlq/saveQuestion.do", "usrId", me, "questionContent", "宝宝几个月可以吃鸡蛋？");
        call("tlq/saveRecipe.do", "usrId", me, "recipeName", "山药排骨汤", "recipeDesc", "山药切块");
        call("post/savePost.do", "usrId", me, "postTitle", "周末去哪玩", "postDescription", "求推荐", "visibleScope", "01");
        // Audio 1 is made the user's own by editing its record, so the published audio list has an
        // entry.
        rec("audio", "1").put("usrId", me);
        call("tlq/favoriteArticle.do", "usrId", me, "articleId", "1");
        call("tlq/favoriteArticle.do", "usrId", me, "articleId", "2");
        List<Map<String, Object>> questions = recs("question");
        // The question followed is the last question record, taken to be the one saved just above.
        call("tlq/followQuestion.do", "usrId", me, "questionId", questions.get(questions.size() - 1).get("questionId").toString());
        call("tlq/favoriteRecipe.do", "usrId", me, "recipeId", "1");
        call("tlq/addAudioToFavoriteList.do", "currentUsrId", me, "audioId", "2");

        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_publish_list);
        Activity publish = follow(center);
        // Rows of the published screen open, in order, articles, questions, recipes, audio and
        // posts.
        Activity articles = open(publish, 0);
        assertEquals(10, count(articles));
        assertTrue(texts(rows(articles)).contains("我的文章11"));
        // scrolled to the end, the next page comes
        RecyclerView rv = rows(articles);
        // Scrolling to the last adapter row and letting queued work run with idle loads the next
        // page, taking the count from 10 to 11.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rows(articles);
        idle();
        assertEquals(11, count(articles));
        assertTrue(texts(rows(open(publish, 1))).contains("宝宝几个月可以吃鸡蛋？"));
        assertTrue(texts(rows(open(publish, 2))).contains("山药排骨汤"));
        assertTrue(texts(open(publish, 3)).contains("小星星"));
        assertTrue(texts(rows(open(publish, 4))).contains("周末去哪玩"));

        click(center, R.id.ll_favorite_list);
        Activity favorite = follow(center);
        // Articles 1 and 2 were favourited; row 0 is the one removed below.
        articles = open(favorite, 0);
        assertTrue(texts(rows(articles)).contains("宝宝第一口辅食吃什么|"));
        click(rows(articles).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_context_menu));
        tap("移除收藏");
        assertEquals("从收藏列表中移除？", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("移除成功", toast());
        assertFalse(texts(rows(articles)).contains("怎样让宝宝睡个整觉"));
        // A fresh screen of the same class loads the list again and holds 1 of the 2 favourites.
        assertEquals(1, count(start(articles.getClass())));
        assertTrue(texts(rows(open(favorite, 1))).contains("宝宝几个月可以吃鸡蛋？"));
        assertTrue(texts(rows(open(favorite, 2))).contains("南瓜小米粥"));
        assertTrue(texts(open(favorite, 3)).contains("两只老虎"));
    }
}
