/*
 * Shows one article fetched by the id from the launching intent, and lets the user comment on it,
 * like it, favorite it or share it. The details request fills the screen once: rich-text rows go
 * into a RecyclerView with an author header, and an article with no rows but with a URL is loaded
 * into the web view. The same callback stores the counts and the article, and it wires the bottom
 * action bar according to the current user's like and favorite flags. Like and favorite go to the
 * login screen first when nobody is logged in, and onActivityResult resumes the action once login
 * returns RESULT_OK. The counters are changed locally after each successful request, not fetched
 * again.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.bind.Bind;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.lib.widget.BaseWebView;
import com.selvoro.tlq.lib.widget.GlideEngine;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.common.RichTextContentRecyclerAdapter;
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.ui.entity.RichTextContentRow;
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
 * 文章详情
 */

public class ArticleDetailsActivity extends YMBaseActivity {

    /**
     * Views are bound by annotation, so they are ready before any request callback touches them.
     */
    @Bind(R.id.webview)
    protected BaseWebView webView;
    @Bind(R.id.webview_progressbar)
    protected ProgressBar progressBar;
    @Bind(R.id.recycler)
    protected RecyclerView recyclerView;
    @Bind(R.id.tv_comment_cnt)
    protected TextView tvArticleCommentCnt;
    @Bind(R.id.tv_like_cnt)
    protected TextView tvArticleLikeCnt;
    @Bind(R.id.tv_favorite_cnt)
    protected TextView tvArticleFavoriteCnt;
    @Bind(R.id.ll_comment)
    protected LinearLayout llCommentArticle;
    @Bind(R.id.ll_like)
    protected LinearLayout llLikeArticle;
    @Bind(R.id.ll_favorite)
    protected LinearLayout llFavoriteArticle;
    @Bind(R.id.ll_share)
    protected LinearLayout llShareArticle;

