/*
 * Search entry screen for the user's own posts. It fills the search layout with hot keywords from
 * the server and with keyword history kept in shared preferences, and it opens the result screen
 * when a search is made. saveHistoryData stores the history as one string joined with ", ", and
 * initData splits it on the same separator, so the two must keep the same format. When the result
 * screen closes, the keyword it returns is put back into the search box.
 */
package com.selvoro.tlq.ui.find.post;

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

public class SearchPostActivity extends YMBaseActivity {
    /**
     * Search widget holding the input field, the hot and history keyword lists and the callbacks
     * set below.
     */
    private SearchLayout msearchLy;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        msearchLy =  findViewById(R.id.msearchlayout);
        msearchLy.actvSearch.setHint("搜索我的帖子");
        initData();
    }

    /**
     * The hot-keyword request starts first; history is shown at once from preferences while that
     * request is pending.
     */
    protected void initData() {
        getHotKeywords();

        String keywordsHistory = SharedPrefUtil.get("keywords_post", "");
        if (!TextUtils.isEmpty(keywordsHistory)) {
            // Reverses the saved format, so "a, b" becomes the list [a, b]. An empty saved string
            // skips this step, so no single blank entry appears.
            ArrayList<String> historyData = new ArrayList<>(Arrays.asList(keywordsHistory.split(", ")));
            msearchLy.setHistoryKeyWordList(historyData);
            msearchLy.initHistoryKeywordList();
        }

        msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {
            @Override
            public void search(String searchType, String keyWord) {
                // An empty type or keyword is ignored, so the result screen is never opened
                // without search terms.
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(keyWord)) {
                    startActivityForResult(new Intent(SearchPostActivity.this, SearchPostResultActivity.class)
                            .putExtra("searchType", searchType)
                            .putExtra("keyWord", keyWord), 775);
                }
            }

            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void clearHistoryData() {
                SharedPrefUtil.put("keywords_post", "");
            }

            @Override
            public void saveHistoryData(List<String> historyData) {
                String saveResult = "";

                String[] keywords = new String[historyData.size()];
                historyData.toArray(keywords);

                // strip the surrounding brackets of Arrays.toString
                String tmp = Arrays.toString(keywords);
                // For keywords a and b, Arrays.toString gives "[a, b]" and this keeps "a, b". An
                // empty list gives "[]" and stores the empty string, which initData treats as no
                // history.
                saveResult = tmp.substring(1, tmp.length()-1);

                SharedPrefUtil.put("keywords_post", saveResult);
            }
        });
    }

    private void getHotKeywords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagCategory", "07");
        params.put("limit", Integer.toString(20));
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/tlq/getHotKeywordList.do", params, new SimpleCallBack<ArrayList<String>>(SearchPostActivity.this) {
            @Override
            public void onResponse(ArrayList<String> response) {
                // A null or empty response leaves the hot list and autocomplete untouched.
                if (response != null && !response.isEmpty()) {
                    msearchLy.setHotKeyWordList(response);
                    msearchLy.initHotKeywordList();

                    // The hot keywords also serve as autocomplete suggestions in the input field.
                    final AutoCompleteSearchAdapter searchAdapter = new AutoCompleteSearchAdapter(SearchPostActivity.this, response);
                    searchAdapter.setTextSelectedListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a suggestion runs a search with its trimmed text as an
                            // entered keyword.
                            msearchLy.performSearch("ENTER_KEYWORD", ((TextView) v).getText().toString().trim());
                        }
                    });
                    msearchLy.actvSearch.setAdapter(searchAdapter);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result screen always finishes with RESULT_CANCELED and returns its launching intent,
        // so the keyword sent to it comes back in data here.
        if (requestCode == RequestCode.SEARCH_RESULT && resultCode == RESULT_CANCELED && data != null) {
            String keyword = data.getStringExtra("keyWord");
            if (keyword != null) {
                msearchLy.setKeyword(keyword);
                msearchLy.showClearSearchInput();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }
}
