package com.selvoro.tlq.find;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.find.FindActivity;
import com.selvoro.tlq.ui.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps the find jobs share: the 发现 tab, its lists and menus, location. */
public abstract class Steps extends JobBase {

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
        return lay(rv, 4000).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps item {@code pos} of the grid {@code id} (a bottom menu) or of the alert's list (id 0) shown last. */
    static void menu(int id, int pos) {
        item(id == 0 ? ShadowAlertDialog.getLatestAlertDialog().getListView() : dialog().findViewById(id), pos);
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
}
