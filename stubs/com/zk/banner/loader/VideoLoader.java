package com.zk.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the zk Banner's video loader type (the app's lib.banner.IjkVideoLoader extends it):
 * makes the view of a video page and sets it up with the video and its thumbnail.
 */
public abstract class VideoLoader {

    public abstract View createView(Context context);

    /**
     * @param path  the video's url
     * @param thumb the url of its cover picture
     * @param view  the view createView made
     */
    public abstract void displayView(Context context, Object path, Object thumb, View view);
}
