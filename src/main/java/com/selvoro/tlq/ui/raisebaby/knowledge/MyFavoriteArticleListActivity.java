/*
 * Shows the articles the signed-in user has saved as favourites in a paged, pull-to-refresh list,
 * with search, opening, sharing and removal. When no user is logged in, initViews sends the user
 * to the login screen first, and the screen is built only after onActivityResult sees RESULT_OK.
 * createUIOnUsrLoggedIn wires the views and listeners and queues the first load. Paging then runs
 * through initOrRefresh, loadMore and getArticleList, with currentPageNo as the shared page index
 * and ten items per page. Removal drops the item from the adapter at once, then asks the server to
 * remove it from favourites and reports the outcome in a toast.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoriteArticleListActivity extends YMBaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ArticleListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index shared by the refresh and load-more paths. The server offset is this
     * value times ten.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    /**
     * Until a login succeeds, no view is looked up and no request is made.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (!CommonUtils.isLogin()) {
            this.startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_MY_FAVORITE_LIST);
        } else {
            createUIOnUsrLoggedIn();
        }
    }

    /**
     * Sets up the title bar, list, empty view and listeners, then queues the first refresh. It
     * runs either straight from initViews or after the login screen returns, so every view field
     * is assigned here and nowhere earlier.
     */
    private void createUIOnUsrLoggedIn() {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("我收藏的文章");
        titleBar.setRightIcon(R.drawable.ic_search);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyFavoriteArticleListActivity.this.initOrRefresh();
            }
        });

        recyclerAdapter = new ArticleListRecyclerAdapter(this, new ArrayList<ArticleInf>());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，请稍后再试吧");
        recyclerAdapter.setEmptyView(emptyView);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                MyFavoriteArticleListActivity.this.loadMore();
            }
        }, recyclerView);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInf article = (ArticleInf) adapter.getData().get(position);
                Intent starter = new Intent(MyFavoriteArticleListActivity.this, ArticleDetailsActivity.class);
                starter.putExtra("articleId", article.getArticleId());
                startActivity(starter);
            }
        });
        recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<ArticleInf>() {
            @Override
            public void onContextMenuClick(final ArticleInf data) {
                String[] menuItems = getResources().getStringArray(R.array.common_context_menu_favorite);
                new AlertView(null, null, "取消", null, menuItems, MyFavoriteArticleListActivity.this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // This menu maps index 0 to removal and index 1 to sharing. Any other
                        // index does nothing.
                        switch (position) {
                            case 0:
                                MyFavoriteArticleListActivity.this.remove(data);
                                break;
                            case 1:
                                MyFavoriteArticleListActivity.this.shareArticle(data);
                                break;
                        }
                    }
                }).setCancelable(true).show();
            }
        });
        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    /**
     * Opens search limited to favourites by passing searchScope "FAVORITE".
     */
    @Override
    protected void performActionOnTitleRight(View v, boolean isIconClick) {
        super.performActionOnTitleRight(v, isIconClick);
        MyFavoriteArticleListActivity.this.startActivity(new Intent(MyFavoriteArticleListActivity.this, SearchKnowledgeActivity.class).putExtra("searchScope", "FAVORITE"));
    }

    /**
     * Posted to the current thread's queue, the reset disables load-more while the first page
     * loads, sets the page to 0 and requests replace mode.
     */
    private void initOrRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
                }
                MyFavoriteArticleListActivity.this.currentPageNo = 0;
                MyFavoriteArticleListActivity.this.getArticleList(true);
            }
        });
    }

    /**
     * Raises the page before requesting it in append mode. From page 1, for example, the request
     * starts at item 20.
     */
    private void loadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyFavoriteArticleListActivity.this.currentPageNo++;
                MyFavoriteArticleListActivity.this.getArticleList(false);
            }
        });
    }

    /**
     * With no current user id, returns without sending a request or touching the adapter.
     * Otherwise asks for ten favourites from offset currentPageNo times ten.
     */
    private void getArticleList(final boolean isRefresh) {
        String usrId = CommonUtils.getCurrentUsrId();
        if(TextUtils.isEmpty(usrId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usrId", usrId);
        params.put("start", String.valueOf(this.currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/getFavoriteArticleList.do", params, new SimpleCallBack<ArrayList<ArticleInf>>(this) {
            @Override
            public void onResponse(ArrayList<ArticleInf> articleList) {
                // A null list is treated as zero items. A refresh replaces the data and stops the
                // spinner, while a non-empty later page is appended.
                int size = articleList == null ? 0 : articleList.size();
                if (isRefresh) {
                    MyFavoriteArticleListActivity.this.recyclerAdapter.setNewData(articleList);
                    MyFavoriteArticleListActivity.this.swipeRefreshLayout.setRefreshing(false);
                } else if (size > 0) {
                    MyFavoriteArticleListActivity.this.recyclerAdapter.addData(articleList);
                }
                // Fewer than ten items means the last page was reached, so load-more is ended.
                // Exactly ten completes this load and turns load-more back on for the next page.
                if (size < 10) {
                    MyFavoriteArticleListActivity.this.recyclerAdapter.loadMoreEnd();
                } else {
                    MyFavoriteArticleListActivity.this.recyclerAdapter.loadMoreComplete();
                    MyFavoriteArticleListActivity.this.recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Asks for confirmation first; cancelling leaves both the list and the server untouched. On
     * confirm, the article is removed from the adapter and the list is redrawn. Only then is the
     * server call posted, to run after the dialog callback returns.
     */
    private void remove(final ArticleInf article) {
        new AlertDialog.Builder(this).setMessage("从收藏列表中移除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // indexOf finds the position through ArticleInf's equality, and the item leaves
                // the screen before the server has answered.
                MyFavoriteArticleListActivity.this.recyclerAdapter.remove(MyFavoriteArticleListActivity.this.recyclerAdapter.getData().indexOf(article));
                MyFavoriteArticleListActivity.this.recyclerAdapter.notifyDataSetChanged();

                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyFavoriteArticleListActivity.this.removeFromFavorite(article);
                    }
                });
            }
        }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    /**
     * Sends the article id and the user id read from shared preferences under USER_ID, falling
     * back to null when unset. The server answers with a Boolean, and either result is shown as a
     * toast. On failure, the item already removed from the list is not put back.
     */
    private void removeFromFavorite(ArticleInf articleInf) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", articleInf.getArticleId());
        params.put("usrId", SharedPrefUtil.get("USER_ID", null));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/removeArticleFromFavoriteList.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean success) {
                if (success) {
                    ToastUtil.showToast("移除成功");
                } else {
                    ToastUtil.showToast("移除失败，请重试");
                }
            }
        });
    }

    /**
     * Shares the article as a link. The image URL joins the article upload path with the head
     * image name, and the id, title, short description and article URL are copied unchanged.
     */
    public void shareArticle(ArticleInf articleInf) {
        ShareObj shareObj = new ShareObj();
        shareObj.setShareObjId(articleInf.getArticleId());
        shareObj.setShareObjImgUrl("http://api.app-host.example/tlq_upload/raisebaby/article/" + articleInf.getArticleHeadImg());
        shareObj.setShareObjTitle(articleInf.getArticleTitle());
        shareObj.setShareObjDesc(articleInf.getShortDesc());
        shareObj.setShareObjUrl(articleInf.getArticleUrl());
        ShareManager shareManager = new ShareManager(this, "01", shareObj);
        shareManager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    /**
     * Only RESULT_OK is handled. On the login request code, the screen is built as if the user had
     * been logged in from the start. Any other result leaves the activity without a list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.LOGIN_FOR_MY_FAVORITE_LIST:  //登录成功后
                    createUIOnUsrLoggedIn();
                    break;
                default:
                    break;
            }
        }
    }
}
