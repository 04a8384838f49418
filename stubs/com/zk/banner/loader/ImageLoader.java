package com.zk.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the zk Banner's image loader type (the app's lib.banner.GlideImageLoader extends
 * it): makes the ImageView of a picture page and loads the picture into it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
