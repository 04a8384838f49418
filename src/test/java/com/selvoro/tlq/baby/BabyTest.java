package com.selvoro.tlq.baby;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.json.JSONArray;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BabyTest extends BabyBase {

    static JSONArray babies(String usrId) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("usrId", usrId);
        return call("tlq/getBabyList.do", p).getJSONArray("rspData");
    }

    static void input(String text) {
        ((TextView) dialog().findViewById(R.id.et_comment_content)).setText(text);
        click(dialog().findViewById(R.id.tv_btn_send));
    }

    @Test
    public void addBabies() throws Exception {
        UsrBasicInf u = login("13800000031");
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        click(list(home, R.id.recycler).findViewById(R.id.ll_baby));
        tap("添加宝宝");
        Activity add = follow(home);
        type(add, R.id.cet_baby_nick, "小米");
        click(add, R.id.title_bar_right);
        assertEquals("请选择宝宝所属家庭", toast());
        click(add, R.id.ll_baby_family);
        click(dialog().findViewById(R.id.ll_add));
        input("米家");
        click(add, R.id.title_bar_right);
        assertEquals("添加宝宝成功", toast());
        assertTrue(add.isFinishing());
        assertEquals("小米", CommonUtils.getRefBabyFromSharedPreferences().getBabyNick());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("小米", title(home));

        // the second one from 我的宝宝, in the same family
        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_baby_list);
        Activity babyList = follow(center);
        click(babyList, R.id.title_bar_right);
        tap("添加宝宝");
        add = follow(babyList);
        click(add, R.id.rb_baby_sex_female);
        type(add, R.id.cet_baby_nick, "小米");
        click(add, R.id.title_bar_right);
        assertEquals("小米已存在，换一个宝宝小名吧", toast());
        type(add, R.id.cet_baby_nick, "小麦");
        click(add, R.id.ll_baby_family);
        tap("完成");
        click(add, R.id.title_bar_right);
        assertEquals("添加宝宝成功", toast());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(babyList);
        idle();
        assertTrue(texts(list(babyList, R.id.recycler)).matches("小米\\|.*小麦\\|.*"));
        JSONArray all = babies(u.getUserId());
        assertEquals("女", all.getJSONObject(1).getString("babySex"));
        assertEquals("米家", all.getJSONObject(1).getString("familyName"));
        assertEquals(all.getJSONObject(0).getString("familyId"), all.getJSONObject(1).getString("familyId"));
    }
    @Test
    public void askToLinkAnotherUsersBaby() throws Exception {
        UsrBasicInf owner = login("13800000041");
        BabyInf a = baby(owner.getUserId(), "小米", "2023-01-10", null);
        baby(owner.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        login("13800000042");
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        click(list(home, R.id.recycler).findViewById(R.id.ll_baby));
        tap("关联宝宝");
        Activity link = follow(home);
        SearchView search = link.findViewById(R.id.search_view);
        String[][] mistakes = {{"1380000004", "请输入正确的11位手机号码！"}, {"13800000042", "您输入的是自己的手机号码！"},
                {"13900000000", "该手机号码还没有注册用户！"}};
        for (String[] m : mistakes) {
            search.setQuery(m[0], false);
            idle();
            assertEquals(m[1], ((TextView) link.findViewById(R.id.tv_alert_msg)).getText().toString());
        }
        search.setQuery("13800000041", false);
        idle();
        assertEquals("小米|用户：|用户0041|请求关联|小麦|用户：|用户0041|请求关联|", texts(list(link, R.id.recycler)));
        click(list(link, R.id.recycler).getChildAt(1).findViewById(R.id.tv_btn_link));
        tap("确定");
        assertEquals("请求发送成功，等待对方验证！", toast());
        search.setQuery("", false);
        search.setQuery("13800000041", false);
        idle();
        assertEquals("小米|用户：|用户0041|请求关联|小麦|用户：|用户0041|请求已发送|", texts(list(link, R.id.recycler)));
    }
    @Test
    public void myBabiesBabyHomeAndFamily() throws Exception {
        UsrBasicInf dad = login("13800000052");
        UsrBasicInf u = login("13800000051");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        baby(u.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        Map<String, String> p = new HashMap<>();
        p.put("usrId", dad.getUserId());
        p.put("babyId", a.getBabyId());
        p.put("usrFamilyRole", "爸爸");
        call("tlq/linkBabyToUser.do", p);

        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_baby_list);
        Activity babyList = follow(center);
        click(list(babyList, R.id.recycler).getChildAt(1).findViewById(R.id.ll_baby));
        Activity babyHome = follow(babyList);
        assertEquals("小麦", title(babyHome));
        item((AdapterView<?>) babyHome.findViewById(R.id.function_item_container_view), 6);
        Activity family = follow(babyHome);
        AdapterView<?> members = family.findViewById(R.id.egv_menus);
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
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        click(list(home, R.id.recycler).findViewById(R.id.ll_baby));
        Activity info = follow(home);

        click(info, R.id.ll_baby_nick);
        Activity edit = follow(info);
        click(edit, R.id.title_bar_right);
        assertFalse(edit.isFinishing());
        type(edit, R.id.cet_baby_nick, "米米");
        click(edit, R.id.title_bar_right);
        assertEquals("保存成功", toast());
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(edit).getResultIntent());
        idle();
        assertEquals("米米", text(info, R.id.tv_baby_nick));

        click(info, R.id.ll_baby_family);
        edit = follow(info);
        click(edit, R.id.tv_baby_family);
        click(dialog().findViewById(R.id.ll_add));
        input("新家");
        assertEquals("新建家庭成功", toast());
        tap("完成");
        click(edit, R.id.title_bar_right);
        assertEquals("保存成功", toast());
        assertEquals("新家", babies(u.getUserId()).getJSONObject(0).getString("familyName"));

        click(info, R.id.ll_baby_avatar);
        Activity avatar = follow(info);
        click(avatar, R.id.title_bar_right);
        tap("从相册中选择");
        media(avatar, 0, "face.jpg");
        assertEquals("头像上传成功", toast());
        assertTrue(babies(u.getUserId()).getJSONObject(0).getString("babyImgAvatar").endsWith(".jpg"));
        assertEquals("米米", CommonUtils.getRefBabyFromSharedPreferences().getBabyNick());
    }
}
