package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Stand-in for PictureSelector v2's PictureSelector (v2 is not served with the API the app calls):
 * starts a selection (gallery or camera) or an outside preview for an Activity, and turns the
 * picker's answer into LocalMedia. The picking itself is done by the device's own gallery and
 * camera (system pick/capture intents), see {@link PictureSelectionModel}.
 */
public final class PictureSelector {

    private final WeakReference<Activity> mActivity;

    private PictureSelector(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param chooseMode PictureMimeType.ofImage() or ofAll()
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    /**
     * @param chooseMode PictureMimeType.ofImage() takes a photo
     */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    /** starts a model for openExternalPreview with the given theme */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureConfig.TYPE_IMAGE, false).theme(themeStyleId);
    }

    /**
     * Reads the answer (onActivityResult's data) of the last forResult: the picked uris
     * (getClipData() for several, getData() for one) or the camera's photo, cropped and compressed
     * as that request asked.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return SelectedMediaReader.read(PictureSelectionModel.lastRequest(), data);
    }

    Activity getActivity() {
        return mActivity.get();
    }
}
