package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for PictureSelector v2's ImageEngine (v2 is not served with the API the app calls):
 * the image loader the app hands to the selector (the app's lib.widget.GlideEngine implements it).
 */
public interface ImageEngine {

    /** loads the picture at url (a file path, content uri or http url) into imageView */
    void loadImage(Context context, String url, ImageView imageView);
}
