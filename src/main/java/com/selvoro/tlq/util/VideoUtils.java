/*
 * Makes and saves video thumbnails: getVideoThumbnail decodes a frame and scales it to a given
 * size, and saveBitmap writes a bitmap as JPEG into a cache subfolder. The static counter is
 * shared by every save to keep file names distinct.
 */
package com.selvoro.tlq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频工具
 */
public class VideoUtils {

    /**
     * Incremented on each save and put in the file name, so two saves in the same millisecond
     * still get different names.
     */
    private static int saveCount = 0;

    /**
     * 取视频的缩略图并缩放到 width x height
     *
     * @param videoPath 视频文件路径
     * @param kind      MediaStore.Video.Thumbnails.MINI_KIND 等
     * @return 缩略图，取不到时为 null
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT lets the full-size frame be recycled after scaling, so only the
        // returned bitmap may be used.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 把图片以 JPEG 保存到应用缓存目录，文件名以 name 开头（加时间戳，不会覆盖之前保存的）
     *
     * @return 保存的文件路径，失败时为空串
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = new File(context.getCacheDir(), "video_thumbnail");
        // If the folder cannot be created the method returns the empty string, like any other
        // failure.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // e.g. name "cover" gives cover_<millis>_1.jpg on the first save of a run.
        File file = new File(dir, name + "_" + System.currentTimeMillis() + "_" + (++saveCount) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            KLog.d("VideoUtils", "保存图片失败: " + e.getMessage());
            return "";
        } finally {
            // The stream is closed on every path; an error while closing is ignored because the
            // result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
