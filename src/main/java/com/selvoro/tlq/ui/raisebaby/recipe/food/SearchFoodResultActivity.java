/*
 * Shows a paged food search for a keyword passed in the launching intent, optionally limited to
 * one food category. initViews reads the login details and intent extras into fields, builds the
 * list and starts the first page. After that, scrolling to the end of the list calls loadMore.
 * Both paths go through searchFood, which sends the fields as form parameters; its response either
 * replaces or appends rows and decides whether more pages may be requested. Leaving by the back
 * button or by tapping the search text returns RESULT_CANCELED.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.food;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.FoodInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索食物结果
 */
public class SearchFoodResultActivity extends YMBaseActivity {

    private TextView tvSearch;
    private Button bBack;
    private RecyclerView recyclerView;
    private CheckListRecyclerAdapter recyclerAdapter;
    /**
     * Zero-based page index shared by refresh and load-more; the request offset is this value
     * times 10.
     */
    private int currentPageNo = 0;
    private boolean isUserLoggedIn;
    /**
     * These stay empty when the user is not logged in, and are then sent to the server as empty
     * strings.
     */
    private String currentUsrId = "";
    private String refBabyBirthday = "";
    private String foodCategoryId;
    private String searchType;
    private String keyWord;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        isUserLoggedIn = CommonUtils.isLogin();
        if (isUserLoggedIn) {
            currentUsrId = SharedPrefUtil.get("USER_ID", "");
            refBabyBirthday = SharedPrefUtil.get("USER_REF_BABY_BIRTHDAY", "");
        }

        searchType = getIntent().getStringExtra("searchType");
        keyWord = getIntent().getStringExtra("keyWord");
        foodCategoryId = getIntent().getStringExtra("foodCategoryId");

        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setText(keyWord);
        // Tapping the keyword text closes this screen the same way the back button does.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bBack = (Button) findViewById(R.id.btn_backward);
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerAdapter = new CheckListRecyclerAdapter(SearchFoodResultActivity.this, new ArrayList<FoodInf>());
        recyclerView.setAdapter(recyclerAdapter);

        // The refresh is posted rather than run here, so it runs after initViews returns, when the
        // layout manager and load-more listener below are already set.
        initOrRefresh();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }


    /**
     * 初始化刷新
     */
    private void initOrRefresh() {
        // Load-more is switched off while page 0 is fetched, so the adapter cannot ask for page 1
        // before the first response arrives; the response turns it back on only when a full page
        // comes back.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (recyclerAdapter != null) {
                    recyclerAdapter.setEnableLoadMore(false);
                }
                currentPageNo = 0;
                searchFood(true);
            }
        });

    }

    /**
     * 加载更多
     */
    private void loadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The page number advances before the request, so the offset comes from the new
                // page; for example, the second load-more sends start 20.
                currentPageNo++;
                searchFood(false);
            }
        });
    }

    /**
     * 搜索食物
     *
     * @param isRefresh
     */
    private void searchFood(final boolean isRefresh) {
        final HashMap<String, String> params = new HashMap<>();
        //当前用户id
        params.put("currentUsrId", currentUsrId);
        //关联宝宝生日
        params.put("refBabyBirthday", refBabyBirthday);
        params.put("searchType", searchType);
        params.put("keyWord", keyWord);
        // The category filter is sent only when an id was passed, so a missing or empty extra
        // searches every category.
        if (!TextUtils.isEmpty(foodCategoryId)) {
            params.put("foodCategory", foodCategoryId);
        }
        // Page size 10 is fixed here and in the row check below; for example, page 3 asks for
        // start 30 and limit 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.babyapp.example/tlq-app/1_0/tlq/searchFoodByKeyword.do", params,
                new SimpleCallBack<ArrayList<FoodInf>>(SearchFoodResultActivity.this) {
                    @Override
                    public void onResponse(ArrayList<FoodInf> dataList) {
                        // A null body counts as zero rows, so it is treated like an empty page.
                        int rows = dataList == null ? 0 : dataList.size();
                        if (isRefresh) {
                            recyclerAdapter.setNewData(dataList);
                        } else {
                            // An empty later page is not appended, but it still ends load-more
                            // below.
                            if (rows > 0) {
                                recyclerAdapter.addData(dataList);
                            }
                        }
                        // A short page means there are no more rows, so 7 rows ends paging. A full
                        // page of 10 re-enables paging, so if exactly 10 rows remain, one more
                        // request returns 0 rows and ends paging then.
                        if (rows < 10) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            recyclerAdapter.loadMoreComplete();
                            recyclerAdapter.setEnableLoadMore(true);
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The launching intent is handed back as the result data along with the cancelled code.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
