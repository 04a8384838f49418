/*
 * Main recipe screen: a public recipe list fetched ten at a time, under a header with three
 * shortcut tiles. For a signed-in user with a stored reference baby, the header also holds a pager
 * of suggested recipes for that baby. initViews builds the adapter, posts the first refresh, then
 * attaches the header and listeners. loadMore and initOrRefresh share currentPageNo and feed
 * getRecipeList. Actions that need an account first go to LoginActivity with a request code.
 * onActivityResult then resumes them using savedRecipe or savedShareObj, which hold the pending
 * item while the login screen is open.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.RecipeInf;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RecipeActivity extends YMBaseActivity {

    /**
     * Base text of the suggestion label, read once from resources. The suggestion code appends the
     * baby's nickname and a meal name to it.
     */
    private String labelBabySuggestion;
    private TextView tvLabelBabySuggestion;
    private RelativeLayout rlViewpagerContainer;
    private ViewPager viewPager;
    /**
     * One fragment per suggested recipe, filled by getBabySugestionRecipeList and shared with
     * recipeViewPagerAdapter. This list and the other suggestion fields stay null when the
     * header's suggestion section is hidden.
     */
    private List<RecipeItemFragment> recipeItemFragmentList;
    private RecipeViewPagerAdapter recipeViewPagerAdapter;
    private LinearLayout llIdicatorContainer;

    private RecyclerView recyclerView;
    private RecipeListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index; each request's offset is currentPageNo * 10.
     */
    private int currentPageNo = 0;

    /**
     * Recipe the user tried to favorite while signed out. It is kept until a successful login
     * result comes back, then cleared.
     */
    private RecipeInf savedRecipe;
    /**
     * Last share payload built by shareRecipe. onActivityResult reuses it after a successful
     * LOGIN_FOR_PUBLISH_TO_MY_ZONE login, then clears it.
     */
    private ShareObj savedShareObj;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_recipe;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        labelBabySuggestion = getResources().getText(R.string.str_recipe_label_baby_suggestion).toString();

        titleBar.setTitle("食谱");
        titleBar.setTitleBarMode(22);
        titleBar.setRightIcon(R.drawable.ic_search);
        titleBar.setRight2Icon(R.drawable.ic_write);

        // Both pending values start null, so a login result with nothing pending triggers no
        // follow-up action.
        savedRecipe = null;
        savedShareObj = null;

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        recyclerAdapter = new RecipeListRecyclerAdapter(RecipeActivity.this, new ArrayList<>());
        recyclerView.setAdapter(recyclerAdapter);
        // The refresh is posted to a Handler, so it runs after initViews returns. By then the
        // layout manager, header and listeners below are attached.
        initOrRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The header is an adapter row above the recipes. Building it also starts the suggestion
        // request when that section is shown.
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
                RecipeInf recipeInf = (RecipeInf) adapter.getData().get(position);
                showRecipeDetail(recipeInf);
            }
        });
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean hasIcon2) {
        super.performActionOnTitleRight(v, hasIcon2);
        // Search here covers public recipes; the user's own list opens the same screen with scope
        // "MINE".
        startActivity(new Intent(RecipeActivity.this, SearchRecipeActivity.class)
        .putExtra("searchScope", "PUBLIC"));
    }

    @Override
    protected void performActionOnTitleRight2(View v, boolean hasIcon2) {
        super.performActionOnTitleRight2(v, hasIcon2);
        // Writing a recipe needs an account. A signed-out user goes to login first, and
        // onActivityResult opens AddRecipeActivity once login succeeds.
        if(!CommonUtils.isLogin()){
            startActivityForResult(new Intent(RecipeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_RECIPE);
            return;
        }
        startActivityForResult(new Intent(RecipeActivity.this, AddRecipeActivity.class), RequestCode.ADD_RECIPE);
    }

    private void showRecipeDetail(RecipeInf recipeInf){
        startActivity(new Intent(RecipeActivity.this, RecipeDetailActivity.class)
                .putExtra("recipeId", recipeInf.getRecipeId()));
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createHeader(){
        // Inflated with no parent because the adapter attaches it as a header row.
        View headerView = LayoutInflater.from(RecipeActivity.this).inflate(R.layout.view_recipeactivity_header, null);
        ArrayList<FunctionItemInf> functionItemListData = new ArrayList<>();
        // Each tile carries a label, an icon name, a target activity class path and a hex colour
        // string, all passed to FunctionItemContainerView.initData.
        functionItemListData.add(new FunctionItemInf(
                "能不能吃", "ic_forbidden", ".ui.raisebaby.recipe.food.CheckCategoryActivity", "F9B405"
        ));
        functionItemListData.add(new FunctionItemInf(
                "分类", "ic_category", ".ui.raisebaby.recipe.category.RecipeInCategoryActivity", "00AE68"
        ));
        functionItemListData.add(new FunctionItemInf(
                "我的收藏", "ic_favorite", ".ui.raisebaby.recipe.MyFavoriteRecipeListActivity", "EC7024"
        ));
        FunctionItemContainerView functionItemContainer = (FunctionItemContainerView)headerView.findViewById(R.id.function_item_container_view);
        functionItemContainer.initData(functionItemListData);

        final LinearLayout llSuggestion = (LinearLayout)headerView.findViewById(R.id.ll_suggestion);
        // Suggestions need both a signed-in user and a reference baby in shared preferences.
        // Otherwise the section is hidden, and none of the suggestion views, the pager adapter,
        // the page listener or the suggestion request are set up.
        if(!CommonUtils.isLogin() || CommonUtils.getRefBabyFromSharedPreferences() == null){
            llSuggestion.setVisibility(View.GONE);
        }else {
            llSuggestion.setVisibility(View.VISIBLE);
            tvLabelBabySuggestion = (TextView)headerView.findViewById(R.id.tv_label_recipe);
            rlViewpagerContainer = (RelativeLayout)headerView.findViewById(R.id.rl_viewpager_container);
            viewPager = (ViewPager)headerView.findViewById(R.id.viewpager);
            llIdicatorContainer = (LinearLayout)headerView.findViewById(R.id.ll_idicator_container);

            recipeItemFragmentList = new ArrayList<>();
            recipeViewPagerAdapter = new RecipeViewPagerAdapter(
                    this.getSupportFragmentManager(), recipeItemFragmentList);
            viewPager.setAdapter(recipeViewPagerAdapter);

            viewPager.setClipToPadding(false);
            // With clipToPadding off, the 150dp right padding lets the next page show beside the
            // current one.
            viewPager.setPadding(0, 0, CommonUtils.dip2px(RecipeActivity.this, 150), 0);
            viewPager.setPageMargin(20);
            viewPager.setOffscreenPageLimit(3);
            final String keyLabelText = labelBabySuggestion;
            // The nickname is read once here and captured by the listener, so every later label
            // update uses this value.
            String babyNickStr = CommonUtils.getRefBabyFromSharedPreferences().getBabyNick();
            final String babyNick = babyNickStr;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Three pages share one indicator. For example, page 2 lights indicator 0,
                    // page 4 lights indicator 1, and page 8 lights indicator 2.
                    int pos = position / 3;
                    for(int i = 0; i < llIdicatorContainer.getChildCount(); i++){
                        if(i == pos){
                            ((ImageView)llIdicatorContainer.getChildAt(i)).setImageResource(R.drawable.indicator_horizontal_blue);
                        }else {
                            ((ImageView)llIdicatorContainer.getChildAt(i)).setImageResource(R.drawable.indicator_horizontal_grey);
                        }
                    }

                    // On the last page the 150dp padding moves from the right to the left, so the
                    // previous page shows instead of empty space. Every other page puts it back on
                    // the right.
                    if(position == recipeItemFragmentList.size() - 1){
                        viewPager.setPadding(CommonUtils.dip2px(RecipeActivity.this, 150), 0, 0, 0);
                    }else {
                        viewPager.setPadding(0, 0, CommonUtils.dip2px(RecipeActivity.this, 150), 0);
                    }

                    StringBuilder labelText = new StringBuilder("");
                    if(!TextUtils.isEmpty(babyNick)){
                        labelText.append(" - ").append(babyNick);
                    }
                    // Pages form meal groups of three: 0–2 breakfast, 3–5 lunch, 6–8 dinner. An
                    // index of 9 or more gets no meal suffix. For example, with a nickname set,
                    // page 4 produces the base label plus " - nickname - 午餐".
                    if(position == 0 || position ==1 || position == 2){
                        labelText.append(" - ").append("早餐");
                    }else if(position == 3 || position == 4 || position == 5){
                        labelText.append(" - ").append("午餐");
                    }else if(position == 6 || position == 7 || position == 8){
                        labelText.append(" - ").append("晚餐");
                    }
                    tvLabelBabySuggestion.setText(keyLabelText + labelText.toString());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            getBabySugestionRecipeList();
        }
        return headerView;
    }

    /**
     * 获取孩子的推荐食谱
     */
    private void getBabySugestionRecipeList(){
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("refBabyBirthday", CommonUtils.getRefBabyFromSharedPreferences().getBabyBirthday());
        // Asks for at most nine suggestions, which fits the three groups of three that
        // onPageSelected labels.
        params.put("sugestionLimit", Integer.toString(9));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.recipe-app.example/tlq-app/1_0/tlq/getBabySuggestionRecipeList.do", params, new SimpleCallBack<ArrayList<RecipeInf>>(this) {

            @Override
            public void onResponse(ArrayList<RecipeInf> recipeInfList) {
                // With no suggestions, the label and the pager container are both hidden, leaving
                // only the shortcut tiles visible.
                if(recipeInfList == null || recipeInfList.isEmpty()){
                    tvLabelBabySuggestion.setVisibility(View.GONE);
                    rlViewpagerContainer.setVisibility(View.GONE);
                }else {
                    for(int i = 0; i < recipeInfList.size(); i++){
                        RecipeItemFragment recipeItemFragment = new RecipeItemFragment();
                        recipeItemFragment.setRecipeInf(recipeInfList.get(i));
                        recipeItemFragmentList.add(recipeItemFragment);
                        //每三个创建一个指示器
                        if(i % 3 == 0){
                            ImageView imgViewIndicator = new ImageView(RecipeActivity.this);
                            if(i == 0){
                                imgViewIndicator.setImageResource(R.drawable.indicator_horizontal_blue);
                            }else {
                                imgViewIndicator.setImageResource(R.drawable.indicator_horizontal_grey);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            if(i > 0){
                                layoutParams.leftMargin = 30;
                            }
                            imgViewIndicator.setLayoutParams(layoutParams);
                            llIdicatorContainer.addView(imgViewIndicator);
                        }
                    }
                    // The fragments go into the same list the pager adapter holds, so this
                    // notification is what makes the pager show them.
                    recipeViewPagerAdapter.notifyDataSetChanged();

                    //根据时间打开早中晚的食谱
                    SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                    String labelText = labelBabySuggestion;
                    String babyNick = CommonUtils.getRefBabyFromSharedPreferences().getBabyNick();
                    if(!TextUtils.isEmpty(babyNick)){
                        labelText = labelText + " - " + babyNick;
                    }
                    String nowDate = sdf.format(new Date());

                    // Picks the opening page by comparing the current HH:mm:ss time with 10:00:00
                    // and 15:00:00 through CommonUtils.compareDateTime. It jumps to the first page
                    // of the matching meal group (0, 3 or 6) and builds the label the same way
                    // onPageSelected does. If no branch matches, the pager stays where it is and
                    // the label gets no meal suffix.
                    if(CommonUtils.compareDateTime("HH:mm:ss", nowDate, "10:00:00") == 1){
                        viewPager.setCurrentItem(0);
                        labelText = labelText + " - 早餐";
                    }else if(CommonUtils.compareDateTime("HH:mm:ss", nowDate, "15:00:00") == 1){
                        viewPager.setCurrentItem(3);
                        labelText = labelText + " - 午餐";
                    }else if(CommonUtils.compareDateTime("HH:mm:ss", nowDate, "15:00:00") == 3){
                        viewPager.setCurrentItem(6);
                        labelText = labelText + " - 晚餐";
                    }
                    tvLabelBabySuggestion.setText(labelText);
                }
            }
        });
    }

    /**
     * 初始化或刷新数据
     */
    private void initOrRefresh(){
        //页面初始化加载已经禁止上拉加载
        //刷新中禁止上拉加载
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Load-more is disabled during a refresh so a scroll-end trigger cannot request a
                // later page while page 0 is refetched. getRecipeList re-enables it after a full
                // page.
                if(recyclerAdapter !=null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                getRecipeList(true);
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMore(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page is bumped before the request, so the first load-more asks for page 1,
                // which is start 10.
                currentPageNo = currentPageNo + 1;
                getRecipeList(false);
            }
        });
    }

    /**
     * 获取食谱列表
     */
    private void getRecipeList(final boolean isRefresh){
        HashMap<String, String> params = new HashMap<>();
        // A signed-in user's request sends their id and, when a reference baby is stored, its
        // birthday. A signed-out request carries only the paging values.
        if(CommonUtils.isLogin()){
            params.put("currentUsrId", CommonUtils.getCurrentUsrId());
            BabyInf refBaby = CommonUtils.getRefBabyFromSharedPreferences();
            if(refBaby != null){
                params.put("refBabyBirthday", refBaby.getBabyBirthday());
            }
        }
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.recipe-app.example/tlq-app/1_0/tlq/getRecipeList.do", params, new SimpleCallBack<ArrayList<RecipeInf>>(this) {

            @Override
            public void onResponse(ArrayList<RecipeInf> recipeInfList) {
                int size = recipeInfList==null?0:recipeInfList.size();
                // A refresh replaces all rows; unlike the user's own list, this screen has no
                // swipe spinner to stop.
                if (isRefresh) {
                    recyclerAdapter.setNewData(recipeInfList);
                } else {
                    if(size>0){
                        recyclerAdapter.addData(recipeInfList);
                    }
                }

                // Fewer than 10 rows means there is no further page. For example, 4 rows ends
                // loading, while 10 rows completes the load and turns load-more back on.
                if(size<10){
                    recyclerAdapter.loadMoreEnd();
                }else {
                    recyclerAdapter.loadMoreComplete();
                    //加载成功后开启上拉加载
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    public void favoriteRecipe(RecipeInf recipeInf){
        // Favoriting needs an account. The recipe waits in savedRecipe so onActivityResult can
        // finish the favorite after login.
        if(!CommonUtils.isLogin()){
            savedRecipe = recipeInf;
            startActivityForResult(new Intent(RecipeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_FAVORITE);
            return;
        }
        doFavoriteRecipe(recipeInf);
    }

    private void doFavoriteRecipe(RecipeInf recipeInf){
        HashMap<String, String> params = new HashMap<>();
        params.put("recipeId", recipeInf.getRecipeId());
        params.put("usrId", CommonUtils.getCurrentUsrId());

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.recipe-app.example/tlq-app/1_0/tlq/favoriteRecipe.do", params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean favorited) {
                // The server's boolean picks the toast: true shows the newly-favorited message,
                // false the already-favorited one.
                if(favorited){
                    ToastUtil.showToast("收藏成功");
                } else {
                    ToastUtil.showToast("已收藏");
                }
            }
        });
    }

    public void shareRecipe(RecipeInf recipeInf){
        // Kept in savedShareObj rather than a local variable so a later
        // LOGIN_FOR_PUBLISH_TO_MY_ZONE result can open CommonShareActivity with it. The fields and
        // "03" code match MyRecipeListActivity.shareRecipe.
        savedShareObj = new ShareObj();
        savedShareObj.setShareObjId(recipeInf.getRecipeId());
        savedShareObj.setShareObjImgUrl("http://api.recipe-app.example/tlq_upload/raisebaby/recipe/" + recipeInf.getRecipeImgUrl());
        savedShareObj.setShareObjTitle(recipeInf.getRecipeName());
        savedShareObj.setShareObjDesc(recipeInf.getShortDesc());
        savedShareObj.setShareObjUrl(recipeInf.getRecipeUrl());
        new ShareManager(RecipeActivity.this, "03", savedShareObj).shareWithType(BaseThirdPartApiManager.ShareMsgType.ShareMsgTypeLink);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results resume anything. A cancelled login leaves savedRecipe and
        // savedShareObj unchanged.
        if (resultCode == RESULT_OK) {
            if(requestCode == RequestCode.LOGIN_FOR_ADD_FAVORITE) {
                if(savedRecipe != null) {
                    RecipeInf recipeInf = savedRecipe;
                    doFavoriteRecipe(recipeInf);
                    // Cleared after use so a later login result does not favorite the same recipe
                    // again.
                    savedRecipe = null;
                }
            }else if(requestCode == RequestCode.LOGIN_FOR_ADD_RECIPE){
                // After the login for adding a recipe, this goes straight on to AddRecipeActivity.
                // Its own ADD_RECIPE result then refreshes the list from page 0.
                startActivityForResult(new Intent(RecipeActivity.this, AddRecipeActivity.class), RequestCode.ADD_RECIPE);
            }else if(requestCode == RequestCode.ADD_RECIPE){
                initOrRefresh();
            }else if(requestCode == RequestCode.LOGIN_FOR_PUBLISH_TO_MY_ZONE){
                if(savedShareObj != null){
                    startActivity(new Intent(RecipeActivity.this, CommonShareActivity.class)
                            .putExtra("shareObjType", "03")
                            .putExtra("shareObj", savedShareObj));
                    savedShareObj = null;
                }
            }
        }
    }
}
