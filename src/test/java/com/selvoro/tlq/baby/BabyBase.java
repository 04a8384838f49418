package com.selvoro.tlq.baby;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the baby jobs: data on the server, taps in dialogs, the date picker, picked media. */
abstract class BabyBase extends JobBase {

    static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    static JSONArray get(String path, String... kv) throws Exception {
        return call(path, params(kv)).getJSONArray("rspData");
    }

    /** A baby the user added (without a family id it starts a family of its own). */
    static BabyInf baby(String usrId, String nick, String birthday, String familyId) {
        return new Gson().fromJson(call("tlq/saveBabyInf.do", params("usrId", usrId, "babySex", "女", "babyNick", nick,
                "babyBirthday", birthday, "usrFamilyRole", "妈妈", "familyId", familyId)).opt("rspData").toString(), BabyInf.class);
    }

    static void moment(String usrId, BabyInf baby, String text) {
        call("tlq/addMoment.do", params("authorId", usrId, "momentText", text, "refBabyIds", baby.getBabyId(), "visibleScope", "all"));
    }

    static String date(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return String.format("%tF", c);
    }

    static Intent with(BabyInf baby) {
        return new Intent().putExtra("baby", baby);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    static RecyclerView rows(Activity a) {
        return list(a, R.id.recycler);
    }

    static View row(Activity a, int i, int id) {
        return rows(a).getChildAt(i).findViewById(id);
    }

    /** Taps the right of the title bar (save, add, publish). */
    static void right(Activity a) {
        click(a, R.id.title_bar_right);
    }

    /** Hands the closed screen's result back to the screen that started it for a result. */
    static void back(Activity from, Activity closed) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        idle();
    }

    /** The dialog on top: the last one shown that is still showing. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** Clicks the view showing this text in the dialog on top (a list row by its position). */
    static void tap(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
            idle();
        } else {
            click(v);
        }
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void input(String text) {
        ((TextView) dialog().findViewById(R.id.et_comment_content)).setText(text);
        click(dialog().findViewById(R.id.tv_btn_send));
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

    static void item(AdapterView<?> grid, int position) {
        grid.performItemClick(null, position, position);
        idle();
    }

    /** Picks these files (a name ending in .mp4 is a video) in the gallery the grid (id 0: the screen) opened. */
    static void media(Activity a, int gridId, String... names) throws Exception {
        if (gridId != 0) {
            item((AdapterView<?>) a.findViewById(gridId), 0);
        }
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        for (String name : names) {
            File f = new File(a.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (clip == null) {
                clip = ClipData.newRawUri("media", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, data);
        idle();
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
