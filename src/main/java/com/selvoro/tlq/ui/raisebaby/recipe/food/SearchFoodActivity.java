/*
 * Search screen for foods, optionally scoped to one category passed as intent extras. On start it
 * fetches up to twenty hot keywords, restores the saved search history from shared preferences,
 * and registers the callbacks that SearchLayout invokes. A search launches
 * SearchFoodResultActivity with the search type, keyword and category id. When that screen comes
 * back cancelled with a keyword, the keyword is put back into the search box. History is stored as
 * one comma-separated preference string that initData splits and saveHistoryData rebuilds.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvoro.tlq.global.RequestCode;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.search.AutoCompleteSearchAdapter;
import com.selvoro.tlq.lib.search.SearchLayout;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFoodActivity extends YMBaseActivity {
    private SearchLayout msearchLy;
    private String foodCategoryId;
    private String foodCategoryName;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {

        foodCategoryId = getIntent().getStringExtra("foodCategoryId");
        foodCategoryName = getIntent().getStringExtra("foodCategoryName");

        msearchLy = (SearchLayout) findViewById(R.id.msearchlayout);

        if (TextUtils.isEmpty(foodCategoryName)) {
            // Without a category name the generic hint is used; otherwise the hint embeds the name
            // between quotation marks.
            msearchLy.actvSearch.setHint("搜索食物");
        } else {
            msearchLy.actvSearch.setHint("在“" + foodCategoryName + "”中搜索食物");
        }

        initData();
    }


    protected void initData() {
        getHotKeywords();

        //设置历史数据
        String keywords = SharedPrefUtil.get("keywords_food", "");
        if (!TextUtils.isEmpty(keywords)) {
            // Splitting on ", " reverses the format saveHistoryData writes: "milk, egg" becomes
            // [milk, egg].
            String[] split = keywords.split(", ");
            List<String> keywordList = new ArrayList<>(Arrays.asList(split));
            msearchLy.setHistoryKeyWordList(keywordList);
            msearchLy.initHistoryKeywordList();
        }

        // 点击后的回调
        msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {
            @Override
            public void search(String searchType, String keyword) {
                // 跳转到搜索界面 这里可以拿到搜索内容和搜索类型
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(keyword)) {
                    // Request code 775 is what onActivityResult compares against
                    // RequestCode.SEARCH_RESULT, so a returned keyword is restored only when those
                    // two values agree.
                    SearchFoodActivity.this.startActivityForResult(
                            new Intent(SearchFoodActivity.this, SearchFoodResultActivity.class)
                                    .putExtra("searchType", searchType)
                                    .putExtra("keyWord", keyword)
                                    .putExtra("foodCategoryId", foodCategoryId)
                            , 775);
                }
            }

            @Override
            public void back() {
                //返回
                SearchFoodActivity.this.onBackPressed();
            }

            @Override
            public void clearHistoryData() {
                // 清空历史数据
                SharedPrefUtil.put("keywords_food", "");
            }

            @Override
            public void saveHistoryData(List<String> list) {
                // 保存到历史数据中
                String[] temArray = new String[list.size()];
                list.toArray(temArray);
                // Arrays.toString gives "[milk, egg]"; dropping the first and last characters
                // stores "milk, egg", and an empty list stores an empty string.
                String join = Arrays.toString(temArray);
                SharedPrefUtil.put("keywords_food", join.substring(1, join.length() - 1));
            }
        });
    }

    private void getHotKeywords() {
        Map<String, String> params = new HashMap<>();
        // The category filter is sent only when one was passed in, so the unscoped screen gets
        // global hot keywords.
        if (!TextUtils.isEmpty(foodCategoryId)) {
            params.put("foodCategory", foodCategoryId);
        }
        params.put("limit", Integer.toString(20));

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/getFoodHotKeywordList.do", params, new SimpleCallBack<ArrayList<String>>(this) {
            @Override
            public void onResponse(ArrayList<String> data) {
                // The hot keyword list and autocomplete are set up only for a non-empty response.
                if (data != null && !data.isEmpty()) {
                    msearchLy.setHotKeyWordList(data);
                    msearchLy.initHotKeywordList();

                    AutoCompleteSearchAdapter autoCompleteSearchAdapter = new AutoCompleteSearchAdapter(SearchFoodActivity.this, data);
                    autoCompleteSearchAdapter.setTextSelectedListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a suggestion runs the same search path as typing, using the
                            // trimmed text and the "ENTER_KEYWORD" type.
                            msearchLy.performSearch("ENTER_KEYWORD", ((TextView) v).getText().toString().trim());
                        }
                    });
                    msearchLy.actvSearch.setAdapter(autoCompleteSearchAdapter);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result that carries an intent is handled; the keyword is refilled and
        // the clear button is shown.
        if (requestCode == RequestCode.SEARCH_RESULT && resultCode == RESULT_CANCELED && data != null) {
            String keyWord = data.getStringExtra("keyWord");
            if (keyWord != null) {
                msearchLy.setKeyword(keyWord);
                msearchLy.showClearSearchInput();
            }
        }
    }
}
