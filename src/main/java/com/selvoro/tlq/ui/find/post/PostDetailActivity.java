/*
 * Shows one post, picked by the "postId" intent extra, as a header (author, text, media, optional
 * poll) above a paged comment list. initViews sets up the list, adds the inflated header, then
 * starts the detail request and the first comment page; the two run independently. getDetail's
 * callback fills the header and only then attaches the like, favorite, comment and share handlers,
 * so those actions run only after postInf is set. Actions that need a signed-in user first open
 * LoginActivity with a request code, and onActivityResult resumes the matching action on
 * RESULT_OK.
 */
package com.selvoro.tlq.ui.find.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.bind.Bind;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.lib.widget.ProgressBarWithText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.AddCommentActivity;
import com.selvoro.tlq.ui.common.CommentListener;
import com.selvoro.tlq.ui.common.CommentRecyclerAdapter;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.Comment;
import com.selvoro.tlq.ui.entity.PostInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CommentListener so the comment adapter can call addReply and addLikeCnt back here for
 * a tapped comment row.
 */
public class PostDetailActivity extends YMBaseActivity implements CommentListener{
    @Bind(R.id.ll_like)
    protected LinearLayout llLike;
    @Bind(R.id.tv_like_cnt)
    protected TextView tvLikeCnt;
    @Bind(R.id.ll_favorite)
    protected LinearLayout llFavorite;
    @Bind(R.id.tv_favorite_cnt)
    protected TextView tvFavoriteCnt;
    @Bind(R.id.tv_comment)
    protected TextView tvComment;
    @Bind(R.id.iv_share)
    protected ImageView ivShare;
    protected MediaContainerView mediaContainerView;//媒体容器

    /**
     * Read once from the intent. It keys the detail, like, favorite and vote requests, and is the
     * parentId for comment paging and new comments.
     */
    private String postId;

    //滑动刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CommentRecyclerAdapter recyclerAdapter;
    //评论数据
    private List<Comment> dataList;
    //每页数量
    private final int PAGE_ROW_CNT = 10;
    //当前页码
    private int currentPageNo = 0;
    //Header
    private LinearLayout llUsr;
    private ImageView ivUsrHeadImg;
    private TextView tvUsrNick;
    private TextView tvCreateTime;
    private TextView tvContent;
    private TextView tvAnswerCnt;
    private LinearLayout llVoteContainer;
    private LinearLayout llVoteItem1;
    private LinearLayout llVoteItem2;
    private LinearLayout llVoteItem3;
    private LinearLayout llVoteItem4;
    private LinearLayout llVoteItem5;
    private ProgressBarWithText progress1;
    private ProgressBarWithText progress2;
    private ProgressBarWithText progress3;
    private ProgressBarWithText progress4;
    private ProgressBarWithText progress5;
    private Button bVote1;
    private Button bVote2;
    private Button bVote3;
    private Button bVote4;
    private Button bVote5;

    /**
     * These four lists stay index-aligned, one entry per shown poll option, in the order options 1
     * to 5 were appended. They are built only when the post has a poll and remain null otherwise.
     */
    private List<Button> bVoteList;
    private List<ProgressBarWithText> progressList;
    private List<String> voteItemList;//投票Item
    private List<Integer> votesList;//投票数
    /**
     * Sum of every shown option's count. It is used as the max of every progress bar, so each bar
     * fills by its option's share of all votes.
     */
    private int totalVotes;
    /**
     * Local copies of the counters, bumped after a successful like or favorite so the labels
     * update without reloading the post.
     */
    private int likeCnt;
    private int favoriteCnt;
    /**
     * Null until the detail response arrives. sharePost and doAddComment read it, and their
     * handlers are attached only in that response.
     */
    private PostInf postInf;
    /**
     * Built by sharePost and reused in onActivityResult for LOGIN_FOR_PUBLISH_TO_MY_ZONE; that
     * branch does nothing while it is null.
     */
    private ShareObj shareObj;
    /**
     * The comment being replied to while the login screen is open. It is cleared once the reply
     * editor has been started.
     */
    private Comment pendingReplyItem;

