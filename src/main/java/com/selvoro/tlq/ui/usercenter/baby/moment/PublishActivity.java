/*
 * Lets the user write a text moment, attach picked media, choose which baby albums it belongs to
 * and who can see it, then uploads it. initViews wires the album and visibility pickers; the baby
 * list is fetched from the server only when the album row is tapped, and picked media arrives
 * through onActivityResult. Tapping the right title action validates the input, then publish
 * flattens the media into index-aligned photo and video path lists plus a duration string. It
 * starts one asynchronous compression per video, and publishInternal uploads once no video remains
 * or every compression has reported back. On success it deletes the compressed copies and
 * finishes.
 */
package com.selvoro.tlq.ui.usercenter.baby.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.Config;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.AddMediaContainerView;
import com.selvoro.tlq.lib.widget.CommonResultListener;
import com.selvoro.tlq.lib.widget.VideoCompressAsyncTask;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.usercenter.baby.BabyListActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;
import com.selvoro.tlq.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布动态
 *
 */
public class PublishActivity extends YMBaseActivity {
    /**
     * Baby passed in by the caller, if any; it is preselected as the album and pre-checked in the
     * album dialog.
     */
    private BabyInf baby;
    private EditText mInputContent;
    private AddMediaContainerView addMediaContainerView;
    private TextView tvRefBabyTxt;
    private TextView tvVisibleScopeTxt;
    private String inputContent;
    /**
     * Comma-separated durations, one entry per selected media item in selection order, for example
     * "0,12000,0" for image, video, image.
     */
    private StringBuilder durationArrStr;
    /**
     * Comma-joined ids of the chosen albums; an empty value blocks publishing in canPublish.
     */
    private String selectedRefBabyIds;
    private String visibleScopeStr;
    /**
     * Display names for the visibility choices; index-aligned with visibleScopeIdArr, so one
     * checked position picks both the label and the id sent to the server.
     */
    private String[] visibleScopeArr;
    private String[] visibleScopeIdArr;
    private String selectedVisibleScope;
    private int babyCnt;
    /**
     * babyNickArr, babyIdArr and checkedBabyArr are index-aligned with babyList and rebuilt on
     * every list fetch.
     */
    private String[] babyNickArr;
    private String[] babyIdArr;
    private List<BabyInf> babyList;
    private AlertDialog.Builder scopeAlertDialogBuilder;
    private AlertDialog.Builder albumAlertDialogBuilder;
    /**
     * Backing array for the multi-choice dialog, which writes taps into it, so checks survive when
     * the same builder is shown again.
     */
    private boolean[] checkedBabyArr;
    private List<LocalMedia> selectedMediaList = new ArrayList<>();
    /**
     * photoPathList and videoPathList are index-aligned with selectedMediaList: each media item
     * adds exactly one entry to each list, which lets a compression result be written back by
     * index.
     */
    private List<String> photoPathList;
    private List<String> videoPathList;
    /**
     * totalVideoCnt counts videos queued for compression and compressedVideoCnt counts successful
     * results; publishInternal runs when they become equal.
     */
    private int totalVideoCnt = 0;
    private int compressedVideoCnt = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baby = getIntent().getParcelableExtra("baby");
        visibleScopeArr = getResources().getStringArray(R.array.visible_scope_name);
        visibleScopeIdArr = getResources().getStringArray(R.array.visible_scope_id);
        // Default to the first visibility entry so canPublish passes even if the user never opens
        // the visibility dialog.
        visibleScopeStr = visibleScopeArr[0];
        selectedVisibleScope = visibleScopeIdArr[0];
        initTitle();
        addMediaContainerView = (AddMediaContainerView) findViewById(R.id.add_media_container_view);
        mInputContent = (EditText) findViewById(R.id.publish_input);
        LinearLayout llRefBaby = (LinearLayout) findViewById(R.id.ll_ref_baby);
        tvRefBabyTxt = (TextView) findViewById(R.id.tv_ref_baby_text);
        llRefBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched again while no dialog exists or the last fetch returned no
                // babies, so an album added elsewhere shows up on the next tap.
                if (albumAlertDialogBuilder == null || babyCnt == 0) {
                    getBabyList();
                } else {
                    albumAlertDialogBuilder.show();
                }
            }
        });

        // A baby from the caller fills the album field directly, letting the user publish without
        // ever opening the album dialog.
        if (baby != null) {
            tvRefBabyTxt.setText(baby.getBabyNick());
            selectedRefBabyIds = baby.getBabyId();
        }

        tvVisibleScopeTxt = (TextView) findViewById(R.id.tv_visible_scope_text);
        tvVisibleScopeTxt.setText(visibleScopeStr);
        LinearLayout llVisibleScope = (LinearLayout) findViewById(R.id.ll_visible_scope);
        llVisibleScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility dialog is built once; later taps reuse the stored builder.
                if (scopeAlertDialogBuilder == null) {
                    showSelectVisibleScope();
                } else {
                    scopeAlertDialogBuilder.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker result replaces the whole previous selection rather than adding
                    // to it.
                    selectedMediaList = PictureSelector.obtainMultipleResult(data);
                    addMediaContainerView.refreshView(selectedMediaList);
                    break;

                default:
                    break;
            }
        }
    }

    private void initTitle() {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("发布动态");
        titleBar.setLeftText("取消");
        titleBar.setLeftIcon(0);
        titleBar.setRightText("发布");
        titleBar.setRightIcon(0);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isNeedRequest) {
        super.performActionOnTitleRight(v, isNeedRequest);
        // canPublish checks text, album and visibility in that order and stops at the first
        // failure with a toast.
        if (canPublish()) {
            publish();
        }
    }

    private void showAlbumDialogBuilder() {
        albumAlertDialogBuilder = new AlertDialog.Builder(this);
        albumAlertDialogBuilder.setTitle("选择相册");
        albumAlertDialogBuilder.setCancelable(false);
        // With no babies the dialog shows only a message, and its confirm button opens
        // BabyListActivity instead of saving a choice.
        if (babyCnt == 0) {
            albumAlertDialogBuilder.setMessage("还没有宝宝相册，点击“确定”添加或关联宝宝。");
        } else {
            albumAlertDialogBuilder.setMultiChoiceItems(babyNickArr, checkedBabyArr, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // 选中状态由对话框直接写入checkedBabyArr
                }
            });
        }

        albumAlertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (babyCnt == 0) {
                    startActivity(new Intent(PublishActivity.this, BabyListActivity.class));
                } else {
                    StringBuilder refBabyNickNames = new StringBuilder();
                    StringBuilder refBabyIds = new StringBuilder();
                    // Collects the checked entries in list order; for checked [true, false, true]
                    // and ids a, b, c the result is "a,c", with nicknames joined by spaces. If
                    // nothing is checked the ids become empty, and canPublish then rejects the
                    // publish.
                    for (int i = 0; i < babyNickArr.length; i++) {
                        if (checkedBabyArr[i]) {
                            refBabyNickNames.append(babyNickArr[i]);
                            refBabyNickNames.append(" ");

                            if (refBabyIds.length() > 0) {
                                refBabyIds.append(",");
                            }
                            refBabyIds.append(babyIdArr[i]);
                        }
                    }

                    selectedRefBabyIds = refBabyIds.toString();
                    tvRefBabyTxt.setText(refBabyNickNames.toString());
                }
            }
        }).show();
    }

    private void showSelectVisibleScope() {
        scopeAlertDialogBuilder = new AlertDialog.Builder(this).setTitle("谁可以看")
                .setSingleChoiceItems(visibleScopeArr, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is read from the dialog's list view when confirmed, so the
                        // item listener above can stay empty.
                        int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        visibleScopeStr = visibleScopeArr[checked];
                        selectedVisibleScope = visibleScopeIdArr[checked];
                        tvVisibleScopeTxt.setText(visibleScopeStr);
                    }
                });
        scopeAlertDialogBuilder.show();
    }

    private void getBabyList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", SharedPrefUtil.get("USER_ID", null));
        KLog.d("params", params);

        // On success the arrays are rebuilt from the response before the dialog is created, so the
        // dialog always matches the latest list.
        HttpManager.getInstance().post("http://api.family-moments.example/tlq-app/1_0/tlq/getBabyList.do", params, new SimpleCallBack<ArrayList<BabyInf>>(this) {
            @Override
            public void onResponse(ArrayList<BabyInf> babyInfArrayList) {
                babyList = babyInfArrayList;
                babyCnt = babyList.size();
                babyNickArr = new String[babyCnt];
                babyIdArr = new String[babyCnt];
                checkedBabyArr = new boolean[babyCnt];
                for (int i = 0; i < babyCnt; i++) {
                    BabyInf babyInf = babyList.get(i);
                    babyNickArr[i] = babyInf.getBabyNick();
                    babyIdArr[i] = babyInf.getBabyId();
                    // Pre-checks the caller's baby so the dialog agrees with the preselected album
                    // field.
                    if (baby != null && baby.getBabyId().equals(babyInf.getBabyId())) {
                        checkedBabyArr[i] = true;
                    } else {
                        checkedBabyArr[i] = false;
                    }
                }

                showAlbumDialogBuilder();
            }
        });
    }

    private boolean canPublish() {
        String inputContentStr = mInputContent.getText().toString();
        if (TextUtils.isEmpty(inputContentStr)) {
            ToastUtil.showToast("请输入这一刻的想法！");
            return false;
        }

        if (TextUtils.isEmpty(selectedRefBabyIds)) {
            ToastUtil.showToast("请选择相册！");
            return false;
        }

        if (TextUtils.isEmpty(selectedVisibleScope)) {
            ToastUtil.showToast("请选择谁可以看！");
            return false;
        }

        return true;
    }

    private void publish() {
        // The progress dialog stays up until the upload responds or a compression step fails;
        // every failure path dismisses it.
        showProgressDialog(getResources().getString(R.string.loading_save));
        UIHelper.hideInputMethod(mInputContent);
        inputContent = mInputContent.getText().toString();

        // The lists and counters are rebuilt on each attempt, so a retry after a failure starts
        // from a clean state.
        photoPathList = new ArrayList<>();
        videoPathList = new ArrayList<>();
        durationArrStr = new StringBuilder();
        totalVideoCnt = 0;
        compressedVideoCnt = 0;
        if (!CommonUtils.isListEmpty(selectedMediaList)) {
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia localMedia = selectedMediaList.get(i);
                int mimeType = PictureMimeType.getMimeType(localMedia.getMimeType());
                if (mimeType == PictureConfig.TYPE_IMAGE) {
                    // Picks the file to upload: cropped only uses the cut path, not compressed
                    // uses the original path, and compressed, cropped or not, uses the compressed
                    // path.
                    String photoPath;
                    // 是否开启裁剪
                    if (localMedia.isCut() && !localMedia.isCompressed()) {
                        // 裁剪过
                        photoPath = localMedia.getCutPath();
                    } else if (!(localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed()))) {
                        // 原图
                        photoPath = localMedia.getPath();
                    } else {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        photoPath = localMedia.getCompressPath();
                    }
                    photoPathList.add(photoPath);
                    // Images take an empty video slot and a zero duration so all three sequences
                    // stay aligned with the media index.
                    videoPathList.add("");
                    durationArrStr.append("0");
                    // The comma is skipped after the last media item, so the duration string has
                    // no trailing separator.
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mimeType == PictureConfig.TYPE_VIDEO) {
                    ++totalVideoCnt;
                    String videoFilePath = localMedia.getPath();
                    String coverImagePath = "";
                    // Extracts a 512x384 mini thumbnail as the video's cover in the photo list; if
                    // extraction returns null the cover path stays empty.
                    Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(videoFilePath, 512, 384, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (videoThumbnail != null) {
                        coverImagePath = VideoUtils.saveBitmap(this, videoThumbnail, "videoThumbnail");
                    }

                    photoPathList.add(coverImagePath);
                    // The original path is stored for now; the compression callback overwrites
                    // this slot with the compressed file.
                    videoPathList.add(videoFilePath);
                    durationArrStr.append(localMedia.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mimeType == PictureConfig.TYPE_AUDIO) {
                    // Audio items fill the photo slot with their own path and keep their duration.
                    photoPathList.add(localMedia.getPath());
                    videoPathList.add("");
                    durationArrStr.append(localMedia.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else {
                    photoPathList.add(localMedia.getPath());
                    videoPathList.add("");
                    durationArrStr.append("0");
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                }
            }
        }

        // With no videos the upload starts at once; otherwise it waits for the compression
        // callbacks.
        if (totalVideoCnt == 0) {
            publishInternal();
        } else { // 压缩视频
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia localMedia = selectedMediaList.get(i);
                int mimeType = PictureMimeType.getMimeType(localMedia.getMimeType());
                if (mimeType == PictureConfig.TYPE_VIDEO) {
                    String videoPath = localMedia.getPath();
                    if (!TextUtils.isEmpty(videoPath)) {
                        int videoHeight = localMedia.getHeight();
                        int videoWidth = localMedia.getWidth();
                        // The media index goes to the task as its first argument and comes back as
                        // fileIdx, which ties each result to its slot in videoPathList.
                        new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                            @Override
                            public void onSuccess(Map<String, String> data) {
                                if (data != null) {
                                    String fileIdxStr = data.get("fileIdx");
                                    String filePathStr = data.get("filePath");
                                    if (!(TextUtils.isEmpty(fileIdxStr) || TextUtils.isEmpty(filePathStr))) {
                                        int fileIdx = Integer.parseInt(fileIdxStr);
                                        // A returned index outside the list aborts the publish
                                        // with a toast instead of writing into the wrong slot.
                                        if (fileIdx < videoPathList.size()) {
                                            videoPathList.set(fileIdx, filePathStr);
                                            ++compressedVideoCnt;
                                            // Only the callback that brings the count up to the
                                            // total starts the upload, so publishInternal runs
                                            // once per attempt.
                                            if (compressedVideoCnt == totalVideoCnt) {
                                                publishInternal();
                                            }
                                        } else {
                                            ToastUtil.showToast("发布失败，请重试");
                                            dismissProgressDialog();
                                        }
                                    } else {
                                        ToastUtil.showToast("发布失败，请重试");
                                        dismissProgressDialog();
                                    }
                                } else {
                                    ToastUtil.showToast("发布失败，请重试");
                                    dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onFailed() {
                                ToastUtil.showToast("发布失败，请重试");
                                dismissProgressDialog();
                            }
                        }).execute(Integer.toString(i), videoPath, Integer.toString(videoWidth), Integer.toString(videoHeight), "0");
                    }
                }
            }
        }
    }

    private void publishInternal() {
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from shared preferences, as in getBabyList.
        params.put("authorId", SharedPrefUtil.get("USER_ID", null));
        params.put("momentText", inputContent);
        params.put("refBabyIds", selectedRefBabyIds);
        params.put("visibleScope", selectedVisibleScope);
        params.put("durationArrStr", durationArrStr.toString());

        List<File> momentPhotoFileList = new ArrayList<>();
        final List<File> momentVideoFileList = new ArrayList<>();

        // Each path becomes a File in list order, so the server receives photos, videos and
        // durations aligned by position.
        for (String photoPathStr : photoPathList) {
            momentPhotoFileList.add(new File(photoPathStr));
        }

        for (String videoPathStr : videoPathList) {
            momentVideoFileList.add(new File(videoPathStr));
        }

        HttpManager.getInstance().uploadPhotosOrVideos("http://api.family-moments.example/tlq-app/1_0/tlq/addMoment.do", params, momentPhotoFileList, momentVideoFileList, new SimpleCallBack<String>(false, this) {
            @Override
            public void onResponse(String momentId) {
                Log.d("tag", String.valueOf(momentId));
                dismissProgressDialog();
                // An empty moment id counts as a failure; the activity stays open with its input
                // so the user can retry.
                if (TextUtils.isEmpty(momentId)) {
                    ToastUtil.showToast("发布失败，请重试");
                } else {
                    ToastUtil.showToast("发布成功");
                    // Marks the result as OK so the calling screen can react to the new moment.
                    setResult(Activity.RESULT_OK);
                    // Cleanup only runs when at least one video was compressed in this attempt.
                    if (compressedVideoCnt > 0) {
                        for (File videoFile : momentVideoFileList) {
                            String fileAbsolutePath = videoFile.getAbsolutePath();
                            if (videoFile.exists()) {
                                // Only files inside the compression output directory are deleted,
                                // so the user's original videos and the photo files are left
                                // alone.
                                if (fileAbsolutePath.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                    videoFile.delete();
                                }
                            }
                        }
                    }

                    PublishActivity.this.finish();
                }
            }
        });
    }
}
