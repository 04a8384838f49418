/*
 * A Glide target that shows a loaded bitmap, then resizes the ImageView and, if one was given, its
 * RelativeLayout container to the given width. The height is scaled so the bitmap keeps its aspect
 * ratio.
 */
package com.selvoro.tlq.ui.common;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationScale extends ImageViewTarget<Bitmap> {
    private ImageView target1 = null;
    private RelativeLayout target2 = null;
    private int targetWidth;

    public TransformationScale(ImageView target1, RelativeLayout target2, int targetWidth) {
        super(target1);
        this.target1 = target1;
        this.target2 = target2;
        this.targetWidth = targetWidth;
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        if(resource!=null) {
            // Example: an 800x600 bitmap with targetWidth 400 gives 600 * (40.0 / 80.0) = 300, so
            // the views become 400x300; the two 0.1 factors cancel out.
            int width = resource.getWidth();
            int height = resource.getHeight();
            // 按目标宽度等比缩放图片的高
            int realHeight = (int) (height * ((float) (targetWidth * 0.1) / (float) (width * 0.1)));

            LinearLayout.LayoutParams params;
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    targetWidth, realHeight);

            // The ImageView gets RelativeLayout params and the container gets LinearLayout params,
            // matching the layout types of their parents.
            target1.setLayoutParams(relParams);
            // Without a container, only the ImageView is resized.
            if (target2 != null) {
                params = new LinearLayout.LayoutParams(
                        targetWidth, realHeight);
                target2.setLayoutParams(params);
            }
        }
    }
}
