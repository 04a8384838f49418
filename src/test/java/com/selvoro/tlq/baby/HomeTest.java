package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BabyBase {

    @Test
    public void referenceBabySwitchTimelineAndGrid() {
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        assertTrue(texts(home).startsWith("未登录|"));
        AdapterView<?> grid = (AdapterView<?>) list(home, R.id.recycler).findViewById(R.id.function_item_container_view);
        item(grid, 0);
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        UsrBasicInf u = login("13800000021");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        baby(u.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        MomentTest.moment(u.getUserId(), a, "小米会走路了");
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        idle();
        assertEquals("小米", CommonUtils.getRefBabyFromSharedPreferences().getBabyNick());
        assertEquals("小米", title(home));
        assertTrue(texts(list(home, R.id.recycler)).contains("小米会走路了|"));

        click(home, R.id.title_bar_title);
        tap("小麦");
        assertEquals("小麦", title(home));
        assertFalse(texts(list(home, R.id.recycler)).contains("小米会走路了"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_data).getVisibility());

        // every feature of the grid opens for the chosen baby (校园监控 is another area's)
        grid = (AdapterView<?>) list(home, R.id.recycler).findViewById(R.id.function_item_container_view);
        String[] screens = {"raiserecord.RaiseRecordActivity", "growthrecord.GrowthRecordActivity", "exam.ExamActivity",
                "milestonerecord.MilestoneCategoryActivity", "album.BabyAlbumActivity", "moment.BabyMomentActivity",
                "vaccine.VaccineActivity"};
        for (int i = 0; i < screens.length; i++) {
            item(grid, i);
            Activity opened = follow(home);
            assertEquals("com.selvoro.tlq.ui.usercenter.baby." + screens[i], opened.getClass().getName());
            assertEquals("小麦", ((BabyInf) opened.getIntent().getParcelableExtra("baby")).getBabyNick());
            assertTrue(opened.findViewById(R.id.title_bar) != null);
        }
    }
}
