/*
 * Callback pair for an asynchronous result: onSuccess carries the value, and onFailed carries
 * none.
 */
package com.selvoro.tlq.lib.widget;

/**
 * 异步处理结果回调：成功时带回结果，失败时无参数
 */
public interface CommonResultListener<T> {

    void onSuccess(T data);

    void onFailed();
}
