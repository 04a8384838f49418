/*
 * Shows one user's posts as a paged list with pull-to-refresh, and lets the viewer open, comment
 * on or share each post. initViews finds the target user id, then wires the SwipeRefreshLayout,
 * the UsrPostRecyclerAdapter and the adapter's load-more and click listeners, and finally calls
 * initOrRefresh. Both initOrRefresh and loadMore set currentPageNo and then call getDataList. The
 * getDataList callback either replaces or appends the adapter data, and it decides whether another
 * page may be requested. sharePost keeps the post in savedShareObj so that onActivityResult can
 * use it when a result comes back with the publish-to-zone request code.
 */
package com.selvoro.tlq.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.PostInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.find.post.PostDetailActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户动态
 */

public class UsrPostFragment extends BaseTabFragment {
    /**
     * Id of the user whose posts are listed. newInstance sets it directly, and initViews restores
     * it from the arguments Bundle whenever the field is null.
     */
    private String usrId;
    /**
     * Zero-based page index. Each page holds 10 posts, so the request offset is start =
     * currentPageNo * 10.
     */
    private int currentPageNo = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsrPostRecyclerAdapter recyclerAdapter;
    /**
     * The post being shared, held between sharePost and onActivityResult. It is reset on each
     * initViews and cleared once it has been used.
     */
    private ShareObj savedShareObj;

    /**
     * The id goes both into the field and into the arguments Bundle, because the arguments outlive
     * a recreated instance and plain fields do not.
     */
    public static UsrPostFragment newInstance(String usrId, String tabName) {
        UsrPostFragment fragment = new UsrPostFragment();
        fragment.usrId = usrId;
        fragment.setTabName(tabName);
        // Any arguments already set are reused rather than replaced. On a brand-new instance this
        // creates a new Bundle.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString("usrId", usrId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_no_titlebar;
    }

    @Override
    protected void initViews(View rootView) {
        // The Bundle is read only when the field was not set, as happens on an instance that did
        // not get the field assignment from newInstance.
        if (usrId == null && getArguments() != null) {
            usrId = getArguments().getString("usrId");
        }
        // A null or empty id returns early: no listeners or adapter are attached and no request is
        // sent.
        if (TextUtils.isEmpty(usrId)) {
            return;
        }

        savedShareObj = null;

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // The adapter gets this fragment so that its share views can call sharePost.
        recyclerAdapter = new UsrPostRecyclerAdapter(this, new ArrayList<PostInf>());

        // RecyclerView设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The view is inflated with the RecyclerView as parent but is not attached to it. The
        // adapter shows it while its data list is empty.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        TextView noDataText = (TextView)emptyView.findViewById(R.id.tv_no_data);
        noDataText.setText("这里空空如也");
        recyclerAdapter.setEmptyView(emptyView);

        // The adapter calls this when the list scrolls near its end and load-more is enabled.
        // getDataList switches load-more off or on depending on the page size.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which getDataList replaces on
                // refresh and extends on load-more.
                PostInf item = (PostInf)adapter.getData().get(position);

                startActivity(new Intent(mActivity, PostDetailActivity.class).putExtra("postId", item.getPostId()));
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    /**
     * 初始化或刷新
     */
    private void initOrRefresh() {
        // The reset is posted to the current thread's message queue, so it runs on a later pass.
        // Load-more is disabled first so that no next-page request starts while page 0 is being
        // reloaded.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getDataList(true);
            }
        });
    }

    /**
     * 请求更多
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request. For example, after page 0 the next call
                // sends start=10.
                currentPageNo++;
                getDataList(false);
            }
        });
    }

    /**
     * 获取数据列表
     */
    private void getDataList(final boolean isRefresh) {
        // Refresh and load-more both use this endpoint; only the start parameter differs.
        String url = "http://api.app-server.example/tlq-app/1_0/post/getPostListByUsr.do";
        HashMap<String, String> params = new HashMap<>();
        // 目标用户
        params.put("usrId", usrId);

        // 如果用户已登录，在传入当前用户ID
        if (CommonUtils.isLogin()) {
            params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        }

        // The offset counts items, not pages: page 3 sends start=30 with limit=10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<PostInf>>(mActivity) {
            @Override
            public void onResponse(final ArrayList<PostInf> list) {
                // A null response counts as zero items, which ends paging below.
                int size = (list == null) ? 0 : list.size();
                // On refresh the whole list is replaced and the swipe spinner is stopped. On
                // load-more only a non-empty page is appended.
                if (isRefresh) {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.setNewData(list);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (size > 0 && recyclerAdapter != null) {
                        recyclerAdapter.addData(list);
                    }
                }

                // A short page is treated as the last one. A page of 7 items ends load-more, while
                // a page of exactly 10 completes this load and re-enables load-more. So a user
                // with exactly 20 posts causes one more request, which returns 0 items.
                if (size < 10) {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.loadMoreEnd();
                    }
                } else {
                    if (recyclerAdapter != null) {
                        recyclerAdapter.loadMoreComplete();
                        recyclerAdapter.setEnableLoadMore(true);
                    }
                }
            }
        });
    }

    /**
     * 分享
     * @param inf
     */
    public void sharePost(PostInf inf) {
        // Builds the share payload from the post. The image URL is the upload base path followed
        // by the post's head image name.
        savedShareObj = new ShareObj();
        savedShareObj.setShareObjId(inf.getPostId());
        savedShareObj.setShareObjAuthor(inf.getUsr());
        savedShareObj.setShareObjImgUrl("http://api.app-server.example/tlq_upload/tlq/" + inf.getPostHeadImg());
        savedShareObj.setShareObjTitle(inf.getPostTitle());
        savedShareObj.setShareObjDesc(inf.getPostDescription());

        // "05" is the share object type; the same value is passed as shareObjType to
        // CommonShareActivity in onActivityResult.
        ShareManager shareManager = new ShareManager(mActivity, this, "05", savedShareObj);
        shareManager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with the publish-to-zone request code reads savedShareObj; any other
        // code leaves it untouched.
        if (resultCode == Activity.RESULT_OK) {
            // 分享返回
            if (requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE) {
                if (savedShareObj != null) {
                    // If the post's author is the current user, sharing it to their own zone is
                    // refused with a toast. Otherwise CommonShareActivity opens with the saved
                    // object.
                    if (savedShareObj.getShareObjAuthor() != null && savedShareObj.getShareObjAuthor().getUserId().equals(CommonUtils.getCurrentUsrId())) {
                        ToastUtil.showToast("无法分享自己的作品到主页");
                    } else {
                        startActivity(new Intent(mActivity, CommonShareActivity.class).putExtra("shareObjType", "05").putExtra("shareObj", savedShareObj));
                    }


                    // The saved object is cleared after either branch, so a later result cannot
                    // reuse the same post.
                    savedShareObj = null;
                }
            }
        }
    }
}
