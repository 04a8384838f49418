package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

/** Steps of the baby jobs: data on the server, taps in dialogs, the date picker, picked media. */
abstract class BabyBase extends JobBase {

    static JSONArray get(String path, String... kv) throws Exception {
        return call(path, kv).getJSONArray("rspData");
    }

    /** A baby the user added (without a family id it starts a family of its own). */
    static BabyInf baby(String usrId, String nick, String birthday, String familyId) {
        return new Gson().fromJson(call("tlq/saveBabyInf.do", "usrId", usrId, "babySex", "女", "babyNick", nick,
                "babyBirthday", birthday, "usrFamilyRole", "妈妈", "familyId", familyId).opt("rspData").toString(), BabyInf.class);
    }

    static void moment(String usrId, BabyInf baby, String text) {
        call("tlq/addMoment.do", "authorId", usrId, "momentText", text, "refBabyIds", baby.getBabyId(), "visibleScope", "all");
    }

    static String date(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return String.format("%tF", c);
    }

    static Intent with(BabyInf baby) {
        return new Intent().putExtra("baby", baby);
    }

    static String title(Activity a) {
        return text(a, R.id.title_bar_title);
    }

    /** Clicks the view, opens the screen it starts. */
    static <T extends Activity> T open(Activity a, View v) {
        click(v);
        return follow(a);
    }

    static <T extends Activity> T open(Activity a, int id) {
        return open(a, a.findViewById(id));
    }

    static View row(Activity a, int i, int id) {
        return rows(a).getChildAt(i).findViewById(id);
    }

    /** Sets the open date picker (year, month, day[, hour, minute]) as a user turns it, and confirms. */
    static void pick(int... v) throws Exception {
        int[] ids = {R.id.np_year, R.id.np_month, R.id.np_day, R.id.np_hour, R.id.np_minute};
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        for (int i = 0; i < v.length; i++) {
            set.invoke(dialog().findViewById(ids[i]), v[i], true);
        }
        click(dialog().findViewById(R.id.tv_date_picker_confirm));
    }

    /** Picks these files (a name ending in .mp4 is a video) in the gallery the grid (id 0: the screen) opened. */
    static void media(Activity a, int gridId, String... names) throws Exception {
        if (gridId != 0) {
            item(a.findViewById(gridId), 0);
        }
        pick(a, names);
    }

    /** Pulls the list down. */
    static void pull(Activity a) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        idle();
    }

    /** Waits for the screen to close after a video copy and its upload. */
    static void awaitFinish(Activity a) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }
}
