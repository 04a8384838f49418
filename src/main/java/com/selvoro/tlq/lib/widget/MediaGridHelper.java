/*
 * Supplies the grid setup and cells shared by the media grids. A grid gets three stretched
 * columns, and each cell is a square frame wrapping an inflated layout. Binding a LocalMedia loads
 * its best available image through Glide and shows a play mark when the item counts as a video.
 * The video test and the Activity lookup also serve the preview code.
 */
package com.selvoro.tlq.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;

/**
 * AddMediaContainerView 与 MediaContainerView 共用的九宫格单元：正方形格子，显示图片或视频封面，
 * 视频加播放标记
 */
final class MediaGridHelper {

    /**
     * Shared column count, applied by setUpGrid.
     */
    static final int COLUMN_COUNT = 3;

    private MediaGridHelper() {
    }

    /**
     * 三列、4dp 间隔、无点击底色的九宫格
     */
    static void setUpGrid(GridView grid) {
        // Converts 4dp to pixels, so density 3.0 gives 12px.
        int spacing = (int) (4 * grid.getResources().getDisplayMetrics().density);
        grid.setNumColumns(COLUMN_COUNT);
        // Columns stretch to share any leftover width. Each cell's height follows its width, so
        // cells stay square at any grid width.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setSelector(R.color.TRANSPRENT);
    }

    /**
     * 新建一个正方形格子，内容为 item_media_grid
     */
    static View createCell(Context context) {
        SquareFrameLayout cell = new SquareFrameLayout(context);
        // attachToRoot true puts the inflated layout inside the square frame, and the frame is
        // what the adapter receives.
        LayoutInflater.from(context).inflate(R.layout.item_media_grid, cell, true);
        return cell;
    }

    /**
     * 新建“添加”格子，内容为 item_media_add
     */
    static View createAddCell(Context context) {
        SquareFrameLayout cell = new SquareFrameLayout(context);
        LayoutInflater.from(context).inflate(R.layout.item_media_add, cell, true);
        return cell;
    }

    /**
     * 显示一条媒体：path 是图片，或视频的封面/本地视频文件（Glide 取视频首帧）
     */
    static void bindMedia(View cell, LocalMedia media) {
        ImageView ivMedia = (ImageView) cell.findViewById(R.id.iv_media);
        View tvVideoPlay = cell.findViewById(R.id.tv_video_play);
        // Set on every bind so a reused cell does not keep the previous item's play mark.
        tvVideoPlay.setVisibility(isVideo(media) ? View.VISIBLE : View.GONE);
        // The compressed copy wins over the cropped one. Each is used only when its path is
        // non-empty; otherwise the original path is used.
        String path = media.getPath();
        // A picked image shows its compressed or cropped copy when there is one.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            path = media.getCompressPath();
        } else if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            path = media.getCutPath();
        }
        // The placeholder colour shows while loading, and the error colour shows when the path
        // fails to load.
        Glide.with(cell.getContext())
                .load(path)
                .apply(new RequestOptions().centerCrop().placeholder(R.color.color_EEEEEE).error(R.color.color_c6c6c6))
                .into(ivMedia);
    }

    /**
     * 选择器返回的媒体看 mimeType；服务器返回的媒体 mimeType 为空或 "0"，看 mediaType 是否为 "video"
     */
    static boolean isVideo(LocalMedia media) {
        String mimeType = media.getMimeType();
        // Empty or "0" falls back to mediaType, so mimeType "0" with mediaType "video" counts as a
        // video. Any other mimeType is decided by PictureMimeType.eqVideo, whatever mediaType
        // says.
        if (TextUtils.isEmpty(mimeType) || "0".equals(mimeType)) {
            return "video".equals(media.getMediaType());
        }
        return PictureMimeType.eqVideo(mimeType);
    }

    /**
     * 取 View 所在的 Activity（Context 可能被主题包装）
     */
    static Activity findActivity(Context context) {
        // Steps through base contexts until an Activity appears. A chain without one ends at a
        // non-wrapper base and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 高度等于宽度的格子
     */
    private static class SquareFrameLayout extends FrameLayout {

        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passes the width spec as the height spec, so the frame is as tall as it is wide. For
            // example, a 300px column gives a 300px-tall cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
