/*
 * Gives PictureSelector one shared image loader that draws each image through Glide,
 * center-cropped and cached on disk.
 */
package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector 的图片加载引擎，使用 Glide 加载
 */
public class GlideEngine implements ImageEngine {

    /**
     * volatile so that the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        // Checks once without the lock and again inside it, so only the earliest calls synchronize
        // and a single instance is created.
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url       本地路径、content uri 或网络地址
     * @param imageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