    /**
     * The order matters here. The load-more listener is tied to recyclerView before the adapter is
     * attached, and the header is added before any request, so the callbacks find the header views
     * already cached.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        postId = getIntent().getStringExtra("postId");
        shareObj = null;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        titleBar.setTitle("帖子详情");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Rows arrive later, through setNewData when the first comment page loads.
        recyclerAdapter = new CommentRecyclerAdapter(this, dataList, this);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerView.setAdapter(recyclerAdapter);
        // Added as an adapter header view so it scrolls with the comments but is not part of the
        // comment data.
        View header = createHeader();
        recyclerAdapter.addHeaderView(header);

        //获取帖子详情
        getDetail();
        //获取评论清单
        initOrRefresh();

    }

    /**
     * Only caches references to the header's child views. getDetail fills them in and decides
     * whether poll rows 3 to 5 are shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View createHeader() {

        final View v = LayoutInflater.from(this).inflate(R.layout.header_post_detail, null);

        llUsr = v.findViewById(R.id.ll_question_usr);
        ivUsrHeadImg = v.findViewById(R.id.civ_question_usr_head_img);
        tvUsrNick = v.findViewById(R.id.tv_question_usr_nick);

        tvCreateTime = v.findViewById(R.id.tv_create_time);
        tvContent = v.findViewById(R.id.tv_question_content);

        mediaContainerView = v.findViewById(R.id.media_container_view);

        tvAnswerCnt = v.findViewById(R.id.tv_answer_cnt);

        llVoteContainer = v.findViewById(R.id.ll_vote_container);
        llVoteItem1 = v.findViewById(R.id.ll_vote_item1);
        progress1 = v.findViewById(R.id.progress1);
        bVote1 = v.findViewById(R.id.b_vote1);
        llVoteItem2 = v.findViewById(R.id.ll_vote_item2);
        progress2 = v.findViewById(R.id.progress2);
        bVote2 = v.findViewById(R.id.b_vote2);
        llVoteItem3 = v.findViewById(R.id.ll_vote_item3);
        progress3 = v.findViewById(R.id.progress3);
        bVote3 = v.findViewById(R.id.b_vote3);
        llVoteItem4 = v.findViewById(R.id.ll_vote_item4);
        progress4 = v.findViewById(R.id.progress4);
        bVote4 = v.findViewById(R.id.b_vote4);
        llVoteItem5 = v.findViewById(R.id.ll_vote_item5);
        progress5 = v.findViewById(R.id.progress5);
        bVote5 = v.findViewById(R.id.b_vote5);

        return v;
    }

    /**
     * Used for the first load, swipe-to-refresh and after a comment is added. Posting to a Handler
     * runs the work after the current message. Load-more is disabled first so a scroll cannot
     * append a later page while page 0 reloads; getCommentList turns it back on when a full page
     * comes back.
     */
    private void initOrRefresh(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(recyclerAdapter != null){
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getCommentList(true);
            }
        });
    }

    /**
     * Advances the page before requesting it. After pages 0 and 1 are loaded, this requests page 2
     * at offset 20.
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                currentPageNo++;
                getCommentList(false);
            }
        });
    }

    /**
     * usrId is added only when signed in, so the like and favorite flags read in the response can
     * apply to that user.
     */
    private void getDetail(){

        HashMap<String, String> params = new HashMap<>();
        params.put("postId", postId);
        if (CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        KLog.d("params", params);
        HttpManager.getInstance()
                .post("http://api.sample-app.example/tlq-app/1_0/post/getPostDetails.do", params, new SimpleCallBack<PostInf>(this) {
                    @Override
                    public void onResponse(final PostInf post) {

                        PostDetailActivity.this.postInf = post;
                        //发帖用户信息
                        CommonUtils.loadUsrAvatarWithGlide(PostDetailActivity.this, ivUsrHeadImg, CommonUtils.getUsrAvatarUrl(post.getUsr().getImgAvatar()));
                        tvUsrNick.setText(post.getUsr().getNickname());
                        tvCreateTime.setText(post.getCreateTime());

                        tvContent.setText(post.getPostDescription());
                        //媒体列表
                        mediaContainerView.initData(post.getMediaList());

                        // The total comment count comes from the post itself, not from the paged
                        // list, so it covers pages not yet loaded.
                        tvAnswerCnt.setText("所有评论（" + post.getCommentCnt() + "）");

                        llUsr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only the "usr" and "merchant" roles open a profile; any other
                                // role makes the tap do nothing.
                                UsrBasicInf usrBasicInf = post.getUsr();
                                String role = usrBasicInf.getUsrRole();
                                if ("usr".equals(role)) {
                                    startActivity(new Intent(PostDetailActivity.this, UsrHomeActivity.class).putExtra("usrId", usrBasicInf.getUserId()));
                                } else if ("merchant".equals(role)) {
                                    startActivity(new Intent(PostDetailActivity.this, MerchantHomeActivity.class).putExtra("usrId", usrBasicInf.getUserId()));
                                }
                            }
                        });

                        //投票
                        if (!TextUtils.isEmpty(post.getVoteItem1()) && !TextUtils.isEmpty(post.getVoteItem2())) {
                            llVoteContainer.setVisibility(View.VISIBLE);

                            llVoteItem1.setVisibility(View.VISIBLE);
                            llVoteItem2.setVisibility(View.VISIBLE);
                            int vote1 = post.getVoteItem1Cnt();
                            int vote2 = post.getVoteItem2Cnt();

                            progressList = new ArrayList<>();
                            bVoteList = new ArrayList<>();
                            voteItemList = new ArrayList<>();
                            votesList = new ArrayList<>();
                            progressList.add(progress1);
                            progressList.add(progress2);

                            bVoteList.add(bVote1);
                            bVoteList.add(bVote2);

                            voteItemList.add(post.getVoteItem1());
                            voteItemList.add(post.getVoteItem2());

                            votesList.add(vote1);
                            votesList.add(vote2);

                            // Running total of the shown options. For example, counts 3 and 5 plus
                            // a third option with 2 give 10, and the three bars show 3/10, 5/10
                            // and 2/10.
                            int total = vote1 + vote2;
                            if (TextUtils.isEmpty(post.getVoteItem3())) {
                                llVoteItem3.setVisibility(View.GONE);
                            } else {
                                llVoteItem3.setVisibility(View.VISIBLE);
                                int vote = post.getVoteItem3Cnt();
                                total += vote;
                                progressList.add(progress3);
                                bVoteList.add(bVote3);
                                voteItemList.add(post.getVoteItem3());
                                votesList.add(vote);
                            }

                            if (TextUtils.isEmpty(post.getVoteItem4())) {
                                llVoteItem4.setVisibility(View.GONE);
                            } else {
                                llVoteItem4.setVisibility(View.VISIBLE);
                                int vote = post.getVoteItem4Cnt();
                                total += vote;
                                progressList.add(progress4);
                                bVoteList.add(bVote4);
                                voteItemList.add(post.getVoteItem4());
                                votesList.add(vote);
                            }
                            if (TextUtils.isEmpty(post.getVoteItem5())) {
                                llVoteItem5.setVisibility(View.GONE);
                            } else {
                                llVoteItem5.setVisibility(View.VISIBLE);
                                int vote = post.getVoteItem5Cnt();
                                total += vote;
                                progressList.add(progress5);
                                bVoteList.add(bVote5);
                                voteItemList.add(post.getVoteItem5());
                                votesList.add(vote);
                            }

                            totalVotes = total;

                            //进度
                            for (int i = 0; i < progressList.size(); i++) {
                                final ProgressBarWithText progress = progressList.get(i);
                                progress.setMax(totalVotes);
                                // idx is the one-based list position, copied into a final local so
                                // each button's listener sends its own index to vote.
                                final int idx = i + 1;
                                int vote = votesList.get(i);
                                progress.setProgress(vote);
                                progress.setText(voteItemList.get(i) + "（" + votesList.get(i) + "）");

                                Button b = bVoteList.get(i);
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        vote(idx);
                                    }
                                });
                            }

                        } else {
                            llVoteContainer.setVisibility(View.GONE);
                        }

                        likeCnt = post.getLikeCnt();
                        favoriteCnt = post.getFavoriteCnt();
                        // A zero count leaves the label as the layout defines it, instead of
                        // showing "0".
                        if (likeCnt > 0) {
                            tvLikeCnt.setText(Integer.toString(likeCnt));
                        }
                        if (favoriteCnt > 0) {
                            tvFavoriteCnt.setText(Integer.toString(favoriteCnt));
                        }

                        tvComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addComment();
                            }
                        });

                        // If the user has already liked the post, the icon shows the filled state
                        // and no listener is attached, so tapping does nothing.
                        if (!"Y".equals(post.getCurrentUsrLikeFlag())) {
                            llLike.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    likePost();
                                }
                            });
                        } else {
                            ImageView ivLike = (ImageView) findViewById(R.id.iv_like);
                            ivLike.setImageResource(R.drawable.ic_like);
                        }

                        // Same rule as the like button: an existing favorite shows the filled icon
                        // and gets no click handler.
                        if (!"Y".equals(post.getCurrentUsrFavoriteFlag())) {
                            llFavorite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    favoritePost();
                                }
                            });
                        } else {
                            ImageView ivFavorite = (ImageView) findViewById(R.id.iv_favorite);
                            ivFavorite.setImageResource(R.drawable.ic_favorite_small_fill);
                        }

                        ivShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sharePost();
                            }
                        });

                    }
                });
    }

    /**
     * bRefresh true replaces all rows and stops the refresh spinner. False appends the page, but
     * only when it has rows. A null response counts as 0 rows. With 10 rows per page, 7 returned
     * rows end load-more, while 10 rows complete this load and re-enable the next one.
     */
    private void getCommentList(final boolean bRefresh) {

        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", postId);
        int start = currentPageNo * PAGE_ROW_CNT;
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(PAGE_ROW_CNT));
        KLog.d("params", params);
        HttpManager.getInstance()
                .post("http://api.sample-app.example/tlq-app/1_0/tlq/getCommentListByParentId.do", params, new SimpleCallBack<ArrayList<Comment>>(this) {
                    @Override
                    public void onResponse(final ArrayList<Comment> commentList) {

                        dataList = commentList;
                        int cnt = dataList == null ? 0 : dataList.size();

                        if (bRefresh) {
                            recyclerAdapter.setNewData(dataList);
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (cnt > 0) {
                            recyclerAdapter.addData(dataList);
                        }

                        if (cnt < PAGE_ROW_CNT) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

    /**
     * Signed-out users go to login first; onActivityResult calls doLikePost on success with
     * LOGIN_FOR_ADD_LIKE.
     */
    private void likePost() {
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_LIKE);
        } else {
            doLikePost();
        }
    }

    /**
     * Any response fills the icon and removes the click handler. Only true raises the count; false
     * is shown as already liked.
     */
    private void doLikePost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("postId", postId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance()
                .post("http://api.sample-app.example/tlq-app/1_0/post/likePost.do", params, new SimpleCallBack<Boolean>(this) {
                    @Override
                    public void onResponse(Boolean rtn) {
                        ImageView ivLike = (ImageView) findViewById(R.id.iv_like);
                        ivLike.setImageResource(R.drawable.ic_like);
                        llLike.setOnClickListener(null);
                        if (rtn) {
                            // Pre-increment updates the field before formatting, so a count of 4
                            // is stored and shown as 5.
                            tvLikeCnt.setText(String.format("%d", ++likeCnt));
                            ToastUtil.showToast("点赞成功");
                        } else {
                            ToastUtil.showToast("已点赞");
                        }
                    }
                });

    }

    /**
     * Login gate for favoriting, resumed through LOGIN_FOR_ADD_FAVORITE in onActivityResult.
     */
    private void favoritePost() {
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
        } else {
            doFavoritePost();
        }
    }

    /**
     * Matches doLikePost: the count rises only on true, and either answer switches the icon to
     * filled and drops the listener.
     */
    private void doFavoritePost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("postId", postId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance()
                .post("http://api.sample-app.example/tlq-app/1_0/post/favoritePost.do", params, new SimpleCallBack<Boolean>(this) {
                    @Override
                    public void onResponse(Boolean rtn) {
                        if (rtn) {
                            ToastUtil.showToast("收藏成功");
                            tvFavoriteCnt.setText(Integer.toString(++favoriteCnt));
                        } else {
                            ToastUtil.showToast("已收藏");
                        }
                        ImageView ivFavorite = (ImageView) findViewById(R.id.iv_favorite);
                        ivFavorite.setImageResource(R.drawable.ic_favorite_small_fill);
                        llFavorite.setOnClickListener(null);
                    }
                });
    }

    /**
     * Reads postInf, so it depends on the share handler being attached only after the detail
     * response. The image URL is the upload path with postHeadImg appended. The "05" passed to
     * ShareManager is the same value sent as shareObjType in onActivityResult.
     */
    private void sharePost() {
        shareObj = new ShareObj();
        shareObj.setShareObjId(postInf.getPostId());
        shareObj.setShareObjImgUrl("http://api.sample-app.example/tlq_upload/tlq/" + postInf.getPostHeadImg());
        shareObj.setShareObjAuthor(postInf.getUsr());
        shareObj.setShareObjTitle(postInf.getPostTitle());
        shareObj.setShareObjDesc(postInf.getPostDescription());

        new ShareManager(this, "05", shareObj).shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    /**
     * Disables every option button before the request so a second vote cannot be sent while one is
     * in flight; saveVotes re-enables them only on a false answer or a failure.
     */
    private void vote(int idx) {
        for (int i = 0; i < bVoteList.size(); i++) {
            bVoteList.get(i).setEnabled(false);
        }
        saveVotes(idx);
    }

    /**
     * Sends only postId and the one-based index, with no usrId. On true it adds one to totalVotes
     * and resets every bar's max, but raises only the chosen bar. For example, a total of 10 and a
     * chosen count of 5 become 11 and 6, shown as 6/11.
     */
    private void saveVotes(final int idx) {
        HashMap<String, String> params = new HashMap<>();
        params.put("postId", postId);
        params.put("voteItemIdx", Integer.toString(idx));
        KLog.d("params", params);
        HttpManager.getInstance()
                .post("http://api.sample-app.example/tlq-app/1_0/post/vote.do", params, new SimpleCallBack<Boolean>(this) {
                    @Override
                    public void onResponse(Boolean rtn) {
                        if (rtn) {
                            ToastUtil.showToast("投票成功");
                            totalVotes++;
                            for (int i = 0; i < progressList.size(); i++) {
                                ProgressBarWithText progress = progressList.get(i);
                                progress.setMax(totalVotes);
                                int index = i + 1;
                                if (idx == index) {//选中项
                                    // Reads the bar's own progress rather than votesList, because
                                    // votesList keeps the counts from the detail response and is
                                    // not updated here.
                                    int vote = progress.getProgress();
                                    vote++;
                                    progress.setProgress(vote);
                                    progress.setText(voteItemList.get(i) + "（" + vote + "）");
                                }
                            }

                            // After a successful vote every button stays disabled, loses its
                            // listener and is greyed out; only the chosen one is relabelled.
                            for (int i = 0; i < bVoteList.size(); i++) {
                                Button b = bVoteList.get(i);
                                if (i == idx - 1) {
                                    b.setText("已投票");
                                }
                                b.setOnClickListener(null);
                                b.setTextColor(getResources().getColor(R.color.lightGray));
                                b.setBackgroundResource(R.drawable.item_border_all_gray_30);
                            }

                        } else {
                            ToastUtil.showToast("投票失败，请重试");
                            for (int i = 0; i < bVoteList.size(); i++) {
                                bVoteList.get(i).setEnabled(true);
                            }
                        }
                    }

                    // Calls the base handling first, then re-enables the buttons so the user can
                    // retry after a network or server failure.
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        for (int i = 0; i < bVoteList.size(); i++) {
                            bVoteList.get(i).setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Login gate for a new comment, resumed through LOGIN_FOR_ADD_COMMENT in onActivityResult.
     */
    private void addComment() {
        if (!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_COMMENT);
        } else {
            doAddComment();
        }
    }

    /**
     * Opens the editor in CREATE mode with the post as parent, category "post" and the post
     * author's id. It needs postInf, and the result comes back to onActivityResult with request
     * code 517.
     */
    private void doAddComment() {

        startActivityForResult(new Intent(this, AddCommentActivity.class)
                .putExtra("commentType", "CREATE")
                .putExtra("parentId", postId)
                .putExtra("parentCategory", "post")
                .putExtra("parentAuthor", postInf.getUsr().getUserId())
                , 517);
    }

    /**
     * Called by the adapter for a comment row. When signed out, the row is kept in
     * pendingReplyItem so the reply can resume after login.
     */
    @Override
    public void addReply(Comment item) {
        if (!CommonUtils.isLogin()) {
            pendingReplyItem = item;
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_REPLY);
        } else {
            doAddReply(item);
        }
    }

    /**
     * REPLY mode uses the tapped comment as parent, and its author as parentAuthor; unlike a new
     * comment, no parentCategory is sent.
     */
    private void doAddReply(Comment item) {

        startActivityForResult(new Intent(this, AddCommentActivity.class)
                .putExtra("commentType", "REPLY")
                .putExtra("parentId", item.getCommentId())
                .putExtra("parentAuthor", item.getUsr().getUserId())
                , 517);
    }

    /**
     * Request only: the response is ignored, and no counter or view is updated here.
     */
    @Override
    public void addLikeCnt(Comment item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", item.getCommentId());
        KLog.d("params", params);
        HttpManager.getInstance()
                .post("http://api.sample-app.example/tlq-app/1_0/tlq/addCommentLikeCnt.do", params, new SimpleCallBack<Boolean>(this) {
                    @Override
                    public void onResponse(Boolean rtn) {
                    }
                });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_post_detail;
    }

    /**
     * Only RESULT_OK acts, so a cancelled login drops the pending action. A cancelled reply login
     * leaves pendingReplyItem set until the next addReply overwrites it. ADD_COMMENT reloads
     * comments from page 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == RequestCode.LOGIN_FOR_ADD_LIKE) {
                doLikePost();
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) {
                doFavoritePost();
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_COMMENT) {
                doAddComment();
            } else if (requestCode == RequestCode.LOGIN_FOR_ADD_REPLY) {
                if (pendingReplyItem != null) {
                    doAddReply(pendingReplyItem);
                    pendingReplyItem = null;
                }
            } else if (requestCode == RequestCode.ADD_COMMENT) {
                initOrRefresh();
            } else if (requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE) {
                // shareObj exists only if sharePost ran earlier on this screen; otherwise the
                // result is ignored.
                if (shareObj != null) {
                    startActivity(new Intent(PostDetailActivity.this, CommonShareActivity.class)
                            .putExtra("shareObjType", "05")
                            .putExtra("shareObj", shareObj));
                }
            }
        }
    }
}
