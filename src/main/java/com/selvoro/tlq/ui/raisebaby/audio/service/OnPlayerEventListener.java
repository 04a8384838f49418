package com.selvoro.tlq.ui.raisebaby.audio.service;

import com.selvoro.tlq.ui.entity.AudioInf;

/**
 * 播放器的事件，AudioPlayer 在主线程上通知
 */
public interface OnPlayerEventListener {

    /**
     * 当前音频换了（列表清空时为 null）
     */
    void onChange(AudioInf music);

    /**
     * 开始播放或继续播放
     */
    void onPlayerStart();

    /**
     * 暂停或停止播放
     */
    void onPlayerPause();

    /**
     * 播放进度，单位毫秒，播放中每 300 毫秒一次
     */
    void onPublish(int progress);

    /**
     * 缓冲进度，百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 开始加载音频
     */
    void onLoadStart();

    /**
     * 音频加载完成（或加载中被停止、出错）
     */
    void onLoadFinish();
}
