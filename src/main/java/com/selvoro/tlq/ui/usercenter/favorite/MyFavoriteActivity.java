/*
 * Shows a fixed vertical list of four favorite categories and opens the matching list screen when
 * one is tapped. The labels in typeList and the target screens in clzList are parallel lists, so
 * the tapped row position picks both the label shown and the screen started. Only the audio screen
 * is started with an extra, a requestFrom value of MyFavoriteAudio, which differs from the value
 * the publish screen sends to the same class.
 */
package com.selvoro.tlq.ui.usercenter.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.MyAudioListActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.MyFavoriteArticleListActivity;
import com.selvoro.tlq.ui.raisebaby.qa.MyFavoriteQuestionListActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.MyFavoriteRecipeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends YMBaseActivity {

    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_without_swiperefresh;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("我的收藏");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Labels in display order; each index must match the screen at the same index in clzList
        // below.
        List<String> typeList = new ArrayList<>();
        typeList.add("文章");
        typeList.add("问题");
        typeList.add("食谱");
        typeList.add("听听");

        // Declared final so the click listener can capture it. The entry at index i is the screen
        // for label i, so both lists must keep the same length and order.
        final List<Class<?>> clzList = new ArrayList<>();
        clzList.add(MyFavoriteArticleListActivity.class);
        clzList.add(MyFavoriteQuestionListActivity.class);
        clzList.add(MyFavoriteRecipeListActivity.class);
        clzList.add(MyAudioListActivity.class);

        // The adapter owns typeList as its data, and convert writes each label into the tv_text
        // view of one row.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_text, typeList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_text, item);
            }
        };

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes clzList directly. For example, tapping the third row
                // (position 2) opens MyFavoriteRecipeListActivity.
                Class<?> clz = clzList.get(position);

                if (clz != null) {
                    // The audio list class is also used by the publish screen. Here it is tagged
                    // with requestFrom MyFavoriteAudio, while every other screen gets a bare
                    // intent.
                    if (clz.equals(MyAudioListActivity.class)) {
                        startActivity(new Intent(MyFavoriteActivity.this, clz).putExtra("requestFrom", "MyFavoriteAudio"));
                    }else{
                        startActivity(new Intent(MyFavoriteActivity.this, clz));
                    }
                }
            }
        });
    }
}
