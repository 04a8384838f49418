package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old (4.x) Weibo SDK's TextObject: the text of a Weibo post.
 */
public class TextObject {
    public String text;
}
