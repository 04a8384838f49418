/*
 * Base request callback in which only onSuccess and onFailure must be implemented; the start,
 * stop, progress and file hooks do nothing unless overridden.
 */
package com.selvoro.tlq.lib.net;

import java.io.File;

public abstract class ResultCallBack {
    public void onStart() {

    }

    public void onStop() {

    }

    public abstract void onSuccess(String tag);

    public abstract void onFailure(Exception e);

    public void onProgress(long totalSize, long currentSize) {
    }

    public void onFileSuccess(File file) {
    }
}
