/*
 * Base for the third-party platform managers: keeps the Context given at construction for
 * subclasses and defines the kinds of message a share can carry.
 */
package com.selvoro.tlq.lib.thirdpart;

import android.content.Context;

/**
 * @Package com.selvoro.tlq.lib.thirdpart
 * @Class : BaseThirdPartApiManager
 * @Description 三方接口基类
 */
public class BaseThirdPartApiManager {
    /**
     * 分享类型
     */
    public enum ShareMsgType {
        ShareMsgTypeLink,
        ShareMsgTypeAudio,
        ShareMsgTypeVideo
    }

    protected Context mContext;

    public BaseThirdPartApiManager(Context context) {
        mContext = context;
    }

}
