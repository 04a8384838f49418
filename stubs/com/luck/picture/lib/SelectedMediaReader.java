/*
 * Runs the library's after-pick steps with no screen of its own: a photo is centre-cropped rather
 * than shown in a crop view, compression is a power-of-two downsample saved as JPEG, and count
 * limits drop picks afterwards instead of stopping the user while picking.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PictureSelector v2 stand-in (used by PictureSelector.obtainMultipleResult): turns
 * the device picker's answer into LocalMedia. Each picked uri gets a readable file path (the
 * media store's file, else a copy in the app's cache, else the uri string), its MIME type,
 * mediaType "video" or "image", size and duration; photos are then cropped to the requested
 * aspect ratio (cutPath) and compressed (compressPath) when the request asked for it. In multiple
 * selection the media passed by selectionMedia come first, as the library's picker keeps them.
 */
final class SelectedMediaReader {

    private static final String DIR = "picture_selector";
    /** photos up to this size are kept as they are when compressing */
    private static final long COMPRESS_IGNORE_BYTES = 100 * 1024;
    /** longest side of a compressed photo */
    private static final int COMPRESS_MAX_SIDE = 1280;

    private SelectedMediaReader() {
    }

    static List<LocalMedia> read(PictureSelectionModel request, Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null) {
            return result;
        }
        Context context = request == null ? null : request.appContext;

        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }

        List<LocalMedia> picked = new ArrayList<LocalMedia>();
        for (Uri uri : uris) {
            picked.add(fromUri(context, uri));
        }
        if (uris.isEmpty() && context != null) {
            // the camera's photo without EXTRA_OUTPUT
            Object extra = data.getExtras() == null ? null : data.getExtras().get("data");
            if (extra instanceof Bitmap) {
                LocalMedia media = fromCameraBitmap(context, (Bitmap) extra);
                if (media != null) {
                    picked.add(media);
                }
            }
        }

        int maxTotal = request == null ? Integer.MAX_VALUE
                : (request.selectionMode == PictureConfig.SINGLE ? 1 : Math.max(1, request.maxSelectNum));
        int maxVideos = (request == null || request.maxVideoSelectNum < 0) ? Integer.MAX_VALUE : request.maxVideoSelectNum;
        // Multiple selection answers with the media passed in by selectionMedia (still selected in
        // the library's own picker) followed by the new picks.
        List<LocalMedia> kept = new ArrayList<LocalMedia>();
        if (request != null && request.selectionMode != PictureConfig.SINGLE) {
            kept.addAll(request.selectionMedia);
        }
        int videos = 0;
        for (LocalMedia media : kept) {
            if ("video".equals(media.getMediaType())) {
                videos++;
            }
        }
        boolean droppedForTotal = false;
        boolean droppedForVideos = false;
        for (LocalMedia media : picked) {
            boolean video = "video".equals(media.getMediaType());
            // A gif is dropped without a message after it was picked, where the library's grid
            // does not list gifs when isGif is false.
            if (request != null && !request.isGif && "image/gif".equals(media.getMimeType())) {
                continue;
            }
            if (request != null && request.chooseMode == PictureConfig.TYPE_IMAGE && video) {
                continue;
            }
            // Kept media count toward maxTotal: with maxSelectNum 9 and 7 kept, a pick passes only
            // while result.size() + 7 < 9, so 2 are taken; once kept alone reach the limit every
            // new pick is dropped, yet kept are still returned.
            if (result.size() + kept.size() >= maxTotal) {
                droppedForTotal = true;
                continue;
            }
            if (video) {
                if (videos >= maxVideos) {
                    droppedForVideos = true;
                    continue;
                }
                videos++;
            }
            result.add(media);
        }
        // Only one message shows; the video limit wins when picks were dropped for both reasons.
        if (context != null && droppedForVideos) {
            Toast.makeText(context, "你最多可以选择" + maxVideos + "个视频", Toast.LENGTH_SHORT).show();
        } else if (context != null && droppedForTotal) {
            Toast.makeText(context, "你最多可以选择" + maxTotal + "个文件", Toast.LENGTH_SHORT).show();
        }

        if (request != null && context != null) {
            for (LocalMedia media : result) {
                if ("video".equals(media.getMediaType()) || "image/gif".equals(media.getMimeType())) {
                    continue;
                }
                if (request.enableCrop) {
                    crop(context, media, request.aspectRatioX, request.aspectRatioY);
                }
                if (request.compress) {
                    compress(context, media);
                }
            }
        }
        result.addAll(0, kept);
        return result;
    }

    private static LocalMedia fromUri(Context context, Uri uri) {
        LocalMedia media = new LocalMedia();
        String mimeType = null;
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            path = uri.getPath();
        } else if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
            path = mediaStorePath(context, uri);
            if (path == null) {
                path = copyToCache(context, uri, displayName(context, uri));
            }
        }
        if (path == null) {
            path = uri.toString();
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = guessMimeType(path);
        }
        media.setPath(path);
        media.setMimeType(mimeType);
        boolean video = mimeType.startsWith("video");
        media.setMediaType(video ? "video" : "image");
        if (video) {
            readVideoInfo(media, path);
        } else {
            readImageSize(media, path);
        }
        return media;
    }

    private static LocalMedia fromCameraBitmap(Context context, Bitmap bitmap) {
        File file = newFile(context, "CAMERA_", ".jpg");
        if (file == null || !writeJpeg(bitmap, file, 90)) {
            return null;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/jpeg");
        media.setMediaType("image");
        media.setWidth(bitmap.getWidth());
        media.setHeight(bitmap.getHeight());
        return media;
    }

    /** the media store's own file, when it is there and readable */
    private static String mediaStorePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // no DATA column (documents provider) or no access
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String displayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no name: the copy gets one of its own
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri, String name) {
        String extension = "";
        if (name != null && name.lastIndexOf('.') > 0) {
            extension = name.substring(name.lastIndexOf('.'));
        } else {
            String type = context.getContentResolver().getType(uri);
            String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (ext != null) {
                extension = "." + ext;
            }
        }
        File file = newFile(context, "PICK_", extension);
        if (file == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String guessMimeType(String path) {
        String type = null;
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        // A path with no known type is taken as image/jpeg, so it is read as a photo and can be
        // cropped and compressed.
        return type == null ? "image/jpeg" : type;
    }

    private static void readImageSize(LocalMedia media, String path) {
        if (!new File(path).exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        media.setWidth(Math.max(0, options.outWidth));
        media.setHeight(Math.max(0, options.outHeight));
    }

    private static void readVideoInfo(LocalMedia media, String path) {
        if (!new File(path).exists()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            media.setDuration(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            media.setWidth((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            media.setHeight((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            // not a video the device can read: no duration
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** centre crop to aspectX:aspectY (the whole photo when no ratio was asked for) */
    private static void crop(Context context, LocalMedia media, int aspectX, int aspectY) {
        Bitmap source = decode(media.getPath(), 0);
        if (source == null) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // A 4000 x 3000 photo at 1:1 has 4000 > 3000, so cropWidth becomes 3000 and the crop
            // starts at x 500; freeStyleCropEnabled and the other crop view options play no part.
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        File file = newFile(context, "CROP_", ".jpg");
        if (file != null && writeJpeg(cropped, file, 90)) {
            media.setCutPath(file.getAbsolutePath());
            media.setCut(true);
            media.setWidth(cropped.getWidth());
            media.setHeight(cropped.getHeight());
        }
    }

    /** scales the (cropped) photo down to COMPRESS_MAX_SIDE and writes it as JPEG */
    private static void compress(Context context, LocalMedia media) {
        String source = media.isCut() ? media.getCutPath() : media.getPath();
        File sourceFile = new File(source);
        String compressed = source;
        if (sourceFile.exists() && sourceFile.length() > COMPRESS_IGNORE_BYTES) {
            Bitmap bitmap = decode(source, COMPRESS_MAX_SIDE);
            File file = newFile(context, "COMPRESS_", ".jpg");
            if (bitmap != null && file != null && writeJpeg(bitmap, file, 80)) {
                compressed = file.getAbsolutePath();
            }
        }
        media.setCompressPath(compressed);
        media.setCompressed(true);
    }

    /** @param maxSide 0: full size; otherwise sampled down so the longest side is about maxSide */
    private static Bitmap decode(String path, int maxSide) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longest = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // Only powers of two are used, so a photo longer than maxSide ends with its longest
            // side from maxSide up to just under twice it: 4000 px gives sample 2, as 4000 / 4 =
            // 1000 is below 1280, and so a 2000 px photo.
            while (longest / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static File newFile(Context context, String prefix, String extension) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, prefix + System.nanoTime() + extension);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
