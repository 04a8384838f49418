/*
 * Shows the raise-baby home screen: a header with a four-entry function grid and article, Q&A and
 * recipe suggestion sections, above a list of audio items. The suggestion and audio lists come
 * from one POST whose response handler builds every list and then attaches the header to the audio
 * adapter. A title-bar button opens a sheet for adding an article, question or recipe. Adding
 * content, favoriting and following need an account: a logged-out user is sent to login for a
 * result, the pending item is kept in a field, and onActivityResult replays the action once login
 * returns OK.
 */
package com.selvoro.tlq.ui.raisebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.dialog.BottomPopupDialog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.lib.thirdpart.ShareManager;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.ArticleInf;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.entity.RaiseBabyDto;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.AudioActivity;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.AudioListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.OnContextMenuClickListener;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.utils.NetworkUtils;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;
import com.selvoro.tlq.ui.raisebaby.knowledge.AddArticleActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.knowledge.KnowledgeActivity;
import com.selvoro.tlq.ui.raisebaby.qa.AddQuestionActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QAActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QAListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.AddRecipeActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeDetailActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeListRecyclerAdapter;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaiseBabyActivity extends YMBaseActivity {
    /**
     * Inflated in initViews with no parent. The grid and all suggestion views are looked up inside
     * it rather than in the activity layout, because it stays detached until addHeaderView at the
     * end of the response handler.
     */
    private View header;

    /**
     * Assigned only inside the getData response handler, so this and the adapter below are null
     * until a response has been handled.
     */
    private RecyclerView recyclerView;
    private AudioListRecyclerAdapter recyclerAdapter;

    //saved info for use on callback
    private ArticleInf savedArticle;
    /**
     * favoriteArticle, followQuestion and favoriteAudio each set one of these three and clear the
     * other two. While a LOGIN_FOR_ADD_FAVORITE login is pending, at most one of them is non-null.
     */
    private QuestionInf savedQuestion;
    private AudioInf savedAudio;
    /**
     * Each share method sets one of these three and clears the other two. When a
     * LOGIN_FOR_PUBLISH_TO_MY_ZONE result arrives, the one still set is forwarded to
     * CommonShareActivity with its type code.
     */
    private ShareObj savedShareArticle;
    private ShareObj savedShareRecipe;
    private ShareObj savedShareAudio;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_raise_baby;
    }

    @Override
    protected String getCurrentTab() {
        return "raisebaby";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("孕育");
        titleBar.setTitleBarMode(18);
        // Tapping this icon reaches performActionOnTitleRight, which opens the add sheet.
        titleBar.setRightIcon(R.drawable.ic_add);

        // Starts the screen with no pending login action, so no saved item can be replayed by a
        // login result.
        savedArticle = null;
        savedQuestion = null;
        savedAudio = null;
        savedShareArticle = null;
        savedShareRecipe = null;
        savedShareAudio = null;

        // With a null parent, the layout parameters of the header's root in the XML are not
        // applied at inflation time. The header stays detached until the response handler adds it
        // to the audio adapter.
        header = LayoutInflater.from(this).inflate(R.layout.header_activity_raise_baby, null);

       // The header becomes visible only once the getData response handler attaches it, so the
       // grid filled by createGridView below appears together with the suggestion sections.
       getData();

        createGridView();
    }

    //------------------------------------------------------------------
    //
    //  title bar right
    //
    //------------------------------------------------------------------
    @Override
    protected void performActionOnTitleRight(View view, boolean isEnabled){
        // The base behaviour runs first, then the add sheet opens.
        super.performActionOnTitleRight(view, isEnabled);

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this);
        bottomPopupDialog.setCancelable(true);

        ArrayList<FunctionItemInf> items = new ArrayList<>();
        // The third field, which holds a class path in the grid items, is empty here. The click
        // handler picks the target by position, so these entries must stay in the order article,
        // question, recipe.
        items.add(new FunctionItemInf("文章", "ic_article", "", "00AE68"));
        items.add(new FunctionItemInf("问答", "ic_qa", "", "EC7024"));
        items.add(new FunctionItemInf("食谱", "ic_recipe", "", "214EF0"));
        bottomPopupDialog.build(items, "添加", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the sheet is gone whether the user goes on to login or
                // straight to an add screen.
                bottomPopupDialog.dismiss();

                // All three positions share one shape. Logged out, it starts LoginActivity for a
                // result with a code specific to that add screen, and onActivityResult turns that
                // code into opening the screen; logged in, it opens the screen directly. Example:
                // position 1 while logged out uses LOGIN_FOR_ADD_QUESTION, and after RESULT_OK
                // AddQuestionActivity opens.
                if (position == 0){
                    if (!CommonUtils.isLogin()){
                        RaiseBabyActivity.this.startActivityForResult(new Intent(RaiseBabyActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_ARTICLE);

                    } else {
                        RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, AddArticleActivity.class));
                    }
                }

                if (position == 1){
                    if (!CommonUtils.isLogin()){
                        RaiseBabyActivity.this.startActivityForResult(new Intent(RaiseBabyActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_QUESTION);

                    } else {
                        RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, AddQuestionActivity.class));
                    }
                }

                if (position == 2){
                    if (!CommonUtils.isLogin()){
                        RaiseBabyActivity.this.startActivityForResult(new Intent(RaiseBabyActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_RECIPE);

                    } else {
                        RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, AddRecipeActivity.class));
                    }
                }
            }
        }).show();
    }
    //------------------------------------------------------------------
    //
    //  functions
    //
    //------------------------------------------------------------------
    /*
       * 创建GridView
       */
    private void createGridView(){
        // Each grid item carries a class path for its screen as its third field. The items are
        // handed to the grid view with no click listener set here.
        ArrayList<FunctionItemInf> items = new ArrayList<>();
        items.add(new FunctionItemInf("文章", "ic_article", ".ui.raisebaby.knowledge.KnowledgeActivity", "00AE68"));
        items.add(new FunctionItemInf("问答", "ic_qa", ".ui.raisebaby.qa.QAActivity", "EC7024"));
        items.add(new FunctionItemInf("食谱", "ic_recipe", ".ui.raisebaby.recipe.RecipeActivity", "214EF0"));
        items.add(new FunctionItemInf("听听", "ic_audio", ".ui.raisebaby.audio.activity.AudioActivity", "F02124"));

        // The grid is part of the detached header, so it must be found through header; the
        // activity's own findViewById would not reach it.
        FunctionItemContainerView gridView = (FunctionItemContainerView)header.findViewById(R.id.function_item_container_view);
        gridView.initData(items);
    }

    private void getData() {
        // A logged-out user sends an empty map. A logged-in user adds usrId, and also
        // refBabyBirthday, but only when a reference baby is stored in shared preferences.
        HashMap<String, String> params = new HashMap<String, String>();

        if (CommonUtils.isLogin()){
            params.put("usrId", CommonUtils.getCurrentUsrId());
            BabyInf baby = CommonUtils.getRefBabyFromSharedPreferences();
            if (null != baby) {
                params.put("refBabyBirthday", baby.getBabyBirthday());
            }
        }

        KLog.d("params", params);

        // One request returns the article, question, recipe and audio lists in a RaiseBabyDto, and
        // this handler builds every list from it.
        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/getDataActivityRaiseBaby.do", params,  new SimpleCallBack<RaiseBabyDto>(RaiseBabyActivity.this) {
            @Override
            public void onResponse(RaiseBabyDto data) {
                final List<ArticleInf> articleList = data.getArticleList();
                RecyclerView recyclerViewKnowledgeSuggestion = (RecyclerView) header.findViewById(R.id.rv_knowledge_suggestion);
                LinearLayout llKnowledgeSuggestion = (LinearLayout) header.findViewById(R.id.ll_knowledge_suggestion);

                // Each of the three suggestion sections follows this pattern. A non-null,
                // non-empty list shows its container with a vertical list whose item taps open the
                // detail screen by id; otherwise the container is hidden.
                if (null != articleList && !articleList.isEmpty()){
                    llKnowledgeSuggestion.setVisibility(View.VISIBLE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(RaiseBabyActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerViewKnowledgeSuggestion.setLayoutManager(layoutManager);
                    final ArticleListRecyclerAdapter articleListRecyclerAdapter = new ArticleListRecyclerAdapter(RaiseBabyActivity.this, articleList);
                    recyclerViewKnowledgeSuggestion.setAdapter(articleListRecyclerAdapter);

                    articleListRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            ArticleInf article = (ArticleInf)adapter.getData().get(position);
                            // Only the article id travels, in the extra named articleId; the
                            // question and recipe taps below pass their ids the same way.
                            RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, ArticleDetailsActivity.class).putExtra("articleId", article.getArticleId()));
                        }
                    });

                    TextView tvKnowledgeMore = (TextView) header.findViewById(R.id.tv_knowledge_more);
                    // Wired only if the header layout contains this view; without it the section
                    // simply has no more link.
                    if (null != tvKnowledgeMore) {
                        tvKnowledgeMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, KnowledgeActivity.class));
                            }
                        });
                    }

                } else {
                    // GONE rather than INVISIBLE, so an empty section leaves no blank space.
                    // Example: an empty article list hides ll_knowledge_suggestion, including its
                    // more link.
                    llKnowledgeSuggestion.setVisibility(View.GONE);
                }

                final List<QuestionInf> qaList = data.getQaList();
                RecyclerView recyclerViewQASuggestion = (RecyclerView) header.findViewById(R.id.rv_qa_suggestion);
                LinearLayout llQASuggestion = (LinearLayout) header.findViewById(R.id.ll_qa_suggestion);
                if (qaList != null && !qaList.isEmpty()) {
                    llQASuggestion.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RaiseBabyActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerViewQASuggestion.setLayoutManager(layoutManager);
                    final QAListRecyclerAdapter qaListRecyclerAdapter = new QAListRecyclerAdapter(qaList, RaiseBabyActivity.this);
                    recyclerViewQASuggestion.setAdapter(qaListRecyclerAdapter);

                    qaListRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            QuestionInf question = (QuestionInf)adapter.getData().get(position);
                            RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, QuestionDetailActivity.class).
                                    putExtra("questionId", question.getQuestionId()));
                        }
                    });

                    TextView tvQAMore = (TextView) header.findViewById(R.id.tv_qa_more);
                    if (null != tvQAMore) {
                        tvQAMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, QAActivity.class));
                            }
                        });
                    }
                } else {
                    // A null or empty qaList leaves rv_qa_suggestion without an adapter;
                    // doFollowQuestion reaches this list's adapter through the header.
                    llQASuggestion.setVisibility(View.GONE);
                }

                final List<RecipeInf> recipeList = data.getRecipeList();
                RecyclerView recyclerViewRecipeSuggestion = (RecyclerView) header.findViewById(R.id.rv_recipe_suggestion);
                LinearLayout llRecipeSuggestion = (LinearLayout) header.findViewById(R.id.ll_recipe_suggestion);

                if (null != recipeList && !recipeList.isEmpty()){
                    llRecipeSuggestion.setVisibility(View.VISIBLE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(RaiseBabyActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerViewRecipeSuggestion.setLayoutManager(layoutManager);
                    final RecipeListRecyclerAdapter recipeListRecyclerAdapter = new RecipeListRecyclerAdapter(RaiseBabyActivity.this, recipeList);
                    recyclerViewRecipeSuggestion.setAdapter(recipeListRecyclerAdapter);

                    recipeListRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            RecipeInf recipeGroup = (RecipeInf)adapter.getData().get(position);
                            RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, RecipeDetailActivity.class)
                                    .putExtra("recipeId", recipeGroup.getRecipeId()));
                        }
                    });

                    TextView tvRecipeMore = (TextView) header.findViewById(R.id.tv_recipe_more);
                    if (null != tvRecipeMore) {
                        tvRecipeMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, RecipeActivity.class));
                            }
                        });
                    }

                } else {
                    llRecipeSuggestion.setVisibility(View.GONE);
                }

                // Unlike the three sections above, the audio more link is wired whatever the
                // response lists contain.
                TextView tvAudioMore = (TextView) header.findViewById(R.id.tv_audio_more);
                if (null != tvAudioMore) {
                    tvAudioMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, AudioActivity.class));
                        }
                    });
                }

                // Found in the activity layout, not the header. This list hosts the whole screen,
                // with the header added as its header view at the end.
                recyclerView = (RecyclerView) findViewById(R.id.recycler);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RaiseBabyActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);

                // The audio list from the response is passed on directly, with no null or empty
                // check.
                recyclerAdapter = new AudioListRecyclerAdapter(RaiseBabyActivity.this, data.getAudioList());
                recyclerAdapter.setOnContextMenuClickListener(new OnContextMenuClickListener<AudioInf>() {
                    @Override
                    public void onContextMenuClick(final AudioInf data) {
                        // The sheet's entries come from the music_context_menu array. The switch
                        // maps positions 0, 1 and 2 to favorite, add-to-playlist and share, so
                        // reordering the array changes which action runs; any other position does
                        // nothing.
                        new AlertView(data.getAudioName(), null, "取消", null, getResources().getStringArray(R.array.music_context_menu), RaiseBabyActivity.this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        favoriteAudio(data);
                                        break;
                                    case 1:
                                        // Adds the item to the shared player's play list without
                                        // opening the player screen, unlike a plain tap.
                                        AudioPlayer.get().addToPlayList(data);
                                        break;
                                    case 2:
                                        shareAudio(data);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).setCancelable(true).show();
                    }
                });
                recyclerView.setAdapter(recyclerAdapter);

                recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        AudioInf audio = (AudioInf)adapter.getData().get(position);
                        // A plain tap goes through perfromPlay, which may show a network dialog
                        // instead of playing.
                        RaiseBabyActivity.this.perfromPlay(audio);
                    }
                });

                // Added last, after every header section has been shown or hidden and wired, so
                // the header appears in its final state.
                recyclerAdapter.addHeaderView(header);
            }
        });
    }

    /**
     * Logged out, the article becomes the only pending favorite item and the user is sent to login
     * with LOGIN_FOR_ADD_FAVORITE; logged in, the request goes out at once.
     */
    public void favoriteArticle(ArticleInf article){
        if (!CommonUtils.isLogin()){
            savedArticle = article;
            savedQuestion = null;
            savedAudio = null;
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);

        } else {
            doFavoriteArticle(article);
        }
    }

    /**
     * Posts the article id and the current user id. A true response shows a success toast and
     * false an already-favorited toast.
     */
    private void doFavoriteArticle(final ArticleInf article) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", article.getArticleId());
        params.put("usrId", CommonUtils.getCurrentUsrId());

        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/favoriteArticle.do", params,  new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean data) {
                if (data) {
                    ToastUtil.showToast("收藏成功");
                } else {
                    ToastUtil.showToast("已收藏");
                }
            }
        });
    }

    /**
     * Needs no login. It clears the other two share fields so a later LOGIN_FOR_PUBLISH_TO_MY_ZONE
     * result forwards this article. The image URL is the article upload path followed by the
     * article's head image name.
     */
    public void shareArticle(ArticleInf article){
        savedShareArticle = new ShareObj();
        savedShareRecipe = null;
        savedShareAudio = null;
        savedShareArticle.setShareObjId(article.getArticleId());
        savedShareArticle.setShareObjImgUrl("http://api.app-server.example/tlq_upload/raisebaby/article/" + article.getArticleHeadImg());
        savedShareArticle.setShareObjTitle(article.getArticleTitle());
        savedShareArticle.setShareObjDesc(article.getShortDesc());
        savedShareArticle.setShareObjUrl(article.getArticleUrl());

        // The type code passed here must match the shareObjType used for articles in
        // onActivityResult.
        new ShareManager(this, "01", savedShareArticle).
                shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    /**
     * Same login flow as favoriteArticle, on the same LOGIN_FOR_ADD_FAVORITE code; the question
     * becomes the only pending item.
     */
    public void followQuestion(QuestionInf question){
        if (!CommonUtils.isLogin()){
            savedQuestion = question;
            savedArticle = null;
            savedAudio = null;
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);

        } else {
            doFollowQuestion(question);
        }
    }

    private void doFollowQuestion(final QuestionInf question) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", question.getQuestionId());
        params.put("usrId", CommonUtils.getCurrentUsrId());

        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/followQuestion.do", params,  new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean data) {
                if (data){
                    ToastUtil.showToast("关注问题成功");

                } else {
                    ToastUtil.showToast("已关注问题");
                }
                // The flag is set in both outcomes, since false is shown as already following. The
                // Q&A suggestion list is then redrawn so its row reflects the flag; it is found
                // through the header because no field keeps that adapter.
                question.setCurrentUsrFollowFlag("Y");
                ((RecyclerView) header.findViewById(R.id.rv_qa_suggestion)).getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirrors shareArticle for recipes: type code 03 and the image taken from the recipe upload
     * path.
     */
    public void shareRecipe(RecipeInf recipe){
        savedShareRecipe = new ShareObj();
        savedShareArticle = null;
        savedShareAudio = null;
        savedShareRecipe.setShareObjId(recipe.getRecipeId());
        savedShareRecipe.setShareObjImgUrl("http://api.app-server.example/tlq_upload/raisebaby/recipe/" + recipe.getRecipeImgUrl());
        savedShareRecipe.setShareObjTitle(recipe.getRecipeName());
        savedShareRecipe.setShareObjDesc(recipe.getShortDesc());
        savedShareRecipe.setShareObjUrl(recipe.getRecipeUrl());

        new ShareManager(this, "03", savedShareRecipe).
                shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    /**
     * Plays when on Wi-Fi, or on mobile data with mobile play enabled. Example: Wi-Fi off, mobile
     * on, preference off shows a confirmation dialog. Wi-Fi off and mobile off shows an
     * information dialog only.
     */
    private void perfromPlay(final AudioInf audio){
        boolean isWifiConnted = NetworkUtils.isActiveNetworkWifi(this);
        boolean isMobileConnected = NetworkUtils.isActiveNetworkMobile(this);
        boolean isMobileNetworkPlayEnabled = Preferences.isMobileNetworkPlayEnabled();

        if (isWifiConnted || (isMobileConnected && isMobileNetworkPlayEnabled)) {
            //play
            AudioPlayer.get().playAudio(audio);
            startActivity(new Intent(this, AudioActivity.class));

        } else {
            if (isMobileConnected && !isMobileNetworkPlayEnabled) {
                //prompt user
                AlertDialog.Builder builder = new AlertDialog.Builder(RaiseBabyActivity.this);
                builder.setTitle(R.string.tips);
                builder.setMessage(R.string.play_tips_mobile_network_preference_closed);
                builder.setPositiveButton(R.string.play_tips_sure_network_preference_closed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Saving before playing makes the choice last, so later taps on mobile
                        // data play straight away without this dialog.
                        Preferences.saveMobileNetworkPlay(true);
                        //action
                        AudioPlayer.get().playAudio(audio);
                        RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, AudioActivity.class));
                    }
                });
                // The negative button has no listener, so the dialog only closes and nothing
                // plays.
                builder.setNegativeButton(R.string.cancel, null);
                Dialog dialog = builder.create();
                // An outside tap does not close either dialog, though the back key can still
                // cancel it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

            } else if (!isMobileConnected) {
                //prompt user, no network please
                AlertDialog.Builder builder = new AlertDialog.Builder(RaiseBabyActivity.this);
                builder.setTitle(R.string.tips);
                builder.setMessage(R.string.play_tips_mobile_network_unavailable);
                // The only button just closes the dialog; nothing plays and no retry follows.
                builder.setPositiveButton(R.string.play_tips_sure_network_unavailable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Same pending-item pattern as articles. After login, doFavoriteAudio runs unless the audio's
     * user id equals the newly logged-in user's.
     */
    private void favoriteAudio(final AudioInf audio){
        if (!CommonUtils.isLogin()){
            savedAudio = audio;
            savedArticle = null;
            savedQuestion = null;
            startActivityForResult(new Intent(RaiseBabyActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);

        } else {
            doFavoriteAudio(audio);
        }
    }

    private void doFavoriteAudio(final AudioInf audio){
        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes the user id under currentUsrId rather than usrId, and no params are
        // logged.
        params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        params.put("audioId", audio.getAudioId());

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/tlq/addAudioToFavoriteList.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean data) {
                // False shows a failure toast asking to retry, unlike the article endpoint's
                // already-favorited message.
                if (data) {
                    ToastUtil.showToast("收藏成功！");
                } else {
                    ToastUtil.showToast("收藏失败，请重试！");
                }
            }
        });
    }

    /**
     * Audio uses ShareMsgTypeAudio with type code 04 and also fills data URLs. Both link fields
     * get the page URL, and both data fields get the audio file path on the upload server.
     */
    private void shareAudio(final AudioInf audio){
        savedShareAudio = new ShareObj();
        savedShareArticle = null;
        savedShareRecipe = null;
        savedShareAudio.setShareObjId(audio.getAudioId());
        savedShareAudio.setShareObjImgUrl("http://api.app-server.example/tlq_upload/raisebaby/audio/img/" + audio.getAudioImgUrl());
        savedShareAudio.setShareObjTitle(audio.getAudioName());
        savedShareAudio.setShareObjDesc(audio.getAudioAuthor());
        savedShareAudio.setShareObjUrl(audio.getAudioPageUrl());
        savedShareAudio.setShareObjLowBandUrl(audio.getAudioPageUrl());
        savedShareAudio.setShareObjDataUrl("http://api.app-server.example/tlq_upload/raisebaby/audio/file/" + audio.getAudioUrl());
        savedShareAudio.setShareObjLowBandDataUrl("http://api.app-server.example/tlq_upload/raisebaby/audio/file/" + audio.getAudioUrl());

        new ShareManager(RaiseBabyActivity.this, "04", savedShareAudio).
                shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeAudio);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs before any pending action is replayed.
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than OK, such as a cancelled login, leaves the saved items in place until
        // the next favorite or share action overwrites them.
        if (resultCode == Activity.RESULT_OK) {
            // Code 260 is shared by three pending actions. Saving one clears the other two, so only
            // the action the user took last is replayed.
            if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && savedArticle != null){
                // Favoriting one's own content is skipped. If the logged-in user wrote this
                // article, no request goes out, yet the pending article is still cleared. Example:
                // a logged-out author taps favorite on their own article, logs in, and nothing is
                // posted.
                if (!savedArticle.getUsr().getUserId().equals(CommonUtils.getCurrentUsrId())) {
                    doFavoriteArticle(savedArticle);
                }

                savedArticle = null;
            }

            else if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && savedQuestion != null){
                if (!savedQuestion.getUsr().getUserId().equals(CommonUtils.getCurrentUsrId())) {
                    doFollowQuestion(savedQuestion);
                }

                savedQuestion = null;
            }

            else if (requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE && savedAudio != null){
                // For audio the owner id is read directly from the item with getUsrId, not through
                // a user object.
                if (!savedAudio.getUsrId().equals(CommonUtils.getCurrentUsrId())) {
                    doFavoriteAudio(savedAudio);
                }

                savedAudio = null;
            }

            else if (requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE && savedShareArticle != null){
                // Forwards the saved share object with the type code its share call used. It is
                // cleared afterwards so a later result cannot repeat it.
                this.startActivity(new Intent(RaiseBabyActivity.this, CommonShareActivity.class)
                        .putExtra("shareObjType", "01")
                        .putExtra("shareObj", savedShareArticle));

                savedShareArticle = null;
            }

            else if (requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE && savedShareRecipe != null){
                this.startActivity(new Intent(RaiseBabyActivity.this, CommonShareActivity.class)
                        .putExtra("shareObjType", "03")
                        .putExtra("shareObj", savedShareRecipe));

                savedShareRecipe = null;
            }

            else if (requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE && savedShareAudio != null){
                RaiseBabyActivity.this.startActivity(new Intent(RaiseBabyActivity.this, CommonShareActivity.class)
                        .putExtra("shareObjType", "04")
                        .putExtra("shareObj", savedShareAudio));

                savedShareAudio = null;
            }

            else if (requestCode == RequestCode.LOGIN_FOR_ADD_ARTICLE){
                // These three codes come from the add sheet and reopen the requested add screen;
                // no item is saved because the code alone picks the screen.
                startActivity(new Intent(RaiseBabyActivity.this, AddArticleActivity.class));
            }

            else if (requestCode == RequestCode.LOGIN_FOR_ADD_QUESTION){
                startActivity(new Intent(RaiseBabyActivity.this, AddQuestionActivity.class));
            }

            else if (requestCode == RequestCode.LOGIN_FOR_ADD_RECIPE){
                startActivity(new Intent(RaiseBabyActivity.this, AddRecipeActivity.class));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and the task moved to the background, so this activity is not
        // finished and keeps its loaded lists for the user's return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Also moves the task to the background before the default back handling runs.
        moveTaskToBack(true);
        super.onBackPressed();
    }

}
