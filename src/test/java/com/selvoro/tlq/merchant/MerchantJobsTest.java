/*
 * Drives the merchant screens end to end under Robolectric: applying to become a merchant, viewing
 * and commenting on a merchant's page, editing one's own profile, and finding merchants by
 * category and keyword. Tests that need an existing merchant sign a user in with login and save
 * the merchant through merchant, which posts straight to the save call and waits on idle. The last
 * login decides who is signed in, so a second login turns the owner's page into one seen by
 * another user. Location comes from grantLocation, which must run before a screen asks for a
 * position, and from here, which feeds a network location. The distance texts asserted on screens
 * are checked on their own in distanceTakesLatitudeFirst.
 */
package com.selvoro.tlq.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.ResultCallBack;
import com.selvoro.tlq.lib.search.SearchLayout;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.merchant.MerchantListActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply to become a merchant, a merchant's page, editing it, merchants by category and search. */
public class MerchantJobsTest extends JobBase {

    @Test
    public void applyToBecomeMerchant() throws Exception {
        // login signs in the user behind this mobile number, and every screen below acts as that
        // user.
        login("13800001001");
        Activity center = start(UserCenterActivity.class);
        // Cell 2 of the user centre's function grid opens the merchant application, which follow
        // hands back as the next started screen.
        item(center.findViewById(R.id.function_item_container_view), 2);
        Activity add = follow(center);
        type(add, R.id.cet_name, "欢乐岛亲子乐园");
        // Saving with only a name is refused with the business-type prompt, so the category is
        // checked before the other empty fields.
        right(add);
        assertEquals("请输入商家业务类型！", toast());

        click(add, R.id.tv_select_category);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Two categories, at list positions 0 and 2, are ticked before the dialog is confirmed.
        d.getListView().performItemClick(null, 0, 0);
        d.getListView().performItemClick(null, 2, 2);
        press(AlertDialog.BUTTON_POSITIVE);
        // located by the network; the geocoder knows no address here, so the area is picked by hand
        grantLocation();
        // Two taps are needed: the first comes before any location exists, and the second, after
        // here has supplied one, leads to the area dialog read below.
        click(add, R.id.tv_select_location);
        here(22.5405, 113.9345);
        click(add, R.id.tv_select_location);
        ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.lv_area);
        // Positions 2, 1 and 2 are picked in turn from the same list view, ending on the district
        // 南山区 that the page shows later.
        for (int i : new int[]{2, 1, 2}) areas.performItemClick(null, i, i);
        type(add, R.id.cet_address, "科技园路1号");
        type(add, R.id.cet_building, "科技大厦");
        type(add, R.id.cet_open_time, "09:00-21:00");
        type(add, R.id.et_short_desc, "室内亲子乐园");
        type(add, R.id.et_full_desc, "适合3-10岁儿童");
        right(add);
        // Every text field is filled by now, so the remaining refusal is for media, of which none
        // has been added yet.
        assertEquals("请至少上传一张图片或视频！", toast());
        // Cell 0 of the media grid starts the picker, and pick answers it with two images, which
        // the page later counts as 1/2.
        item(add.findViewById(R.id.add_media_container_view), 0);
        pick(add, "a.jpg", "b.jpg");
        right(add);

