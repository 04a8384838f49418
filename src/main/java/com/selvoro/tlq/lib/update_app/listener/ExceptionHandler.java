/*
 * Receives each exception UpdateAppManager catches instead of the caller seeing it.
 */
package com.selvoro.tlq.lib.update_app.listener;

/**
 * 更新过程中出现异常时回调
 */
public interface ExceptionHandler {

    void onException(Exception e);
}
