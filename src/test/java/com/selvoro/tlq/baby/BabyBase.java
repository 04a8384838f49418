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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the baby jobs: a baby on the server, taps in dialogs, the date picker, picked media. */
abstract class BabyBase extends JobBase {

    /** A baby the logged-in user added (the user's first baby starts a family named after it). */
    static BabyInf baby(String usrId, String nick, String birthday, String familyId) {
        Map<String, String> p = new HashMap<>();
        p.put("usrId", usrId);
        p.put("babySex", "女");
        p.put("babyNick", nick);
        p.put("babyBirthday", birthday);
        p.put("usrFamilyRole", "妈妈");
        p.put("familyId", familyId);
        return new Gson().fromJson(call("tlq/saveBabyInf.do", p).opt("rspData").toString(), BabyInf.class);
    }

    static String title(Activity a) {
        return text(a, R.id.title_bar_title);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog on top: the last one shown that is still showing. */
    static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** Clicks the view showing this text in the dialog on top (list rows by their position). */
    static void tap(String text) {
        View root = dialog().getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, pos);
            idle();
        } else {
            click(v);
        }
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sets the open date picker (year, month, day[, hour, minute]) and confirms it. */
    static void pick(int... v) throws Exception {
        int[] ids = {R.id.np_year, R.id.np_month, R.id.np_day, R.id.np_hour, R.id.np_minute};
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        for (int i = 0; i < v.length; i++) {
            set.invoke(dialog().findViewById(ids[i]), v[i], true);
        }
        click(dialog().findViewById(R.id.tv_date_picker_confirm));
    }

    /** Taps the cell of a grid (or list) at this position. */
    static void item(AdapterView<?> grid, int position) {
        grid.performItemClick(null, position, position);
        idle();
    }

    /** Picks these files (a name ending in .mp4 is a video) in the gallery opened by the grid (or the screen). */
    static void media(Activity a, int gridId, String... names) throws Exception {
        if (gridId != 0) {
            item((AdapterView<?>) a.findViewById(gridId), 0);
        }
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) {
                clip = new ClipData("media", new String[]{"image/*"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, data);
        idle();
    }

    /** Pulls the list of the screen down to refresh it. */
    static void pull(Activity a) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        idle();
    }

    /** Waits until the screen closes after background work (video copies) and its upload. */
    static void awaitFinish(Activity a) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }
}