        // Success is checked three ways: the toast, the role stored under USER_ROLE, and the
        // merchant page that opens next.
        assertEquals("申请商家成功", toast());
        assertEquals("merchant", SharedPrefUtil.get("USER_ROLE", ""));
        String page = texts(follow(add));
        // The page joins district, address and building into one line and prefixes the open time
        // with its label.
        for (String s : new String[]{"欢乐岛亲子乐园", "1/2", "室内亲子乐园", "营业时间：09:00-21:00", "南山区科技园路1号 科技大厦"}) {
            assertTrue(page, page.contains(s));
        }
    }

    @Test
    public void merchantHomePage() throws Exception {
        // The merchant is saved at 30.2795, 120.0905 while its owner is signed in; the second
        // login makes a different user the viewer.
        UsrBasicInf m = login("13800002001");
        merchant(m, "30.2795", "120.0905");
        login("13800002002");
        Intent in = new Intent().putExtra("usrId", m.getUserId())
                .putExtra("currentLocLatitude", 30.2741).putExtra("currentLocLongitude", 120.1551);
        // With the viewer at 30.2741, 120.1551 the page shows the 6.3 km that
        // distanceTakesLatitudeFirst checks for the same two points.
        Activity home = start(MerchantHomeActivity.class, in);
        assertTrue(texts(home).contains("距您直线6.3公里"));

        // The empty comment comes first so its refusal is seen; only the two others are saved, so
        // the count below reads 2.
        for (String c : new String[]{"", "滑梯很好玩", "周末人有点多"}) {
            click(home, R.id.tv_add_comment);
            Activity add = follow(home);
            type(add, R.id.et_content, c);
            right(add);
            if (c.isEmpty()) {
                assertEquals("内容不能为空！", toast());
            } else {
                closed(home, add);
            }
        }
        assertEquals("（2）", text(home, R.id.tv_comment_cnt));
        assertTrue(texts(list(home, R.id.recycler_comment)).contains("周末人有点多"));

        click(home, R.id.ll_map);
        // The route screen repeats the same straight-line distance.
        String route = texts(follow(home));
        assertTrue(route, route.contains("直线距离：6.3公里"));

        // grantLocation is used here for the CALL_PHONE permission it also grants, before the
        // contact dialog places a call.
        grantLocation();
        click(home, R.id.tv_contact);
        // The dialog shows the saved number 0571-88010001 with its dash removed.
        assertTrue(alertText().contains("057188010001"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());

        click(home, R.id.tv_feedback);
        Activity report = follow(home);
        right(report);
        // Sending feedback with no box ticked is refused; two boxes and a note are then sent.
        assertEquals("请至少选择一项！", toast());
        click(report, R.id.cb_err_merchant_location);
        click(report, R.id.cb_err_merchant_contact);
        type(report, R.id.et_content, "电话打不通");
        right(report);
        // Once the report screen closes, the merchant page shows a thank-you alert.
        closed(home, report);
        assertTrue(alertText().contains("我们已经收到您反馈的商家问题"));
    }

    @Test
    public void editMerchantProfile() throws Exception {
        UsrBasicInf m = login("13800003001");
        merchant(m, "30.2795", "120.0905");
        // The owner views the page with no location extras; the title bar's right button then
        // opens the profile editor.
        Activity home = start(MerchantHomeActivity.class, new Intent().putExtra("usrId", m.getUserId()));
        right(home);
        Activity profile = follow(home);
        // The form is prefilled from what merchant saved.
        assertEquals("10:00-20:00", text(profile, R.id.cet_open_time));
        type(profile, R.id.cet_open_time, "");
        right(profile);
        assertEquals("请输入商家营业时间！", toast());

        type(profile, R.id.cet_open_time, "09:30-18:30");
        type(profile, R.id.et_short_desc, "室内外亲子乐园");
        GridView media = profile.findViewById(R.id.add_media_container_view);
        // The grid's last cell adds media; it sits after the one photo merchant uploaded.
        item(media, media.getCount() - 1);
        pick(profile, "c.jpg");
        right(profile);
        assertEquals("商家资料保存成功", toast());
        // Saving also returns RESULT_OK to the page that started the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        String page = texts(start(MerchantHomeActivity.class, new Intent().putExtra("usrId", m.getUserId())));
        // A fresh page shows the new hours and text and a media count of 1/2: the saved photo plus
        // c.jpg.
        assertTrue(page, page.contains("营业时间：09:30-18:30") && page.contains("室内外亲子乐园") && page.contains("1/2"));
    }

    @Test
    public void merchantsByCategoryAndSearch() {
        // started as the nearby tab's 游乐场 item starts it (the nearby tab is not in this build)
        Activity list = start(MerchantListActivity.class, new Intent().putExtra("categoryCode", "01")
                .putExtra("cityName", "杭州市").putExtra("currentLocLatitude", 30.2741).putExtra("currentLocLongitude", 120.1551));
        RecyclerView rows = rows(list);
        String shown = texts(rows);
        // The search hint names the category of the list.
        assertEquals("搜索游乐场", text(list, R.id.tv_search));
        // The 4.3 km merchant must come before the 6.3 km one, so the nearer merchant is listed
        // first.
        assertTrue(shown, shown.indexOf("运河欢乐岛儿童乐园|拱墅区|4.3公里") < shown.indexOf("西溪童趣游乐园|西湖区|6.3公里"));

        click(list, R.id.tv_search);
        Activity search = follow(list);
        SearchLayout box = search.findViewById(R.id.msearchlayout);
        // Searching with an empty box starts nothing.
        box.actvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        box.actvSearch.setText("欢乐岛");
        box.actvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword is stored under keywords_merchant before the results screen opens.
        assertEquals("欢乐岛", SharedPrefUtil.get("keywords_merchant", ""));
        Activity result = follow(search);
        RecyclerView found = rows(result);
        // Only one merchant matches the keyword.
        assertEquals(1, ((BaseQuickAdapter) found.getAdapter()).getData().size());
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // idle lets the click's work finish before follow reads the started screen.
        idle();
        Activity home = follow(result);
        // the searched merchant's distance is measured from where the user is
        assertEquals("距您直线4.3公里", text(home, R.id.tv_distance));
    }

    @Test
    public void distanceTakesLatitudeFirst() {
        // 杭州 West Lake to 西溪: about 6.3 km; short distances in whole metres, none for one place
        assertEquals("6.3公里", CommonUtils.getDistanceBetweenTwoLocation(30.2741, 120.1551, 30.2795, 120.0905));
        // 30.3102, 120.1408 is where the 4.3 km merchant of the list test stands.
        assertEquals("4.3公里", CommonUtils.getDistanceBetweenTwoLocation(30.2741, 120.1551, 30.3102, 120.1408));
        // A 0.001 degree step in latitude alone, about 111 m since a degree of latitude is about
        // 111 km, is shown in whole metres.
        assertEquals("111米", CommonUtils.getDistanceBetweenTwoLocation(30.0, 120.0, 30.001, 120.0));
        // Identical points give an empty string, not a zero distance.
        assertEquals("", CommonUtils.getDistanceBetweenTwoLocation(30.0, 120.0, 30.0, 120.0));
    }

    /** A merchant saved by its user with one photo, as the merchant application sends it. */
    static void merchant(UsrBasicInf u, String lat, String lng) throws Exception {
        // Coordinates come in as strings so each test can place the merchant where its distances
        // need it.
        Map<String, String> p = params("usrId", u.getUserId(), "nickname", "西溪童趣游乐园", "selectedCategoryCodes", "01",
                "locProvince", "浙江", "locCity", "杭州", "locDistinct", "西湖区", "locAddress", "文二西路188号", "locBuilding", "童趣大厦",
                "locCoordinateLatitude", lat, "locCoordinateLongitude", lng, "openTime", "10:00-20:00", "telephone", "0571-88010001",
                "shortDesc", "室内亲子乐园", "fullDesc", "滑梯、海洋球", "durationArrStr", "0");
        // A one-element array lets the anonymous callback record success, since it can only read
        // effectively final locals.
        final boolean[] done = new boolean[1];
        // One photo and an empty video list go up with the form fields.
        HttpManager.getInstance().uploadPhotosOrVideos("http://api.example/tlq-app/1_0/merchant/saveMerchant.do", p,
                Arrays.asList(photo("m.jpg")), Arrays.<File>asList(), new ResultCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        // Success means the body contains 01000000; any other body leaves done
                        // false and fails the assert below.
                        done[0] = body.contains("01000000");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed request fails the calling test with its cause.
                        throw new AssertionError(e);
                    }
                });
        // idle runs the pending request and its callback before done is checked.
        idle();
        assertTrue(done[0]);
    }

    static void grantLocation() {
        Context c = RuntimeEnvironment.getApplication();
        // CALL_PHONE is granted with the location permissions, so one call serves both the
        // location picker and the contact dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // The network provider is enabled because here delivers its location through that
        // provider.
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device's network location moves here. */
    static void here(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // idle delivers the new location to listeners before the caller taps again.
        idle();
    }
}
