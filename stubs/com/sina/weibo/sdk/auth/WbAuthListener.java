package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the old (4.x) Weibo SDK's WbAuthListener: the answer of a Weibo sign-in.
 */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
