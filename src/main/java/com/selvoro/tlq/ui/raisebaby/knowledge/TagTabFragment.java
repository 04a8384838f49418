/*
 * Shows one tab's tag categories in a ListView through TagListAdapter. The host injects a Context
 * with setContext, which is used for the adapter and the request callback, and sets tabId before
 * calling sendMessageForGetData. That call posts getTagList, whose response replaces the adapter's
 * list and redraws it.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.TagInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagTabFragment extends BaseFragment {
    private ListView listView;
    /**
     * Injected through setContext and returned by the getContext override, in place of the
     * fragment's attached context.
     */
    private Context context;
    private TagListAdapter adapter;
    private String tabId;
    private String tabName;

    @Override
    public int getLayoutResource() {
        return R.layout.frag_tag_tab;
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.list);

        // The adapter starts empty, so the list shows nothing until getTagList responds.
        List<TagInf> jobInfList = new ArrayList<TagInf>();
        adapter = new TagListAdapter(context, jobInfList);
        listView.setAdapter(adapter);
    }

    public void sendMessageForGetData() {
        // The request is deferred to a later turn of the main looper, not run inside the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getTagList();
            }
        });
    }

    /**
     * 查询标签列表
     */
    private void getTagList() {
        Map<String, String> params = new HashMap();
        params.put("tabId", tabId);
        // Every request sends this fixed category code together with the tab id.
        params.put("tagCategory", "01");
        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/tlq/getTagList.do", params,
            new SimpleCallBack<List<TagInf>>(context) {
                @Override
                public void onResponse(List<TagInf> list) {
                    // Notifying is needed because setData only swaps the list reference.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            });
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * TagViewPagerAdapter uses this as the page title.
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Returns the injected field, which stays null until setContext is called.
     */
    @Nullable
    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
