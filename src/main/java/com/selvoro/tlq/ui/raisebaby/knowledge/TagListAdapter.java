/*
 * Adapts a list of tag categories for a ListView. Each row shows the category name over a GridView
 * of its sub-tags, and tapping a sub-tag opens ArticleListByTagActivity with that tag's id and
 * name. Rows are recycled through a ViewHolder, and every bind rebuilds the grid's adapter and
 * click listener for the category at that index. setData only swaps the list reference, so the
 * caller must call notifyDataSetChanged afterwards, as TagTabFragment does.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.TagInf;
import com.selvoro.tlq.util.AdapterUtil;

import java.util.List;

/**
 * 标签列表适配器
 */
public class TagListAdapter extends BaseAdapter {

    /**
     * Log tag used when binding a row fails.
     */
    private static final String TAG = "KnowledgeTagListAdapter";
    //上下文界面
    private Context context;
    //标签列表
    private List<TagInf> tagList;

    /**
     * Keeps the given list reference; getCount and getView read it directly.
     */
    public TagListAdapter(Context context, List<TagInf> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    /**
     * 获取视图
     *
     * @param index       索引
     * @param convertView 转化后的试图
     * @param parent      父容器
     * @return 视图对象
     */
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int index, View convertView, ViewGroup parent) {
        // A null convertView means a new row must be inflated; otherwise the recycled row's cached
        // views are reused.
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating without a parent is what the InflateParams suppression covers.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_article_tag_list, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.
                    findViewById(R.id.list_txt_title);
            holder.contentGridView = (GridView) convertView.findViewById(R.id.list_grid);
            // The holder is stored on the view, so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is logged and the row is returned with whatever it showed
        // before.
        try {
            if (tagList != null && tagList.size() > 0) {
                TagInf jobInf = tagList.get(index);
                String title = jobInf.getTagName();
                final List<TagInf> subTagList = jobInf.getSubTagList();
                // An empty or null name hides the header, so the grid sits at the top of the row.
                if (!TextUtils.isEmpty(title)) {
                    holder.titleTextView.setText(title);
                    holder.titleTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleTextView.setVisibility(View.GONE);
                }
                // A fresh grid adapter is built on every bind, because a recycled row may last
                // have shown another category's sub-tags.
                if (subTagList.size() > 0) {
                    //内容部分
                    holder.contentGridView.setAdapter(AdapterUtil.
                            base(context, subTagList, R.layout.item_article_tag_grid,
                                    new AdapterUtil.CallBack<TagInf>() {
                                        @Override
                                        public View getView(int index, View item,
                                                            AdapterUtil.ViewHolder viewHolder,
                                                            TagInf data) {
                                            TextView titleTextView = (TextView) viewHolder.view(item, R.id.tv_tag_grid);
                                            titleTextView.setText(data.getTagName());

                                            return item;
                                        }
                                    }));
                    // The listener captures this row's subTagList, so a grid position maps to the
                    // sub-tag shown at that cell.
                    holder.contentGridView.setOnItemClickListener(new
                                                                              AdapterView.OnItemClickListener() {
                                                                                  @Override
                                                                                  public void onItemClick(
                                                                                          AdapterView<?> parent,
                                                                                          View view,
                                                                                          int position,
                                                                                          long id) {
                                                                                      TagInf selectTag = subTagList.get(position);

                                                                                      context.startActivity(new Intent(context,
                                                                                              ArticleListByTagActivity.class)
                                                                                              .putExtra("tagId", selectTag.getTagId())
                                                                                              .putExtra("tagName", selectTag.getTagName()));
                                                                                  }
                                                                              }
                    );
                } else {
                    // Clearing both the adapter and the listener stops a recycled row from
                    // showing, or opening, a previous category's sub-tags.
                    holder.contentGridView.setAdapter(null);
                    holder.contentGridView.setOnItemClickListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception");
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // One row per top-level category.
        return tagList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up by position; getView reads tagList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Only non-null observers are passed on to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Replaces the reference without notifying; the caller must call notifyDataSetChanged for the
     * list to redraw.
     */
    public void setData(List<TagInf> list) {
        tagList = list;
    }

    /**
     * Caches a row's title and grid, so a bind needs no view lookups.
     */
    private static class ViewHolder {
        private TextView titleTextView;
        private GridView contentGridView;
    }
}
