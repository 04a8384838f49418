package com.selvoro.tlq.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoro.tlq.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static com.selvoro.tlq.JobBase.click;
import static com.selvoro.tlq.JobBase.idle;
import static com.selvoro.tlq.JobBase.type;
import static org.robolectric.Shadows.shadowOf;

/** Steps the login and user-centre job tests share. */
public final class Steps {

    /** Calls the stand-in's store: reads what a job saved, or sets data by code (a newer app version). */
    public static Object store(StubServer server, String method, Object... args) throws Exception {
        Object s = server;
        for (String name : new String[]{"api", "store"}) {
            Field f = s.getClass().getDeclaredField(name);
            f.setAccessible(true);
            s = f.get(s);
        }
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = s.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(s, args);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> rec(StubServer server, String col, String id) throws Exception {
        return (Map<String, Object>) store(server, "get", col, id);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> recs(StubServer server, String col) throws Exception {
        return (List<Map<String, Object>>) store(server, "all", col);
    }

    public static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Taps an item of the latest dialog or action sheet by its words. */
    public static void sheet(String label) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no " + label);
        }
        click(v);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Hands a screen the answer of the screen it started for a result, as Android does. */
    public static void result(Activity a, Intent request, int code, Intent data) {
        shadowOf(a).receiveResult(request, code, data);
        idle();
    }

    /** The request of the screen started last for a result. */
    public static Intent forResult(Activity a) {
        return shadowOf(a).peekNextStartedActivityForResult().intent;
    }

    /** Answers the picker the screen started with a picture file, as the gallery would. */
    public static void pick(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3388CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        result(a, forResult(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    public static void logIn(Activity login, String mobile, String password) {
        if (mobile != null) {
            type(login, R.id.cet_usr_mobile, mobile);
        }
        type(login, R.id.cet_password, password);
        click(login, R.id.btn_login);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }
}
