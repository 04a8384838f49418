/*
 * Shows a grid of food categories fetched from the server and opens the screen each category names
 * when it is tapped. initViews sets up the title bar with a search icon and then requests the
 * items of the "recipe_checklist" category. The click listener is attached only once the response
 * arrives, and it resolves the target activity class by name at tap time.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.FunctionItemContainerView;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.FunctionItemInf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckCategoryActivity extends YMBaseActivity {

    private FunctionItemContainerView functionItemContainerView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_check_category;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("能不能吃");
        titleBar.setTitleBarMode(19);
        titleBar.setRightIcon(R.drawable.ic_search);

        functionItemContainerView = (FunctionItemContainerView) findViewById(R.id.function_item_container_view);

        getFunctionList();
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean status) {
        // No category extras are passed, so the search screen uses its generic hint and unscoped
        // hot keywords.
        startActivity(new Intent(this, SearchFoodActivity.class));
    }

    private void getFunctionList() {
        Map<String, String> params = new HashMap<>();
        params.put("functionItemCategory", "recipe_checklist");

        KLog.d("params", params);
        HttpManager.getInstance().post("http://api.host.example/tlq-app/1_0/tlq/getFunctionItemList.do", params, new SimpleCallBack<ArrayList<FunctionItemInf>>(this) {
            @Override
            public void onResponse(ArrayList<FunctionItemInf> data) {
                functionItemContainerView.setLayoutId(R.layout.item_menu_grid_no_circle);
                functionItemContainerView.initData(data, 3, false, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The class name is appended straight onto getPackageName(), so the server
                        // value needs its own leading dot; the two extras are the ones
                        // CheckListActivity reads as its category id and title.
                        try {
                            // The target class name is given relative to the app package
                            startActivity(new Intent(
                                    CheckCategoryActivity.this
                                    , Class.forName(getPackageName() + data.get(position).getFunctionItemClassName()))
                                    .putExtra("foodCategoryId", data.get(position).getFunctionItemId())
                                    .putExtra("foodCategoryName", data.get(position).getFunctionItemName())
                            );

                        } catch (ClassNotFoundException e) {
                            // An unknown class name only prints the stack trace, so the tap has no
                            // other effect.
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }
}
