/*
 * Exercises the school camera screen that the home grid opens. Whether the camera plays depends on
 * three things: the baby matching the school's roster, the membership level and expiry, and
 * today's open-time window. Tests set each of these through server calls or store records before
 * opening the screen. camera() opens a new screen each time, so a test changes the state and then
 * reopens the screen to see the new answer.
 */
package com.selvoro.tlq.campus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.vip.PayForVIPActivity;
import com.selvoro.tlq.util.CommonUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the school camera, for a baby the school's roster lists (a parent's mobile and the birthday). */
public class CampusVideoJobsTest extends JobBase {

    @Test
    public void watchTheSchoolCamera() throws Exception {
        UsrBasicInf u = login("13900001111");
        baby(u, "小米", "2021-09-01");
        Activity home = start(HomeActivity.class);
        Activity camera = camera(home);
        // Before membership, the screen is portrait with a tips panel, and the panel's button
        // starts the pay screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, camera.getRequestedOrientation());
        assertEquals("开通会员后即可观看校园监控|去开通|", texts(camera.findViewById(R.id.rl_tips)));
        click(camera, R.id.tv_tips_btn);
        assertEquals(PayForVIPActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        // a member (set up here as a paid VIP would be) in today's open time
        vip(u.getUserId(), "01", "2099-12-31 23:59:59");
        // Opens the camera all day on today's weekday, so the check passes at any hour the test
        // runs.
        store("put", "orgDeviceOpenTime", openTime(today(), "00:00,23:59"));
        camera = camera(home);
        String shown = texts(camera);
        assertEquals(View.GONE, camera.findViewById(R.id.rl_tips).getVisibility());
        assertEquals("阳光幼儿园小一班", text(camera, R.id.tv_video_title));
        assertTrue(shown, shown.contains("设备不可用") && texts(list(camera, R.id.recycler_open_device)).contains("播放中|阳光幼儿园小一班"));

        // full screen, then the back arrow returns to portrait, then leaves
        click(camera, R.id.iv_full_control);
        // Full screen requests landscape. The first back only returns to portrait, and the second
        // finishes the screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
        click(camera, R.id.iv_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, camera.getRequestedOrientation());
        assertFalse(camera.isFinishing());
        click(camera, R.id.iv_back);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void campusAnswersByRosterMembershipAndOpenTime() throws Exception {
        UsrBasicInf u = login("13900001111");
        baby(u, "小米", "2021-09-01");
        // An expiry in the past makes the membership count as lapsed, which gives the renew
        // prompt.
        vip(u.getUserId(), "02", "2020-01-31 00:00:00");
        Activity home = start(HomeActivity.class);
        assertEquals("您的会员已过期，续费后即可观看校园监控|去续费|", texts(camera(home).findViewById(R.id.rl_tips)));

        // a member outside the open time: the school's open times are listed
        vip(u.getUserId(), "01", "2099-12-31 23:59:59");
        // Chooses the half of the day that excludes now: before noon the window is 12:00 to 23:59,
        // otherwise 00:00 to 11:59. Either way the current minute falls outside it.
        String closed = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()).compareTo("12:00") < 0 ? "12:00,23:59" : "00:00,11:59";
        // Rewrites every stored open-time record in place, so that no other window can leave the
        // camera open.
        for (Map<String, Object> t : recs("orgDeviceOpenTime")) t.put("timeStr", closed);
        Activity camera = camera(home);
        assertEquals("当前时间视频未开放|查看开放时间|", texts(camera.findViewById(R.id.rl_tips)));
        click(camera, R.id.tv_tips_btn);
        String times = texts(list(follow(camera), R.id.recycler));
        // The list joins the start and end with a dash and follows them with a space, for example
        // 12:00-23:59 and a space.
        String window = closed.replace(",", "-") + " ";
        assertTrue(times, times.startsWith("周一|" + window + "|周二|" + window) && times.contains("周五|" + window));

        // the same birthday under another parent's mobile is not on the school's roster
        baby(login("13900002222"), "小米", "2021-09-01");
        home = start(HomeActivity.class);
        assertEquals("宝宝还没有加入校园，暂时无法观看校园监控|", texts(camera(home).findViewById(R.id.rl_tips)));
    }

    @Test
    public void openTimeWindowsIncludeTheirEnds() {
        // Both ends of a window count as inside it.
        assertTrue(CommonUtils.isTimeBetween("08:00", "08:00", "11:30") && CommonUtils.isTimeBetween("11:30", "08:00", "11:30"));
        assertFalse(CommonUtils.isTimeBetween("07:59", "08:00", "11:30") || CommonUtils.isTimeBetween("11:31", "08:00", "11:30"));
        // An empty start time gives false.
        assertFalse(CommonUtils.isTimeBetween("09:00", "", "11:30"));
    }

    /** Taps 校园监控, the home grid's 8th cell, and opens the camera screen. */
    static Activity camera(Activity home) {
        rows(home);
        // Index 7 is the eighth cell of the grid, and follow returns the screen that the tap
        // started.
        item(home.findViewById(R.id.function_item_container_view), 7);
        return follow(home);
    }

    static void baby(UsrBasicInf u, String nick, String birthday) {
        // Saves a default baby for the user and fails the test unless rspCod equals the expected
        // code.
        assertEquals("01000000", call("tlq/saveBabyInf.do", "usrId", u.getUserId(), "babySex", "1", "babyBirthday", birthday,
                "babyNick", nick, "usrFamilyRole", "妈妈", "defaultBabyFlag", "Y").optString("rspCod"));
    }

    static String today() {
        // Formats today's weekday in US English and upper-cases it, giving values such as MON, the
        // form that the weekDay of the open-time records uses.
        return new SimpleDateFormat("EEE", Locale.US).format(new Date()).toUpperCase(Locale.US);
    }

    /**
     * Builds one open-time record for the school with orgId 1; LinkedHashMap keeps the keys in
     * insertion order.
     */
    static Map<String, Object> openTime(String weekDay, String timeStr) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("orgId", "1");
        t.put("weekDay", weekDay);
        t.put("timeStr", timeStr);
        return t;
    }
}
