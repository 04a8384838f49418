/*
 * Two helpers for the audio screens: one writes a millisecond count as minutes and seconds into a
 * pattern, the other slides a view up from below its own position.
 */
package com.selvoro.tlq.ui.raisebaby.audio.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Locale;

public class SystemUtils {

    /**
     * 把毫秒数按 "mm:ss" 这样的格式写出。分钟不按小时折回，90 分钟写作 90:00。
     */
    public static String formatTime(String pattern, long milli) {
        // Milliseconds are truncated to whole seconds, so 59999 ms shows as 00:59.
        long totalSeconds = milli / 1000;
        String mm = String.format(Locale.getDefault(), "%02d", totalSeconds / 60);
        String ss = String.format(Locale.getDefault(), "%02d", totalSeconds % 60);
        // Only the tokens "mm" and "ss" are replaced. Example: "mm:ss" with 5430000 ms gives 5430
        // s, so 90 and 30, and the result is "90:30".
        return pattern.replace("mm", mm).replace("ss", ss);
    }

    /**
     * 视图从底部滑入
     */
    public static void slideToUp(View view) {
        // Moves from one view height below (Y delta 1.0 of itself) to its own place over 400 ms.
        // fillAfter keeps it at the end position.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(400);
        slide.setFillAfter(true);
        view.startAnimation(slide);
    }
}
