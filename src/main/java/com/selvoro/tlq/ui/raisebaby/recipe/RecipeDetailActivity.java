/*
 * Shows one recipe, fetched by the id passed in the launching intent, and wires up its like,
 * comment, favorite and share bar. initViews reads the id and calls getRecipeDetials. Its response
 * callback stores the recipe, shows either the rich-text list (when content rows exist) or the
 * WebView (when only a page URL exists), fills the count labels and attaches the click listeners.
 * Like and favorite check login first; if the user is not logged in they start the login screen
 * for a result, and onActivityResult resumes the matching action only on RESULT_OK. The counters
 * and the recipe field are shared state that later clicks read and raise.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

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
import com.selvoro.tlq.ui.entity.RecipeInf;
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

public class RecipeDetailActivity extends YMBaseActivity {
    /**
     * Read from the "recipeId" intent extra; it is sent with every request made here and passed on
     * to the comment screen.
     */
    private String recipeId;

    @Bind(R.id.webview_progressbar)
    protected ProgressBar progressBar;
    @Bind(R.id.recycler)
    protected RecyclerView recyclerView;
    private RichTextContentRecyclerAdapter recyclerAdapter;

    @Bind(R.id.ll_like)
    protected LinearLayout llLikeRecipe;
    @Bind(R.id.ll_comment)
    protected LinearLayout llCommentRecipe;
    @Bind(R.id.ll_favorite)
    protected LinearLayout llFavoriteRecipe;
    @Bind(R.id.ll_share)
    protected LinearLayout llShareRecipe;
    @Bind(R.id.tv_like_cnt)
    protected TextView tvRecipeLikeCnt;
    @Bind(R.id.tv_comment_cnt)
    protected TextView tvRecipeCommentCnt;
    @Bind(R.id.tv_favorite_cnt)
    protected TextView tvRecipeFavoriteCnt;

    /**
     * Counts as received from the server. A like or favorite response that reports a first-time
     * action raises the matching count by one, so the label updates without reloading the recipe.
     */
    private int commentCnt;
    private int likeCnt;
    private int favoriteCnt;

    /**
     * Assigned only when the details response is non-null; the web fallback and shareRecipe read
     * this field, and the share button gets its listener only after it is assigned.
     */
    private RecipeInf recipe;
    /**
     * Rebuilt on each share click and kept so that onActivityResult can forward the same payload
     * to the share screen after a login.
     */
    private ShareObj shareObj;

    @Bind(R.id.webview)
    protected BaseWebView webView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_content_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // An empty or missing id skips the request entirely, so no content is shown and no action
        // button gets a listener.
        recipeId = this.getIntent().getStringExtra("recipeId");
        if (!TextUtils.isEmpty(recipeId)) {
            getRecipeDetials();
        }
    }

    /**
     * Builds the header shown above the rich-text rows with the title, author avatar, nickname and
     * creation time. Tapping the author area opens the user home page for role "usr" or the
     * merchant home page for role "merchant"; any other role does nothing.
     */
    private View createHeader(RecipeInf recipeInf) {
        View header = LayoutInflater.from(this).inflate(R.layout.header_content_details,null);
        TextView tvTitle = (TextView) header.findViewById(R.id.tv_title);
        LinearLayout llUsr = (LinearLayout) header.findViewById(R.id.ll_usr);
        ImageView ivAvatar = (ImageView) header.findViewById(R.id.iv_usr_avatar);
        TextView tvNickname = (TextView) header.findViewById(R.id.tv_usr_nick);
        TextView tvTime = (TextView) header.findViewById(R.id.tv_time);

        tvTitle.setText(recipeInf.getRecipeName());
        final UsrBasicInf usr = recipeInf.getUsr();
        CommonUtils.loadUsrAvatarWithGlide(this, ivAvatar, CommonUtils.getUsrAvatarUrl(usr.getImgAvatar()));
        tvNickname.setText(usr.getNickname());
        llUsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {
                String usrRole = usr.getUsrRole();
                if("usr".equals(usrRole)) {
                    startActivity(new Intent(RecipeDetailActivity.this, UsrHomeActivity.class).putExtra("usrId", usr.getUserId()));
                } else if("merchant".equals(usrRole)){
                    startActivity(new Intent(RecipeDetailActivity.this, MerchantHomeActivity.class).putExtra("usrId",usr.getUserId()));
                }
            }
        });
        tvTime.setText(recipeInf.getCreateTime());

        return header;
    }

    /**
     * Posts the recipe id, plus the current user id when logged in so the response can carry this
     * user's like and favorite flags, and builds the whole screen inside the response callback.
     */
    private void getRecipeDetials() {
        HashMap<String, String> params = new HashMap<>();
        //登录状态
        if(CommonUtils.isLogin()) {
            params.put("usrId", CommonUtils.getCurrentUsrId());
        }
        params.put("recipeId", recipeId);
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/getRecipeDetails.do", params, new SimpleCallBack<RecipeInf>(this) {
            @Override
            public void onResponse(final RecipeInf recipe) {
                if(recipe != null) {
                    // Stored before anything else so that the web fallback below and shareRecipe
                    // can read it from the field.
                    RecipeDetailActivity.this.recipe = recipe;

                    //标题
                    titleBar.setTitle(recipe.getRecipeName());

                    List<RichTextContentRow> contentRows = recipe.getContentRowList();
                    //图文交杂模式
                    if(contentRows != null && !contentRows.isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        //配置布局管理器
                        LinearLayoutManager layoutManager = new LinearLayoutManager(RecipeDetailActivity.this);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);

                        //配置适配器
                        recyclerAdapter = new RichTextContentRecyclerAdapter(RecipeDetailActivity.this, recipe.getContentRowList());

                        //添加Header
                        recyclerAdapter.addHeaderView(createHeader(recipe));
                        //添加Footer
                        View footer = LayoutInflater.from(RecipeDetailActivity.this).inflate(R.layout.common_footer_empty_view, null);
                        recyclerAdapter.addFooterView(footer);

                        recyclerAdapter.setOnContentImageClickListener(new RichTextContentRecyclerAdapter.OnContentImageClickListener() {
                            @Override
                            public void onImageMenuClick(LocalMedia media) {
                                // Rebuilds the preview list from every row that has media, in row
                                // order, and finds the tapped item's index by comparing paths. For
                                // rows [text, imageA, text, imageB], tapping imageB gives position
                                // 1 in a two-item list. The match is checked before a video's path
                                // is swapped, and position stays 0 when nothing matches.
                                int position = 0;
                                List<LocalMedia> selectList = new ArrayList<>();

                                for(RichTextContentRow contentRow : recipe.getContentRowList()) {
                                    LocalMedia contentMedia = contentRow.getRowMedia();

                                    if(contentMedia != null) {
                                        if(contentMedia.getPath().equals(media.getPath())) {
                                            position = selectList.size();
                                        }

                                        // For video rows the path on the row's own media object is
                                        // replaced with the video path, so the preview opens the
                                        // video file.
                                        if(contentMedia.getMediaType().equals("video")) {
                                            contentMedia.setPath(contentMedia.getVideoPath());
                                        }

                                        selectList.add(contentMedia);
                                    }
                                }

                                // An empty list means no row has media, so no preview opens. When
                                // the list is not empty, position is below its size because it is
                                // always taken from size just before an add.
                                if (selectList.size() > 0 && position < selectList.size()) {
                                    // 外部预览操作
                                    PictureSelector.create(RecipeDetailActivity.this)
                                            .themeStyle(R.style.picture_default_style)
                                            .isNotPreviewDownload(true)
                                            .loadImageEngine(GlideEngine.createGlideEngine())
                                            .openExternalPreview(position, selectList);
                                }
                            }
                        });

                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        // Falls back to loading the recipe page when there are no content rows.
                        // With neither rows nor a URL, no content view is switched on.
                        if(!TextUtils.isEmpty(RecipeDetailActivity.this.recipe.getRecipeUrl())) {
                            progressBar.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            webView.init(RecipeDetailActivity.this.progressBar);
                            //WebView加载web资源
                            webView.loadUrl(RecipeDetailActivity.this.recipe.getRecipeUrl());
                        }
                    }

                    //评论数
                    commentCnt = recipe.getCommentCnt();
                    //点赞数
                    likeCnt = recipe.getLikeCnt();
                    //收藏数
                    favoriteCnt = recipe.getFavoriteCnt();
                    // A count of zero leaves its label as the layout defines it; only positive
                    // counts are made visible and written.
                    if(commentCnt > 0) {
                        tvRecipeCommentCnt.setVisibility(View.VISIBLE);
                        tvRecipeCommentCnt.setText(Integer.toString(commentCnt));
                    }
                    if(likeCnt > 0) {
                        tvRecipeLikeCnt.setVisibility(View.VISIBLE);
                        tvRecipeLikeCnt.setText(Integer.toString(likeCnt));
                    }
                    if(favoriteCnt > 0) {
                        tvRecipeFavoriteCnt.setVisibility(View.VISIBLE);
                        tvRecipeFavoriteCnt.setText(Integer.toString(favoriteCnt));
                    }
                    // Attached whenever details load. The comment screen receives the recipe id,
                    // the category "recipe" and the author's user id.
                    llCommentRecipe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //评论
                            startActivity(new Intent(RecipeDetailActivity.this, CommentActivity.class)
                                    .putExtra("requestFrom", "recipe_details")
                                    .putExtra("parentId", recipeId)
                                    .putExtra("parentCategory", "recipe")
                                    .putExtra("parentAuthor", recipe.getUsr().getUserId()));
                        }
                    });

                    // A recipe this user has already liked (flag "Y") gets the filled icon and no
                    // listener, so the button does nothing. Any other value, including null, makes
                    // the button clickable.
                    if(!"Y".equals(recipe.getCurrentUsrLikeFlag())) {
                        llLikeRecipe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点赞
                                likeRecipe();
                            }
                        });
                    } else {
                        ImageView ivLike = (ImageView) findViewById(R.id.iv_like);
                        ivLike.setImageResource(R.drawable.ic_like_fill);
                    }

                    // Same rule as the like flag, applied to favorites and their filled icon.
                    if(!"Y".equals(recipe.getCurrentUsrFavoriteFlag())) {
                        llFavoriteRecipe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //收藏
                                favoriteRecipe();
                            }
                        });
                    } else {
                        ImageView ivFavorite = (ImageView) findViewById(R.id.iv_favorite);
                        ivFavorite.setImageResource(R.drawable.ic_favorite_small_fill);
                    }

                    llShareRecipe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //分享
                            shareRecipe();
                        }
                    });
                }
            }
        });
    }

    /**
     * Without a login it starts the login screen with LOGIN_FOR_ADD_LIKE, and onActivityResult
     * calls doLikeRecipe once the login succeeds.
     */
    private void likeRecipe() {
        if(!CommonUtils.isLogin()) { //如未登录，则跳转登录页面
            startActivityForResult(new Intent(RecipeDetailActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_LIKE);
            return;
        }

        //点赞
        doLikeRecipe();
    }

    /**
     * A true response means this user's like is new, so the local count goes up by one; false
     * means the like already existed and the count stays the same. Either way the icon is filled
     * and the button's listener is removed, so further taps send nothing. Example: likeCnt 4 with
     * a true response shows 5.
     */
    private void doLikeRecipe() {
        HashMap<String, String> params = new HashMap<>();
        params.put("recipeId", recipeId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/likeRecipe.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean firstTime) {
                if(firstTime) {
                    // Pre-increment, so the label shows the new value and likeCnt keeps that value
                    // for any later update.
                    tvRecipeLikeCnt.setText(String.format("%d", ++likeCnt));
                }
                // Made visible in both cases because a count of zero at load time leaves the label
                // untouched.
                tvRecipeLikeCnt.setVisibility(View.VISIBLE);
                ImageView ivLike = (ImageView) findViewById(R.id.iv_like);
                ivLike.setImageResource(R.drawable.ic_like_fill);
                llLikeRecipe.setOnClickListener(null);
                if(firstTime) {
                    ToastUtil.showToast("点赞成功");
                } else {
                    ToastUtil.showToast("已点赞");
                }
            }
        });
    }

    /**
     * Mirrors likeRecipe, using LOGIN_FOR_ADD_FAVORITE as the request code.
     */
    private void favoriteRecipe() {
        if(!CommonUtils.isLogin()) { //如未登录，则跳转登录页面
            startActivityForResult(new Intent(RecipeDetailActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
            return;
        }

        //收藏
        doFavoriteRecipe();
    }

    /**
     * Works like doLikeRecipe for favorites: a true response adds one to favoriteCnt, and both
     * outcomes fill the icon and detach the button's listener.
     */
    private void doFavoriteRecipe() {
        HashMap<String, String> params = new HashMap<>();
        params.put("recipeId", recipeId);
        params.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/favoriteRecipe.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean firstTime) {
                if(firstTime) {
                    ToastUtil.showToast("收藏成功");
                    tvRecipeFavoriteCnt.setText(Integer.toString(++favoriteCnt));
                } else {
                    ToastUtil.showToast("已收藏");
                }
                tvRecipeFavoriteCnt.setVisibility(View.VISIBLE);
                ImageView ivFavorite = (ImageView) findViewById(R.id.iv_favorite);
                ivFavorite.setImageResource(R.drawable.ic_favorite_small_fill);
                llFavoriteRecipe.setOnClickListener(null);
            }
        });
    }

    /**
     * Builds the share payload from the loaded recipe. The image URL is the recipe upload folder
     * plus the recipe's image file name, and the link is the recipe's page URL. The payload is
     * kept in shareObj and handed to ShareManager with type code "03" to be shared as a link.
     */
    private void shareRecipe() {
        shareObj = new ShareObj();
        shareObj.setShareObjId(recipe.getRecipeId());
        shareObj.setShareObjImgUrl("http://api.recipes.example/tlq_upload/raisebaby/recipe/" + recipe.getRecipeImgUrl());
        shareObj.setShareObjTitle(recipe.getRecipeName());
        shareObj.setShareObjDesc(recipe.getShortDesc());
        shareObj.setShareObjUrl(recipe.getRecipeUrl());

        ShareManager manager = new ShareManager(this, "03", shareObj);
        manager.shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    /**
     * Only a successful result continues, so a cancelled login drops the pending action.
     * LOGIN_FOR_PUBLISH_TO_MY_ZONE opens the share screen with the last payload built by
     * shareRecipe and does nothing if no share has been built yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(RESULT_OK == resultCode) {
            if(RequestCode.LOGIN_FOR_ADD_LIKE == requestCode) { //登录后点赞
                doLikeRecipe();
            } else if(RequestCode.LOGIN_FOR_ADD_FAVORITE == requestCode) { //登录后收藏
                doFavoriteRecipe();
            } else if(RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE == requestCode) { //分享
                if(shareObj != null) {
                    startActivity(new Intent(this, CommonShareActivity.class)
                            .putExtra("shareObjType", "03")
                            .putExtra("shareObj", shareObj));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed and cleared before super.onDestroy, so the activity no longer holds the
        // WebView once teardown finishes.
        webView.destroy();
        webView = null;

        super.onDestroy();
    }
}
