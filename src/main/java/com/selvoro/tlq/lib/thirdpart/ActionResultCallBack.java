package com.selvoro.tlq.lib.thirdpart;

/**
 * @Package com.selvoro.tlq.lib.thirdpart
 * @Class : ActionResultCallBack
 * @Description 动作结果回调
 */
public interface ActionResultCallBack {
    /**
     * Called when the action succeeds. No failure callback exists.
     */
    void onSuccess();
}
