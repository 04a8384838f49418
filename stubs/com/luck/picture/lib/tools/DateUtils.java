package com.luck.picture.lib.tools;

import java.util.Locale;

/**
 * Stand-in for PictureSelector v2's DateUtils: formats a media duration.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * @param duration milliseconds
     * @return "mm:ss", or "H:mm:ss" from one hour up
     */
    public static String formatDurationTime(long duration) {
        long totalSeconds = Math.max(0, duration) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
