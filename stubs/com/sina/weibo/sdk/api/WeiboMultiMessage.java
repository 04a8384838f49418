package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old (4.x) Weibo SDK's WeiboMultiMessage: a post to share (text and picture).
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
