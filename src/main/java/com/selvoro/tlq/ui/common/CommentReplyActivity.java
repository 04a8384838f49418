/*
 * Shows a paged list of replies to one comment and lets the user add a reply. The comment is
 * identified by the commentId and commentAuthor intent extras. Swipe-to-refresh and the adapter's
 * load-more callback lead to initOrRefresh and loadMore, which post to the main thread, set
 * currentPageNo and call getData. getData requests one page of 10 replies and then either replaces
 * or extends the adapter's list. It also decides whether another page may follow. The title-bar
 * write icon goes through login first when needed, and a successful add reloads from page 0.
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
import com.selvoro.tlq.ui.entity.CommentReply;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentReplyActivity extends YMBaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CommentReplyRecyclerAdapter recyclerAdapter;

    /**
     * Zero-based page index that getData turns into a row offset; pages hold 10 rows, so page 2
     * starts at row 20.
     */
    private int currentPageNo = 0;
    /**
     * Sent as the commentId request parameter and passed to AddCommentActivity as parentId.
     */
    private String commentId;
    /**
     * Only passed on to AddCommentActivity as parentAuthor, so the reply screen knows whose
     * comment is being answered.
     */
    private String commentAuthor;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        commentId = getIntent().getStringExtra("commentId");
        commentAuthor = getIntent().getStringExtra("commentAuthor");
        titleBar.setTitle("所有回复");
        titleBar.setTitleBarMode(19);
        titleBar.setRightIcon(R.drawable.ic_write);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler);
        recyclerAdapter = new CommentReplyRecyclerAdapter(this, new ArrayList<CommentReply>());
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });
        // The adapter shows this view in place of rows whenever its list is empty, for example
        // when the first page returns nothing.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        TextView tv_no_data = emptyView.findViewById(R.id.tv_no_data);
        tv_no_data.setText("这里空空如也，快去写回复吧");
        recyclerAdapter.setEmptyView(emptyView);
        // Bound to recyclerView so the adapter can call loadMore when the user scrolls to the end
        // while load-more is enabled.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);

        // First load when the screen opens, through the same path as a pull-to-refresh.
        initOrRefresh();
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean longClick) {
        super.performActionOnTitleRight(view, longClick);
        // A user who is not logged in is sent to login first; onActivityResult then opens the
        // reply editor on a successful login, so the user does not have to tap again.
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_REPLY);
        } else {
            Intent intent = new Intent(CommentReplyActivity.this, AddCommentActivity.class);
            intent = intent.putExtra("commentType", "REPLY").putExtra("parentId", commentId).putExtra("parentAuthor", commentAuthor);
            startActivityForResult(intent, RequestCode.ADD_COMMENT);
        }
    }

    /**
     * Load-more is switched off before page 0 is requested, so scrolling to the end while the
     * refresh is in flight cannot bump currentPageNo; getData switches it back on only when a full
     * page arrives.
     */
    private void initOrRefresh() {
        // The Handler is bound to the calling thread's looper, and posting runs the reset and
        // request on a later pass of that loop.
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
                // The page number is advanced before the request, so after page 0 the next call
                // asks for start 10.
                currentPageNo++;
                getData(false);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        // The offset is page times page size, so page 3 sends start 30 and limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/getReplyListByCommentId.do", params, new SimpleCallBack<ArrayList<CommentReply>>(CommentReplyActivity.this) {
            @Override
            public void onResponse(ArrayList<CommentReply> response) {
                // A null response is counted as zero rows, so it ends paging like an empty page.
                int size = 0;
                if (response == null) {
                    size = 0;
                } else {
                    size = response.size();
                }
                // A refresh replaces the whole list and stops the spinner; a load-more appends
                // only when rows came back.
                if (isRefresh) {
                    recyclerAdapter.setNewData(response);
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    if (size > 0) {
                        recyclerAdapter.addData(response);
                    }
                }
                // A short page means there is no more data, while a full page re-enables
                // load-more. With 23 replies the pages return 10, 10 and 3, and the third triggers
                // loadMoreEnd. With exactly 20, a third request returns 0 rows and ends paging.
                if (size < 10) {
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
        // Results other than RESULT_OK, such as a cancelled login or editor, leave the screen as
        // it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.ADD_COMMENT) {
                // After a reply is added, the list reloads from page 0 so the new reply shows.
                initOrRefresh();
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_REPLY) {
                // This continues the logged-out path of performActionOnTitleRight with the same
                // extras and request code; keep both intents in step.
                Intent intent = new Intent(CommentReplyActivity.this, AddCommentActivity.class);
                intent = intent.putExtra("commentType", "REPLY").putExtra("parentId", commentId).putExtra("parentAuthor", commentAuthor);
                startActivityForResult(intent, RequestCode.ADD_COMMENT);
            }
        }
    }
}
