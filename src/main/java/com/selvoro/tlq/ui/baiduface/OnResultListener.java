/*
 * Callback that delivers either a typed result or a FaceException.
 */
package com.selvoro.tlq.ui.baiduface;

import com.selvoro.tlq.ui.baiduface.exception.FaceException;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(FaceException error);
}
