/*
 * Supplies banner video pages: createView makes a JzvdStd player for a page, and displayView sets
 * it up with the video path and loads the cover image into the player's poster view with Glide.
 */
package com.selvoro.tlq.lib.banner;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selvoro.tlq.R;
import com.zk.banner.loader.VideoLoader;

import cn.jzvd.JzvdStd;

/**
 * Banner 视频加载器：视频页使用 JzvdStd 播放，封面使用 Glide 加载
 */
public class IjkVideoLoader extends VideoLoader {

    @Override
    public View createView(Context context) {
        return new JzvdStd(context);
    }

    @Override
    public void displayView(Context context, Object path, Object thumb, View view) {
        JzvdStd jzvdStd = (JzvdStd) view;
        // The path is turned into a string with String.valueOf, so a null path becomes the text
        // "null"; the title is left empty.
        jzvdStd.setUp(String.valueOf(path), "");

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_f9f9f9)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(thumb)
                .apply(options)
                .into(jzvdStd.posterImageView);
    }
}
