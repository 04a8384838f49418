package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.app.Dialog;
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
import com.selvoro.tlq.ui.login.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the raise-baby jobs share: tapping what a user reads on a screen, a list row or a dialog. */
public abstract class RaiseBabyBase extends JobBase {

    /** The visible view showing exactly this text, under root. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Asserts that the user sees these texts, one after another, on the view. */
    static void shows(View root, String part) {
        String t = texts(root);
        assertTrue(t, t.contains(part));
    }

    static void shows(Activity a, String part) {
        shows(a.getWindow().getDecorView(), part);
    }

    /** Taps the text: the nearest clickable view holding it, or its item of a grid or list. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) v.getParent();
                int position = av.getPositionForView(v);
                av.performItemClick(v, position, av.getItemIdAtPosition(position));
                idle();
                return;
            }
            v = (View) v.getParent();
        }
        click(v);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps an item of the dialog or action sheet on top. */
    static void choose(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog for \"" + text + "\"");
        }
        tap(d.getWindow().getDecorView(), text);
    }

    /** Lays the list out tall enough that all its rows exist, and returns it. */
    static RecyclerView lay(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** Taps the view with this id on the list row showing the text (the last such row, nested lists too). */
    static void onRow(Activity a, int listId, String text, int id) {
        View v = null;
        for (View t : all(lay(a, listId), text)) {
            v = t;
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a));
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        click(v.findViewById(id));
    }

    private static java.util.List<View> all(View root, String text) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            out.add(root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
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
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = new File(a.getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(f));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(f)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** The text typed into the first text box of a rich text editor. */
    static void write(Activity a, int editorId, String text) {
        ViewGroup box = (ViewGroup) ((ViewGroup) a.findViewById(editorId)).getChildAt(0);
        ((TextView) box.getChildAt(0)).setText(text);
    }

    /** The row of a list (laid out on a phone screen) at this adapter position. */
    static View row(Activity a, int listId, int position) {
        RecyclerView rv = list(a, listId);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("no row " + position);
        }
        return h.itemView;
    }
}
