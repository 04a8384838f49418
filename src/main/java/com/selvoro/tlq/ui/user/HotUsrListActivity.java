/*
 * Shows a paged list of users fetched 10 at a time, with pull-to-refresh and load-more sharing
 * currentPageNo. A refresh resets to page 0 and replaces the list, load-more advances and appends,
 * and a short page ends loading. Tapping a row opens that user's or merchant's home page. When
 * logged in, followUsr follows a listed user at once. Otherwise it keeps the user and button and
 * opens login for a result, and onActivityResult completes the follow after a successful login and
 * reloads the list.
 */
package com.selvoro.tlq.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 达人榜
 */

public class HotUsrListActivity extends YMBaseActivity{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsrListRecyclerAdapter recyclerAdapter;
    /**
     * Passed to the adapter at construction. Each reply then reassigns this field to that reply's
     * list, so it holds only the last page received, not the adapter's full contents.
     */
    private List<UsrBasicInf> dataList;

    /**
     * Zero-based page index; the offset sent is currentPageNo * 10.
     */
    private int currentPageNo = 0;


    /**
     * The user tapped for a follow while logged out, kept with savedButton until login returns;
     * both are null when no follow is pending.
     */
    private UsrBasicInf savedUsr;
    private  Button savedButton;
    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);
        titleBar.setTitle("达人榜");
        titleBar.setTitleBarMode(17);
        dataList = new ArrayList<>();
        savedUsr = null;
        savedButton = null;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The id and mode are null because this list is not tied to a viewed user.
        recyclerAdapter = new UsrListRecyclerAdapter(dataList, this, null, null);
        //设置空布局
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，赶紧去注册吧");

        recyclerAdapter.setEmptyView(emptyView);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UsrBasicInf itemObject = (UsrBasicInf)adapter.getData().get(position);
                String userRole = itemObject.getUsrRole();
                // Only the "usr" and "merchant" roles open a home page; other roles do nothing on
                // click.
                if ("usr".equals(userRole)) {
                    startActivity( new Intent(HotUsrListActivity.this, UsrHomeActivity.class).putExtra("usrId", itemObject.getUserId()));
                } else if ("merchant".equals(userRole)) {
                    startActivity( new Intent(HotUsrListActivity.this, MerchantHomeActivity.class).putExtra("usrId", itemObject.getUserId()));
                }

            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        // First load, run through the same refresh path as pull-to-refresh.
        initOrRefresh();
    }

    //获取数据
    private void initOrRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Load-more is switched off during a refresh so a bottom-reached event cannot
                // advance currentPageNo while it is being reset; a full page switches it back on.
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getUsrList(true);
            }
        });
    }

        private void loadMore () {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Advances before the request, so after page 0 the next call sends start=10.
                    currentPageNo++;
                    getUsrList(false);
                }
            });
        }




     private void getUsrList( final boolean isRefresh){
        Map<String, String> params = new HashMap<String, String>();
        // When logged in, the current user's id is sent as usrId; when logged out, only the paging
        // parameters are sent.
        if (CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        params.put("start", currentPageNo * 10 + "");
        params.put("limit", 10 + "");
        KLog.d("params", params);
        String url = "http://api.social.example/tlq-app/1_0/user/getHotUsrList.do";
        HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<UsrBasicInf>>(this) {
            @Override
            public void onResponse(ArrayList<UsrBasicInf> response) {
                // A null response leaves size at 0, which counts as an empty page.
                dataList = response;
                int size = 0;
                if (response == null) {
                    size = 0;
                } else {
                    size = response.size();
                }
                // A refresh replaces the list and stops the spinner; load-more appends only
                // non-empty pages.
                if (isRefresh) {
                    recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);

                } else {
                    if (size > 0) {
                        recyclerAdapter.addData(response);
                    }
                }
                // A page of fewer than 10 items, such as 4, ends loading; exactly 10 allows one
                // more request.
                if (size < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    public void followUsr(UsrBasicInf item, Button followButton){
        // A logged-in user follows at once; otherwise the follow is deferred until login.
        if (CommonUtils.isLogin()) {
            doFollowUsr(item, followButton);
        } else {
            // 未登录时先保存待关注的用户，登录成功后再关注
            savedUsr = item;
            savedButton = followButton;
            // The request code lets onActivityResult tie the login result back to the pending
            // follow.
            startActivityForResult(new Intent(HotUsrListActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
        }
    }

    private void doFollowUsr(final UsrBasicInf followUsr, final Button followBtn) {
        Map<String, String> params = new HashMap<>();
        params.put("usrId", followUsr.getUserId());
        params.put("followedBy", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        String url = "http://api.social.example/tlq-app/1_0/user/followUsr.do";
        HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                // true means a new follow and false means already following; in both cases the
                // button ends in the followed state.
                if (response) {
                    ToastUtil.showToast("关注TA成功");
                } else {
                    ToastUtil.showToast("已关注TA");
                }
                followBtn.setText("已关注TA");
                followBtn.setBackgroundResource(R.drawable.item_border_all_gray);
                followBtn.setTextColor(getResources().getColor(R.color.lightGray));
                // Removing the listener stops the same button from sending repeat requests.
                followBtn.setOnClickListener(null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login with this request code completes the pending follow. After a
        // cancelled login, savedUsr and savedButton stay set until the next followUsr overwrites
        // them.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE){
                //登录
                if (savedUsr!=null && savedButton!=null) {
                    // Skips the follow when the newly logged-in user is the saved user, so a user
                    // never follows themselves.
                    if (!(savedUsr.getUserId().equals(CommonUtils.getCurrentUsrId()))) {
                        doFollowUsr(savedUsr, savedButton);
                    }
                    savedUsr = null;
                    savedButton = null;
                    // Clears the pending follow and reloads the list, which now sends the
                    // logged-in user's id.
                    initOrRefresh();
                }
            }
        }
    }
}
