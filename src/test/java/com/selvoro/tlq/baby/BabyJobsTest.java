/*
 * Drives the baby screens end to end: each test logs in with phone numbers of its own and seeds
 * babies, moments or links on the server through the BabyBase helpers. It then works the screens
 * by clicks, taps and typed text. Results are checked as toasts and titles, as row texts joined
 * with "|", and as lists fetched back from the server.
 */
package com.selvoro.tlq.baby;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** add and link babies, the home screen, my babies and family, the baby's basic info. */
public class BabyJobsTest extends BabyBase {

    @Before
    public void agreed() {
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
    }

    /**
     * Searches the whole list view returned by rows rather than one row, so it reaches views
     * placed in the list's header.
     */
    static View header(Activity home, int id) {
        return rows(home).findViewById(id);
    }

    @Test
    public void addBabies() throws Exception {
        UsrBasicInf u = login("13800000031");
        Activity babies = open(start(UserCenterActivity.class), R.id.ll_baby_list);
        right(babies);
        tap("添加宝宝");
        Activity add = follow(babies);
        type(add, R.id.cet_baby_nick, "小米");
        right(add);
        // With no family chosen the save is refused and the add screen stays open, so the same
        // activity takes the next steps.
        assertEquals("请选择宝宝所属家庭", toast());
        click(add, R.id.ll_baby_family);
        click(dialog().findViewById(R.id.ll_add));
        input("米家");
        right(add);
        assertEquals("添加宝宝成功", toast());
        assertEquals("小米", CommonUtils.getRefBabyFromSharedPreferences().getBabyNick());

        // the second one into the same family
        right(babies);
        tap("添加宝宝");
        add = follow(babies);
        click(add, R.id.rb_baby_sex_female);
        type(add, R.id.cet_baby_nick, "小米");
        right(add);
        // A nickname this user's babies already have is refused; the changed nickname is then
        // saved.
        assertEquals("小米已存在，换一个宝宝小名吧", toast());
        type(add, R.id.cet_baby_nick, "小麦");
        click(add, R.id.ll_baby_family);
        // Confirming the family dialog without a choice puts the baby into 米家, the user's only
        // family, which the shared familyId checked at the end proves.
        tap("完成");
        right(add);
        assertEquals("添加宝宝成功", toast());
        // The list screen is resumed by hand and queued work is run, after which both babies must
        // be listed with 小米 first.
        getInstrumentation().callActivityOnResume(babies);
        idle();
        assertTrue(texts(rows(babies)).matches("小米\\|.*小麦\\|.*"));
        JSONArray all = get("tlq/getBabyList.do", "usrId", u.getUserId());
        // Index 1 is the second baby, so female comes from the radio button and 米家 from the family
        // made earlier.
        assertEquals("女|米家", all.getJSONObject(1).getString("babySex") + "|" + all.getJSONObject(1).getString("familyName"));
        assertEquals(all.getJSONObject(0).getString("familyId"), all.getJSONObject(1).getString("familyId"));
    }

