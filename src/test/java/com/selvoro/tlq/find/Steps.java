package com.selvoro.tlq.find;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.find.FindActivity;
import com.selvoro.tlq.ui.home.HomeActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Steps the find jobs share: the 发现 tab, dialogs, the gallery, results handed back, location. */
@Config(shadows = Steps.NoGeocoder.class)
public abstract class Steps extends JobBase {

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

    /** The user taps 发现 in the home screen's bottom menu, then the tab {@code page}. */
    static FindActivity find(int page) {
        Activity home = start(HomeActivity.class);
        click(home, R.id.menu_bar_find);
        FindActivity find = follow(home);
        ((TabLayout) find.findViewById(R.id.tablayout)).getTabAt(page).select();
        idle();
        return find;
    }

    static RecyclerView page(FindActivity find, int page) {
        ViewPager pager = find.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycler);
    }

    /** Row {@code position} of a list laid out on a tall phone screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps item {@code pos} of the grid {@code id} (a bottom menu) or of the alert's list (id 0) shown last. */
    static void menu(int id, int pos) {
        AdapterView<?> list = id == 0 ? ShadowAlertDialog.getLatestAlertDialog().getListView()
                : (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(id);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        idle();
    }

    /** Taps what shows {@code text} in the dialog shown last. */
    static void tap(String text) {
        click(with(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    static View with(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = with(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Hands the result {@code child} set back to {@code parent}, as Android does when it closes. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Answers the request the screen made (a login) with RESULT_OK. */
    static void ok(Activity parent) {
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Answers the gallery the screen opened with {@code n} pictures. */
    static void pick(Activity a, int n) throws Exception {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = new File(a.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) {
                clip = new ClipData("p", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
        idle();
    }

    /** The device knows where it is (GPS), and the app may ask. */
    static LocationManager locate(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, lng));
        return lm;
    }

    static Location at(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** A call to the server as another job of the app makes it (key, value, ...). */
    static JSONObject post(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return call(path, p);
    }
}
