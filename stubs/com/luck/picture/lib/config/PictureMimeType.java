package com.luck.picture.lib.config;

import android.text.TextUtils;

/**
 * Stand-in for PictureSelector v2's PictureMimeType: the choose modes (which media the picker
 * offers) and the media type of a MIME type string.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /**
     * @param mimeType e.g. "image/jpeg", "video/mp4", "audio/mpeg"
     * @return PictureConfig.TYPE_VIDEO, TYPE_AUDIO, or TYPE_IMAGE for anything else
     */
    public static int getMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return PictureConfig.TYPE_IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    /** true for a video MIME type ("video/mp4") or the media type "video" */
    public static boolean eqVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
