/*
 * Callbacks for a comment input; onPublish receives trimmed, non-empty text.
 */
package com.selvoro.tlq.lib.dialog;

/**
 * 点击发布后用
 */
public interface InputCommentListener<T> {
    void onPublish(String content);
    void onPublishSuccess(T res);
    void onPublishFail(T res);
}