    /**
     * Read from the intent; when it is empty no request is sent and the action bar gets no
     * listeners.
     */
    private String articleId;
    /**
     * Set only in the details callback; the comment, share and URL paths all read it, so they
     * depend on that request having succeeded.
     */
    private ArticleInf article;
    private RichTextContentRecyclerAdapter recyclerAdapter;
    /**
     * Local copies of the server counts, bumped in place after a successful like or favorite.
     */
    private int commentCnt;
    private int likeCnt;
    private int favoriteCnt;
    /**
     * Built on each share tap and kept, so a custom share opened after login can reuse it.
     */
    private ShareObj shareObj;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_content_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // shareObj is cleared here so that a login result for custom sharing does nothing until
        // the user has tapped share.
        articleId = getIntent().getStringExtra("articleId");
        shareObj = null;
        if(!TextUtils.isEmpty(articleId)) {
            getArticleDetails();
        }
    }

    /**
     * 创建列表头部
     * @return 头部视图
     */
    private View createHeader(ArticleInf article) {
        // The author header links to the author's home page; the page it opens depends on the
        // author's role.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_content_details, null);
        TextView tvTitle = (TextView)headerView.findViewById(R.id.tv_title);
        LinearLayout llUsr = (LinearLayout)headerView.findViewById(R.id.ll_usr);
        ImageView ivUsrAvatar = (ImageView)headerView.findViewById(R.id.iv_usr_avatar);
        TextView tvUsrNick = (TextView)headerView.findViewById(R.id.tv_usr_nick);
        TextView tvTime = (TextView)headerView.findViewById(R.id.tv_time);
        tvTitle.setText(article.getArticleTitle());
        final UsrBasicInf usr = article.getUsr();
        CommonUtils.loadUsrAvatarWithGlide(getApplicationContext(),ivUsrAvatar, CommonUtils.getUsrAvatarUrl(usr.getImgAvatar()));
        tvUsrNick.setText(usr.getNickname());
        llUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Only the roles "usr" and "merchant" lead anywhere; a tap on an author with any other
            // role does nothing.
            String userRole = usr.getUsrRole();
            if ("usr".equals(userRole)) {
                startActivity(new Intent(ArticleDetailsActivity.this, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
            } else if ("merchant".equals(userRole)) {
                startActivity(new Intent(ArticleDetailsActivity.this, MerchantHomeActivity.class).putExtra("usrId", usr.getUserId()));
            }
            }
        });
        tvTime.setText(article.getCreateTime());
        return headerView;
    }

    /**
     * 获取文章详情
     */
    private void getArticleDetails() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is sent only when logged in, so a guest request carries the article id
        // alone.
        if(CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        params.put("articleId", articleId);
        KLog.d("params", params);
        // Runs on the request callback; a null result leaves the screen empty with no action
        // listeners.
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/getArticleDetails.do", params, new SimpleCallBack<ArticleInf>(this) {
            @Override
            public void onResponse(final ArticleInf articleInf) {
                if(articleInf !=null) {
                    article = articleInf;
                    // The title bar shows the article title as well as the header.
                    titleBar.setTitle(articleInf.getArticleTitle());
                    // 内容
                    if (articleInf.getContentRowList() != null && !articleInf.getContentRowList().isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(ArticleDetailsActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerAdapter = new RichTextContentRecyclerAdapter(ArticleDetailsActivity.this, articleInf.getContentRowList());
                        // 创建列表头部
                        recyclerAdapter.addHeaderView(createHeader(articleInf));
                        // 添加尾部空白View
                        View footerView = LayoutInflater.from(ArticleDetailsActivity.this).inflate(R.layout.common_footer_empty_view, null);
                        recyclerAdapter.addFooterView(footerView);
                        recyclerAdapter.setOnContentImageClickListener(new RichTextContentRecyclerAdapter.OnContentImageClickListener() {
                            @Override
                            public void onImageMenuClick(LocalMedia localMedia) {
                                // Builds a preview list of media rows only and finds the tapped
                                // one by path. For rows text, image A, text, video B, image C,
                                // tapping C gives A=0, B=1, C=2 and opens at index 2. When nothing
                                // matches, previewIdx stays 0 and the preview opens at the first
                                // media.
                                List<LocalMedia> selectMedias = new ArrayList<>();
                                int previewIdx=0,idx=0;
                                LocalMedia contentMedia=null;
                                for(RichTextContentRow row : articleInf.getContentRowList()){
                                    contentMedia = row.getRowMedia();
                                    if(contentMedia!=null){
                                        if(contentMedia.getPath().equals(localMedia.getPath())){
                                            previewIdx = idx; // 锁定所点击的图片位置用户预览
                                        }
                                        if(contentMedia.getMediaType().equals("video")){
                                            // The preview reads the path field, so video rows are
                                            // given their video file path to play the clip rather
                                            // than the cover image.
                                            contentMedia.setPath(contentMedia.getVideoPath()); // 对于视频资源，预览实际使用视频文件路径
                                        }
                                        selectMedias.add(contentMedia); // 组装图片预览列表
                                        idx++;
                                    }
                                }
                                if (selectMedias.size() > 0) {
                                    // The guard keeps openExternalPreview from getting an index
                                    // past the end of the list.
                                    if(previewIdx<selectMedias.size()) {
                                        PictureSelector.create(ArticleDetailsActivity.this)
                                                .themeStyle(R.style.picture_default_style)
                                                .isNotPreviewDownload(true)
                                                .loadImageEngine(GlideEngine.createGlideEngine())
                                                .openExternalPreview(previewIdx, selectMedias);
                                    }
                                }
                            }
                        });
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                    } else if (!TextUtils.isEmpty(article.getArticleUrl())) {
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        webView.init(progressBar);
                        webView.loadUrl(article.getArticleUrl());
                    }
                    commentCnt = articleInf.getCommentCnt();
                    likeCnt = articleInf.getLikeCnt();
                    favoriteCnt = articleInf.getFavoriteCnt();
                    // Counts of zero keep their label in its layout state; only positive counts
                    // are shown.
                    if(commentCnt>0){
                        tvArticleCommentCnt.setVisibility(View.VISIBLE);
                        tvArticleCommentCnt.setText(Integer.toString(commentCnt));
                    }
                    if(likeCnt>0){
                        tvArticleLikeCnt.setVisibility(View.VISIBLE);
                        tvArticleLikeCnt.setText(Integer.toString(likeCnt));
                    }
                    if(favoriteCnt>0){
                        tvArticleFavoriteCnt.setVisibility(View.VISIBLE);
                        tvArticleFavoriteCnt.setText(Integer.toString(favoriteCnt));
                    }
                    llCommentArticle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ArticleDetailsActivity.this, CommentActivity.class)
                                    .putExtra("requestFrom", "article_details").putExtra("parentId", articleId)
                                    .putExtra("parentCategory", "article").putExtra("parentAuthor",article.getUsr().getUserId()));
                        }
                    });
                    String currentUsrLikeFlag = articleInf.getCurrentUsrLikeFlag();
                    // "Y" means the current user already liked it: the filled icon is shown and no
                    // listener is attached, so taps do nothing.
                    if(!"Y".equals(currentUsrLikeFlag)) {
                        llLikeArticle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                likeArticle();
                            }
                        });
                    } else {
                        ImageView ivLike = findViewById(R.id.iv_like);
                        ivLike.setImageResource(R.drawable.ic_like_fill);
                    }
                    String currentUsrFavoriteFlag = articleInf.getCurrentUsrFavoriteFlag();
                    // Same rule for favorites: "Y" shows the filled icon and leaves the button
                    // without a listener.
                    if(!"Y".equals(currentUsrFavoriteFlag)) {
                        llFavoriteArticle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                favoriteArticle();
                            }
                        });
                    } else {
                        ImageView ivFavorite = findViewById(R.id.iv_favorite);
                        ivFavorite.setImageResource(R.drawable.ic_favorite_small_fill);
                    }
                    llShareArticle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareArticle();
                        }
                    });
                }

            }
        });
    }

    /**
     * 点赞
     */
    private void likeArticle() {
        // A guest is sent to login with a request code that onActivityResult maps back to
        // doLikeArticle.
        if(!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_LIKE);
        } else {
            doLikeArticle();
        }
    }

    /**
     * 执行点赞
     */
    private void doLikeArticle(){
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/likeArticle.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean newLike) {
                // The count rises only when the server reports a new like; a likeCnt of 4 becomes
                // 5 on true and stays 4 on false.
                tvArticleLikeCnt.setText(String.format("%d",newLike ? ++likeCnt : likeCnt));
                tvArticleLikeCnt.setVisibility(View.VISIBLE);
                ImageView ivLike = findViewById(R.id.iv_like);
                ivLike.setImageResource(R.drawable.ic_like_fill);
                // After any response the button loses its listener, so one screen visit sends at
                // most one like request per button.
                llLikeArticle.setOnClickListener(null);
                if(newLike){
                    ToastUtil.showToast("点赞成功");
                } else {
                    ToastUtil.showToast("已点赞");
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void favoriteArticle() {
        // Mirrors likeArticle with its own request code, so the login result resumes the favorite.
        if(!CommonUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
        } else {
            doFavoriteArticle();
        }
    }

    /**
     * 执行收藏
     */
    private void doFavoriteArticle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.sample-host.example/tlq-app/1_0/tlq/favoriteArticle.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean newLike) {
                // The response flag is named newLike but answers the favorite request; true means
                // a new favorite and bumps the count.
                if(newLike){
                    ToastUtil.showToast("收藏成功");
                    tvArticleFavoriteCnt.setText(Integer.toString(++favoriteCnt));
                } else {
                    ToastUtil.showToast("已收藏");
                }
                tvArticleFavoriteCnt.setVisibility(View.VISIBLE);
                ImageView ivFavorite = findViewById(R.id.iv_favorite);
                ivFavorite.setImageResource(R.drawable.ic_favorite_small_fill);
                // The listener is removed whichever way the server answered, as with likes.
                llFavoriteArticle.setOnClickListener(null);
            }
        });
    }

    /**
     * 分享
     */
    private void shareArticle() {
        // The share image URL is the upload base path joined with the article's head-image name;
        // the link is the article URL, which may be empty for a rich-text article.
        shareObj = new ShareObj();
        shareObj.setShareObjId(article.getArticleId());
        shareObj.setShareObjImgUrl("http://api.sample-host.example/tlq_upload/raisebaby/article/"+article.getArticleHeadImg());
        shareObj.setShareObjTitle(article.getArticleTitle());
        shareObj.setShareObjDesc(article.getShortDesc());
        shareObj.setShareObjUrl(article.getArticleUrl());
        // "01" is the same share type code passed to CommonShareActivity in onActivityResult.
        ShareManager shareManager = new ShareManager(this, "01", shareObj);
        shareManager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled login drops the pending action.
        if(RESULT_OK==resultCode){
            if(requestCode == RequestCode.LOGIN_FOR_ADD_LIKE) {
                doLikeArticle();
            }else if(requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) {
                doFavoriteArticle();
            }else if(requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE) { // 自定义分享
                if(shareObj!=null) {
                    // 进入自定义分享页
                    startActivity(new Intent(this, CommonShareActivity.class).putExtra("shareObjType","01").putExtra("shareObj", shareObj));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, even when the article was shown as rich text and the
        // web view never loaded a page.
        webView.destroy(); // 注意要销毁WebView
        webView = null;
        super.onDestroy();
    }

}
