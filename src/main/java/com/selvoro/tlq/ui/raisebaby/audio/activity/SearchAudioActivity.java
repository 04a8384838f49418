/*
 * Runs the audio search screen: it fills a SearchLayout with history keywords from shared
 * preferences and hot keywords from the server, and opens the result screen for each search.
 * History is stored as one comma-space-joined string that saveHistoryData writes and initData
 * splits back into a list. Hot keywords also feed the autocomplete adapter, whose selection
 * triggers a search. A cancelled result from the result screen puts its keyword back into the
 * search box.
 */
package com.selvoro.tlq.ui.raisebaby.audio.activity;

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
 * 音乐搜索
 */
public class SearchAudioActivity extends YMBaseActivity {

    /**
     * Search widget that owns the input, the history and hot lists and the search callbacks.
     */
    private SearchLayout msearchLy;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        msearchLy = (SearchLayout) findViewById(R.id.msearchlayout);
        msearchLy.actvSearch.setHint("搜索");
        initData();
    }

    /**
     * Starts the hot-keyword request first; history is restored from preferences while that
     * response is pending.
     */
    protected void initData() {
        getHotKeywords();
        String hisStr = SharedPrefUtil.get("keywords_audio", "");
        if (!TextUtils.isEmpty(hisStr)) {
            // 转换成List
            List<String> keywords = new ArrayList<>(Arrays.asList(hisStr.split(", ")));
            msearchLy.setHistoryKeyWordList(keywords);
            msearchLy.initHistoryKeywordList();
        }

        // 启动搜索
        msearchLy.initSearchCallBackListener(new SearchLayout.SearchCallBackListener() {
            @Override
            public void search(String searchType, String searchTxt) {
                // A search starts only when both the search type and the text are non-empty; the
                // result screen gets both as extras.
                if (!TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(searchTxt)) {
                    startActivityForResult(new Intent(SearchAudioActivity.this, SearchAudioResultActivity.class)
                            .putExtra("searchType", searchType).putExtra("keyWord", searchTxt), 775);
                }
            }

            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void clearHistoryData() {
                SharedPrefUtil.put("keywords_audio", "");
            }

            @Override
            public void saveHistoryData(List<String> keywords) {
                String[] names = new String[keywords.size()];
                keywords.toArray(names);
                // Example: keywords a and b become "[a, b]" and are stored as "a, b", which
                // initData splits on ", " back into a and b; an empty list becomes "[]" and is
                // stored as an empty string.
                String name = Arrays.toString(names);

                // 去掉首尾的中括号
                SharedPrefUtil.put("keywords_audio", name.substring(1, name.length() - 1));
            }
        });
    }

    /**
     * Asks for up to 20 hot keywords for tag category "04"; an empty or null response leaves the
     * hot list and autocomplete unset.
     */
    private void getHotKeywords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagCategory", "04");
        params.put("limit", Integer.toString(20));

        KLog.d("params", params);

        String srvUrl = "http://api.service.example/tlq-app/1_0/tlq/getHotKeywordList.do";
        HttpManager.getInstance().post(srvUrl, params,
        new SimpleCallBack<ArrayList<String>>(this) {
            @Override
            public void onResponse(ArrayList<String> result) {
                if (result == null || result.isEmpty()) return;

                msearchLy.setHotKeyWordList(result);
                msearchLy.initHotKeywordList();
                AutoCompleteSearchAdapter adapter = new AutoCompleteSearchAdapter(SearchAudioActivity.this, result);
                adapter.setTextSelectedListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing an autocomplete entry runs a keyword search with the entry's
                        // trimmed text.
                        msearchLy.performSearch("ENTER_KEYWORD", ((TextView)v).getText().toString().trim());
                    }
                });
                msearchLy.actvSearch.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled return from the search-result request restores the keyword into the
        // search box and shows its clear control.
        if (requestCode == RequestCode.SEARCH_RESULT && resultCode == RESULT_CANCELED) {
            String value = data.getStringExtra("keyWord");
            if (value != null) {
                msearchLy.setKeyword(value);
                msearchLy.showClearSearchInput();
            }

        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }
}
