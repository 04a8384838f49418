/*
 * Shows the recipe search screen: a SearchLayout with hot keywords fetched from the server,
 * locally saved history and an autocomplete list. The scope passed in the "searchScope" extra
 * picks the hint text and is passed on unchanged to SearchRecipeResultActivity when a search
 * fires. Search history lives in shared preferences under "keywords_recipe" as one string joined
 * with comma and space. The layout's callbacks write it, and initData reads it back once. When the
 * result screen closes, its keyword comes back through onActivityResult and is put back into the
 * input box.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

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

public class SearchRecipeActivity extends YMBaseActivity {

    private SearchLayout msearchLy;

    /**
     * Expected to be "PUBLIC", "MINE" or "FAVORITE". Any other value, including null, leaves the
     * default hint and is still passed on to the result screen.
     */
    private String searchScope;



    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchScope=this.getIntent().getStringExtra("searchScope");
        msearchLy = (SearchLayout) findViewById(R.id.msearchlayout);
        // The constant comes first, so a missing extra gives false instead of throwing.
        if("PUBLIC".equals(searchScope)){
            msearchLy.actvSearch.setHint("搜索食谱");
        }else if("MINE".equals(searchScope)){
            msearchLy.actvSearch.setHint("搜索我发布的食谱");
        }else  if("FAVORITE".equals(searchScope)){
            msearchLy.actvSearch.setHint("搜索我收藏的食谱");
        }
        initData();
    }

    protected void initData() {
        // The hot keyword request is asynchronous, so the history below is shown before the hot
        // list arrives.
        getHotKeywords();

        String history = SharedPrefUtil.get("keywords_recipe", "");
        if (!TextUtils.isEmpty(history)) {
            // The stored form comes from saveHistoryData, so "milk, egg" splits back into [milk,
            // egg]. A keyword that itself contains ", " comes back as two entries.
            ArrayList<String> defaultList = new ArrayList<String>(Arrays.asList(history.split(", ")));
            msearchLy.setHistoryKeyWordList(defaultList);
            msearchLy.initHistoryKeywordList();
        }
        msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {

            @Override
            public void search(String searchType, String keyWord) {

                // The search type and the keyword must both be non-empty, or no result screen
                // opens.
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(keyWord)) {
                    startActivityForResult(new Intent(SearchRecipeActivity.this,SearchRecipeResultActivity.class)
                            .putExtra("searchType",searchType)
                            .putExtra("keyWord",keyWord)
                            .putExtra("searchScope",searchScope), 0x307);
                }
            }

            @Override
            public void back() {
                SearchRecipeActivity.this.onBackPressed();
            }

            @Override
            public void clearHistoryData() {
                SharedPrefUtil.put("keywords_recipe", "");
            }

            @Override
            public void saveHistoryData(List<String> datas) {
                // Arrays.toString gives "[milk, egg]", and dropping the first and last characters
                // stores "milk, egg". An empty list gives "[]" and stores "", which initData then
                // skips.
                String[] arrays = new String[datas.size()];
                datas.toArray(arrays);
                String data = Arrays.toString(arrays);
                SharedPrefUtil.put("keywords_recipe", data.substring(1, data.length() - 1));
            }
        });


    }


    /**
     * Asks for up to 20 hot keywords. The response feeds both the hot keyword list and the
     * autocomplete adapter of the input field.
     */
    private void  getHotKeywords(){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("tagCategory","03");
        params.put("limit",Integer.toString(20));

        KLog.d("params",params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/getHotKeywordList.do", params,new SimpleCallBack<ArrayList<String>>(this) {

                    @Override
                    public void onResponse(ArrayList<String> response) {
                        // A null or empty response leaves the hot list and autocomplete untouched.
                        if(response==null || response.isEmpty()){
                            return;
                        }

                        msearchLy.setHotKeyWordList(response);
                        msearchLy.initHotKeywordList();

                        AutoCompleteSearchAdapter searchAdapter = new AutoCompleteSearchAdapter(SearchRecipeActivity.this, response);
                        searchAdapter.setTextSelectedListner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing a suggestion runs a search straight away with the
                                // "ENTER_KEYWORD" type instead of only filling the box.
                                String keyword = ((TextView) v).getText().toString().trim();
                                msearchLy.performSearch("ENTER_KEYWORD", keyword);
                            }
                        });
                        msearchLy.actvSearch.setAdapter(searchAdapter);
                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only a cancelled result is handled. SearchRecipeResultActivity returns RESULT_CANCELED
        // with its own launch intent on back, so "keyWord" holds the keyword that was searched.
        if (requestCode == RequestCode.SEARCH_RESULT && resultCode == RESULT_CANCELED) {
            String keyword = result.getStringExtra("keyWord");
            // A null keyword leaves the input unchanged.
            if (keyword != null) {
                msearchLy.setKeyword(keyword);
                msearchLy.showClearSearchInput();
            }
        }
    }

}
