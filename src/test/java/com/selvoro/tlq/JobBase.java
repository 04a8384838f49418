package com.selvoro.tlq;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.ResultCallBack;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.EncryUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test shares: the stand-in server started in-process on a free port with
 * HttpManager pointed at it, and small steps a user takes (type, click, follow the next screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobBase.NoGeocoder.class)
public abstract class JobBase {
    protected StubServer server;

    /** This machine has no geocoding service: a lookup finds nothing at once (instead of timing out). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("tlq.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the app's requests to come back and runs what they hand to the main thread. */
    public static void idle() {
        try {
            Field f = HttpManager.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(HttpManager.getInstance());
            long end = System.currentTimeMillis() + 10000;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                if (client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    if (client.dispatcher().runningCallsCount() == 0) {
                        return;
                    }
                }
                Thread.sleep(10);
            } while (System.currentTimeMillis() < end);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        try {
            return (T) start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** Taps the right of the title bar (save, send, add, publish). */
    public static void right(Activity a) {
        click(a, R.id.title_bar_right);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees on a view and its children. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** What the screen shows, all of it. */
    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static String texts(Activity a) {
        return texts(root(a));
    }

    public static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** The text of the text view {@code id} under {@code v}. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** The visible views showing exactly this text, in screen order. */
    public static List<View> all(View root, String text) {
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

    /** The first visible view under {@code root} showing exactly this text. */
    public static View find(View root, String text) {
        return all(root, text).get(0);
    }

    /** Taps the text: the nearest clickable view holding it, or its item of a grid or list. */
    public static void tap(View root, String text) {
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

    public static void tap(Activity a, String text) {
        tap(root(a), text);
    }

    /** Taps the text in the dialog or action sheet on top. */
    public static void tap(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** Taps item {@code position} of a list or grid. */
    public static void item(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** The dialog on top: the last one shown that is still showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** Types into the input box of the dialog on top and sends. */
    public static void input(String text) {
        ((TextView) dialog().findViewById(R.id.et_comment_content)).setText(text);
        click(dialog().findViewById(R.id.tv_btn_send));
    }

    /** The message of the alert shown last. */
    public static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert shown last. */
    public static void press(int which) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    /** Lays a view out 1080 wide and {@code height} tall (a list then has the rows that fit), and returns it. */
    public static <T extends View> T lay(T v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
        return v;
    }

    /** Lays a list out on a phone-sized screen so its rows exist, and returns it. */
    public static RecyclerView list(Activity a, int id) {
        return lay((RecyclerView) a.findViewById(id), 1920);
    }

    /** The screen's list (R.id.recycler), laid out. */
    public static RecyclerView rows(Activity a) {
        return list(a, R.id.recycler);
    }

    /** The row of a laid-out list that shows this text. */
    public static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(rv));
    }

    /** Hands {@code a} the answer to its {@code request}, as Android does when the screen started for it closes. */
    public static void result(Activity a, Intent request, int code, Intent data) {
        shadowOf(a).receiveResult(request, code, data);
        idle();
    }

    /** Hands the result {@code child} set back to {@code parent}, the screen that started it. */
    public static void back(Activity parent, Activity child) {
        result(parent, child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The same, for a {@code child} that has finished itself. */
    public static void closed(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        back(parent, child);
    }

    /** Answers the request the screen made last (a login) with RESULT_OK. */
    public static void ok(Activity a) {
        result(a, shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** A small picture in the app's cache under this name (the picker takes a name ending in .mp4 for a video). */
    public static File photo(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Answers the gallery the screen opened last with these pictures (as ClipData; the first also as its data). */
    public static void pick(Activity a, String... names) throws IOException {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        for (String name : names) {
            Uri uri = Uri.fromFile(photo(name));
            if (data.getClipData() == null) {
                data.setData(uri).setClipData(ClipData.newRawUri("media", uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        result(a, request, Activity.RESULT_OK, data);
    }

    /** Waits for the toast a background thread (payment, image load) ends in. */
    public static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 500 && toast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return toast();
    }

    /** Request parameters (key, value, ...). */
    public static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    public static JSONObject call(String path, String... kv) {
        return call(path, params(kv));
    }

    /** Posts to the server through HttpManager, as the app does, and returns the answer's JSON. */
    public static JSONObject call(String path, Map<String, String> params) {
        final String[] body = new String[1];
        HttpManager.getInstance().post("http://api.example/tlq-app/1_0/" + path, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag) {
                body[0] = tag;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        idle();
        try {
            return new JSONObject(body[0]);
        } catch (Exception e) {
            throw new AssertionError(body[0], e);
        }
    }

    /** A registered user (password "abc123") logged in and saved as the app's login does. */
    public static UsrBasicInf login(String mobile) {
        call("user/getMobileVCodeForGuest.do", "USR_LOGIN", mobile, "BUS_TYPE", "0");
        call("vcode/checkVcode.do", "loginName", mobile, "bizType", "0", "vCode", StubServer.smsCode(mobile));
        Map<String, String> p = params("loginName", mobile, "loginPsw", EncryUtil.MD5("abc123"), "usrNickname", "用户" + mobile.substring(7));
        call("user/register.do", p);
        p.put("loginVia", "password");
        try {
            UsrBasicInf usr = new Gson().fromJson(call("user/login.do", p).get("rspData").toString(), UsrBasicInf.class);
            CommonUtils.saveUsrInSharedPreferences(usr);
            return usr;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method of the stand-in server's store: reads what a job saved, or changes data as an admin or a payment would. */
    public Object store(String method, Object... args) throws Exception {
        Object s = server;
        for (String name : new String[]{"api", "store"}) {
            Field f = s.getClass().getDeclaredField(name);
            f.setAccessible(true);
            s = f.get(s);
        }
        for (Method m : s.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(s, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> rec(String col, String id) throws Exception {
        return (Map<String, Object>) store("get", col, id);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> recs(String col) throws Exception {
        return (List<Map<String, Object>>) store("all", col);
    }

    /** The user's VIP state (01 member, 02 expired) as a payment notice would set it; changes to the map it returns show. */
    public Map<String, Object> vip(String usrId, String status, String end) throws Exception {
        Map<String, Object> auth = new HashMap<String, Object>(params("authType", "01", "authStatus", status, "validEndTime", end));
        rec("usr", usrId).put("usrAuthInf", auth);
        return auth;
    }
}
