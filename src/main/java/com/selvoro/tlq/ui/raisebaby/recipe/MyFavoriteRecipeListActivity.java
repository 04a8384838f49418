/*
 * Shows the signed-in user's favourite recipes in a paged list with pull-to-refresh and load-more,
 * and lets each row be opened, removed from favourites or shared. If no user is logged in, the
 * login screen is started for a result, and the list UI is built only once it returns RESULT_OK.
 * Refresh and load-more both lead into getRecipeList, which requests ten items at a time using
 * currentPageNo as the page index and decides whether more pages may be loaded. Removal updates
 * the adapter first and then tells the server; sharing builds a link share from the row's fields.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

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
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoriteRecipeListActivity extends YMBaseActivity {
    /**
     * Zero-based page index; the request's start offset is this value times the page size of 10.
     * Refresh resets it and load-more increments it.
     */
    private int currentPageNo = 0;

    private RecipeListRecyclerAdapter recyclerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without a login none of the views are wired up yet; onActivityResult builds them after a
        // successful login.
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_MY_FAVORITE_LIST);
        } else {
            createUIOnUsrLoggedIn();
        }
    }

    private void createUIOnUsrLoggedIn() {

        titleBar.setTitleBarMode(19);
        titleBar.setTitle("我收藏的食谱");
        titleBar.setRightIcon(R.drawable.ic_search);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        // Starts with an empty list; the first page arrives through initOrRefresh at the end of
        // this method.
        recyclerAdapter = new RecipeListRecyclerAdapter(MyFavoriteRecipeListActivity.this, new ArrayList<RecipeInf>());
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，请稍后再试吧");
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
                // The position is read from the adapter's own data, so it matches the row even
                // after removals and appended pages.
                RecipeInf recipe = (RecipeInf) adapter.getData().get(position);
                MyFavoriteRecipeListActivity.this.startActivity(new Intent(MyFavoriteRecipeListActivity.this, RecipeDetailActivity.class).putExtra("recipeId", recipe.getRecipeId()));
            }
        });

        recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<RecipeInf>() {
            @Override
            public void onContextMenuClick(final RecipeInf data) {
                new AlertView(null, null, "取消", null, getResources().getStringArray(R.array.common_context_menu_favorite), MyFavoriteRecipeListActivity.this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions follow the order of the common_context_menu_favorite string
                        // array: 0 removes the recipe, 1 shares it, and any other position does
                        // nothing.
                        switch (position) {
                            case 0:
                                //移除收藏
                                remove(data);
                                break;
                            case 1:
                                shareRecipe(data);
                                break;
                            default:
                                break;
                        }
                    }
                }).setCancelable(true).show();
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isMultiFunctionButton) {
        super.performActionOnTitleRight(v, isMultiFunctionButton);

        // The FAVORITE scope extra limits the search screen to favourites.
        startActivity(new Intent(MyFavoriteRecipeListActivity.this, SearchRecipeActivity.class).putExtra("searchScope", "FAVORITE"));
    }

    private void initOrRefresh() {
        //加载RecyclerView的顶部，新刷新数据
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    //初始禁止上拉加载更多
                    recyclerAdapter.setEnableLoadMore(false);
                }
                // Back to the first page, which is start offset 0.
                currentPageNo = 0;
                getRecipeList(true);
            }
        });
    }

    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Advances before the request, so moving from page 1 to page 2 makes the request
                // ask for items from offset 20.
                currentPageNo++;

                getRecipeList(false);
            }
        });
    }

    private void getRecipeList(boolean isRefresh) {
        String usrId = CommonUtils.getCurrentUsrId();
        // No user id means no request is sent and the adapter is left unchanged.
        if (TextUtils.isEmpty(usrId)) {
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        // Page 0 gives start 0 and page 3 gives start 30; limit stays 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);

        final boolean finalIsRefresh = isRefresh;
        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/getFavoriteRecipeList.do", params, new SimpleCallBack<ArrayList<RecipeInf>>(this) {
            @Override
            public void onResponse(ArrayList<RecipeInf> recipes) {
                // A null list counts as zero items, which ends load-more and, on refresh, passes
                // null to setNewData.
                int dataArraySize = recipes == null ? 0 : recipes.size();
                if (finalIsRefresh) {
                    recyclerAdapter.setNewData(recipes);
                    swipeRefreshLayout.setRefreshing(false);
                } else if (dataArraySize > 0) {
                    recyclerAdapter.addData(recipes);
                }
                //关闭或打开上拉加载更多
                if (dataArraySize < 10) {
                    //没有更多数据了
                    recyclerAdapter.loadMoreEnd();
                } else {
                    // A full page of 10 means there may be more, so load-more is re-enabled. Fewer
                    // than 10, say 7, means the last page was reached, and loadMoreEnd was called
                    // instead.
                    recyclerAdapter.loadMoreComplete();
                    //从下次上拉开始允许上拉刷新
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * 从收藏列表中移除
     */
    private void remove(final RecipeInf data) {
        new AlertDialog.Builder(MyFavoriteRecipeListActivity.this).setMessage("从收藏列表中移除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row leaves the adapter before the server call, and the response only decides
                // which toast appears.
                recyclerAdapter.remove(recyclerAdapter.getData().indexOf(data));
                recyclerAdapter.notifyDataSetChanged();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeFromFavorite(data);
                    }
                });
            }
        }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    /**
     * Sends the recipe id and the stored USER_ID; the server answers with a Boolean saying whether
     * the favourite was removed.
     */
    private void removeFromFavorite(RecipeInf recipe) {
        HashMap<String, String> params = new HashMap<>();

        params.put("recipeId", recipe.getRecipeId());
        params.put("usrId", SharedPrefUtil.get("USER_ID", null));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/removeRecipeFromFavoriteList.do", params, new SimpleCallBack<Boolean>(MyFavoriteRecipeListActivity.this) {
            @Override
            public void onResponse(Boolean isDel) {
                if (isDel) {
                    ToastUtil.showToast("移除成功");
                } else {
                    ToastUtil.showToast("移除失败，请重试");
                }
            }
        });
    }

    /**
     * 分享食谱
     */
    public void shareRecipe(RecipeInf data) {
        ShareObj shareObj = new ShareObj();
        shareObj.setShareObjId(data.getRecipeId());
        // getRecipeImgUrl is appended to the upload base path, so it is treated as a path relative
        // to that base.
        shareObj.setShareObjImgUrl("http://api.app-server.example/tlq_upload/raisebaby/recipe/" + data.getRecipeImgUrl());
        shareObj.setShareObjTitle(data.getRecipeName());
        shareObj.setShareObjDesc(data.getShortDesc());
        shareObj.setShareObjUrl(data.getRecipeUrl());

        //打开分享窗口
        ShareManager shareManager = new ShareManager(this, "03", shareObj);
        // Uses the link message type, built from the title, description, image and recipe URL set
        // above.
        shareManager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled login, leaves the screen without a list.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.LOGIN_FOR_MY_FAVORITE_LIST) {
                createUIOnUsrLoggedIn();
            }
        }
    }
}
