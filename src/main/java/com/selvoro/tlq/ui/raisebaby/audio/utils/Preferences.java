/*
 * Reads and writes four audio settings under fixed keys through SharedPrefUtil, each getter
 * supplying its own default: play mode 0, both flags false, selected time 0. AudioPlayer reads the
 * play mode on every completion, next and prev, so a newly saved mode takes effect at the next
 * track change.
 */
package com.selvoro.tlq.ui.raisebaby.audio.utils;

import com.selvoro.tlq.util.SharedPrefUtil;

/**
 * 听听的偏好设置：播放模式、移动网络播放、定时停止播放及所选时间
 */
public class Preferences {
    /**
     * These key strings are what is stored. Renaming one drops the value already saved under it.
     */
    private static final String PLAY_MODE = "audio_play_mode";
    private static final String MOBILE_NETWORK_PLAY = "audio_mobile_network_play";
    private static final String STOP_PLAY_TIMER = "audio_stop_play_timer";
    private static final String SELECTED_TIME = "audio_selected_time";

    /**
     * 播放模式，取值见 PlayModeEnum，默认列表循环
     */
    public static int getPlayMode() {
        // The returned int is passed to PlayModeEnum.valueOf in AudioPlayer, so only values that
        // method accepts should be saved.
        return SharedPrefUtil.get(PLAY_MODE, 0);
    }

    public static void savePlayMode(int mode) {
        SharedPrefUtil.put(PLAY_MODE, mode);
    }

    /**
     * 是否允许用移动网络播放，默认不允许（播放前会询问）
     */
    public static boolean isMobileNetworkPlayEnabled() {
        return SharedPrefUtil.get(MOBILE_NETWORK_PLAY, false);
    }

    public static void saveMobileNetworkPlay(boolean enabled) {
        SharedPrefUtil.put(MOBILE_NETWORK_PLAY, enabled);
    }

    /**
     * 定时停止播放开关
     */
    public static boolean isStopPlayTimerEnabled() {
        return SharedPrefUtil.get(STOP_PLAY_TIMER, false);
    }

    public static void saveStopPlayTimer(boolean enabled) {
        SharedPrefUtil.put(STOP_PLAY_TIMER, enabled);
    }

    /**
     * 定时停止播放所选的时间（分钟数，999 表示自定义），0 表示未选择
     */
    public static int getSelectedTime() {
        return SharedPrefUtil.get(SELECTED_TIME, 0);
    }

    public static void saveSelectedTime(int time) {
        SharedPrefUtil.put(SELECTED_TIME, time);
    }
}
