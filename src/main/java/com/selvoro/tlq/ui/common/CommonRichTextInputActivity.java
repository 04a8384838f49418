/*
 * Base screen for mixed text, image and video input in a RichTextEditor. The image button opens a
 * PictureSelector gallery, and onActivityResult inserts each picked item into the editor, showing
 * a saved thumbnail for a video. buildInputDataModel flattens the editor's blocks into the
 * protected fields for subclasses to read: inputContent, parallel image and video path lists, and
 * a comma-separated durations string. A global layout listener shows the rich-text toolbar only
 * while the soft keyboard is up and an editor field has focus. That listener is added in initViews
 * and removed in onDestroy.
 */
package com.selvoro.tlq.ui.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.GlideEngine;
import com.selvoro.tlq.lib.xrichtext.RichTextEditor;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.raisebaby.audio.utils.ScreenUtils;
import com.selvoro.tlq.util.BitmapUtil;
import com.selvoro.tlq.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRichTextInputActivity extends YMBaseActivity {

    protected LinearLayout llRootView;
    protected RichTextEditor etContent;
    protected LinearLayout llRichTextInput;//富文本编辑工具栏
    protected ImageView ivImageInput;//图片入口

    protected String inputContent;//提取富文本输入后的最终结果，媒体以<image>占位
    /**
     * Index i of photoPathList and videoPathList both describe the i-th <image> placeholder in
     * inputContent.
     */
    protected List<String> photoPathList;
    protected List<String> videoPathList;
    /**
     * Number of blocks of media type "03" found by the last buildInputDataModel call.
     */
    protected int totalVideoCnt;
    protected int compressedVideoCnt;
    protected StringBuilder durationArrStr;//视频时长

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Makes the window resize above the soft keyboard; the layout listener measures the
        // visible frame to tell whether the keyboard is up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        llRootView = findViewById(R.id.ll_root_view);
        etContent = findViewById(R.id.et_content);
        llRichTextInput = findViewById(R.id.ll_rich_text_input);
        ivImageInput = findViewById(R.id.iv_image_input);
        ivImageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia();
            }
        });
        // 监听键盘弹起时隐藏部分编辑工具的功能
        llRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * Counts the "03" blocks now in the editor; selectMedia uses this to keep the total number of
     * such blocks at one.
     */
    private int getSelectedVideoCnt() {
        int ret = 0;
        List<RichTextEditor.EditData> list = etContent.buildEditData();
        for (RichTextEditor.EditData item : list) {
            if (item.mediaType.equals("03")) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Every list and builder is recreated on each call, so calling it again rebuilds the result
     * rather than adding to the old one.
     */
    protected void buildInputDataModel() {
        List<RichTextEditor.EditData> list = etContent.buildEditData();
        StringBuilder inputStr = new StringBuilder();
        photoPathList = new ArrayList<>();
        videoPathList = new ArrayList<>();
        durationArrStr = new StringBuilder();
        totalVideoCnt = 0;

        for (RichTextEditor.EditData item : list) {
            // Text blocks are trimmed and joined with no separator; "Hi ", a picture and " there"
            // become "Hi<image>there".
            if (item.mediaType.equals("01") && item.inputStr != null) {
                inputStr.append(item.inputStr.trim());
            } else if (item.mediaType.equals("02") || item.mediaType.equals("03")) {
                photoPathList.add(item.imagePath);
                videoPathList.add(item.videoPath);
                inputStr.append("<image>");
                // An image adds a duration of 0 and a video adds its own duration, so image,
                // video, image gives "0,15000,0," before the trailing comma is stripped.
                if (item.mediaType.equals("02")) {
                    durationArrStr.append("0");
                } else if (item.mediaType.equals("03")) {
                    totalVideoCnt++;
                    durationArrStr.append(item.duration);
                }
                durationArrStr.append(",");
            }
        }

        // Drops the final comma; with no media the builder stays empty and is left as it is.
        if (durationArrStr.length() > 0 && durationArrStr.lastIndexOf(",") == durationArrStr.length() - 1) {
            durationArrStr = durationArrStr.replace(durationArrStr.length() - 1, durationArrStr.length(), "");
        }

        inputContent = inputStr.toString();
    }

    private void selectMedia() {
        // At most one video in total: with none in the editor the picker allows 1, with one it
        // allows 0, and a negative value is raised to 0.
        int videoCnt = 1 - getSelectedVideoCnt();
        if (videoCnt < 0) {
            videoCnt = 0;
        }
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//设置竖屏显示
                .isWithVideoImage(true)//视频图片可以同时选择
                .maxSelectNum(9)
                .minSelectNum(0)
                .maxVideoSelectNum(videoCnt)
                .minVideoSelectNum(0)// 视频最小选择数
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent inserts nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                etContent.measure(0, 0);
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    String mediaType = media.getMimeType();
                    // When the MIME type is empty or "0", the library's media type is used instead
                    // for the video check.
                    if (TextUtils.isEmpty(mediaType) || mediaType.equals("0")) {
                        mediaType = media.getMediaType();
                    }
                    boolean isVideo = PictureMimeType.eqVideo(mediaType);
                    String path = "";
                    String videoPath = "";
                    long duration = 0L;
                    if (!isVideo) {//处理图片
                        // A cut image that is not compressed uses the cut path, any compressed
                        // image uses the compressed path, and everything else uses the original
                        // path. The chosen path is then passed through
                        // BitmapUtil.getRealPathFromURI.
                        if (media.isCut() && !media.isCompressed()) {
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            path = media.getCompressPath();
                        } else {
                            path = media.getPath();
                        }
                        path = BitmapUtil.getRealPathFromURI(this, path);
                    } else {//处理视频
                        videoPath = media.getPath();
                        // A 512x384 thumbnail is saved and becomes the displayed path; if none can
                        // be made, the path stays "" and the video is still inserted with its
                        // duration.
                        Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(videoPath, 512, 384, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (videoThumbnail != null) {
                            path = VideoUtils.saveBitmap(this, videoThumbnail, "videoThumbnail");
                        }
                        duration = media.getDuration();
                    }
                    // Each item is inserted in the order it was picked; images carry an empty
                    // video path and a duration of 0.
                    etContent.insertImage(path, isVideo, videoPath, duration);//支持视频添加
                }
            }
        }
    }

    /**
     * The keyboard counts as shown when the visible frame ends more than a third of the screen
     * height above the screen bottom. On a 1920-pixel screen a frame bottom of 1000 leaves 920,
     * which is more than 640, so the toolbar shows if an editor field has focus.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // 获取root在窗体的可视区域
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            boolean rootInvisible = (ScreenUtils.getScreenHight() - rect.bottom) > ScreenUtils.getScreenHight() / 3;
            // 若rootInvisible为true，则表明键盘显示；否则，键盘隐藏
            if (rootInvisible) {
                if (etContent.isAnyEditTextFocused()) {
                    llRichTextInput.setVisibility(View.VISIBLE);
                } else {
                    llRichTextInput.setVisibility(View.GONE);
                }
            } else {
                llRichTextInput.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the listener stops the view tree from holding a reference to this activity
        // after it is destroyed.
        if (llRootView != null && mLayoutChangeListener != null) {
            llRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }
        super.onDestroy();
    }
}
