/*
 * Shows a paged list of open guest-family requests from the server and opens a detail screen for a
 * tapped entry. A refresh comes from sendMessageForGetData, or from the detail screen returning:
 * initOrRefresh resets the paging state and calls getGuestFamilyRequestList. The adapter's
 * load-more hook goes through loadMore into the same request. The request starters and the
 * response callback share currentPageNo and isRefresh, so a response is handled by whatever those
 * fields hold when it arrives. The location setters must be called before a request if that
 * request is to carry coordinates.
 */
package com.selvoro.tlq.ui.find.connect;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectFragment extends BaseTabFragment {
    /**
     * Boxed so that an unknown position stays null; a request carries coordinates only when both
     * are non-null.
     */
    private Double currentLocLatitude, currentLocLongitude;
    private FunctionItemContainerView functionItemContainerView;
    private RecyclerView recyclerView;
    private GuestFamilyRequestListRecyclerAdapter recyclerAdapter;
    /**
     * Set before each request and read in its callback: true replaces the adapter's data, false
     * appends to it.
     */
    private boolean isRefresh;
    /**
     * Zero-based page index; the server offset is this value times the page size of 10.
     */
    private int currentPageNo = 0;

    public static ConnectFragment newInstance(String title) {
        ConnectFragment f = new ConnectFragment();
        f.setTabName(title);
        return f;
    }

    @Override
    protected void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list; the first response fills it through setNewData.
        recyclerAdapter = new GuestFamilyRequestListRecyclerAdapter(mActivity, new ArrayList<GuestFamilyInf>());
        // Inflated with the RecyclerView as parent but not attached, so its layout params resolve
        // against the list; the adapter shows it while the data is empty.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("还没有互动家庭哦，快去申请吧");
        recyclerAdapter.setEmptyView(emptyView);
        // The adapter calls this when the user scrolls to the end, but only while load-more is
        // enabled; getGuestFamilyRequestList enables it only after a full page.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GuestFamilyInf item = (GuestFamilyInf) adapter.getData().get(position);
                // Passes only the family id, so the detail screen loads the rest itself.
                startActivityForResult(new Intent(mActivity, GuestFamilyRequestDetailsActivity.class).putExtra("familyId", item.getFamilyId()),
                        785);
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * 获取功能项列表
     */
    private void getFunctionList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("functionItemCategory", "connect");
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-service.example/tlq-app/1_0/tlq/getFunctionItemList.do", params,new SimpleCallBack<ArrayList<FunctionItemInf>>(mActivity) {
            @Override
            public void onResponse(final ArrayList<FunctionItemInf> list) {
                functionItemContainerView.setLayoutId(R.layout.item_menu_grid_no_circle_nearby);
                functionItemContainerView.initData(list,list.size(),false,new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            FunctionItemInf functionItemInf = list.get(position);
                            if (null != functionItemInf) {
                                Intent intent = new Intent(mActivity, Class.forName(mActivity.getPackageName() + list.get(position).getFunctionItemClassName()));
                                intent.putExtra("currentLocLatitude", currentLocLatitude);
                                intent.putExtra("currentLocLongitude", currentLocLongitude);
                                if(null != functionItemInf.getExtraParams() && null != functionItemInf.getExtraParams().get("categoryCode")
                                        && !TextUtils.isEmpty((String) functionItemInf.getExtraParams().get("categoryCode"))) {
                                    intent.putExtra("categoryCode",(String) functionItemInf.getExtraParams().get("categoryCode"));
                                }
                                startActivity(intent);
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_connect;
    }

    @Override
    public void sendMessageForGetData() {
        initOrRefresh();
    }

    public void initOrRefresh() {
        // Posting defers the reset and request to a later turn of the current thread's message
        // queue rather than running them inline in the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(null != recyclerAdapter) {
                    // Turns off load-more during a refresh, so a scroll to the end cannot start a
                    // page request while page 0 is loading.
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                isRefresh = true;
                getGuestFamilyRequestList();
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Bumped before the request; for example, after the first page the value becomes 1
                // and the next request asks for start 10.
                currentPageNo++;
                isRefresh = false;
                getGuestFamilyRequestList();
            }
        });
    }

    /**
     * 获取互动列表数据
     */
    private void getGuestFamilyRequestList() {
        HashMap<String, String> params = new HashMap<>();
        // Coordinates are sent only as a pair; if either is null, both are left out.
        if (currentLocLatitude != null && currentLocLongitude != null) {
            params.put("currentLatitude", Double.toString(currentLocLatitude));
            params.put("currentLongitude", Double.toString(currentLocLongitude));
        }
        // The user id is added only when the user is logged in and has a non-empty id, so a
        // guest's request has no usrId key.
        if(CommonUtils.isLogin() && !TextUtils.isEmpty(CommonUtils.getCurrentUsrId())) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        // Offset paging: page 2 gives start 20 and limit 10, which asks for rows 20 to 29.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-service.example/tlq-app/1_0/guestFamily/getGuestFamilyOpenRequestList.do", params, new SimpleCallBack<ArrayList<GuestFamilyInf>>(mActivity) {
            @Override
            public void onResponse(ArrayList<GuestFamilyInf> list) {
                // A null list counts as zero rows, so the size check below still ends paging.
                int size = list == null ? 0 : list.size();
                if (isRefresh) {
                    // On refresh the list is replaced even when it is null or empty, which brings
                    // back the empty view.
                    recyclerAdapter.setNewData(list);
                } else {
                    // An empty page is not appended, so only the load-more state changes.
                    if(size > 0) {
                        recyclerAdapter.addData(list);
                    }
                }
                // A short page, such as 7 rows, means there are no more rows, and loadMoreEnd
                // stops further load-more calls. A full page of 10 finishes the current load and
                // turns load-more back on.
                if (size < 10) { // no more data
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from the detail screen under this code, whatever its resultCode, reloads
            // the list from page 0.
            case RequestCode.REQUEST_FOR_GUEST_FAMILY_DETAILS: {
                initOrRefresh();
                break;
            }
            default:break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the superclass teardown, whenever the fragment is destroyed.
        LocationUtils.unregister();
    }

    /**
     * Only stores the value; it takes effect on the next list request, not on the rows already
     * shown.
     */
    public void setCurrentLocLatitude(Double currentLocLatitude) {
        this.currentLocLatitude = currentLocLatitude;
    }
    public void setCurrentLocLongitude(Double currentLocLongitude) {
        this.currentLocLongitude = currentLocLongitude;
    }
}
