/*
 * Hosts the find screen: a pager of three tabs built in a fixed order (CommunityFragment,
 * NearbyFragment, ConnectFragment), and their positions 0, 1 and 2 drive every branch in the
 * class. A one-shot location request fills the shared latitude, longitude and city fields. These
 * are copied into the nearby or connect fragment only when its tab is selected or a city is
 * picked, just before that fragment is asked to load. The plus button opens a bottom menu for the
 * current tab; each action either opens its form or first sends the user to log in with its own
 * request code, and onActivityResult then resumes that action or reloads the tab listing the new
 * item. Back moves the task to the background.
 */
package com.selvoro.tlq.ui.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.dialog.BottomPopupDialog;
import com.selvoro.tlq.lib.widget.NoScrollViewPager;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.find.community.CommunityFragment;
import com.selvoro.tlq.ui.find.connect.AddGuestFamilyRequestActivity;
import com.selvoro.tlq.ui.find.connect.ConnectFragment;
import com.selvoro.tlq.ui.find.nearby.NearbyFragment;
import com.selvoro.tlq.ui.find.post.AddPostActivity;
import com.selvoro.tlq.ui.find.post.AddVoteActivity;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.AddMerchantActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.PublishActivity;
import com.selvoro.tlq.ui.usercenter.baby.raiserecord.ViewPagerAdapter;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;
import com.selvoro.tlq.util.PermissionUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindActivity extends YMBaseActivity {

    /**
     * Request code for the first location-permission request made by getCurrentLocation; the
     * result handler acts on any code it gets and asks again with that same code.
     */
    private static final int REQUEST_PERMISSION_CODE = 12;

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private TextView tvLocation;

    /**
     * The order of adding fixes the tab positions: index 0 is community, 1 nearby and 2 connect.
     * onPageSelected, showAddPopUp and onActivityResult all test these by number.
     */
    protected List<BaseTabFragment> tabFragmentList;

    /**
     * Kept as typed fields so location values can be pushed into these two fragments without
     * casting adapter items.
     */
    private NearbyFragment nearbyFragment;
    private ConnectFragment connectFragment;

    /**
     * Boxed and null until a location callback fires; passed to the fragments as they are, so the
     * fragments may receive null.
     */
    private Double currentLocLatitude;
    private Double currentLocLongitude;
    /**
     * Set from reverse geocoding of the first live location fix or from the city picker; null or
     * empty means no city is known yet.
     */
    private String currentCityName;

    /**
     * Rebuilt from currentCityName each time the city picker opens; null when no city is known, so
     * the picker then shows no located entry.
     */
    private LocatedCity locatedCity;

    /**
     * Menu lists for the plus button, built on first use and reused afterwards; the index of each
     * entry is the position that the matching click listener tests.
     */
    private ArrayList<FunctionItemInf> addFunctionItemListOnCommunity;
    private ArrayList<FunctionItemInf> addFunctionItemListOnNearby;
    private ArrayList<FunctionItemInf> addFunctionItemListOnConnect;

    /**
     * Both fine and coarse location; every entry must be granted before getCurrentLocation goes
     * straight to startLocate.
     */
    private String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Views from activity_find; ivAdd needs no field because only its click listener uses it.
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        tvLocation = findViewById(R.id.tv_location);
        ImageView ivAdd = findViewById(R.id.iv_add);

        tabFragmentList = new ArrayList<>();
        CommunityFragment fragment = CommunityFragment.newInstance("社区");
        tabFragmentList.add(fragment);

        nearbyFragment = NearbyFragment.newInstance("附近");
        tabFragmentList.add(nearbyFragment);

        connectFragment = ConnectFragment.newInstance("互动");
        tabFragmentList.add(connectFragment);

        // Tab labels come from the pager's adapter, which is set on the following lines.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabFragmentList);
        viewPager.setAdapter(pagerAdapter);

        // Every selection, including a return to a tab seen before, triggers a new load of that
        // tab's fragment.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The location label is shown only on the nearby tab, where the picked city is
                // used.
                if (position == 0) {
                    tvLocation.setVisibility(View.GONE);
                } else if (position == 1) {

                    tvLocation.setVisibility(View.VISIBLE);
                    // City and coordinates go to the fragment before its load is triggered below.
                    // They may still be null if no location has arrived yet; the nearby search
                    // then waits for them and the connect list is asked for without them.
                    nearbyFragment.setCurrentCityName(currentCityName);
                    nearbyFragment.setCurrentLocLatitude(currentLocLatitude);
                    nearbyFragment.setCurrentLocLongitude(currentLocLongitude);
                } else if (position == 2) {
                    tvLocation.setVisibility(View.GONE);
                    // The connect tab receives coordinates only, not the city name.
                    connectFragment.setCurrentLocLatitude(currentLocLatitude);
                    connectFragment.setCurrentLocLongitude(currentLocLongitude);
                }
                ((BaseTabFragment) pagerAdapter.getItem(position)).sendMessageForGetData();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping the label opens the city picker; the label is visible only on the nearby tab.
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationSelect();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPopUp();
            }
        });

        // Location is requested first, then the community tab is loaded directly, because
        // ViewPager does not call onPageSelected for the page shown when the adapter is first set.
        getCurrentLocation();

        //首次加载获取社区数据
        ((BaseTabFragment) pagerAdapter.getItem(0)).sendMessageForGetData();


    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_find;
    }

    @Override
    protected String getCurrentTab() {
        return "find";
    }

    //获取当前位置信息
    private void getCurrentLocation() {
        //缺少权限，进行权限申请
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            // The answer arrives in onRequestPermissionsResult, which calls startLocate when every
            // permission is granted.
            PermissionUtils.requestPermissions(this, REQUEST_PERMISSION_CODE, permissions);
        } else {
            startLocate();
        }
    }

    //开始获取location
    private void startLocate() {
        // Both callbacks only store fields and never push values into the fragments, so a fix that
        // arrives while a tab is already showing reaches it only on the next tab selection or city
        // pick.
        LocationUtils.register(FindActivity.this, 36000000L, 1000L, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                // The last known fix sets coordinates only; the city name and label wait for
                // onLocationChanged.
                currentLocLatitude = location.getLatitude();
                currentLocLongitude = location.getLongitude();
            }

            @Override
            public void onLocationChanged(Location location) {
                currentLocLatitude = location.getLatitude();
                currentLocLongitude = location.getLongitude();
                // Reverse-geocodes the new fix; a null address leaves the previous city name and
                // label untouched.
                Address address = LocationUtils.getAddress(FindActivity.this, currentLocLatitude, currentLocLongitude);
                if (address != null) {
                    // Shortened city name; when it comes out empty, the label falls back to the
                    // prompt text below.
                    currentCityName = CommonUtils.getShortCityName(address.getLocality());
                    if (tvLocation != null) {
                        if (!TextUtils.isEmpty(currentCityName)) {
                            tvLocation.setText(currentCityName);
                        } else {
                            tvLocation.setText("选择城市");
                        }

                    }
                }

                // Unregisters after the first update, so each startLocate call takes only one live
                // fix.
                LocationUtils.unregister();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });
    }

    private void showLocationSelect() {
        // Reset first, so an entry from an earlier opening is not shown when the city is now
        // unknown.
        locatedCity = null;
        if (!TextUtils.isEmpty(currentCityName)) {
            // Only the city name is known; the other two picker fields are passed empty.
            locatedCity = new LocatedCity(currentCityName, "", "");
        }
        CityPicker.from(FindActivity.this)
                .setLocatedCity(locatedCity)
                .setHotCities(null)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        // The label takes the picked name even when it is empty, but the fields
                        // below change only for a non-empty name.
                        tvLocation.setText(city.getName());
                        if (!TextUtils.isEmpty(city.getName())) {
                            if (locatedCity != null) {
                                locatedCity.setName(city.getName());
                            }
                            // The picked city replaces the located one while the device
                            // coordinates stay, so nearby gets the chosen city together with the
                            // device's position.
                            currentCityName = city.getName();
                            // Reloads now only if the nearby tab is showing; otherwise
                            // onPageSelected passes the new city when that tab is next selected.
                            if (viewPager.getCurrentItem() == 1) {
                                nearbyFragment.setCurrentCityName(currentCityName);
                                nearbyFragment.setCurrentLocLatitude(currentLocLatitude);
                                nearbyFragment.setCurrentLocLongitude(currentLocLongitude);
                                nearbyFragment.sendMessageForGetData();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onLocate() {

                    }
                })
                .show();
    }

    private void showAddPopUp() {
        // A new dialog is built on every tap; only the item lists are cached.
        BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this);
        bottomPopupDialog.setCancelable(true);

        //社区
        if (viewPager.getCurrentItem() == 0) {


            // A missing or empty list is rebuilt; its three entries map to positions 0, 1 and 2 in
            // the listener below.
            if (addFunctionItemListOnCommunity == null || addFunctionItemListOnCommunity.size() == 0) {
                addFunctionItemListOnCommunity = new ArrayList<FunctionItemInf>();
                addFunctionItemListOnCommunity.add(new FunctionItemInf("宝宝动态", "ic_baby_moment", "", "B204F2"));
                addFunctionItemListOnCommunity.add(new FunctionItemInf("帖子", "ic_post", "", "00AE68"));
                addFunctionItemListOnCommunity.add(new FunctionItemInf("投票", "ic_vote", "", "EC7024"));
            }

            bottomPopupDialog.build(addFunctionItemListOnCommunity, "添加", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissed before branching, so any tap closes this menu.
                    bottomPopupDialog.dismiss();
                    if (position == 0) {
                        if (!CommonUtils.isLogin()) {
                            // Each path for a user who is not logged in uses its own login request
                            // code, so onActivityResult can reopen the chosen form after login
                            // succeeds.
                            startActivityForResult(new Intent(FindActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_MOMENT);
                        } else {
                            // Opened without asking for a result, so publishing a moment does not
                            // reload the community tab.
                            startActivity(new Intent(FindActivity.this, PublishActivity.class));
                        }
                    }

                    if (position == 1) {
                        if (!CommonUtils.isLogin()) {
                            startActivityForResult(new Intent(FindActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_POST);
                        } else {
                            // A successful ADD_POST or ADD_VOTE result reloads the community tab
                            // in onActivityResult.
                            startActivityForResult(new Intent(FindActivity.this, AddPostActivity.class), RequestCode.ADD_POST);
                        }
                    }

                    if (position == 2) {
                        if (!CommonUtils.isLogin()) {
                            startActivityForResult(new Intent(FindActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_VOTE);
                        } else {
                            startActivityForResult(new Intent(FindActivity.this, AddVoteActivity.class), RequestCode.ADD_VOTE);
                        }
                    }
                }
            }).show();


        } else if (viewPager.getCurrentItem() == 1) {//附近

            if (addFunctionItemListOnNearby == null || addFunctionItemListOnNearby.size() == 0) {
                addFunctionItemListOnNearby = new ArrayList<FunctionItemInf>();
                addFunctionItemListOnNearby.add(new FunctionItemInf("申请商家", "ic_merchant", "", "EC7024"));
            }

            // No title here; the dialog is dismissed only when the single entry at position 0 is
            // tapped.
            bottomPopupDialog.build(addFunctionItemListOnNearby, "", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        bottomPopupDialog.dismiss();
                        if (!CommonUtils.isLogin()) {
                            startActivityForResult(new Intent(FindActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_MERCHANT);
                        } else {
                            // The user profile is read from shared preferences on each tap, so a
                            // role saved there since the last tap is seen.
                            UsrBasicInf curUsr = CommonUtils.getCurrentUsrFromSharedPreferences();

                            // A user whose role is "merchant" is offered their merchant page, with
                            // their user id passed as the "usrId" extra, instead of the
                            // application form.
                            if ("merchant".equals(curUsr.getUsrRole())) {
                                new AlertDialog.Builder(FindActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("您已是商家，快去您的商家页面看看吧")
                                        .setPositiveButton("去商家页面", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(FindActivity.this, MerchantHomeActivity.class).putExtra("usrId", curUsr.getUserId()));
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .setCancelable(true)
                                        .show();
                            } else {
                                // A successful ADD_MERCHANT result reloads the nearby tab.
                                startActivityForResult(new Intent(FindActivity.this, AddMerchantActivity.class), RequestCode.ADD_MERCHANT);
                            }
                        }
                    }
                }
            }).show();


        } else if (viewPager.getCurrentItem() == 2) {//互动


            if (addFunctionItemListOnConnect == null || addFunctionItemListOnConnect.size() == 0) {
                addFunctionItemListOnConnect = new ArrayList<FunctionItemInf>();
                addFunctionItemListOnConnect.add(new FunctionItemInf("申请互动家庭", "ic_connect", "", "F9B405"));
            }

            bottomPopupDialog.build(addFunctionItemListOnConnect, "", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        bottomPopupDialog.dismiss();
                        if (!CommonUtils.isLogin()) {
                            startActivityForResult(new Intent(FindActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY);
                        } else {
                            // A successful result for this request reloads the connect tab.
                            startActivityForResult(new Intent(FindActivity.this, AddGuestFamilyRequestActivity.class), RequestCode.REQUEST_FOR_GUEST_FAMILY_CREATE);
                        }
                    }
                }

            }).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true, so an empty result array, as when the request is interrupted, counts as
        // granted and location starts.
        boolean isGranted = true;
        for (int grantResult : grantResults) {
            // A single denial of either location permission is enough to show the explanation
            // dialog.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }
        if (!isGranted) {
            new AlertDialog.Builder(this)
                    .setTitle("开启权限")
                    .setMessage("查看附近商家需要位置信息")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // permissions here is the handler's parameter, the list just
                            // requested. When PermissionUtils reports a permanent denial, the app
                            // details settings page is opened under request code 152; otherwise
                            // the same request is made again.
                            if (PermissionUtils.somePermissionPermanentlyDenied(FindActivity.this, new ArrayList<>(Arrays.asList(permissions)))) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, 152);
                            } else {
                                // Asks again with the request code just received, so the answer
                                // comes back into this handler.
                                PermissionUtils.requestPermissions(FindActivity.this, requestCode, permissions);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(true)
                    .show();


        } else {
            startLocate();
        }
    }


    // Activity启动结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below except the return from the settings page (152) runs only on
        // RESULT_OK. A cancelled login or form screen returns here and does nothing.
        if (resultCode != Activity.RESULT_OK && requestCode != 152) {
            return;
        }

        // The login request codes 265, 272, 273, 276 and 304 resume the action the user picked before
        // being sent to log in. The codes 520, 521, 529 and 786 reload the tab that lists what was
        // just created.
        if (requestCode == RequestCode.LOGIN_FOR_ADD_MOMENT) {
            // After login the chosen form opens directly; moment publishing again returns no
            // result to handle.
            startActivity(new Intent(FindActivity.this, PublishActivity.class));
        } else if (requestCode == RequestCode.LOGIN_FOR_ADD_POST) {
            startActivityForResult(new Intent(FindActivity.this, AddPostActivity.class), RequestCode.ADD_POST);
        } else if (requestCode == RequestCode.ADD_POST) {
            ((BaseTabFragment) pagerAdapter.getItem(0)).sendMessageForGetData();
        } else if (requestCode == RequestCode.LOGIN_FOR_ADD_VOTE) {
            startActivityForResult(new Intent(FindActivity.this, AddVoteActivity.class), RequestCode.ADD_VOTE);
        } else if (requestCode == RequestCode.ADD_VOTE) {
            ((BaseTabFragment) pagerAdapter.getItem(0)).sendMessageForGetData();
        } else if (requestCode == RequestCode.LOGIN_FOR_ADD_MERCHANT) {

            // The profile is read again after login because the role may only be known now; the
            // branches below repeat the merchant menu item.
            UsrBasicInf curUsr = CommonUtils.getCurrentUsrFromSharedPreferences();

            if ("merchant".equals(curUsr.getUsrRole())) {
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("您已是商家，快去您的商家页面看看吧")
                        .setPositiveButton("去商家页面", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(FindActivity.this, MerchantHomeActivity.class).putExtra("usrId", curUsr.getUserId()));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setCancelable(true)
                        .show();
            } else {
                startActivityForResult(new Intent(FindActivity.this, AddMerchantActivity.class), RequestCode.ADD_MERCHANT);
            }
        } else if (requestCode == RequestCode.ADD_MERCHANT) {
            ((BaseTabFragment) pagerAdapter.getItem(1)).sendMessageForGetData();
        } else if (requestCode == 152) {//去设置权限返回
            // On return from the settings page, which is exempt from the OK check above,
            // permissions are checked again: locating starts if they are now granted, otherwise
            // they are requested again.
            getCurrentLocation();
        } else if (requestCode == RequestCode.LOGIN_FOR_REQUEST_GUEST_FAMILY) {
            startActivityForResult(new Intent(FindActivity.this, AddGuestFamilyRequestActivity.class), RequestCode.REQUEST_FOR_GUEST_FAMILY_CREATE);
        } else if (requestCode == RequestCode.REQUEST_FOR_GUEST_FAMILY_CREATE) {
            ((BaseTabFragment) pagerAdapter.getItem(2)).sendMessageForGetData();
        }


    }

    @Override
    protected void onDestroy() {
        // Needed when the activity ends before any fix has arrived, because otherwise the listener
        // is unregistered only in onLocationChanged.
        LocationUtils.unregister();
        super.onDestroy();
    }

    // 按下返回键 退到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed and the task goes to the background, so the activity
                // stays alive with its tabs and location.
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // After moving the task back, the default back handling still runs for back events that
        // reach this method.
        moveTaskToBack(true);
        super.onBackPressed();
    }
}
