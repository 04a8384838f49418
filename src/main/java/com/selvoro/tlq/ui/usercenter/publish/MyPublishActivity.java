/*
 * Shows a fixed list of the five kinds of content a user can publish and opens the matching list
 * screen when one is tapped. Labels in typeList and screens in clzList are parallel lists matched
 * by row position. The audio list screen is the same class the favorites screen uses. Here it
 * receives requestFrom set to MyAudio rather than MyFavoriteAudio, and all other screens get a
 * plain intent.
 */
package com.selvoro.tlq.ui.usercenter.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.find.post.MyPostListActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.MyAudioListActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.MyArticleListActivity;
import com.selvoro.tlq.ui.raisebaby.qa.MyQuestionListActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.MyRecipeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布
 */
public class MyPublishActivity extends YMBaseActivity {

    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_recyclerview_without_swiperefresh;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("我的发布");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Five labels in display order; the fifth, posts, has no counterpart on the favorites
        // screen.
        List<String> typeList = new ArrayList<>();
        typeList.add("文章");
        typeList.add("问题");
        typeList.add("食谱");
        typeList.add("听听");
        typeList.add("帖子");

        // Each index must match the label at the same index above. For example, position 4 opens
        // MyPostListActivity.
        final List<Class<?>> clzList = new ArrayList<>();
        clzList.add(MyArticleListActivity.class);
        clzList.add(MyQuestionListActivity.class);
        clzList.add(MyRecipeListActivity.class);
        clzList.add(MyAudioListActivity.class);
        clzList.add(MyPostListActivity.class);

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
                // The label is read back from the adapter only for the null check. The target
                // screen is still chosen by position from clzList.
                String item = ((List<String>) adapter.getData()).get(position);

                if (item != null) {
                    Class<?> clz = clzList.get(position);

                    if (clz != null) {
                        // The MyAudio extra is what distinguishes this entry to the audio list
                        // from the favorites entry, which sends MyFavoriteAudio.
                        if (clz.equals(MyAudioListActivity.class)) {
                            startActivity(new Intent(MyPublishActivity.this, clz).putExtra("requestFrom", "MyAudio"));
                        } else {
                            startActivity(new Intent(MyPublishActivity.this, clz));
                        }
                    }
                }
            }
        });
    }
}
