/*
 * Backs a grid of tag labels in which one position is drawn as selected. getView builds each cell
 * from the TagInf list and compares its position with selectorPosition to pick the selected or
 * plain background and white or black text. changeState moves the selection and redraws the grid.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.TagInf;

import java.util.List;

public class RadioGridViewAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<TagInf> mList;
    /**
     * Index of the highlighted cell; as an int field it starts at 0, so the first tag shows as
     * selected until changeState is called.
     */
    private int selectorPosition;

    public RadioGridViewAdapter(Context context, List<TagInf> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (mList != null) {
            item = mList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions here, and 0 when no list has been set.
        long id = 0;
        if (mList != null) {
            id =  position;
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_article_tag_grid, null);
        TextView tvTagName = view.findViewById(R.id.tv_tag_grid);
        TagInf tagInf = mList.get(position);
        tvTagName.setText(tagInf.getTagName());
        // Exactly one cell matches selectorPosition, so the grid behaves like a radio group; a
        // position outside the list highlights nothing.
        if (selectorPosition == position) {
            tvTagName.setBackgroundResource(R.drawable.bg_rectangle_selected);
            tvTagName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvTagName.setBackgroundResource(R.drawable.bg_rectangle);
            tvTagName.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return view;
    }

    public void changeState(int selectorPosition) {
        this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list reference; cells show the new data after the next notifyDataSetChanged,
     * such as the one changeState makes.
     */
    public void setData(List<TagInf> data) {
        mList = data;
    }
}
