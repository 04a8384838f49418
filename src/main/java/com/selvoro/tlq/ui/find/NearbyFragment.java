/*
 * Shows a paged list of merchants near the device's position, fetched from a server by latitude
 * and longitude. Both the first load (sendMessageForGetData) and pull-to-refresh go through
 * getCurrentLocation. It requests the location permissions if they are missing; otherwise it
 * registers a LocationUtils listener whose callbacks store the coordinates and call initOrRefresh.
 * initOrRefresh resets the page counter and fetches page zero, and scrolling to the end calls
 * loadMore, which advances the counter and appends the next page. getMerchantList reads
 * currentPageNo and the two coordinate fields, so the coordinates must be set before any fetch.
 */
package com.selvoro.tlq.ui.find;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.util.LocationUtils;
import com.selvoro.tlq.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NearbyFragment extends BaseTabFragment {

    /**
     * Request code for the first permission request; when the user retries from the empty view,
     * the code received in onRequestPermissionsResult is sent again.
     */
    private static final int REQUEST_PERMISSION_CODE = 12;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MerchantListRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index with 10 merchants per page, so page n starts at offset n*10.
     */
    private int currentPageNo = 0;
    /**
     * These stay null until a location callback fires, and getMerchantList unboxes them through
     * Double.toString.
     */
    private Double currentLocLatitude;
    private Double currentLocLongitude;

    /**
     * Fine and coarse location are asked for together, and a denial of either one counts as no
     * permission in onRequestPermissionsResult.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private TextView tvNoData;
    private Button btnNoData;

    public NearbyFragment() {
    }

    public static NearbyFragment newInstance(String tabName) {
        NearbyFragment fragment = new NearbyFragment();
        fragment.setTabName(tabName);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.common_recyclerview_no_titlebar;
    }

    @Override
    protected void initViews(View v) {
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCurrentLocation();
            }
        });

        // The adapter starts with an empty list, so the empty view shows until the first response
        // arrives.
        recyclerAdapter = new MerchantListRecyclerAdapter(mActivity, new ArrayList<MerchantInf>());
        // Inflated without attaching to the RecyclerView so the adapter can show it while its data
        // is empty. Its text and button are kept so a permission denial can rewrite them.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        btnNoData = emptyView.findViewById(R.id.btn_no_data);
        recyclerAdapter.setEmptyView(emptyView);
        // The adapter calls this when the user scrolls to the bottom while load-more is enabled.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which holds the MerchantInf
                // items from the responses; the merchant's usrId is passed to the detail screen.
                MerchantInf merchantInf = (MerchantInf) adapter.getData().get(position);
                startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                        .putExtra("usrId", merchantInf.getUsrId()));
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void sendMessageForGetData() {
        getCurrentLocation();
    }

    // 获取当前位置
    private void getCurrentLocation() {
        // Returns early while the fragment has no activity.
        if (mActivity == null) return;

        if (!PermissionUtils.hasPermissions(mActivity, permissions))
            PermissionUtils.requestPermissions(this, REQUEST_PERMISSION_CODE, permissions);
        else {
            startLocate();
        }
    }

    /**
     * Start locate.
     */
    private void startLocate() {
        LocationUtils.register(getActivity(), 3600 * 10 * 1000, 1000, new LocationUtils.OnLocationChangeListener() {
            // 获取上次已知位置
            @Override
            public void getLastKnownLocation(Location location) {
                currentLocLatitude = location.getLatitude();
                currentLocLongitude = location.getLongitude();

                // Posting defers initOrRefresh until after this callback returns. This callback
                // does not unregister, so a later onLocationChanged can reload the list again.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initOrRefresh();
                    }
                });
            }

            // 当GPS定位信息发生改变时，更新位置
            @Override
            public void onLocationChanged(Location location) {
                currentLocLatitude = location.getLatitude();
                currentLocLongitude = location.getLongitude();

                // Only the first fresh fix is used. Unregistering stops further updates from
                // reloading the list over and over.
                LocationUtils.unregister();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initOrRefresh();
                    }
                });
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });
    }

    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Load-more is turned off while page zero is fetched, so a scroll cannot call
                // loadMore while the counter is being reset. onResponse turns it back on only
                // after a full page.
                if (recyclerAdapter != null)
                    recyclerAdapter.setEnableLoadMore(false);
                currentPageNo = 0;
                getMerchantList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The counter is advanced before the request. For example, after the first page
                // currentPageNo becomes 1 and the request asks for start 10.
                currentPageNo++;
                getMerchantList(false);
            }
        });
    }

    private void getMerchantList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentLatitude", Double.toString(currentLocLatitude));
        params.put("currentLongitude", Double.toString(currentLocLongitude));
        // Offset-based paging, so page 3 sends start 30 with limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("https://api.nearby-shops.example/tlq-app/1_0/merchant/getNearbyMerchantList.do", params,
                new SimpleCallBack<ArrayList<MerchantInf>>(mActivity) {
                    @Override
                    public void onResponse(ArrayList<MerchantInf> merchantList) {
                        // A null list is counted as zero items, so it falls into the short-page
                        // case below.
                        int size = merchantList == null ? 0 : merchantList.size();
                        if (isRefresh) {
                            if (recyclerAdapter != null) {
                                // A refresh replaces all rows with the new list and stops the
                                // pull-to-refresh spinner.
                                recyclerAdapter.setNewData(merchantList);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (size > 0 && recyclerAdapter != null)
                                recyclerAdapter.addData(merchantList);
                        }
                        // Fewer than 10 items means the server has no more results, so loadMoreEnd
                        // stops further requests. For example, 7 items end the list, while exactly
                        // 10 allow another page.
                        if (size < 10 && recyclerAdapter != null)
                            recyclerAdapter.loadMoreEnd();
                        else if (recyclerAdapter != null) {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isNoPermission = false;
        // One denied permission is enough to take the no-permission path. An empty grantResults
        // array leaves the flag false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PermissionChecker.PERMISSION_DENIED) {
                isNoPermission = true;
                break;
            }
        }
        if (isNoPermission) {
            swipeRefreshLayout.setRefreshing(false);
            tvNoData.setText("查看附近商家需要位置信息");
            btnNoData.setVisibility(View.VISIBLE);
            btnNoData.setText("开启权限");
            // If the user chose not to be asked again, a new request would show no dialog. In that
            // case the button opens this app's details screen in the system settings instead.
            if (PermissionUtils.somePermissionPermanentlyDenied(mActivity,
                    new ArrayList<>(Arrays.asList(permissions)))) {
                btnNoData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                        // The request code 152 is checked in onActivityResult to retry once the
                        // user comes back from the settings screen.
                        startActivityForResult(intent, 152);
                    }
                });
            } else {
                btnNoData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks again for the same permissions with the code of the original
                        // request, which leads back into this method.
                        PermissionUtils.requestPermissions(NearbyFragment.this,
                                requestCode, permissions);
                    }
                });
            }
            return;
        }
        // Every result was granted, so locating can start.
        startLocate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 152) {
            // Coming back from settings does not say whether access was granted, so
            // getCurrentLocation checks the permissions again before locating.
            getCurrentLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener cannot call into this fragment after it is
        // destroyed.
        LocationUtils.unregister();
    }
}
