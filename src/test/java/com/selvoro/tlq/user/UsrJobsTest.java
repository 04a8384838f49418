/*
 * Tests the user screens: a user's home page with its counts and four tabs, following users from
 * the hot list and from the follow and fan lists, and private messages. Each test first sets up
 * users and content with login(...) and call(...), removes USER_ID from SharedPrefUtil where it
 * needs a logged-out user, then starts screens and checks their texts. tab(...) switches a
 * ViewPager page and finds that page's fragment by its "android:switcher:<pager id>:<page>" tag
 * before laying out its recycler. A login started from a screen is completed by login(...)
 * followed by result(..., RESULT_OK) on the waiting screen.
 */
package com.selvoro.tlq.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.user.FollowActivity;
import com.selvoro.tlq.ui.user.HotUsrListActivity;
import com.selvoro.tlq.ui.user.UsrAvatarActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsrJobsTest extends JobBase {

    /** The list of tab page {@code page}, laid out. */
    static RecyclerView tab(Activity a, int page) {
        ViewPager vp = a.findViewById(R.id.viewpager);
        vp.setCurrentItem(page);
        // idle() lets the pager attach the selected page's fragment, so the tag lookup below can
        // find it.
        idle();
        // The tag follows FragmentPagerAdapter's naming; if no fragment has it, findFragmentByTag
        // returns null and getView() throws.
        return lay((RecyclerView) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + vp.getId() + ":" + page).getView().findViewById(R.id.recycler), 1920);
    }

    static UsrHomeActivity home(String usrId) {
        return start(UsrHomeActivity.class, new Intent().putExtra("usrId", usrId));
    }

    /** a user's home page from the hot list: counts, the four tabs; following it first asks to log in. */
    @Test
    public void usrHome() {
        // User 0002 saves one article, one question and two posts, which gives the publish count
        // of 4 checked below.
        String b = login("13800000002").getUserId();
        call("tlq/saveArticle.do", "usrId", b, "articleTitle", "宝宝湿疹护理", "articleDescription", "保湿最重要");
        call("tlq/saveQuestion.do", "usrId", b, "questionContent", "宝宝几点睡合适？");
        call("post/savePost.do", "usrId", b, "postTitle", "周末去动物园", "postDescription", "宝宝最喜欢长颈鹿", "visibleScope", "all");
        call("post/savePost.do", "usrId", b, "postTitle", "第一次游泳", "postDescription", "一点都不怕水", "visibleScope", "all");
        // Removing USER_ID logs out, so the follow later on has to go through login.
        SharedPrefUtil.remove("USER_ID"); // logged out
        HotUsrListActivity hot = start(HotUsrListActivity.class);
        click(rowWith(rows(hot), "用户0002"));
        UsrHomeActivity home = follow(hot);
        assertEquals("用户主页|用户0002|4|0", text(home, R.id.title_bar_title) + "|" + text(home, R.id.tv_usr_nick)
                + "|" + text(home, R.id.tv_publish_cnt) + "|" + text(home, R.id.tv_fans_cnt));
        assertTrue(texts(tab(home, 0)).matches(".*第一次游泳.*周末去动物园.*"));
        assertTrue(texts(tab(home, 1)).matches(".*第一次游泳\\|一点都不怕水\\|.*周末去动物园\\|宝宝最喜欢长颈鹿\\|.*"));
        assertTrue(texts(tab(home, 2)).contains("宝宝湿疹护理"));
        assertTrue(texts(tab(home, 3)).contains("宝宝几点睡合适？"));
        // 页面重建（旋转、回收后恢复）后，四个TAB仍显示该用户的内容
        ActivityController<UsrHomeActivity> re = Robolectric.buildActivity(UsrHomeActivity.class, home.getIntent()).setup();
        idle();
        re.recreate();
        idle();
        assertTrue(texts(tab(re.get(), 0)).matches(".*第一次游泳.*周末去动物园.*"));
        assertTrue(texts(tab(re.get(), 1)).contains("一点都不怕水"));
        assertTrue(texts(tab(re.get(), 2)).contains("宝宝湿疹护理"));
        assertTrue(texts(tab(re.get(), 3)).contains("宝宝几点睡合适？"));
        click(home, R.id.iv_usr_avatar);
        assertEquals(UsrAvatarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Following while logged out starts the login screen; logging in and returning RESULT_OK
        // with that screen's intent completes the follow.
        click(home, R.id.b_follow);
        Activity loginScreen = follow(home);
        assertTrue(loginScreen instanceof LoginActivity);
        String me = login("13800000001").getUserId();
        result(home, loginScreen.getIntent(), Activity.RESULT_OK, null);
        assertEquals("关注TA成功", toast());
        // Reopening 0002's home shows fan count 1 and the followed label.
        home = home(b);
        assertEquals("1|已关注TA", text(home, R.id.tv_fans_cnt) + "|" + text(home, R.id.b_follow));
        // One's own home page is titled 我的主页 and hides the follow button.
        home = home(me);
        assertEquals("我的主页", text(home, R.id.title_bar_title));
        assertEquals(View.GONE, home.findViewById(R.id.b_follow).getVisibility());
    }

    /** 在用户主页登录后（关注TA），各TAB按登录用户重新加载：已关注的问题显示“已关注问题”。 */
    @Test
    public void usrHomeTabsAfterLogin() throws Exception {
        String b = login("13800000002").getUserId();
        call("tlq/saveQuestion.do", "usrId", b, "questionContent", "宝宝几点睡合适？");
        String me = login("13800000001").getUserId();
        // The question id is read from the first item of rspData in the response.
        String q = call("tlq/getQuestionListByUsr.do", "usrId", b).getJSONArray("rspData").getJSONObject(0).getString("questionId");
        call("tlq/followQuestion.do", "questionId", q, "usrId", me);
        SharedPrefUtil.remove("USER_ID"); // logged out
        UsrHomeActivity home = home(b);
        // Logged out, the tab offers 关注问题 although 0001 follows the question; after login it
        // reloads for 0001 and shows 已关注问题.
        assertTrue(texts(tab(home, 3)).contains("|关注问题|"));
        click(home, R.id.b_follow);
        Activity loginScreen = follow(home);
        login("13800000001");
        result(home, loginScreen.getIntent(), Activity.RESULT_OK, null);
        assertTrue(texts(tab(home, 3)).contains("|已关注问题|"));
    }

    /** follow two users from the hot list, see them under 我关注的, follow a fan back from 我的粉丝. */
    @Test
    public void followAndLists() {
        login("13800000002");
        UsrBasicInf c = login("13800000003");
        UsrBasicInf d = login("13800000004");
        String me = login("13800000001").getUserId();
        // With usrId as me and followedBy as c, c becomes my fan: the fan tab later lists 0003 and
        // 0004, while the follow tab starts empty.
        call("user/followUsr.do", "usrId", me, "followedBy", c.getUserId());
        call("user/followUsr.do", "usrId", me, "followedBy", d.getUserId());
        UserCenterActivity center = start(UserCenterActivity.class);
        click(center, R.id.ll_follow_list);
        FollowActivity follows = follow(center);
        assertEquals("这里空空如也|", texts(tab(follows, 1)));
        click(follows, R.id.iv_add);
        HotUsrListActivity hot = follow(follows);
        click(rowWith(rows(hot), "用户0002").findViewById(R.id.b_follow_usr));
        assertEquals("关注TA成功", toast());
        click(rowWith(rows(hot), "用户0003").findViewById(R.id.b_follow_usr));
        // Following 0003 from the hot list switches that row's button to 已关注TA.
        assertEquals("已关注TA", text(rowWith(rows(hot), "用户0003"), R.id.b_follow_usr));

        click(center, R.id.ll_follow_list);
        follows = follow(center);
        String shown = texts(tab(follows, 1));
        // After reopening, both followed users are listed and no row still offers 关注TA.
        assertTrue(shown, shown.contains("用户0003") && shown.contains("用户0002") && !shown.contains("关注TA"));
        RecyclerView fans = tab(follows, 0);
        // Fans tab: 0003, already followed back, with 1 fan, then 0004 with 0 fans and not yet
        // followed.
        assertTrue(texts(fans).startsWith("用户0003|粉丝数：1|已关注TA|用户0004|粉丝数：0|关注TA|"));
        click(rowWith(fans, "用户0004").findViewById(R.id.b_follow_usr));
        assertEquals("关注TA成功", toast());
        assertEquals("已关注TA", text(rowWith(fans, "用户0004"), R.id.b_follow_usr));
        // Three followed users in all: 0002, 0003 and 0004.
        assertEquals("3", text(home(me), R.id.tv_follow_cnt));
    }

    /** two private messages from a user's home page; a blank one is refused. */
    @Test
    public void sendMessage() {
        String b = login("13800000002").getUserId();
        login("13800000001");
        UsrHomeActivity home = home(b);
        for (String msg : new String[]{"你家宝宝几岁了", "周末一起去公园吧"}) {
            click(home, R.id.b_send_message);
            Activity send = follow(home);
            assertEquals("@用户0002", text(send, R.id.title_bar_title));
            // A blank message is refused and the screen stays open; the sent one finishes it, so
            // each pass opens a new send screen.
            type(send, R.id.et_content, "  ");
            right(send);
            assertEquals("内容不能为空！", toast());
            type(send, R.id.et_content, msg);
            right(send);
            assertEquals("消息发送成功", toast());
            assertTrue(send.isFinishing());
        }
        String atB = call("tlq/getAtMeMsgDtoList.do", "toUsrId", b, "msgType", "07").toString();
        // The messages to 0002 come back newest first, after the sender's nick.
        assertTrue(atB, atB.matches(".*用户0001.*周末一起去公园吧.*你家宝宝几岁了.*"));
    }
}
