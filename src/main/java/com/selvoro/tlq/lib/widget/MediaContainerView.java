/*
 * Shows a read-only three-column grid of images and videos from a LocalMedia list, with cells
 * built and bound by MediaGridHelper. initData replaces the list and refreshes the adapter, which
 * reads the field directly. Tapping a cell opens PictureSelector's external preview on a copied
 * list in which each video points at its playable file.
 */
package com.selvoro.tlq.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片/视频九宫格（只读）：显示动态、帖子、记录等带的媒体，视频显示封面和播放标记。
 * 点击某一项打开大图/视频预览，视频预览播放 videoPath。
 */
public class MediaContainerView extends ExpandGridView {

    /**
     * Never null, because initData replaces a null argument with an empty list. The caller's list
     * is held by reference, so changes to it appear after the next refresh.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    private BaseAdapter adapter;

    public MediaContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Column count, spacing and selector come from the shared helper, so every grid that uses
        // it looks the same.
        MediaGridHelper.setUpGrid(this);
        adapter = new MediaAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPreview(position);
            }
        });
    }

    public void initData(List<LocalMedia> list) {
        mediaList = list != null ? list : new ArrayList<LocalMedia>();
        adapter.notifyDataSetChanged();
    }

    /**
     * 预览用副本：视频的 path 换成 videoPath，原列表不变
     */
    private void openPreview(int position) {
        Activity activity = MediaGridHelper.findActivity(getContext());
        // PictureSelector.create needs an Activity. Without one, or for a position past the end of
        // the list, the tap is ignored.
        if (activity == null || position >= mediaList.size()) {
            return;
        }
        // Copies every item so the path swap below leaves the list the grid binds from untouched.
        List<LocalMedia> previewList = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            LocalMedia copy = new LocalMedia();
            copy.setPath(media.getPath());
            copy.setMimeType(media.getMimeType());
            copy.setMediaType(media.getMediaType());
            copy.setVideoPath(media.getVideoPath());
            copy.setDuration(media.getDuration());
            copy.setWidth(media.getWidth());
            copy.setHeight(media.getHeight());
            // A video's path may be its cover, which the grid shows. The preview needs the video
            // file itself, so path becomes videoPath whenever one is set.
            if (MediaGridHelper.isVideo(media) && !TextUtils.isEmpty(media.getVideoPath())) {
                copy.setPath(media.getVideoPath());
            }
            previewList.add(copy);
        }
        // Opens at the tapped position over the copied list, loading images through the shared
        // Glide engine.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, previewList);
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A cell is created only when none is offered for reuse. bindMedia sets the image
                // and play mark every time.
                convertView = MediaGridHelper.createCell(getContext());
            }
            MediaGridHelper.bindMedia(convertView, mediaList.get(position));
            // The shared cell layout includes a delete mark. This grid is read-only, so the mark
            // is always hidden.
            convertView.findViewById(R.id.tv_media_delete).setVisibility(View.GONE);
            return convertView;
        }
    }
}