    @Test
    public void askToLinkAnotherUsersBaby() {
        UsrBasicInf owner = login("13800000041");
        BabyInf a = baby(owner.getUserId(), "小米", "2023-01-10", null);
        baby(owner.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        login("13800000042");
        HomeActivity home = start(HomeActivity.class);
        click(header(home, R.id.ll_baby));
        tap("关联宝宝");
        Activity link = follow(home);
        SearchView search = link.findViewById(R.id.search_view);
        // Pairs of query and expected alert: a ten-digit number, the user's own number, then an
        // unregistered one.
        String[] tries = {"1380000004", "请输入正确的11位手机号码！", "13800000042", "您输入的是自己的手机号码！",
                "13900000000", "该手机号码还没有注册用户！"};
        for (int i = 0; i < tries.length; i += 2) {
            search.setQuery(tries[i], false);
            idle();
            assertEquals(tries[i + 1], text(link, R.id.tv_alert_msg));
        }
        search.setQuery("13800000041", false);
        idle();
        String row = "|用户：|用户0041|请求关联|";
        assertEquals("小米" + row + "小麦" + row, texts(rows(link)));
        click(row(link, 1, R.id.tv_btn_link));
        tap("确定");
        assertEquals("请求发送成功，等待对方验证！", toast());
        // Clearing the query first makes the same number search again; only the second row then
        // shows the request as sent.
        search.setQuery("", false);
        search.setQuery("13800000041", false);
        idle();
        assertEquals("小米" + row + "小麦|用户：|用户0041|请求已发送|", texts(rows(link)));
    }

    @Test
    public void homeReferenceBabySwitchTimelineAndGrid() {
        HomeActivity home = start(HomeActivity.class);
        // Before any login the home title reads 未登录 and the first grid item starts the login
        // screen instead of a feature.
        assertEquals("未登录", title(home));
        item((AdapterView<?>) header(home, R.id.function_item_container_view), 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        UsrBasicInf u = login("13800000021");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        baby(u.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        moment(u.getUserId(), a, "小米会走路了");
        // After ok(home) the new data must show: the first baby added becomes the title and the
        // stored reference baby.
        ok(home);
        assertEquals("小米", title(home));
        assertEquals("小米", CommonUtils.getRefBabyFromSharedPreferences().getBabyNick());
        assertTrue(texts(rows(home)).contains("小米会走路了|"));
        click(home, R.id.title_bar_title);
        // Switching to 小麦 through the title hides 小米's moment and shows the empty-list view, since
        // that moment names only 小米.
        tap("小麦");
        assertEquals("小麦", title(home));
        assertFalse(texts(rows(home)).contains("小米会走路了"));
        assertEquals(View.VISIBLE, header(home, R.id.ll_no_data).getVisibility());

        // every feature of the grid is in the manifest and opens for the chosen baby (校园监控 is another area's)
        String[] screens = {"raiserecord.RaiseRecord", "growthrecord.GrowthRecord", "exam.Exam", "milestonerecord.MilestoneCategory",
                "album.BabyAlbum", "moment.BabyMoment", "vaccine.Vaccine"};
        // Grid position i must open screens[i] with 小麦 passed as the "baby" extra; a non-null
        // resolveActivity shows the screen is declared in the manifest.
        for (int i = 0; i < screens.length; i++) {
            item((AdapterView<?>) header(home, R.id.function_item_container_view), i);
            Activity opened = follow(home);
            assertEquals("com.selvoro.tlq.ui.usercenter.baby." + screens[i] + "Activity", opened.getClass().getName());
            assertEquals("小麦", ((BabyInf) opened.getIntent().getParcelableExtra("baby")).getBabyNick());
            assertNotNull(home.getPackageManager().resolveActivity(opened.getIntent(), 0));
        }
    }

    @Test
    public void myBabiesBabyHomeAndFamily() {
        // The dad logs in first so he exists as a user; the second login makes the mom the acting
        // user.
        UsrBasicInf dad = login("13800000052");
        UsrBasicInf u = login("13800000051");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        baby(u.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        // The dad is linked to 小米 only, yet appears in the family reached from 小麦, since both
        // babies share one family.
        call("tlq/linkBabyToUser.do", "usrId", dad.getUserId(), "babyId", a.getBabyId(), "usrFamilyRole", "爸爸");

        Activity babies = open(start(UserCenterActivity.class), R.id.ll_baby_list);
        Activity babyHome = open(babies, row(babies, 1, R.id.ll_baby));
        assertEquals("小麦", title(babyHome));
        item((AdapterView<?>) babyHome.findViewById(R.id.function_item_container_view), 6);
        Activity family = follow(babyHome);
        AdapterView<?> members = family.findViewById(R.id.egv_menus);
        // Users with their family role come before babies, so item 2 is 小米 and item 1 is the dad,
        // whose id the started screen receives.
        assertEquals("用户0051（妈妈）|用户0052（爸爸）|小米|小麦|", texts(members));
        item(members, 2);
        assertEquals("小米", title(follow(family)));
        item(members, 1);
        assertEquals(dad.getUserId(), shadowOf(family).getNextStartedActivity().getStringExtra("usrId"));
    }

    @Test
    public void editBasicInfoAndAvatar() throws Exception {
        UsrBasicInf u = login("13800000061");
        baby(u.getUserId(), "小米", "2023-01-10", null);
        HomeActivity home = start(HomeActivity.class);
        Activity info = open(home, header(home, R.id.ll_baby));
        Activity edit = open(info, R.id.ll_baby_nick);
        right(edit);
        // Saving before the nickname is changed leaves the edit screen open.
        assertFalse(edit.isFinishing());
        type(edit, R.id.cet_baby_nick, "米米");
        right(edit);
        assertEquals("保存成功", toast());
        back(info, edit);
        // The new nickname reaches the info screen on back and, one step further, the home title.
        assertEquals("米米", text(info, R.id.tv_baby_nick));
        back(home, info);
        assertEquals("米米", title(home));

        Activity avatar = open(info, R.id.ll_baby_avatar);
        right(avatar);
        tap("从相册中选择");
        // Grid id 0 means the avatar screen itself opened the gallery, so face.jpg is picked
        // without a grid tap.
        media(avatar, 0, "face.jpg");
        assertEquals("头像上传成功", toast());
        JSONArray all = get("tlq/getBabyList.do", "usrId", u.getUserId());
        assertTrue(all.getJSONObject(0).getString("babyImgAvatar").endsWith(".jpg"));
        assertEquals("米米", all.getJSONObject(0).getString("babyNick"));
    }
}
