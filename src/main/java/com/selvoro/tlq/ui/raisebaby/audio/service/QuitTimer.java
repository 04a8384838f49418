/*
 * Counts down on the main looper in steps of at most one second, and stops the shared AudioPlayer
 * when the count reaches zero. start cancels any earlier countdown and posts the runnable. The
 * runnable reports the remaining time, subtracts one step and reposts itself. One listener at a
 * time receives the reports, including the final 0.
 */
package com.selvoro.tlq.ui.raisebaby.audio.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时停止播放：倒计时结束时停止播放。倒计时中每秒把剩余毫秒数告诉监听者，结束时告诉 0。
 */
public class QuitTimer {
    private static final long TICK = 1000L;

    private Handler handler;
    /**
     * Time still to count after the step now pending. Zero means idle or finished.
     */
    private long timerRemain;
    private OnTimerListener listener;

    public interface OnTimerListener {
        /**
         * @param remain 剩余毫秒数，0 表示倒计时结束
         */
        void onTimer(long remain);
    }

    public static QuitTimer get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static QuitTimer instance = new QuitTimer();
    }

    private QuitTimer() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 监听者可以为 null（页面销毁时清掉）
     */
    public void setOnTimerListener(OnTimerListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时，milli 毫秒后停止播放。已有的倒计时作废。
     */
    public void start(long milli) {
        stop();
        // Zero or a negative value leaves the timer cancelled without stopping playback.
        if (milli > 0) {
            timerRemain = milli;
            handler.post(quitRunnable);
        }
    }

    /**
     * 取消倒计时
     */
    public void stop() {
        handler.removeCallbacks(quitRunnable);
        timerRemain = 0;
    }

    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: start(2500) reports 2500 and waits 1000 ms, then reports 1500 and waits
            // 1000 ms, then reports 500 and waits 500 ms. It then finds 0, stops the player and
            // reports 0.
            if (timerRemain <= 0) {
                timerRemain = 0;
                AudioPlayer.get().stopPlayer();
                if (listener != null) {
                    listener.onTimer(0);
                }
                return;
            }
            if (listener != null) {
                listener.onTimer(timerRemain);
            }
            // The last step is shortened to whatever remains, so the stop lands exactly at the
            // chosen time.
            long delay = Math.min(TICK, timerRemain);
            timerRemain -= delay;
            handler.postDelayed(this, delay);
        }
    };
}
