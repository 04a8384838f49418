package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvoro.tlq.YMApplication;
import com.selvoro.tlq.global.Config;
import com.socks.library.KLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频处理任务：把待上传的视频放到 Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY 目录下，
 * 页面上传该目录里的文件，上传成功后再删除它。
 * 参数：[0] 文件在上传列表中的序号，[1] 源视频路径（文件路径或 content:// 地址）；
 * 发布动态还会传 [2] 宽、[3] 高、[4] "0"。这里没有可用的视频压缩库，所以视频按原样复制，
 * 宽高参数不参与处理。
 * 结果：{"fileIdx": [0], "filePath": 复制后的文件路径}；出错时回调 onFailed。
 */
public class VideoCompressAsyncTask extends AsyncTask<String, Void, Map<String, String>> {

    /**
     * May be null, in which case the result is dropped.
     */
    private CommonResultListener<Map<String, String>> listener;

    public VideoCompressAsyncTask(CommonResultListener<Map<String, String>> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        // Needs at least the index and the source path. Any further arguments are ignored.
        if (params == null || params.length < 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
            return null;
        }
        String fileIdx = params[0];
        String sourcePath = params[1];
        Context context = YMApplication.getContext();
        if (context == null) {
            return null;
        }

        // The external cache is preferred. It is null when external storage is unavailable, and
        // the internal cache is used instead.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File destDir = new File(root, Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY);
        // Creates the directory chain on first use. If creation fails, the task ends with null.
        if (!destDir.exists() && !destDir.mkdirs()) {
            KLog.d("VideoCompress", "cannot create " + destDir.getAbsolutePath());
            return null;
        }
        // For example, index "2" and a source named "clip.MOV" give VID_ followed by the
        // milliseconds, then "_2.MOV".
        File destFile = new File(destDir, "VID_" + System.currentTimeMillis() + "_" + fileIdx + getExtension(sourcePath));

        InputStream in = null;
        OutputStream out = null;
        try {
            if (sourcePath.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(sourcePath));
            } else {
                String filePath = sourcePath.startsWith("file://") ? Uri.parse(sourcePath).getPath() : sourcePath;
                in = new FileInputStream(filePath);
            }
            // openInputStream can return null, which is treated as a failure.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            KLog.d("VideoCompress", "copy failed: " + e.getMessage());
            // Removes the partial copy so no truncated file is left behind for upload.
            destFile.delete();
            return null;
        } finally {
            // Both streams are closed on success and on failure, and errors from close are
            // ignored.
            closeQuietly(in);
            closeQuietly(out);
        }

        Map<String, String> result = new HashMap<>();
        result.put("fileIdx", fileIdx);
        result.put("filePath", destFile.getAbsolutePath());
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        if (listener == null) {
            return;
        }
        // Runs on the main thread. A null result stands for any failure in doInBackground.
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onFailed();
        }
    }

    /**
     * 取源文件的扩展名（如 ".mp4"），取不到时用 ".mp4"
     */
    private String getExtension(String path) {
        // For a content address, the last path segment serves as the file name. If it has no
        // usable extension, the default applies.
        String name = path.startsWith("content://") ? Uri.parse(path).getLastPathSegment() : new File(path).getName();
        if (name != null) {
            int dot = name.lastIndexOf('.');
            // Needs a dot that is not the last character and a suffix of at most six characters,
            // dot included. "a.mp4" gives ".mp4", while "a." and "a.download" fall back to ".mp4".
            if (dot >= 0 && dot < name.length() - 1 && name.length() - dot <= 6) {
                return name.substring(dot);
            }
        }
        return ".mp4";
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
