/*
 * Shows the tags of one category tab as a list, loading them from the server only when the host
 * activity calls sendMessageForGetData. The host sets the tab id, name and context before adding
 * the fragment. The tab id is sent with the tag request, and the stored context is used for the
 * list adapter and the network callback.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.category;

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

public class RecipeTagFragment extends BaseFragment {

    /**
     * Sent as "tabId" in getTagList, so it must be set before data is requested.
     */
    private String tabId;
    private String tabName;
    /**
     * 由宿主Activity设置的context
     * */
    private Context context;

    private ListView listView;
    private RecipeTagListAdapter adapter;


    @Override
    public int getLayoutResource() {
        return R.layout.frag_tag_tab;
    }


    @Override
    protected void initViews(View view) {
        listView=view.findViewById(R.id.list);
        ArrayList<TagInf> tagList = new ArrayList<>();
        // Uses the context set by the host, so setContext must be called before the view is
        // created.
        adapter = new RecipeTagListAdapter(context,tagList);
        listView.setAdapter(adapter);

    }

    /*发送消息，向handler*/
    public void sendMessageForGetData() {
        // Posted to the main loop, so the request runs after the caller returns instead of inside
        // it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getTagList();
            }
        });
    }

    private void getTagList(){
        HashMap<String,String> params=new HashMap<>();
        params.put("tagCategory","03");
        params.put("tabId",tabId);

        KLog.d("params",params);

        HttpManager.getInstance().post("http://api.recipes.example/tlq-app/1_0/tlq/getTagList.do", params,new SimpleCallBack<List<TagInf>>(context) {

            @Override
            public void onResponse(List<TagInf> response) {
                // Each response replaces the list contents in full.
                adapter.setData(response);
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

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Returns the host-set context instead of the one the framework attaches, so it is null until
     * setContext runs.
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
