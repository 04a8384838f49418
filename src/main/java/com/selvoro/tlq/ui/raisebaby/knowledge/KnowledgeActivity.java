/*
 * Shows all articles in a paged list under a header with two shortcuts, categories and favorites,
 * plus title-bar actions for search and for writing an article. getArticleList fetches pages of 10
 * starting at currentPageNo * 10; refresh replaces the list and load-more appends to it.
 * Favoriting and writing both need a login. When the user is logged out, the screen starts
 * LoginActivity for a result, keeping a pending article in savedArticle, and onActivityResult
 * finishes the action after a successful login. ArticleListRecyclerAdapter calls favoriteArticle
 * and shareArticle from its row menu because this class is one of its recognised hosts.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文章列表页面。
 * 显示全部文章
 *
 */
public class KnowledgeActivity extends YMBaseActivity{
    private RecyclerView recyclerView;

    private ArticleListRecyclerAdapter recyclerAdapter;

    /**
     * Article waiting to be favorited until login returns; it is cleared once the favorite request
     * is sent.
     */
    private ArticleInf savedArticle;
    /**
     * The most recently shared article's payload, kept for a later LOGIN_FOR_PUBLISH_TO_MY_ZONE
     * result.
     */
    private ShareObj savedShareObj;

    private int currentPageNo = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("文章");
        titleBar.setTitleBarMode(22);
        titleBar.setRightIcon(R.drawable.ic_search);
        titleBar.setRight2Icon(R.drawable.ic_write);

        savedArticle = null;
        savedShareObj = null;

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        recyclerAdapter = new ArticleListRecyclerAdapter(this, new ArrayList<ArticleInf>());
        recyclerView.setAdapter(recyclerAdapter);

