package com.selvoro.tlq.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsrJobsTest extends JobBase {

    static Map<String, String> p(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list of the tab page shown now. */
    static RecyclerView tab(Activity a, int page) {
        ViewPager vp = a.findViewById(R.id.viewpager);
        vp.setCurrentItem(page);
        idle();
        RecyclerView rv = ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + vp.getId() + ":" + page).getView().findViewById(R.id.recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The row of a list that shows this text. */
    static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(rv));
    }

    static void publish(UsrBasicInf u) {
        call("tlq/saveArticle.do", p("usrId", u.getUserId(), "articleTitle", "宝宝湿疹护理", "articleDescription", "保湿最重要"));
        call("tlq/saveQuestion.do", p("usrId", u.getUserId(), "questionContent", "宝宝几点睡合适？"));
        call("post/savePost.do", p("usrId", u.getUserId(), "postTitle", "周末去动物园", "postDescription", "宝宝最喜欢长颈鹿", "visibleScope", "1"));
        call("post/savePost.do", p("usrId", u.getUserId(), "postTitle", "第一次游泳", "postDescription", "一点都不怕水", "visibleScope", "1"));
    }

    /** H1: a user's home page from the hot-user list: header counts and the four tabs. */
    @Test
    public void usrHome() {
        UsrBasicInf b = login("13800000002");
        publish(b);
        SharedPrefUtil.remove("USER_ID"); // logged out
        HotUsrListActivity hot = start(HotUsrListActivity.class);
        click(rowWith(list(hot, R.id.recycler), "用户0002"));
        UsrHomeActivity home = follow(hot);
        assertEquals("用户主页", text(home, R.id.title_bar_title));
        assertEquals("用户0002", text(home, R.id.tv_usr_nick));
        assertEquals("4", text(home, R.id.tv_publish_cnt));
        assertEquals("0", text(home, R.id.tv_fans_cnt));
        click(home, R.id.b_follow);
        Activity loginScreen = follow(home);
        assertTrue(loginScreen instanceof LoginActivity);
        login("13800000001");
        shadowOf(home).receiveResult(loginScreen.getIntent(), Activity.RESULT_OK, null);
        idle();
        assertEquals("关注TA成功", toast());
        home = start(UsrHomeActivity.class, home.getIntent());
        assertEquals("1", text(home, R.id.tv_fans_cnt));
        assertEquals("已关注TA", text(home, R.id.b_follow));
        String moments = texts(tab(home, 0));
        assertTrue(moments, moments.contains("第一次游泳") && moments.contains("周末去动物园"));
        String posts = texts(tab(home, 1));
        assertTrue(posts, posts.matches(".*第一次游泳\\|一点都不怕水\\|.*周末去动物园\\|宝宝最喜欢长颈鹿\\|.*"));
        assertTrue(texts(tab(home, 2)).contains("宝宝湿疹护理"));
        assertTrue(texts(tab(home, 3)).contains("宝宝几点睡合适？"));
        click(home, R.id.iv_usr_avatar);
        assertEquals(UsrAvatarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        UsrHomeActivity mine = start(UsrHomeActivity.class, new android.content.Intent().putExtra("usrId", SharedPrefUtil.get("USER_ID", "")));
        assertEquals("我的主页", text(mine, R.id.title_bar_title));
        assertEquals(View.GONE, mine.findViewById(R.id.b_follow).getVisibility());
    }

    /** H2: follow two users from the hot list, see them under 我关注的, follow a fan back from 我的粉丝. */
    @Test
    public void followAndLists() {
        login("13800000002");
        UsrBasicInf c = login("13800000003");
        UsrBasicInf d = login("13800000004");
        UsrBasicInf a = login("13800000001");
        call("user/followUsr.do", p("usrId", a.getUserId(), "followedBy", c.getUserId()));
        call("user/followUsr.do", p("usrId", a.getUserId(), "followedBy", d.getUserId()));
        UserCenterActivity center = start(UserCenterActivity.class);
        click(center, R.id.ll_follow_list);
        FollowActivity follows = follow(center);
        assertEquals("这里空空如也", texts(tab(follows, 1)).replace("|", ""));
        click(follows, R.id.iv_add);
        HotUsrListActivity hot = follow(follows);
        RecyclerView rv = list(hot, R.id.recycler);
        click(rowWith(rv, "用户0002").findViewById(R.id.b_follow_usr));
        assertEquals("关注TA成功", toast());
        click(rowWith(rv, "用户0003").findViewById(R.id.b_follow_usr));
        assertEquals("已关注TA", ((TextView) rowWith(rv, "用户0003").findViewById(R.id.b_follow_usr)).getText().toString());

        click(center, R.id.ll_follow_list);
        follows = follow(center);
        String shown = texts(tab(follows, 1));
        assertTrue(shown, shown.contains("用户0003") && shown.contains("用户0002") && !shown.contains("关注TA"));
        RecyclerView fans = tab(follows, 0);
        assertTrue(texts(fans), texts(fans).matches("用户0003\\|粉丝数：1\\|已关注TA\\|用户0004\\|粉丝数：0\\|关注TA\\|.*"));
        click(rowWith(fans, "用户0004").findViewById(R.id.b_follow_usr));
        assertEquals("关注TA成功", toast());
        assertEquals("已关注TA", ((TextView) rowWith(fans, "用户0004").findViewById(R.id.b_follow_usr)).getText().toString());
        assertEquals("3", text(start(UsrHomeActivity.class, new android.content.Intent().putExtra("usrId", a.getUserId())), R.id.tv_follow_cnt));
    }

    /** H3: two private messages from a user's home page; a blank one is refused. */
    @Test
    public void sendMessage() {
        UsrBasicInf b = login("13800000002");
        login("13800000001");
        UsrHomeActivity home = start(UsrHomeActivity.class, new android.content.Intent().putExtra("usrId", b.getUserId()));
        for (String msg : new String[]{"你家宝宝几岁了", "周末一起去公园吧"}) {
            click(home, R.id.b_send_message);
            Activity send = follow(home);
            assertEquals("@用户0002", text(send, R.id.title_bar_title));
            type(send, R.id.et_content, "  ");
            click(send, R.id.title_bar_right);
            assertEquals("内容不能为空！", toast());
            type(send, R.id.et_content, msg);
            click(send, R.id.title_bar_right);
            assertEquals("消息发送成功", toast());
            assertTrue(send.isFinishing());
        }
        String atB = call("tlq/getAtMeMsgDtoList.do", p("toUsrId", b.getUserId(), "msgType", "07")).toString();
        assertTrue(atB, atB.matches(".*用户0001.*周末一起去公园吧.*你家宝宝几岁了.*"));
    }
}
