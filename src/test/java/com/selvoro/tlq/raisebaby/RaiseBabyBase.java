package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.login.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the raise-baby jobs share: tapping what a user reads on a screen, a list row or a dialog. */
public abstract class RaiseBabyBase extends JobBase {

    /** The visible views showing exactly this text, in screen order. */
    static List<View> all(View root, String text) {
        List<View> out = new ArrayList<>();
        gather(root, text, out);
        if (out.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        return out;
    }

    private static void gather(View v, String text, List<View> out) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                out.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                gather(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    static View find(View root, String text) {
        return all(root, text).get(0);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The user sees these texts, one after another. */
    static void shows(View root, String part) {
        assertTrue(texts(root), texts(root).contains(part));
    }

    static void shows(Activity a, String part) {
        shows(root(a), part);
    }

    /** Taps the text: the nearest clickable view holding it, or its item of a grid or list. */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            click(v);
            return;
        }
        AdapterView<?> av = (AdapterView<?>) v.getParent();
        av.performItemClick(v, av.getPositionForView(v), 0);
        idle();
    }

    static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    /** Taps an item of the dialog or action sheet on top. */
    static void choose(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Lays the list out tall enough that all its rows exist, and returns it. */
    static RecyclerView lay(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** The list row showing the text (the last such row, nested lists too), with the screen's list laid out. */
    static View row(Activity a, String text) {
        if (a.findViewById(R.id.recycler) instanceof RecyclerView) {
            lay(a, R.id.recycler);
        }
        List<View> found = all(root(a), text);
        for (int i = found.size() - 1; i >= 0; i--) {
            for (View v = found.get(i); v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof RecyclerView) {
                    return v;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Chooses the item of the row's menu. */
    static void menu(Activity a, String row, String item) {
        click(row(a, row).findViewById(R.id.iv_context_menu));
        choose(item);
    }

    /** Taps the text (on a screen with a list, once its rows are laid out) and opens the screen it starts. */
    static Activity open(Activity from, String text) {
        if (from.findViewById(R.id.recycler) instanceof RecyclerView) {
            lay(from, R.id.recycler);
        }
        tap(from, text);
        return follow(from);
    }

    /** The screen asked to log in first: a user logs in there and comes back, as LoginActivity returns. */
    static void loginFor(Activity a, String mobile) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        login(mobile);
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        idle();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The device's gallery answers the screen's pick with n pictures. */
    static void pick(Activity a, int n) throws Exception {
        Intent request = shadowOf(a).getNextStartedActivity();
        Intent data = new Intent();
        for (int i = 0; i < n; i++) {
            File f = new File(a.getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (i == 0) {
                data.setClipData(ClipData.newRawUri("", Uri.fromFile(f)));
            } else {
                data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** The text typed into the first text box of a rich text editor. */
    static void write(Activity a, int editorId, String text) {
        ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(editorId)).getChildAt(0)).getChildAt(0)).setText(text);
    }
}
