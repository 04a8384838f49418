/*
 * Shows the home screen: a header with the selected baby's avatar, age and a grid of eight feature
 * entries, above a paged list of that baby's moments with pull-to-refresh and load-more. initViews
 * builds the header and list, then initPageData either sets a logged-out state or fetches the
 * user's babies. The baby-list callback picks the reference baby, fills the header and title
 * dropdown, builds the grid and starts the first moment page. The fields baby and currentPageNo
 * and the adapter are shared by these callbacks, so moments load only after a baby is chosen.
 * Results from the login, publish and baby screens come back through onActivityResult, which
 * reruns these steps.
 */
package com.selvoro.tlq.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.githang.statusbar.StatusBarCompat;
import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.update_app.UpdateAppManager;
import com.selvoro.tlq.lib.update_app.listener.ExceptionHandler;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.AppInf;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.ui.entity.MomentInf;
import com.selvoro.tlq.ui.login.LoginActivity;
import com.selvoro.tlq.ui.usercenter.baby.AddBabyActivity;
import com.selvoro.tlq.ui.usercenter.baby.LinkBabyActivity;
import com.selvoro.tlq.ui.usercenter.baby.basicinf.BabyBasicInfActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.PublishActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Home tab activity; it reports "home" as its tab and the swipe refresh layout id as its content
 * container to the base class, which also supplies titleBar.
 */
public class HomeActivity extends YMBaseActivity{

    private ImageView ivBabyAvatar;
    private LinearLayout llBaby, llNoData;
    private TextView tvBabyAge;
    private View vHeaderBackGround;
    private FunctionItemContainerView functionItemContainerView;
    private Button bAddBabyMoment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HomeRecyclerAdapter recyclerAdapter;
    private ArrayList<FunctionItemInf> functionItemList;
    /**
     * Reference baby whose header, moments and feature screens are shown; null when logged out or
     * when the user has no babies. getBabyList keeps a non-null value instead of picking again, so
     * assigning it before initPageData decides which baby loads.
     */
    private BabyInf baby;
    /**
     * allBabyList holds the server's full list; babyList holds every baby except the reference
     * one, in the same order as babyNameArray, so one action-sheet position indexes both.
     */
    private ArrayList<BabyInf> allBabyList, babyList;
    private String[] babyNameArray;
    /**
     * Zero-based page of moments; each page is 10 items, so page 2 requests start 20.
     */
    private int currentPageNo = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        titleBar.setTitleBarMode(18);
        titleBar.setRightIcon(R.drawable.ic_add_camera_white);
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor( getResources().getColor(R.color.colorAccent));

        //更新APP
        AppInf appInf = (AppInf) getIntent().getParcelableExtra("appInf");
        // The update check runs only when the launching intent carried an AppInf, and its
        // exceptions are only printed.
        if(appInf != null){
            new UpdateAppManager.Builder().setActivity(this).setAppInf(appInf)
                    .handleException(new ExceptionHandler() {
                        @Override
                        public void onException(Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .build().update();
        }

        // Inflated without a parent because it becomes the adapter's header view below, so these
        // views scroll with the moment list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_activity_home, null);
        vHeaderBackGround = headerView.findViewById(R.id.v_header_background);
        llBaby = (LinearLayout)headerView.findViewById(R.id.ll_baby);
        ivBabyAvatar = (ImageView) headerView.findViewById(R.id.civ_baby_avatar);
        tvBabyAge = (TextView) headerView.findViewById(R.id.tv_baby_age);
        functionItemContainerView = (FunctionItemContainerView)headerView.findViewById(R.id.function_item_container_view);
        llNoData = (LinearLayout)headerView.findViewById(R.id.ll_no_data);
        bAddBabyMoment = (Button)headerView.findViewById(R.id.b_add_baby_moment);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vHeaderBackGround.getLayoutParams();
        // The background is a square wider than the screen and pulled up by a negative top margin
        // of 105 - w; on a 1080 px screen w is 1680, the margin is -1575, and the bottom 105 px
        // stay visible.
        int w = UIHelper.getScreenWidthPix(null) + 600;
        params.height = w;
        params.width = w;
        params.setMargins(0,  55 - w + 50, 0, 0);
        vHeaderBackGround.setLayoutParams(params);

        bAddBabyMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               addMoment();
            }
        });

