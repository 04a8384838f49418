/*
 * Shows a paged, pull-to-refresh list of the comments under one parent, with ten comments per
 * page. initOrRefresh resets to page 0 and replaces the list, and loadMore moves to the next page
 * and appends it; both go through getData. Writing a comment or reply opens AddCommentActivity,
 * with LoginActivity first when the user is not logged in. onActivityResult then resumes the
 * pending action or reloads the list. The adapter reports reply and like taps back through
 * CommentListener.
 */
package com.selvoro.tlq.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.Comment;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论
 */
public class CommentActivity extends YMBaseActivity implements CommentListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CommentRecyclerAdapter recyclerAdapter;
    /**
     * This is a zero-based page index. The request offset is currentPageNo * 10, so page 2 asks
     * for start 20.
     */
    private int currentPageNo = 0;

    private String parentId;
    private String parentCategory;
    /**
     * getData uses this to choose the endpoint. "gaode_merchant" selects the POI-based comment
     * list.
     */
    private String requestFrom; // 来源
    private String parentAuthor;
    /**
     * Holds the comment to reply to while LoginActivity is open. onActivityResult uses it once and
     * then clears it.
     */
    private Comment savedComment;
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initViews(Bundle savedInstance) {
        requestFrom = getIntent().getStringExtra("requestFrom");
        parentId = getIntent().getStringExtra("parentId");
        parentCategory = getIntent().getStringExtra("parentCategory");
        parentAuthor = getIntent().getStringExtra("parentAuthor");
        savedComment = null;

        titleBar.setTitle("评论");
        titleBar.setTitleBarMode(19);
        titleBar.setRightIcon(R.drawable.ic_write);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // This activity is passed both as the host Activity and as the CommentListener for row
        // taps.
        recyclerAdapter = new CommentRecyclerAdapter(this, new ArrayList<Comment>(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        View emptyView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("这里空空如也，快去评论吧");
        // The adapter shows this view in place of rows whenever its data is empty.
        recyclerAdapter.setEmptyView(emptyView);

        // The adapter calls this listener when the user scrolls to the end of recyclerView while
        // load-more is enabled.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerView.setAdapter(recyclerAdapter);

        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean isText) {
        super.performActionOnTitleRight(view, isText);

        // Without a login, the request code lets onActivityResult go on to doAddComment once login
        // returns RESULT_OK.
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_COMMENT);
        } else {
            doAddComment();
        }
    }

    private void doAddComment() {
        Intent intent = new Intent(CommentActivity.this, AddCommentActivity.class)
                .putExtra("commentType", "CREATE")
                .putExtra("parentId", parentId)
                .putExtra("parentCategory", parentCategory)
                .putExtra("parentAuthor", parentAuthor);
        startActivityForResult(intent, RequestCode.ADD_COMMENT);
    }

    @Override
    public void addReply(Comment comment) {
        if (!CommonUtils.isLogin()) {
            // 保存当前的comment
            savedComment = comment;
            Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
            startActivityForResult(intent, RequestCode.LOGIN_FOR_ADD_REPLY);
        } else {
            doAddReply(comment);
        }

    }

    /**
     * No result is used here. The adapter has already shown the raised count, and a failed request
     * does not undo it.
     */
    @Override
    public void addLikeCnt(Comment comment) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", comment.getCommentId());
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.sample-service.example/tlq-app/1_0/tlq/addCommentLikeCnt.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
            }
        });
    }
    private void doAddReply(Comment comment) {
        // For a reply, parentId is the comment's id and parentAuthor is its author's user id. No
        // parentCategory is sent, matching AddCommentActivity, which sends it only for CREATE.
        Intent intent = new Intent(CommentActivity.this, AddCommentActivity.class)
                .putExtra("commentType", "REPLY")
                .putExtra("parentId", comment.getCommentId())
                .putExtra("parentAuthor", comment.getUsr().getUserId());
        // New comments and replies share ADD_COMMENT, so saving either one reloads the list.
        startActivityForResult(intent, RequestCode.ADD_COMMENT);
    }
    private void initOrRefresh() {
        // The reset runs as a posted message on this thread's looper instead of inline. Load-more
        // is switched off first, so a scroll-triggered loadMore cannot advance the page while the
        // reset is under way.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getData(true);
            }
        });
    }

    private void loadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             // The page is advanced before fetching. From page 0, the next request
                             // asks for start 10.
                             currentPageNo ++;
                             getData(false);
                         }
                     });
    }

    private void getData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("parentId", parentId);
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params",params);
        String url = "";
        if ("gaode_merchant".equals(requestFrom)) {
            url = "http://api.sample-service.example/tlq-app/1_0/tlq/getCommentListByPoiId.do";
        } else {
            url = "http://api.sample-service.example/tlq-app/1_0/tlq/getCommentListByParentId.do";
        }

        HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<Comment>>(this) {
            @Override
            public void onResponse(ArrayList<Comment> response) {
                // A null response counts as zero items, so it ends paging.
                int count = (response == null) ? 0 : response.size();
                if (isRefresh) {
                    // On refresh, the whole list is replaced, even by an empty or null result, and
                    // the pull-to-refresh spinner stops.
                    recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (count > 0) {
                        recyclerAdapter.addData(response);
                    }

                }

                // A short page marks the end. For example, 7 items calls loadMoreEnd and no
                // further pages are requested. A full page of 10 re-enables load-more, which
                // initOrRefresh had switched off.
                if (count < 10) {
                    recyclerAdapter.loadMoreEnd();
                } else {
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. If login is cancelled, savedComment keeps its value until a
        // later successful login for a reply uses it.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.LOGIN_FOR_ADD_COMMENT) {
                doAddComment();
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_REPLY && savedComment != null) {
                doAddReply(savedComment);
                savedComment = null;
            } else if (requestCode == RequestCode.ADD_COMMENT) {
                initOrRefresh();
            }
        }
    }
}
