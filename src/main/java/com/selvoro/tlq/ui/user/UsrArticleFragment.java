/*
 * Shows one user's articles as a paged list with pull-to-refresh, and tapping an article opens its
 * detail screen. initViews connects the swipe gesture to initOrRefresh and the adapter's load-more
 * callback to loadMore. Both set currentPageNo and then call getArticleList, whose response either
 * replaces or appends the adapter data and decides whether more pages remain. favoriteArticle and
 * shareArticle are public entry points that take an article from outside the fragment. When
 * favoriting needs a login, the article waits in savedArticle until onActivityResult completes the
 * favorite after a successful login, and savedShareObj is kept for the same handler.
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
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleListRecyclerAdapter;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class UsrArticleFragment extends BaseTabFragment {

    /**
     * Id of the user whose articles are listed; it is also stored in the arguments Bundle so it
     * survives the fragment being recreated.
     */
    private String usrId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ArticleListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index; getArticleList multiplies it by the page size of 10 to get the start
     * offset.
     */
    private int currentPageNo = 0;

    /**
     * Article waiting for a login before it is favorited; initViews clears it and onActivityResult
     * clears it after use.
     */
    private ArticleInf savedArticle;
    /**
     * Share object built by shareArticle and later read by onActivityResult.
     */
    private ShareObj savedShareObj;

    /**
     * Sets usrId both on the field and in the arguments because a fragment recreated by the system
     * keeps only its arguments; initViews reads the argument back. An existing arguments Bundle is
     * reused if there is one.
     */
    public static UsrArticleFragment newInstance(String usrId, String tabName) {
        UsrArticleFragment f = new UsrArticleFragment();
        f.usrId = usrId;
        f.setTabName(tabName);
        Bundle args = f.getArguments() != null ? f.getArguments() : new Bundle();
        args.putString("usrId", usrId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_no_titlebar;
    }

    @Override
    protected void initViews(View view) {
        if (getArguments() != null) {
            // The field value serves as the default, so a Bundle without the key leaves usrId
            // unchanged.
            usrId = getArguments().getString("usrId", usrId);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Drops any pending favorite or share state each time the views are built.
        this.savedArticle = null;
        this.savedShareObj = null;

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });
        // The adapter starts with an empty list; data arrives only through getArticleList.
        recyclerAdapter = new ArticleListRecyclerAdapter(mActivity, UsrArticleFragment.this, new ArrayList<ArticleInf>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The view is inflated against recyclerView without attaching it, so it gets the right
        // layout params; the adapter shows it while its data is empty.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, recyclerView, false);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tv.setText("这里空空如也，请稍后再试吧");
        recyclerAdapter.setEmptyView(emptyView);

        //加载更多
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // pos indexes the adapter's current data, and the article's id is passed to the
                // detail screen as "articleId".
                ArticleInf article = (ArticleInf)adapter.getData().get(pos);
                startActivity(new Intent(mActivity, ArticleDetailsActivity.class).putExtra("articleId", article.getArticleId()));
            }
        });
        recyclerView.setAdapter(recyclerAdapter);
        // First load, made as soon as the views are wired.
        initOrRefresh();
    }

    /**
     * Posts to a Handler on the current thread, so the reset runs after the current callback
     * returns. Load-more is turned off first so a next-page request cannot mix with the restart at
     * page 0; the response handler turns it back on only when a full page arrives.
     */
    private void initOrRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getArticleList(true);
            }
        });
    }

    /**
     * Advances the page before fetching: after page 0, the next call requests page 1, which starts
     * at item 10.
     */
    private void loadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPageNo = currentPageNo + 1;
                getArticleList(false);
            }
        });
    }

    private void getArticleList(final boolean isRefresh) {
        // Without a user id no request is made and the list stays as it is.
        if (TextUtils.isEmpty(this.usrId))
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", this.usrId);
        // currentUsrId is sent only for a logged-in user with a non-empty id.
        if (CommonUtils.isLogin() && !TextUtils.isEmpty(CommonUtils.getCurrentUsrId())) {
            params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        }
        // Page size is 10, so page 2 sends start=20 and limit=10.
        params.put("start", String.valueOf((currentPageNo * 10)));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/getArticleListByUsr.do", params,
                new SimpleCallBack<ArrayList<ArticleInf>>(mActivity) {

                    @Override
                    public void onResponse(ArrayList<ArticleInf> response) {
                        // A null response is counted as zero items.
                        int size = (response == null ? 0 : response.size());
                        if (isRefresh) {
                            if (recyclerAdapter != null) {
                                // Refresh replaces the whole list with the response and stops the
                                // swipe spinner.
                                recyclerAdapter.setNewData(response);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            // On load-more, only non-empty pages are appended.
                            if ((size > 0) && (recyclerAdapter != null)) {
                                recyclerAdapter.addData(response);
                            }
                        }

                        // Fewer than 10 items marks the last page, so loadMoreEnd stops further
                        // loading; for example, 7 items ends paging. Exactly 10 items completes
                        // the load and re-enables it, so the next scroll requests another page,
                        // which may come back empty and then end paging.
                        if ((size < 10) && (recyclerAdapter != null)) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            if (recyclerAdapter != null) {
                                recyclerAdapter.loadMoreComplete();
                                recyclerAdapter.setEnableLoadMore(true);
                            }
                        }
                    }
                }
        );
    }

    /**
     * A logged-out user's article is kept and the login screen is opened with
     * LOGIN_FOR_ADD_FAVORITE; a logged-in user's favorite is posted at once.
     */
    public void favoriteArticle(ArticleInf article) {
        if (!CommonUtils.isLogin()) {
            this.savedArticle = article;
            startActivityForResult(new Intent(mActivity, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
        } else {
            // 走收藏流程
            doFavoriteArticle(article);
        }
    }

    /**
     * Sends the article id with the logged-in user's id. A true response shows the newly-favorited
     * toast and false shows the already-favorited toast.
     */
    private void doFavoriteArticle(ArticleInf article) {
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", article.getArticleId());
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/favoriteArticle.do", params,
                new SimpleCallBack<Boolean>(mActivity) {

                    @Override
                    public void onResponse(Boolean response) {
                        if (response) {
                            ToastUtil.showToast("收藏成功");
                        } else  {
                            ToastUtil.showToast("已收藏");
                        }
                    }
                }
        );
    }

    public void shareArticle(ArticleInf article) {
        // Copies the article's id, title, short description and link into a new ShareObj; the
        // image URL is a fixed upload path followed by the article's head image name.
        this.savedShareObj = new ShareObj();
        this.savedShareObj.setShareObjId(article.getArticleId());
        this.savedShareObj.setShareObjImgUrl("http://api.sample-host.example/tlq_upload/raisebaby/article/" + article.getArticleHeadImg());
        this.savedShareObj.setShareObjTitle(article.getArticleTitle());
        this.savedShareObj.setShareObjDesc(article.getShortDesc());
        this.savedShareObj.setShareObjUrl(article.getArticleUrl());

        // The "01" type code passed here is the same one onActivityResult hands to
        // CommonShareActivity.
        ShareManager shareManager = new ShareManager(mActivity, UsrArticleFragment.this, "01", this.savedShareObj);
        shareManager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act, and each branch clears its saved field after use so a later
        // result does not repeat the action.
        if (resultCode == Activity.RESULT_OK) {
            // 登录成功后直接完成收藏；分享返回后打开分享页
            if ((requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) && (this.savedArticle != null)) {
                doFavoriteArticle(this.savedArticle);
                this.savedArticle = null;
            } else if ((requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE) && (this.savedShareObj != null)) {
                // Opens the share page with the saved object under the same "01" type.
                startActivity(new Intent(mActivity, CommonShareActivity.class).putExtra("shareObjType", "01").putExtra("shareObj", this.savedShareObj));
                this.savedShareObj = null;
            }
        }
    }

}
