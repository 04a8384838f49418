/*
 * Question-and-answer tab of the search results. newInstance attaches the host activity and tab
 * title. initAdapter lists questions and opens the question detail screen for a tapped row using
 * its question id. getDataList posts the keyword search for one page of 10, then replaces or
 * extends the list and turns paging on or off depending on how many rows came back.
 */
package com.selvoro.tlq.ui.raisebaby.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.QuestionInf;
import com.selvoro.tlq.ui.raisebaby.qa.QAListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchQAFragment extends CommonTabFragment<QuestionInf> {

    public static SearchQAFragment newInstance(Activity mActivity, String tabName) {
        SearchQAFragment instance = new SearchQAFragment();
        instance.mActivity = mActivity;
        instance.setTabName(tabName);
        return instance;
    }

    @Override
    protected void initAdapter() {
        // Built over whatever dataList holds when initViews runs; later responses replace or
        // extend the adapter's data through setNewData and addData.
        recyclerAdapter = new QAListRecyclerAdapter(dataList, mActivity);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null entry at the tapped position is ignored instead of opening the detail
                // screen.
                if (null != adapter.getData().get(position)) {
                    QuestionInf inf = (QuestionInf) adapter.getData().get(position);
                    // Only the question id is passed on; the detail screen is given nothing else
                    // about the row.
                    startActivity(new Intent(mActivity, QuestionDetailActivity.class).putExtra("questionId", inf.getQuestionId()));
                }
            }
        });
    }

    @Override
    protected void getDataList(final boolean isRefresh) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("currentUsrId", currentUsrId);
        params.put("refBabyBirthday", refBabyBirthday);
        params.put("searchType", searchType);
        params.put("keyWord", keyWord);
        // Offset equals page times 10, so page 0 covers rows 0 to 9 and page 1 starts at 10.
        params.put("start", String.valueOf(currentPageNo * 10));
        params.put("limit", String.valueOf(10));
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.babyapp.example/tlq-app/1_0/tlq/searchQAByKeyword.do", params,
                new SimpleCallBack<ArrayList<QuestionInf>>(mActivity) {
                    @Override
                    public void onResponse(ArrayList<QuestionInf> dataList) {
                        // The parameter shadows the field, so the qualified name is needed; the
                        // field holds just this page, not every row shown.
                        SearchQAFragment.this.dataList = dataList;
                        int rows = dataList == null ? 0 : dataList.size();
                        // A refresh swaps in this page and stops the swipe spinner; a later page
                        // is added only when it is non-empty.
                        if (isRefresh) {
                            if (null != recyclerAdapter) {
                                recyclerAdapter.setNewData(dataList);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (rows > 0 && null != recyclerAdapter) {
                                recyclerAdapter.addData(dataList);
                            }
                        }

                        // A page shorter than 10 rows, or a null reply, ends paging. Exactly 10
                        // rows keeps paging open, so a final full page leads to one more request
                        // that returns nothing.
                        if (rows < 10 && null != recyclerAdapter) {
                            recyclerAdapter.loadMoreEnd();
                        } else {
                            if (null != recyclerAdapter) {
                                recyclerAdapter.loadMoreComplete();
                                recyclerAdapter.setEnableLoadMore(true);
                            }
                        }
                    }
                });
    }
}
