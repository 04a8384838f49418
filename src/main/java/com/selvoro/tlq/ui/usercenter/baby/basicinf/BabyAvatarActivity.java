/*
 * Shows a baby's avatar full size and lets the user replace it from the camera or the gallery, or
 * save it to the device gallery. initViews reads the baby from the "baby" extra and loads the
 * stored image from the server. The title's right icon opens an action sheet whose three rows lead
 * to fromCamera, fromAlbum and saveAvatarInAlbum. Both pickers report back to onActivityResult
 * with CHOOSE_REQUEST, which previews the compressed local file and calls uploadHeadImage. On
 * success, the server's reply becomes the baby's avatar name, and the updated baby is set as this
 * activity's result.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.GlideEngine;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.BitmapUtil;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BabyAvatarActivity extends YMBaseActivity {

    private ImageView ivBabyAvatar;
    private BabyInf baby;
    /**
     * After initViews this holds a full remote URL. After a pick it holds a local compressed file
     * path, which uploadHeadImage opens as a File.
     */
    private String babyAvatarImgUrl;
    /**
     * Passed to the picker as the preselection and replaced by each result, so the last pick is
     * preselected next time.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ivBabyAvatar = findViewById(R.id.iv_avatar);
        baby = getIntent().getParcelableExtra("baby");

        titleBar.setTitleBarMode(19);
        titleBar.setTitle(baby.getBabyNick());
        titleBar.setRightIcon(R.drawable.ic_menu);

        // The baby stores only an image name, so it is prefixed with the upload base URL. An empty
        // name leaves the image view untouched.
        babyAvatarImgUrl = baby.getBabyImgAvatar();
        if (!TextUtils.isEmpty(babyAvatarImgUrl)) {
            babyAvatarImgUrl = "http://api.baby.example/tlq_upload/baby/" + babyAvatarImgUrl;
            Glide.with(this).load(babyAvatarImgUrl).into(ivBabyAvatar);
        }
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isOptionMenuItem) {
        // The position follows the order of the three labels: 0 is camera, 1 is gallery, 2 is
        // save.
        AlertView alertView = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从相册中选择", "保存照片"},
                this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener(){
            @Override
            public void onItemClick(Object obj, int position){
                switch (position){
                    case 0:
                        fromCamera();
                        break;
                    case 1:
                        fromAlbum();
                        break;
                    case 2:
                        saveAvatarInAlbum();
                        break;
                }

            }
        });
        alertView.setCancelable(true).show();
    }

    private void fromCamera() {
        /**
         * 裁剪框、缩略图的背景色值设置
         */
        int sharpColor = getResources().getColor(R.color.picture_color_grey);
        int titleColor = getResources().getColor(R.color.white);

        // Grey fills the three background colour slots and white is used for the title text of the
        // crop screen.
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                sharpColor,
                sharpColor,
                sharpColor,
                titleColor,
                false);

        // Single image only. The crop starts at a 1:1 square but the frame can be dragged freely,
        // and the output is compressed. The result comes back with the same request code as the
        // gallery, so onActivityResult handles both the same way.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .setPictureCropStyle(mCropParameterStyle)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(true)
                .selectionMedia(selectedMediaList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void fromAlbum() {
        // Same options as the camera path, plus a four-column grid. It uses the default crop
        // style.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(true)
                .selectionMedia(selectedMediaList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void saveAvatarInAlbum(){
        // The image view itself is passed, so what gets saved is whatever it currently displays,
        // including a newly picked local preview.
        BitmapUtil.saveInGallery(this, ivBabyAvatar, "tlq_user_avatar");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns here before any list access.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case PictureConfig.CHOOSE_REQUEST:
                // Single-selection mode yields one item, so index 0 is the pick. Its compressed
                // path is used because compression was enabled.
                selectedMediaList = PictureSelector.obtainMultipleResult(data);
                babyAvatarImgUrl = selectedMediaList.get(0).getCompressPath();
                CommonUtils.loadBabyAvatarWithGlide(this, ivBabyAvatar, babyAvatarImgUrl);
                // The preview is shown before the upload finishes, so the view changes even if the
                // upload later fails.
                uploadHeadImage();
                break;
        }
    }

    private void uploadHeadImage() {
        KLog.d("tag", "imagepath = " + babyAvatarImgUrl);
        List<File> files = new ArrayList<>();
        File imgFile = new File(babyAvatarImgUrl);
        files.add(imgFile);

        HashMap<String, String> params = new HashMap<>();
        params.put("babyId", baby.getBabyId());
        // oldImg is sent only when the baby already had an avatar, and it is the bare stored name,
        // not the prefixed URL.
        if (!TextUtils.isEmpty(baby.getBabyImgAvatar())) {
            params.put("oldImg", baby.getBabyImgAvatar());
        }

        HttpManager.getInstance().uploadFile("http://api.baby.example/tlq-app/1_0/tlq/updateBabyAvatar.do", params, files, new SimpleCallBack<String>(BabyAvatarActivity.this) {

            @Override
            public void onResponse(String result) {
                // The server's reply becomes the new avatar name. The result intent now carries
                // the updated baby for BabyBasicInfActivity, and the activity stays open.
                baby.setBabyImgAvatar(result);
                setResult(Activity.RESULT_OK, getIntent().putExtra("baby", baby));
                ToastUtil.showToast("头像上传成功");
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_avatar;
    }
}
