/*
 * Search entry screen for articles. It takes a scope from its intent, shows hot keywords from the
 * server and locally saved history, and starts the result screen for a chosen keyword.
 * SearchLayout drives the interaction and calls back here to go back, search, save history or
 * clear history. History lives in shared preferences under keywords_knowledge as one string of
 * keywords joined by a comma and a space. saveHistoryData writes it and initData splits it back
 * the same way. When the result screen returns cancelled with a keyword, that keyword goes back
 * into the search box.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.app.Activity;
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

public class SearchKnowledgeActivity extends YMBaseActivity {
    private SearchLayout msearchLy;
    /**
     * Holds PUBLIC, MINE or FAVORITE as sent by the caller. It only picks the hint text and is
     * forwarded unchanged to the result screen.
     */
    private String searchScope;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchScope=getIntent().getStringExtra("searchScope");
        msearchLy = (SearchLayout) findViewById(R.id.msearchlayout);
        // An unknown or missing scope leaves the layout's own hint in place.
        if("PUBLIC".equals(searchScope)) {
            msearchLy.actvSearch.setHint("搜索文章");
        } else if("MINE".equals(searchScope)) {
            msearchLy.actvSearch.setHint("搜索我发布的文章");
        } else if("FAVORITE".equals(searchScope)) {
            msearchLy.actvSearch.setHint("搜索我收藏的文章");
        }
        initData();
    }

    /**
     * Starts the hot-keyword request, then fills history synchronously, so the history list can
     * appear before the server answers.
     */
    protected void initData() {
        getHotKeywords();

        String history = SharedPrefUtil.get("keywords_knowledge", "");
        if (!TextUtils.isEmpty(history)) {
            ArrayList<String> strings = new ArrayList<>(Arrays.asList(history.split(", ")));
            msearchLy.setHistoryKeyWordList(strings);
            msearchLy.initHistoryKeywordList();
        }

        msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void search(String searchType, String content) {
                // A search starts only when both the search type and the keyword are non-empty.
                // Otherwise the call is ignored.
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(content)) {
                    startActivityForResult(new Intent(SearchKnowledgeActivity.this, SearchKnowledgeResultActivity.class)
                            .putExtra("searchType", searchType)
                            .putExtra("keyWord", content)
                            .putExtra("searchScope", SearchKnowledgeActivity.this.searchScope), 775);
                }
            }

            @Override
            public void saveHistoryData(List<String> datas) {
                // Arrays.toString wraps the items in brackets with ", " between them, and
                // substring strips the brackets. So ["milk","sleep"] becomes "[milk, sleep]" and
                // is stored as "milk, sleep". An empty list becomes "[]" and is stored as an empty
                // string, which initData treats as no history.
                String[] array = new String[datas.size()];
                datas.toArray(array);
                String history = Arrays.toString(array);
                SharedPrefUtil.put("keywords_knowledge", history.substring(1, history.length() - 1));
            }

            @Override
            public void clearHistoryData() {
                SharedPrefUtil.put("keywords_knowledge", "");
            }

        });
    }

    /**
     * Requests up to twenty hot keywords for tag category "01". A null or empty reply leaves both
     * the hot list and autocomplete unset.
     */
    private void getHotKeywords() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tagCategory", "01");
        params.put("limit", Integer.toString(20));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.app-host.example/tlq-app/1_0/tlq/getHotKeywordList.do", params, new SimpleCallBack<ArrayList<String>>(this) {
            @Override
            public void onResponse(ArrayList<String> hotKeywordList) {
                if(hotKeywordList!=null && !hotKeywordList.isEmpty()) {
                    msearchLy.setHotKeyWordList(hotKeywordList);
                    msearchLy.initHotKeywordList();
                    // The same list feeds both the hot keyword view and the autocomplete adapter.
                    // Picking a suggestion runs a search of type ENTER_KEYWORD with the trimmed
                    // text.
                    AutoCompleteSearchAdapter adapter = new AutoCompleteSearchAdapter<>(SearchKnowledgeActivity.this, hotKeywordList);
                    adapter.setTextSelectedListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msearchLy.performSearch("ENTER_KEYWORD", ((TextView) v).getText().toString().trim());
                        }
                    });
                    msearchLy.actvSearch.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Acts only on a cancelled result that carries data. A missing keyWord extra leaves the search
     * box as it is. A present keyword is set and the clear-input control is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从搜索结果页返回时，回填搜索关键词
        if (requestCode == RequestCode.SEARCH_RESULT && resultCode == Activity.RESULT_CANCELED && data != null) {
            String keyWord = data.getStringExtra("keyWord");
            if (keyWord != null) {
                msearchLy.setKeyword(keyWord);
                msearchLy.showClearSearchInput();
            }
        }
    }
}
