package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (the QQ SDK is not served): the answer of a login,
 * user-info or share request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
