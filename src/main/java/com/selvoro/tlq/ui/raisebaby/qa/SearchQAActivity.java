/*
 * Search entry screen for questions: it sets the input hint from the searchScope extra, fills the
 * hot keyword list from the server and restores saved search history from shared preferences. A
 * search with both a type and a keyword opens SearchQAResultActivity with type, keyword and scope.
 * When that screen returns canceled, its keyWord extra is put back into the input box. History is
 * kept under the key keywords_qa as one comma-and-space separated string, which saveHistoryData
 * writes and initData reads back.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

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

/**
 * <p>
 * 搜索页面
 */

public class SearchQAActivity extends YMBaseActivity {

    private SearchLayout msearchLy;
    private String searchScope = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Any scope other than the three handled below leaves the layout's default hint.
        searchScope = getIntent().getStringExtra("searchScope");
        msearchLy = (SearchLayout) findViewById(R.id.msearchlayout);
        if ("PUBLIC".equals(searchScope)) {
            msearchLy.actvSearch.setHint("搜索问题");
        } else if ("MINE".equals(searchScope)) {
            msearchLy.actvSearch.setHint("搜索我提的问题");
        } else if ("FAVORITE".equals(searchScope)) {
            msearchLy.actvSearch.setHint("搜索我关注的问题");
        }
        initData();
    }

    protected void initData() {
        getHotKeywords();
        //初始化历史记录
        String data = SharedPrefUtil.get("keywords_qa", "");
        if (!TextUtils.isEmpty(data)) {
            // Reverses the format saveHistoryData writes: "tea, milk" splits into ["tea", "milk"];
            // an empty stored string is skipped above, so no empty entry appears.
            ArrayList<String> historyKeyWordList = new ArrayList<>(Arrays.asList(data.split(", ")));
            msearchLy.setHistoryKeyWordList(historyKeyWordList);
            msearchLy.initHistoryKeywordList();
        }

        msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {

            @Override
            public void search(String searchType, String keyWord) {
                // Searches with an empty type or keyword are ignored, so nothing is launched.
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(keyWord)) {
                    startActivityForResult(new Intent(SearchQAActivity.this,
                            SearchQAResultActivity.class).putExtra("searchType",
                            searchType).putExtra("keyWord", keyWord).putExtra("searchScope", searchScope), 775);
                }
            }

            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void clearHistoryData() {
                SharedPrefUtil.put("keywords_qa", "");
            }

            @Override
            public void saveHistoryData(List<String> data) {
                String[] aryStr = new String[data.size()];
                data.toArray(aryStr);
                // Arrays.toString gives "[tea, milk]" and the substring drops the brackets,
                // leaving "tea, milk"; an empty list gives "[]" and so stores "", which initData
                // treats as no history.
                String keywords = Arrays.toString(aryStr);
                SharedPrefUtil.put("keywords_qa", keywords.substring(1, keywords.length() - 1));
            }
        });
    }

    /**
     * 获取热搜词
     */
    private void getHotKeywords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagCategory", "02");
        params.put("limit", Integer.toString(20));
        KLog.d("params", params);
        // A null or empty keyword list from the server leaves the hot keywords and autocomplete
        // untouched.
        HttpManager.getInstance().post("http://api.qa-service.example/tlq-app/1_0/tlq/getHotKeywordList.do", params, new SimpleCallBack<ArrayList<String>>(this) {
            @Override
            public void onResponse(final ArrayList<String> data) {
                if (data != null && !data.isEmpty()) {
                    msearchLy.setHotKeyWordList(data);
                    msearchLy.initHotKeywordList();
                    AutoCompleteSearchAdapter<String> adapter = new AutoCompleteSearchAdapter<>(SearchQAActivity.this, data);
                    // Choosing a suggestion runs the search at once as ENTER_KEYWORD with the
                    // trimmed text of the tapped view.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchQAResultActivity's back handling sets RESULT_CANCELED with its own launch intent,
        // so the keyWord read here is the one that was searched.
        if (requestCode == RequestCode.SEARCH_RESULT && resultCode == RESULT_CANCELED) {
            //返回内容
            String type = data.getStringExtra("keyWord");
            if (type != null) {
                msearchLy.setKeyword(type);
                msearchLy.showClearSearchInput();
            }
        }
    }
}
