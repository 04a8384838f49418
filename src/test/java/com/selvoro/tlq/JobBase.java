package com.selvoro.tlq;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test shares: the stand-in server started in-process on a free port with
 * HttpManager pointed at it, and small steps a user takes (type, click, follow the next screen).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {
    protected StubServer server;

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

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Lays a list out on a phone-sized screen so its rows exist, and returns it. */
    public static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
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
        Map<String, String> p = new HashMap<>();
        p.put("USR_LOGIN", mobile);
        p.put("BUS_TYPE", "0");
        call("user/getMobileVCodeForGuest.do", p);
        p = new HashMap<>();
        p.put("loginName", mobile);
        p.put("bizType", "0");
        p.put("vCode", StubServer.smsCode(mobile));
        call("vcode/checkVcode.do", p);
        p = new HashMap<>();
        p.put("loginName", mobile);
        p.put("loginPsw", EncryUtil.MD5("abc123"));
        p.put("usrNickname", "用户" + mobile.substring(7));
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
}
