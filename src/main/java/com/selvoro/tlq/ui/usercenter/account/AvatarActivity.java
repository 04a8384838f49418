/*
 * Displays the stored avatar and offers an action sheet from the title bar's right icon: take a
 * photo, pick one from the gallery, or save the shown image to the album. Camera and gallery both
 * launch PictureSelector for one square-cropped, compressed image under the same request code, so
 * one branch of onActivityResult handles both. That branch shows the compressed file at once and
 * uploads it. A successful upload replaces the stored avatar with the returned value and sets
 * RESULT_OK, so the caller reloads it.
 */
package com.selvoro.tlq.ui.usercenter.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.selvoro.tlq.util.BitmapUtil;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AvatarActivity extends YMBaseActivity{

    private ImageView ivUsrAvatar;
    private String currentUsrId;
    private String usrAvatarImgUrl;

    /**
     * Holds the latest pick. It is passed back to the picker as already-selected media and
     * replaced by each new result.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ivUsrAvatar = (ImageView) findViewById(R.id.iv_avatar);
        currentUsrId = SharedPrefUtil.get("USER_ID", null);

        titleBar.setTitleBarMode(19);
        titleBar.setTitle(SharedPrefUtil.get("USER_NICK", "头像"));
        titleBar.setRightIcon(R.drawable.ic_menu);

        usrAvatarImgUrl = SharedPrefUtil.get("USER_AVATAR", "");
        // With no stored avatar nothing is loaded, and the image view keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(usrAvatarImgUrl)) {
            Glide.with(this)
                    .load(CommonUtils.getUsrAvatarUrl(usrAvatarImgUrl))
                    .into(ivUsrAvatar);
        }
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isText) {

        new AlertView(null, null, "取消", null, new String[]{"拍照", "从相册中选择",
                "保存照片"}, this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o,int position) {

                // Positions follow the order of the item array: 0 is the camera, 1 the gallery, 2
                // saving to the album.
                switch (position) {
                    case 0:
                        fromCamera();
                        break;
                    case 1:
                        fromAlbum();
                        break;
                    case 2:
                        saveAvatarInAlbum();
                        break;
                    default:
                        break;
                }

            }
        }).setCancelable(true).show();
    }

    private void fromCamera() {
        int color = getResources().getColor(R.color.picture_color_grey);
        int darkBlank = getResources().getColor(R.color.white);
        // The crop style is built only for the camera flow. The gallery flow below sets no crop
        // style and relies on the theme alone.
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(color, color, color, darkBlank, false);

        PictureSelector.create(AvatarActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .setPictureCropStyle(mCropParameterStyle)
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)// 多选or单选,单选
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1,1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(true)  //预览图片时是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .selectionMedia(selectedMediaList)// 是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    private void fromAlbum() {
        PictureSelector.create(AvatarActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1,1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(true)  //预览图片时是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .selectionMedia(selectedMediaList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void saveAvatarInAlbum() {
        // Saves whatever the image view holds. After a new pick that is the local file, even
        // before its upload has finished.
        BitmapUtil.saveInGallery(this, ivUsrAvatar, "tlq_user_avatar");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // In single-selection mode the first entry is the chosen image. Its compressed
                    // path is used because compress(true) was requested, and it is kept in
                    // usrAvatarImgUrl for uploadHeadImage to read.
                    selectedMediaList = PictureSelector.obtainMultipleResult(data);
                    usrAvatarImgUrl = selectedMediaList.get(0).getCompressPath();

                    // The local file is shown before uploading, so the new picture appears on
                    // screen even if the upload then fails.
                    Glide.with(this)
                            .load(usrAvatarImgUrl)
                            .into(ivUsrAvatar);

                    uploadHeadImage();
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadHeadImage() {
        KLog.d("tag", "imagepath = " + usrAvatarImgUrl);
        List<File> fileList = new ArrayList<>();
        File usrAvatarFile = new File(usrAvatarImgUrl);
        fileList.add(usrAvatarFile);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usrId", currentUsrId);
        // oldImg is read from preferences before onResponse overwrites them, so the server
        // receives the previous avatar value along with the new file.
        params.put("oldImg", SharedPrefUtil.get("USER_AVATAR", ""));
        params.put("forWhat", "imgAvatar");

        final String REQUEST_URL = "http://api.service.example/tlq-app/1_0/user/uploadUserImg.do";
        HttpManager.getInstance().uploadFile(REQUEST_URL, params, fileList, new SimpleCallBack<String>(this) {
            @Override
            public void onResponse(String imgUrl) {
                SharedPrefUtil.put("USER_AVATAR", imgUrl);
                // setResult only records the outcome; the screen stays open. When the user leaves,
                // AccountActivity sees RESULT_OK and reloads the avatar from the value just
                // stored.
                setResult(RESULT_OK);
                ToastUtil.showToast("头像上传成功");
            }
        });

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_avatar;
    }
}
