/*
 * Backs an expanding grid with mediaList, the list last passed to refreshView. The adapter shows
 * one cell per item plus a trailing add cell while fewer than nine are held; isAddCell tells the
 * two kinds apart for clicks, view types and binding; and a delete removes the item from that same
 * list and redraws the grid. Picking more media goes through the host Activity, which must pass
 * the result back through refreshView for the grid to change.
 */
package com.selvoro.tlq.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片/视频的九宫格：已选的每一项右上角有删除标记，最后一格为“添加”。
 * 点击“添加”打开相册（图片和视频可同时选，最多 9 个，已选的带入相册），结果以
 * PictureConfig.CHOOSE_REQUEST 回到所在 Activity 的 onActivityResult，页面再调用 refreshView。
 * refreshView 保留传入的列表本身，删除某项时从该列表中移除，页面持有的列表随之更新。
 */
public class AddMediaContainerView extends ExpandGridView {

    /**
     * Caps both the gallery selection and the grid: at 9 items the add cell disappears.
     */
    private static final int MAX_SELECT_NUM = 9;

    private List<LocalMedia> mediaList = new ArrayList<>();
    private BaseAdapter adapter;

    public AddMediaContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        MediaGridHelper.setUpGrid(this);
        adapter = new AddMediaAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAddCell(position)) {
                    openGallery();
                }
            }
        });
    }

    /**
     * 显示新的媒体列表（保留列表本身，删除时直接修改它）
     */
    public void refreshView(List<LocalMedia> selectedMediaList) {
        // A null argument gets a fresh empty list that the page doesn't hold, so later deletions
        // are then visible only through getCurrentMediaList.
        mediaList = selectedMediaList != null ? selectedMediaList : new ArrayList<LocalMedia>();
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前显示的媒体（删除后剩下的）
     */
    public List<LocalMedia> getCurrentMediaList() {
        // Returns the live list, not a copy.
        return mediaList;
    }

    private boolean isAddCell(int position) {
        // E.g. with 3 items, positions 0–2 are media and 3 is the add cell; with 9 items, no
        // position is the add cell.
        return position == mediaList.size() && mediaList.size() < MAX_SELECT_NUM;
    }

    private void openGallery() {
        Activity activity = MediaGridHelper.findActivity(getContext());
        // A context that doesn't lead to an Activity leaves the click with no effect, since the
        // result has to come back to an Activity.
        if (activity == null) {
            return;
        }
        // mediaList is passed as the existing selection, so the gallery opens with those items
        // already chosen.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(true)
                .maxSelectNum(MAX_SELECT_NUM)
                .selectionMode(PictureConfig.MULTIPLE)
                .selectionMedia(mediaList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private class AddMediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 3 items give 4 cells; 9 items give 9 cells and no add cell.
            return mediaList.size() < MAX_SELECT_NUM ? mediaList.size() + 1 : mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return position < mediaList.size() ? mediaList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types stop the grid from handing an add-cell view to a media position or
            // the reverse, since getView reuses convertView without checking its kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isAddCell(position) ? 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (isAddCell(position)) {
                if (convertView == null) {
                    convertView = MediaGridHelper.createAddCell(getContext());
                }
                return convertView;
            }
            if (convertView == null) {
                convertView = MediaGridHelper.createCell(getContext());
            }
            MediaGridHelper.bindMedia(convertView, mediaList.get(position));
            View tvDelete = convertView.findViewById(R.id.tv_media_delete);
            // Made visible on every media cell bound here, so each selected item can be removed.
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; the check ignores a click whose
                    // index no longer exists, and notifyDataSetChanged rebinds the cells with
                    // fresh positions.
                    if (position < mediaList.size()) {
                        mediaList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }
}