        // Runs once the header views are bound; the logged-in path waits on a network call, so the
        // swipe layout and adapter created below exist by the time its callback refreshes the
        // list.
        initPageData();

        //下拉刷新组件
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);

        //列表组件
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //监听刷新动作
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOrRefresh();
            }
        });

        recyclerAdapter = new HomeRecyclerAdapter(this, recyclerView, new ArrayList<>());
        recyclerAdapter.addHeaderView(headerView);
        // Load-more requests from the adapter advance to the next page through loadMore.
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        recyclerView.setAdapter(recyclerAdapter);

       // The consent dialog appears on every launch until the user taps agree, which stores the
       // flag; declining calls onBackPressed, which moves the task to the back and finishes this
       // activity.
       if (!SharedPrefUtil.get("IS_USR_AGREED_WITH_PRIVACY", false)) {
           View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.view_privacy_dialog_msg, null);
           TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
           String msg = "天伦圈不会搜集除了用户授权之外的任何个人信息。请您仔细阅读并充分理解我们的《用户服务协议》和《隐私政策》。点击“同意”继续使用，点击“不同意”退出天伦圈。";
           SpannableString spannableString = new SpannableString(msg);
           // Characters 38 to 44 and 47 to 51 of the message become colored, tappable ranges; the
           // first opens the service agreement page and the second the privacy page in the in-app
           // web view.
           spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)), 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           spannableString.setSpan(new ClickableSpan() {
               @Override
               public void onClick(@NonNull View widget) {
                   startActivity(new Intent(HomeActivity.this, CommonWebViewActivity.class).putExtra("url", "http://www.app-host.example/company/serviceProtocol.html"));
               }
           }, 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)), 47, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           spannableString.setSpan(new ClickableSpan() {
               @Override
               public void onClick(@NonNull View widget) {
                   startActivity(new Intent(HomeActivity.this, CommonWebViewActivity.class).putExtra("url", "http://www.app-host.example/company/privacy.html"));
               }
           }, 47, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           tvMsg.setText(spannableString);
           // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
           tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
           new AlertDialog.Builder(HomeActivity.this)
                   .setTitle("服务协议及隐私政策")
                   .setView(view)
                   .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
                       }
                   })
                   .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           HomeActivity.this.onBackPressed();
                       }
                   })
                   .show();
       }
    }

    /**
     * Resets the header for the login state. Logged out, it shows placeholders, clears baby, makes
     * the header open login and builds the grid at once. Logged in, getBabyList builds the grid
     * and loads moments when its response arrives.
     */
    private void initPageData() {
        //判断用户是否已登录
        if(!CommonUtils.isLogin()){
            titleBar.setTitle("未登录");
            tvBabyAge.setText("宝宝");
            ivBabyAvatar.setImageResource( R.drawable.vg_baby_70dp);
            baby = null;
            llBaby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_HOME_PAGE);
                }
            });
            createGridView();   //初始化八个Item 的GridView
        }else{
            getBabyList();
        }
    }

    /**
     * The title bar's right icon does the same as the header's add-moment button.
     */
    @Override
    protected void performActionOnTitleRight(View v, boolean shouldClearTmp) {
        super.performActionOnTitleRight(v, shouldClearTmp);
        addMoment();
    }

    /**
     * Logged-out users go to login under the add-moment request code; otherwise the publish screen
     * gets the current baby, which can still be null if no baby has been chosen.
     */
    private void addMoment() {
        //判断用户是否已登录
        if(!CommonUtils.isLogin()){
            startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_FOR_ADD_MOMENT);
        }else{
            startActivityForResult(new Intent(this, PublishActivity.class).putExtra("baby", baby), RequestCode.ADD_MOMENT);
        }
    }

    @Override
    protected String getCurrentTab() {
        return "home";
    }

    /**
     * Builds the eight fixed feature entries, each with a label, icon name, activity class name
     * relative to the package and a hex color, and binds them to the container. It runs again on
     * every page reload, replacing the list.
     */
    private void createGridView() {
        functionItemList = new ArrayList<>();
        functionItemList.add(new FunctionItemInf("喂养记录", "ic_baby_raise", ".ui.usercenter.baby.raiserecord.RaiseRecordActivity", "00AE68"));
        functionItemList.add(new FunctionItemInf("成长记录", "ic_baby_growth", ".ui.usercenter.baby.growthrecord.GrowthRecordActivity", "EC7024"));
        functionItemList.add(new FunctionItemInf("发育测评", "ic_baby_statistic", ".ui.usercenter.baby.exam.ExamActivity", "7DE60E"));
        functionItemList.add(new FunctionItemInf("大事记", "ic_flag", ".ui.usercenter.baby.milestonerecord.MilestoneCategoryActivity", "214EF0"));
        functionItemList.add(new FunctionItemInf("宝宝相册", "ic_baby_album", ".ui.usercenter.baby.album.BabyAlbumActivity", "F02124"));
        functionItemList.add(new FunctionItemInf("宝宝动态", "ic_baby_moment", ".ui.usercenter.baby.moment.BabyMomentActivity", "B204F2"));
        functionItemList.add(new FunctionItemInf("疫苗接种", "ic_baby_vacine", ".ui.usercenter.baby.vaccine.VaccineActivity", "05B9F9"));
        functionItemList.add(new FunctionItemInf("校园监控", "ic_baby_camera", ".ui.campus.video.CameraVideoActivity", "F9B405"));

        functionItemContainerView.initData(functionItemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断用户是否已登录
                if(!CommonUtils.isLogin()){
                    startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), RequestCode.LOGIN_FOR_USR_BABY);
                }else{
                    try {

                        //对于前三个Item（喂养记录、成长记录、发育测评），如果宝宝还没有出生，就提醒不能查看
                        if(baby != null && !TextUtils.isEmpty(baby.getBabyBirthday()) && !CommonUtils.isBabyBorn(baby.getBabyBirthday()) && position < 3){
                            String errorInfo = "";
                            if(position == 2){
                                errorInfo = "孕中的宝宝还不能做发育评测，宝宝出生后再来哦！";
                            }else if(position == 1){
                                errorInfo = "孕中的宝宝还没有成长记录，宝宝出生后再来哦！";
                            }else{
                                errorInfo = "孕中的宝宝还没有喂养记录，宝宝出生后再来哦！";
                            }
                            new AlertDialog.Builder(HomeActivity.this).setTitle("温馨提示").setMessage(errorInfo).setPositiveButton("确定", null).show();
                        }else{
                            // The target class is found by prefixing the app's package name to the
                            // stored relative name; if no such class exists, the exception is
                            // printed and nothing opens.
                            Intent intent = new Intent(HomeActivity.this, Class.forName(getPackageName()+functionItemList.get(position).getFunctionItemClassName()));
                            intent.putExtra("baby", baby);
                            startActivity(intent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the current user's babies. The response either switches the header to the no-baby
     * state, whose tap offers adding or linking a baby, or selects and shows a reference baby;
     * both cases then build the grid and refresh moments.
     */
    private void getBabyList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("usrId", CommonUtils.getCurrentUsrId());
        KLog.d("params", map);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/getBabyList.do", map, new SimpleCallBack<ArrayList<BabyInf>>(this) {
            @Override
            public void onResponse(ArrayList<BabyInf> response) {
                // A null response is treated as an empty list.
                int size = response == null? 0:response.size();
                if(size == 0){
                    baby = null;
                    titleBar.setTitle("");
                    tvBabyAge.setText("还未添加宝宝");
                    ivBabyAvatar.setImageResource( R.drawable.vg_baby_70dp);
                    llBaby.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddBabyPop();
                        }
                    });
                }else{
                    // Selection order: keep the existing baby, else the one saved in shared
                    // preferences, else the first from the server, which is then saved so later
                    // loads reuse it.
                    if(baby == null){
                        //是否已在本地SharePreference中保存了宝宝信息
                        baby = CommonUtils.getRefBabyFromSharedPreferences();
                        //从服务器返回结果中取出第一个宝宝作为参照宝宝
                        if(baby == null){
                            baby = response.get(0);
                            CommonUtils.saveRefBabyInSharedPreferences(baby);
                        }
                    }
                    // Stops before the header, grid and list refresh if no baby could be selected.
                    if(baby == null){
                        return;
                    }
                    CommonUtils.loadBabyAvatarWithGlide(HomeActivity.this, ivBabyAvatar, "http://api.app-host.example/tlq_upload/baby/" + baby.getBabyImgAvatar());
                    titleBar.setTitle(baby.getBabyNick());
                    tvBabyAge.setText(CommonUtils.getAgeYearStrByBirthday(baby.getBabyBirthday()));
                    llBaby.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(HomeActivity.this, BabyBasicInfActivity.class).putExtra("baby", baby), RequestCode.TO_BABY_BASIC_INF);
                        }
                    });

                    //如果用户有多个宝宝，就显示标题下拉箭头
                    allBabyList = response;
                    // The title dropdown is set up only when there is more than one baby; the list
                    // of other babies excludes the current one by id.
                    if(size > 1){
                        titleBar.setTitleIconRight(R.drawable.ic_arrow_down);
                        babyList = new ArrayList<>();
                        babyNameArray = new String[size];
                        int i = 0;
                        for(BabyInf baby_ : allBabyList){
                            if(!baby_.getBabyId().equals(baby.getBabyId())){
                                babyList.add(baby_);
                                babyNameArray[i] = baby_.getBabyNick();
                                i++;
                            }
                        }
                        // The array was sized for all babies, then trimmed to the count kept; with
                        // three babies including the current one, i is 2 and the array shrinks to
                        // two names.
                        babyNameArray = Arrays.copyOf(babyNameArray, i);

                        titleBar.setTitleOnClickeListner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertView(null, null, "取消", null,
                                        babyNameArray,HomeActivity.this,
                                        AlertView.Style.ActionSheet,
                                        new AlertView.OnItemClickListener(){
                                            @Override
                                            public void onItemClick(Object o, int position){
                                                // Only non-negative positions select a baby; any
                                                // other value leaves the selection unchanged.
                                                if(position >= 0){
                                                    baby = babyList.get(position);
                                                    changeBaby();
                                                }
                                            }
                                        }).setCancelable(true).show();
                            }
                        });
                    }
                }

                // Reached from both the empty and non-empty branches, so the grid is always
                // rebuilt and the list refreshed; initOrRefresh itself stops when baby is null.
                createGridView();   //初始化八个Item 的GridView
                initOrRefresh();
            }
        });
    }

    /**
     * Switches the header to the newly chosen baby and rebuilds the dropdown so it lists every
     * other baby, then reloads moments from page 0. The choice is not written to shared
     * preferences here.
     */
    private void changeBaby(){
        CommonUtils.loadBabyAvatarWithGlide(HomeActivity.this, ivBabyAvatar, "http://api.app-host.example/tlq_upload/baby/" + baby.getBabyImgAvatar());
        titleBar.setTitle(baby.getBabyNick());
        tvBabyAge.setText(CommonUtils.getAgeYearStrByBirthday(baby.getBabyBirthday()));
        babyList.clear();
        // Sized to all babies minus one, which matches the loop's count when the chosen baby
        // appears exactly once in allBabyList.
        babyNameArray = new String[allBabyList.size() - 1];
        int i = 0;
        for(BabyInf baby_ : allBabyList){
            if(!baby_.getBabyId().equals(baby.getBabyId())){
                babyList.add(baby_);
                babyNameArray[i] = baby_.getBabyNick();
                i++;
            }
        }
        initOrRefresh();
    }

    /**
     * Reloads moments from page 0 after the current message finishes. Load-more is switched off
     * first so a pending page request cannot start while the list is being replaced; getMomentList
     * turns it back on when a full page arrives.
     */
    private void initOrRefresh(){

        //通过Handler post到消息队列中执行
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //上来先把加载更多设置为false
                if(recyclerAdapter != null){
                    recyclerAdapter.setEnableLoadMore(false);
                }

                if(!CommonUtils.isLogin() || baby == null){
                    // Without a user or baby no request is made, so the spinner must be stopped
                    // here.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                currentPageNo = 0;
                getMomentList(true);
            }
        });
    }

    /**
     * Loads the next page after the current message finishes, stopping any refresh spinner first;
     * the page number is advanced before the request, so a failed request leaves it advanced.
     */
    private void loadMore(){
        //通过Handler post到消息队列中执行
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                //未登录或还没有获取到宝宝时不加载
                if(!CommonUtils.isLogin() || baby == null){
                    return;
                }

                currentPageNo++;
                getMomentList(false);
            }
        });
    }

    /**
     * Requests one page of the reference baby's moments, starting at currentPageNo times 10. A
     * refresh replaces the adapter data, while load-more appends it. The page size decides whether
     * more pages are offered.
     */
    private void getMomentList(boolean isRefresh) {
        //如果用户未创建宝宝，则没有动态，提示创建
        if(baby == null || TextUtils.isEmpty(baby.getBabyId())){
            // With no baby id, no request is sent, and only the empty-state view is shown.
            llNoData.setVisibility(View.VISIBLE);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("requestFrom", "BABYALBUM");
        map.put("babyId", baby.getBabyId());

        String usrId = CommonUtils.getCurrentUsrId();
        if(!TextUtils.isEmpty(usrId)){
            map.put("usrId", usrId);
        }

        // Offset paging with a fixed size of 10; page 3 asks for items 30 to 39.
        int start = currentPageNo * 10;
        int limit = 10;

        map.put("start", String.valueOf(start));
        map.put("limit", String.valueOf(limit));

        KLog.d("params", map);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/getMomentList.do", map, new SimpleCallBack<ArrayList<MomentInf>>(this) {
            @Override
            public void onResponse(ArrayList<MomentInf> response) {
                int size = response == null? 0:response.size();

                // A refresh replaces the list even when it is empty, and shows the empty-state
                // view in that case; a load-more page is appended only when it has items, so
                // earlier data stays.
                if(isRefresh){
                    if(size == 0){
                        llNoData.setVisibility(View.VISIBLE);
                        recyclerAdapter.setNewData(response);
                    }else{
                        llNoData.setVisibility(View.GONE);
                        recyclerAdapter.setNewData(response);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    if(size > 0){
                        llNoData.setVisibility(View.GONE);
                        recyclerAdapter.addData(response);
                    }
                }

                //如果返回条数小于请求条数，则停止加载
                if(size < 10){
                    recyclerAdapter.loadMoreEnd();
                }else{
                    recyclerAdapter.loadMoreComplete();
                    recyclerAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * 显示添加宝宝底部弹出框
     */
    private void showAddBabyPop() {
        // Position 0 opens add baby and waits for its result; position 1 opens link baby without a
        // result, so returning from it does not reload this page.
        new AlertView(null, null, "取消", null,
                new String[]{"添加宝宝", "关联宝宝"},
                HomeActivity.this, AlertView.Style.ActionSheet,
                new AlertView.OnItemClickListener(){
                    @Override
                    public void onItemClick(Object o, int position){
                        switch(position){
                            case 0:
                                startActivityForResult(new Intent(HomeActivity.this, AddBabyActivity.class), RequestCode.ADD_BABY);
                                break;
                            case 1:
                                startActivity(new Intent(HomeActivity.this, LinkBabyActivity.class));
                                break;
                        }

                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Only RESULT_OK results are handled; each handled code reloads the page data or the moment
     * list.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            // Reloads the reference baby from shared preferences and the page data, then opens the
            // publish screen right away.
            if(reqCode == 265){

                //登录完成以后，刷新Baby数据
                baby = CommonUtils.getRefBabyFromSharedPreferences();
                initPageData();

                //登录后立即去创建宝宝动态
                startActivityForResult(new Intent(this, PublishActivity.class).putExtra("baby", baby), RequestCode.ADD_MOMENT);
            }else if(reqCode == 519){

                //刷新数据
                initOrRefresh();

                //置顶
                recyclerView.scrollToPosition(0);
            }else if(reqCode == 771){
                // The returned intent must carry a baby; assigning it before initPageData makes
                // getBabyList keep this baby as the reference.
                BabyInf baby_ = data.getParcelableExtra("baby");
                baby = baby_;
                initPageData();
            }else if(reqCode == 293){
                initPageData();
            }else if(reqCode == 296){
                initPageData();
            }else if(reqCode == 531){
                initPageData();
            }
        }
    }

    /**
     * The back key sends the whole task to the background and consumes the event, so the activity
     * is kept rather than finished.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentContainerId() {
        return R.id.swipe_refresh_layout;
    }

    /**
     * Sends the task to the background, then lets the base behavior finish this activity; the
     * consent dialog's decline button also ends up here.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        super.onBackPressed();
    }
}
