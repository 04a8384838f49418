/*
 * Image helpers: turning a content or file URI string into a file path, saving a bitmap as the
 * splash ad image in app-private storage, and saving what an ImageView shows into the shared
 * pictures collection. For the last, getBitmap turns the view's drawable into a bitmap, drawing it
 * when it is not already a bitmap drawable.
 */
package com.selvoro.tlq.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * content:// 形式的地址转为文件路径（取媒体库的 DATA 列），file:// 取其路径，其它原样返回
     */
    public static String getRealPathFromURI(Context context, String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        if (uriOrPath.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse(uriOrPath),
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        String path = cursor.getString(index);
                        if (path != null && path.length() > 0) {
                            return path;
                        }
                    }
                }
            } catch (RuntimeException e) {
                KLog.d("BitmapUtil", "查询文件路径失败: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Any failure, whether no row, no column, an empty value or an exception, falls back
            // to the input string unchanged.
            return uriOrPath;
        }
        if (uriOrPath.startsWith(ContentResolver.SCHEME_FILE + "://")) {
            String path = Uri.parse(uriOrPath).getPath();
            return path == null ? uriOrPath : path;
        }
        return uriOrPath;
    }

    /**
     * 保存启动页广告图片，路径存入 AD_FILE，下次启动时由启动页读取显示
     */
    public static void saveAdImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The directory sits under the app's private files directory and is created on first use.
        // If it cannot be created, nothing is saved.
        File dir = new File(context.getFilesDir(), "ad");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "ad_image.png");
        // The image is written to this temp file and then renamed, so the name stored in AD_FILE
        // is only replaced after a full write. AD_FILE itself changes only after a successful
        // rename.
        File tmp = new File(dir, "ad_image.png.tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // Closed before the rename so all bytes are written. Setting out to null stops finally
            // from closing it a second time.
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                return;
            }
            SharedPrefUtil.put("AD_FILE", file.getAbsolutePath());
        } catch (IOException e) {
            KLog.d("BitmapUtil", "保存广告图片失败: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把 ImageView 显示的图片保存到系统相册
     */
    public static void saveInGallery(Context context, ImageView imageView, String fileName) {
        Bitmap bitmap = getBitmap(imageView);
        if (bitmap == null) {
            ToastUtil.showToast("图片还没有加载，保存失败");
            return;
        }
        ContentValues values = new ContentValues();
        // The timestamp makes each saved name distinct, so repeated saves of the same image do not
        // collide.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + "_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android Q, so earlier versions leave it out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        OutputStream out = null;
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                ToastUtil.showToast("保存失败");
                return;
            }
            out = context.getContentResolver().openOutputStream(uri);
            // compress returns false when it cannot encode. Both that and a null stream are
            // reported to the user as a failed save.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                ToastUtil.showToast("保存失败");
                return;
            }
            ToastUtil.showToast("已保存到相册");
        } catch (IOException | RuntimeException e) {
            KLog.d("BitmapUtil", "保存到相册失败: " + e.getMessage());
            ToastUtil.showToast("保存失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException | RuntimeException ignored) {
                    // 关闭失败不影响已写入的图片
                }
            }
        }
    }

    private static Bitmap getBitmap(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is returned as is, not copied, so it is saved at its
        // decoded size.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap. One without an intrinsic size,
        // such as a plain color, takes the view's size instead. A view not yet laid out (0 by 0)
        // gives null.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
