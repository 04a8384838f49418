/*
 * Binds a vertical list of recipe tag sections, each row showing an optional title and a grid of
 * its sub-tags; tapping a grid cell opens CategoryDetailActivity for that sub-tag. getView reuses
 * rows through a ViewHolder kept in the view's tag, and builds a new grid adapter on every bind
 * from that row's sub-tag list. The tag list is shared state that setData replaces and getCount
 * reads, so it must not be null when the list asks for rows.
 */
package com.selvoro.tlq.ui.raisebaby.recipe.category;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.TagInf;
import com.selvoro.tlq.util.AdapterUtil;
import com.selvoro.tlq.util.CommonUtils;

import java.util.List;

public class RecipeTagListAdapter extends BaseAdapter {
    private static final String TAG = "RecipeTagListAdapter";
    private Context context;
    private List<TagInf> tagList;

    public RecipeTagListAdapter(Context context, List<TagInf> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == view) {
            // Inflated with no parent, so the layout's root parameters are not applied here; the
            // holder caches both child views so recycled rows skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.item_recipe_tag_list, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = view.findViewById(R.id.list_txt_title);
            viewHolder.contentGridView = view.findViewById(R.id.list_grid);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Setting the tag on both paths keeps the holder attached whether the row was just
        // inflated or recycled.
        view.setTag(viewHolder);

        // Any exception thrown while binding is printed and logged, and the row is still returned
        // with whatever was set before the exception.
        try {
            if (null != tagList && tagList.size()>0) {
                TagInf tagInf = tagList.get(position);
                final String tagName = tagInf.getTagName();
                final List<TagInf> subTagList = tagInf.getSubTagList();

                if (!TextUtils.isEmpty(tagName)) {
                    viewHolder.titleTextView.setText(tagName);
                    viewHolder.titleTextView.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so an untitled section takes no vertical space.
                    viewHolder.titleTextView.setVisibility(View.GONE);
                }

                if (subTagList.size()>0) {
                    // Each grid cell shows the sub-tag name and loads its image from a fixed
                    // upload path with the sub-tag's image file name appended.
                    viewHolder.contentGridView.setAdapter(AdapterUtil.base(context, subTagList, R.layout.item_recipe_tag_grid, new AdapterUtil.CallBack<TagInf>() {
                        @Override
                        public View getView(int position, View convertView, AdapterUtil.ViewHolder holder, TagInf o) {
                            final TextView textView = (TextView) holder.view(convertView, R.id.tv_tag_grid);
                            textView.setText(o.getTagName());
                            final String tagImgUrl = o.getTagImgUrl();
                            ImageView imageView = (ImageView) holder.view(convertView, R.id.iv_gridview_img);
                            CommonUtils.loadMediaWithGlide(context, imageView, "http://api.host.example/tlq_upload/raisebaby/tag/" + tagImgUrl);
                            return convertView;
                        }
                    }));

                    viewHolder.contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view1, int position, long id) {
                            // Indexes the subTagList captured for this bind, which is the same
                            // list the grid adapter above was built from.
                            TagInf subTagInf = subTagList.get(position);
                            context.startActivity(new Intent(context, CategoryDetailActivity.class)
                                    .putExtra("categoryId", subTagInf.getTagId())
                                    .putExtra("categoryName", subTagInf.getTagName())
                                    .putExtra("categoryContentUrl", subTagInf.getTagContentUrl())
                            );
                        }
                    });
                } else {
                    // Both are cleared because rows are recycled: otherwise a row with no sub-tags
                    // would keep the previous row's grid and click handler.
                    viewHolder.contentGridView.setAdapter(null);
                    viewHolder.contentGridView.setOnItemClickListener(null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception");
        }
        return view;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Observable.unregisterObserver throws IllegalArgumentException for null, so a null
        // observer is dropped here instead of being passed on.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private static class ViewHolder {
        private TextView titleTextView;
        private GridView contentGridView;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<TagInf> data) {
        tagList = data;
    }
}