        // The request is posted to the message queue, so it runs after the layout manager, header
        // and listeners below are set, even though it is called first.
        initOrRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter.addHeaderView(createHeader());

        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInf article = (ArticleInf) adapter.getData().get(position);
                startActivity(new Intent(KnowledgeActivity.this, ArticleDetailsActivity.class).putExtra("articleId", article.getArticleId()));
            }
        });
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isLongClick) {
        super.performActionOnTitleRight(v, isLongClick);
        // Runs after the base class handles the tap, for short and long clicks alike.
        startActivity(new Intent(KnowledgeActivity.this, SearchKnowledgeActivity.class).putExtra("searchScope", "PUBLIC"));
    }

    @Override
    protected void performActionOnTitleRight2(View v, boolean isLongClick) {
        super.performActionOnTitleRight2(v, isLongClick);

        // A logged-out user goes to login first. A successful LOGIN_FOR_ADD_ARTICLE result then
        // opens the editor without another tap.
        if(!CommonUtils.isLogin()){
            startActivityForResult(new Intent(KnowledgeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_ARTICLE);
            return;
        }

        startActivityForResult(new Intent(KnowledgeActivity.this, AddArticleActivity.class), RequestCode.ADD_ARTICLE);
    }

    /**
     * Each FunctionItemInf carries a label, an icon name, an activity class path and a hex colour
     * string; FunctionItemContainerView builds the shortcut row from the list.
     */
    private View createHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_activity_knowledge, null);
        ArrayList<FunctionItemInf> dataList = new ArrayList<>();
        dataList.add(new FunctionItemInf("分类", "ic_category", ".ui.raisebaby.knowledge.ArticleTagActivity", "00AE68"));
        dataList.add(new FunctionItemInf("我的收藏", "ic_favorite", ".ui.raisebaby.knowledge.MyFavoriteArticleListActivity", "EC7024"));

        FunctionItemContainerView functionItemContainerView = (FunctionItemContainerView) header.findViewById(R.id.function_item_container_view);
        functionItemContainerView.initData(dataList);
        return header;
    }

    /**
     * Works the same way as the tag list: load-more is disabled during the reload and page 0 is
     * requested. This screen has no pull-to-refresh, so the method is also used after an article
     * is added.
     */
    private void initOrRefresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(recyclerAdapter != null){
                    recyclerAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
                }
                currentPageNo = 0;
                getArticleList(true);
            }
        });
    }

    /**
     * The page advances before the request, so the second load-more asks for start 20.
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                currentPageNo += 1;
                getArticleList(false);
            }
        });
    }

    /**
     * No filter is sent, so the pages cover every article.
     */
    private void getArticleList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();

        String start = String.valueOf(currentPageNo*10);
        params.put("start", start);
        String limit = String.valueOf(10);
        params.put("limit", limit);

        KLog.d("params", params);

        HttpManager httpManager = HttpManager.getInstance();

        httpManager.post("http://api.article-service.example/tlq-app/1_0/tlq/getArticleList.do", params, new SimpleCallBack<ArrayList<ArticleInf>>(this) {
                    @Override
                    public void onResponse(ArrayList<ArticleInf> articleInfs) {
                        // null is treated as an empty page.
                        int resultCnt = (articleInfs == null) ? 0 : articleInfs.size();
                        if(isRefresh){
                            recyclerAdapter.setNewData(articleInfs);
                        }else{
                            if(resultCnt > 0){
                                recyclerAdapter.addData(articleInfs);
                            }
                        }
                        // A page shorter than 10 ends paging; a full page turns load-more back on
                        // after initOrRefresh turned it off.
                        if(resultCnt < 10){
                            recyclerAdapter.loadMoreEnd();
                        }else{
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
        });
    }

    public void favoriteArticle(final ArticleInf article) {
        // When logged out, the article is parked in savedArticle and the request is resent from
        // onActivityResult after login succeeds.
        if(!CommonUtils.isLogin()){
            savedArticle = article;
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
            return;
        }
        doFavoriteArticle(article);
    }

    /**
     * The server's Boolean picks the toast: true means the favorite was added, and false means the
     * article was already a favorite.
     */
    private void doFavoriteArticle(ArticleInf article) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", article.getArticleId());
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.post("http://api.article-service.example/tlq-app/1_0/tlq/favoriteArticle.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean successStatus) {
                if(successStatus){
                    ToastUtil.showToast("收藏成功");
                }else{
                    ToastUtil.showToast("已收藏");
                }
            }
        });
    }

    /**
     * Builds the share payload from the article, using the same image URL pattern as the list
     * rows, and keeps it in savedShareObj before sharing it as a link.
     */
    public void shareArticle(ArticleInf article) {
        savedShareObj = new ShareObj();
        savedShareObj.setShareObjId(article.getArticleId());
        savedShareObj.setShareObjImgUrl("http://api.article-service.example/tlq_upload/raisebaby/article/" + article.getArticleHeadImg());
        savedShareObj.setShareObjTitle(article.getArticleTitle());
        savedShareObj.setShareObjDesc(article.getShortDesc());
        savedShareObj.setShareObjUrl(article.getArticleUrl());
        new ShareManager(this, "01", savedShareObj).shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results act. A cancelled favorite login leaves savedArticle set until a
        // later call replaces it or a later successful login uses it.
        if (resultCode == RESULT_OK) {
            if(requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && null != savedArticle){
                doFavoriteArticle(savedArticle);

                // Cleared so that a later login result cannot favorite the same article again.
                savedArticle = null;
            }else if(requestCode == RequestCode.LOGIN_FOR_ADD_ARTICLE){
                startActivityForResult(new Intent(KnowledgeActivity.this, AddArticleActivity.class), RequestCode.ADD_ARTICLE);
            }else if(requestCode == RequestCode.ADD_ARTICLE){
                // Reloads from page 0 so that a newly added article can appear.
                initOrRefresh();
            }else if(requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE && null != savedShareObj){

                startActivity(new Intent(KnowledgeActivity.this, CommonShareActivity.class).putExtra("shareObjType", "01").putExtra("shareObj", savedShareObj));

                // Cleared so that the share screen opens only once per saved payload.
                savedShareObj = null;
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_without_swiperefresh;
    }
}
