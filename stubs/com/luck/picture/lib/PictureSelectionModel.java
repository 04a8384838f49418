/*
 * Leaves its options in sLastRequest when forResult runs so the answer can be read against them
 * later, where the library hands its selection back as a list in the result intent; minSelectNum
 * and minVideoSelectNum are never checked.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector v2's PictureSelectionModel: records the selection options, then
 * {@link #forResult(int)} starts the device's picker for the caller's onActivityResult:
 * the gallery (Intent.ACTION_GET_CONTENT with the image/video MIME types of the choose mode,
 * ACTION_PICK where no app answers GET_CONTENT) or the camera (MediaStore.ACTION_IMAGE_CAPTURE /
 * ACTION_VIDEO_CAPTURE). The options that shape the result (single/multiple, the maximum
 * counts, gif, crop with its aspect ratio, compress) are applied by
 * PictureSelector.obtainMultipleResult; the ones about the library's own picking screens
 * (grid, preview, theme, crop frame) are recorded only, since the device's picker shows instead.
 * {@link #openExternalPreview(int, List)} opens the device's viewer for a photo or video.
 */
public class PictureSelectionModel {

    /**
     * Shared by every model: a second forResult before the first answer arrives makes that answer
     * read with the second's options, and after the process restarts it is null, so the answer is
     * read with no limits and no context, leaving content uris as uri strings and losing a camera
     * photo.
     */
    private static PictureSelectionModel sLastRequest;

    private final PictureSelector selector;
    final int chooseMode;
    final boolean camera;
    Context appContext;

    int themeStyleId;
    ImageEngine imageEngine;
    int imageSpanCount = 4;
    int selectionMode = PictureConfig.MULTIPLE;
    boolean previewImage;
    boolean previewVideo;
    boolean enablePreviewAudio;
    boolean isCamera;
    boolean isGif;
    boolean enableCrop;
    boolean compress;
    int overrideWidth;
    int overrideHeight;
    int aspectRatioX;
    int aspectRatioY;
    boolean freeStyleCropEnabled;
    boolean circleDimmedLayer;
    boolean showCropFrame;
    boolean showCropGrid;
    PictureCropParameterStyle cropStyle;
    boolean previewEggs;
    List<LocalMedia> selectionMedia = new ArrayList<LocalMedia>();
    boolean isWithVideoImage;
    int maxSelectNum = 9;
    int minSelectNum;
    /** -1: no limit of its own (maxSelectNum counts videos too) */
    int maxVideoSelectNum = -1;
    int minVideoSelectNum;
    boolean isNotPreviewDownload;
    int requestedOrientation = -1;

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    static PictureSelectionModel lastRequest() {
        return sLastRequest;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        this.previewImage = enable;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        this.previewVideo = enable;
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        this.enablePreviewAudio = enable;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        this.freeStyleCropEnabled = enable;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        this.circleDimmedLayer = enable;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        this.showCropFrame = enable;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        this.showCropGrid = enable;
        return this;
    }

    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) {
        this.cropStyle = style;
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        this.previewEggs = enable;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia == null ? new ArrayList<LocalMedia>() : selectionMedia;
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean enable) {
        this.isWithVideoImage = enable;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public PictureSelectionModel minVideoSelectNum(int minVideoSelectNum) {
        this.minVideoSelectNum = minVideoSelectNum;
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean enable) {
        this.isNotPreviewDownload = enable;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    /**
     * Opens the device's gallery or camera; the answer comes to the activity's
     * onActivityResult(requestCode, ...), read it with PictureSelector.obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        appContext = activity.getApplicationContext();
        sLastRequest = this;

        if (camera) {
            // without EXTRA_OUTPUT the camera answers with its photo in the "data" extra
            Intent intent = new Intent(chooseMode == PictureConfig.TYPE_VIDEO
                    ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            // A photo therefore comes back only as the small bitmap cameras put in that extra,
            // while the library's camera writes a full-size file through EXTRA_OUTPUT.
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                Toast.makeText(activity, "没有使用相机的权限", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        boolean videosAllowed = maxVideoSelectNum != 0;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (chooseMode == PictureConfig.TYPE_ALL && videosAllowed) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else if (chooseMode == PictureConfig.TYPE_VIDEO) {
            intent.setType("video/*");
        } else if (chooseMode == PictureConfig.TYPE_AUDIO) {
            intent.setType("audio/*");
        } else {
            intent.setType("image/*");
        }
        // The intent carries no upper count, so picks past maxSelectNum are dropped later by
        // SelectedMediaReader, where the library's own grid stops the user at the limit.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != PictureConfig.SINGLE && maxSelectNum > 1);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Uri collection = chooseMode == PictureConfig.TYPE_VIDEO
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, collection), requestCode);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, "没有可用的相册", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows medias[position] in the device's viewer (a video by its video MIME type, anything
     * else as a picture).
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity activity = selector.getActivity();
        if (activity == null || medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        String path = media.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        boolean video = "video".equals(media.getMediaType())
                || (media.getMimeType() != null && media.getMimeType().startsWith("video"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, video ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以预览的应用", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // a file:// uri may not leave the app (FileUriExposedException)
            Toast.makeText(activity, "无法预览该文件", Toast.LENGTH_SHORT).show();
        }
    }
}
