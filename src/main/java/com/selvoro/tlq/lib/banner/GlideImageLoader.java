/*
 * Loads each banner image with Glide into the given ImageView, center-cropped, showing a solid
 * color placeholder while loading and caching both the source and the transformed result on disk.
 */
package com.selvoro.tlq.lib.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selvoro.tlq.R;
import com.zk.banner.loader.ImageLoader;

/**
 * Banner 图片加载器，使用 Glide 加载
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.color_f9f9f9)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(path)
                .apply(options)
                .into(imageView);
    }
}
