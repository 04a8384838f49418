/*
 * Collects one milestone record for a baby and uploads it. initViews reads the baby and an
 * optional category from the launching intent, binds the form and wires the category, date and
 * visibility pickers; each picker writes its choice into a field. Picked media arrive through
 * onActivityResult into selectedMediaList. Tapping the title bar's right button runs canPublish
 * and then publish, which splits the media into parallel photo, video and duration lists,
 * compresses any videos in background tasks, and calls publishInternal once every video has
 * reported back. publishInternal posts the form fields and files, and on success deletes
 * compressed copies and finishes with RESULT_OK.
 */
package com.selvoro.tlq.ui.usercenter.baby.milestonerecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.Config;
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.AddMediaContainerView;
import com.selvoro.tlq.lib.widget.CommonResultListener;
import com.selvoro.tlq.lib.widget.VideoCompressAsyncTask;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.CategoryInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;
import com.selvoro.tlq.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMilestoneRecordActivity extends YMBaseActivity {
    /**
     * Category picker, built only when no category comes with the intent and only after the
     * category list has been fetched.
     */
    private OptionsPickerView<String> optionsPickerView;
    /**
     * Required extra; initDatePicker reads its birthday and publishInternal reads its id.
     */
    private BabyInf baby;
    private CustomDatePicker recordTimeDatePicker;
    /**
     * Cached so the scope dialog is configured once; each show() on it still creates a new dialog.
     */
    private AlertDialog.Builder scopeAlertDialogBuilder;


    /**
     * Id sent as recordCategory; set from the intent's category or from the picker, and canPublish
     * refuses to save while it is empty.
     */
    private String categoryId;
    private String categoryName;

    /**
     * Date string sent as recordTime; starts as today and is replaced by each date the picker
     * reports.
     */
    private String selectedRecordTime;

    /**
     * Label shown on the scope row; while the dialog is open it may hold a tapped but unconfirmed
     * choice.
     */
    private String visibleScopeStr;
    /**
     * Scope id sent as visibleScope; always taken from visible_scope_id at the same index as the
     * confirmed label.
     */
    private String selectedVisibleScope;

    private EditText mInputContent;
    private TextView tvRecordCategory;
    private TextView tvRecordTime;
    private TextView tvVisibleScopeTxt;
    private AddMediaContainerView addMediaContainerView;
    // 已选媒体文件
    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    /**
     * Category names in the same order as the fetched list, so one picker index addresses both
     * lists.
     */
    private List<String> options1Items = new ArrayList<>();

    /**
     * Number of videos in the current publish, and how many compressions have succeeded;
     * publishInternal runs when they match, and a non-zero compressed count later triggers cleanup
     * of the compressed files.
     */
    private int totalVideoCnt = 0;
    private int compressedVideoCnt = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_milestone_record;
    }

    @Override
    protected void initViews(Bundle bundle) {
        CategoryInf category = getIntent().getParcelableExtra("category");
        baby = getIntent().getParcelableExtra("baby");
        // Without a baby the method returns before any view is bound or any listener is set.
        if (baby == null) {
            return;
        }

        LinearLayout llRecordCategory = findViewById(R.id.ll_record_category);
        tvRecordCategory = findViewById(R.id.tv_record_category);
        tvRecordTime = findViewById(R.id.tv_record_time);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        mInputContent = findViewById(R.id.publish_input);
        tvVisibleScopeTxt = findViewById(R.id.tv_visible_scope_text);
        final LinearLayout llVisibleScope = findViewById(R.id.ll_visible_scope);
        addMediaContainerView = findViewById(R.id.add_media_container_view);

        initTitle();

        initDatePicker();


        // With no category passed, the category row is shown and the choices are fetched;
        // categoryId stays null until one is picked, so saving is refused until then. With a
        // category, the row is hidden and its id and name are fixed.
        if (category == null) {
            titleBar.setTitle("大事记");
            llRecordCategory.setVisibility(View.VISIBLE);
            getCategoryList();
        } else {
            titleBar.setTitle(category.getCategoryName());
            llRecordCategory.setVisibility(View.GONE);
            this.categoryId = category.getCategoryId();
            this.categoryName = category.getCategoryName();
        }

        // The name and id arrays are read by the same index, so they must match in length and
        // order; index 0 is the default scope.
        final String[] visibleScopeArr = getResources().getStringArray(R.array.visible_scope_name);
        final String[] visibleScopeIdArr = getResources().getStringArray(R.array.visible_scope_id);
        visibleScopeStr = visibleScopeArr[0];
        selectedVisibleScope = visibleScopeIdArr[0];
        tvVisibleScopeTxt.setText(visibleScopeStr);
        llVisibleScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(mInputContent);
                if (scopeAlertDialogBuilder == null) {
                    scopeAlertDialogBuilder = new AlertDialog.Builder(AddMilestoneRecordActivity.this).setTitle("谁可以看")
                            .setSingleChoiceItems(visibleScopeArr, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A row tap only marks the choice. The id used for saving and
                                    // the shown label change only when 确定 is pressed.
                                    visibleScopeStr = visibleScopeArr[which];
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the checked row from the dialog's list, so confirming
                                    // without tapping keeps the row the dialog opened with.
                                    int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    visibleScopeStr = visibleScopeArr[checked];
                                    selectedVisibleScope = visibleScopeIdArr[checked];
                                    tvVisibleScopeTxt.setText(visibleScopeStr);
                                }
                            });
                    // Each show() creates a fresh dialog from the builder, so the list opens with
                    // row 0 checked.
                    scopeAlertDialogBuilder.show();
                } else {
                    scopeAlertDialogBuilder.show();
                }
            }
        });
    }

    /**
     * Limits record dates to the span from the baby's birthday to today, date only, and sets the
     * record time to today so canPublish's time check passes without user input.
     */
    private void initDatePicker() {
        String birthday = baby.getBabyBirthday();
        final String now = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        selectedRecordTime = now;
        tvRecordTime.setText(selectedRecordTime);
        recordTimeDatePicker = new CustomDatePicker(this, birthday, now, false, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                selectedRecordTime = DateFormatUtils.long2Str(timestamp, false);
                tvRecordTime.setText(selectedRecordTime);
            }
        });
        recordTimeDatePicker.setCancelable(true);
        recordTimeDatePicker.setCanShowPreciseTime(false);
        tvRecordTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(mInputContent);
                if (recordTimeDatePicker != null && !TextUtils.isEmpty(now)) {
                    // The picker is opened with today's string, not with the last chosen date.
                    recordTimeDatePicker.show(now);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful media pick is handled; its result replaces the whole selection rather
        // than adding to it, and the container view is redrawn from it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMediaList = PictureSelector.obtainMultipleResult(data);
                    addMediaContainerView.refreshView(selectedMediaList);
                    break;
            }
        }
    }

    /**
     * Sets cancel and save texts on the title bar and clears both icons with 0; the save button
     * reaches performActionOnTitleRight.
     */
    private void initTitle() {
        titleBar.setTitleBarMode(19);
        titleBar.setLeftText("取消");
        titleBar.setLeftIcon(0);
        titleBar.setRightText("保存");
        titleBar.setRightIcon(0);
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean isRightIcon) {
        super.performActionOnTitleRight(view, isRightIcon);

        if (canPublish()) {
            publish();
        }
    }

    /**
     * Checks category, time, scope and description in that order and stops at the first missing
     * one with a toast. A description of only spaces passes, because isEmpty tests length only.
     */
    private boolean canPublish() {
        String publishInputStr = mInputContent.getText().toString();
        if (TextUtils.isEmpty(categoryId)) {
            ToastUtil.showToast("请选择类型！");
            return false;
        }
        if (TextUtils.isEmpty(selectedRecordTime)) {
            ToastUtil.showToast("请选择发生时间！");
            return false;
        }
        if (TextUtils.isEmpty(selectedVisibleScope)) {
            ToastUtil.showToast("请选择谁可以看！");
            return false;
        }
        if (TextUtils.isEmpty(publishInputStr)) {
            ToastUtil.showToast("请输入描述！");
            return false;
        }
        return true;
    }

    /**
     * Builds parallel structures with one entry per selected item: photoList holds an image path
     * or a video thumbnail, videoList holds the video path or an empty string, and durationArrStr
     * holds comma-joined durations with 0 for images and other types. For example, image, video of
     * duration 15000, image gives photos [img, thumb, img], videos ["", v, ""] and "0,15000,0".
     */
    private void publish() {
        showProgressDialog(getResources().getString(R.string.loading_save));

        UIHelper.hideInputMethod(mInputContent);

        // Counters are reset so a repeated save counts only its own videos.
        totalVideoCnt = 0;
        compressedVideoCnt = 0;
        final String recordDesc = mInputContent.getText().toString();
        final List<String> photoList = new ArrayList<>();
        final List<String> videoList = new ArrayList<>();
        final StringBuilder durationArrStr = new StringBuilder();
        if (!CommonUtils.isListEmpty(selectedMediaList)) {
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia localMedia = selectedMediaList.get(i);
                int mediaType = PictureMimeType.getMimeType(localMedia.getMimeType());
                if (mediaType == PictureConfig.TYPE_IMAGE) {
                    // Uses the cropped path when cut but not compressed, the original path when
                    // not compressed, and the compressed path otherwise; for example, a cut and
                    // compressed image yields getCompressPath().
                    String source = localMedia.isCut() && !localMedia.isCompressed() ?
                            localMedia.getCutPath() :
                            (!localMedia.isCompressed() && !(localMedia.isCut() && localMedia.isCompressed())
                                    ? localMedia.getPath() :
                                    localMedia.getCompressPath());
                    photoList.add(source);
                    videoList.add("");
                    durationArrStr.append("0");
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mediaType == PictureConfig.TYPE_VIDEO) {
                    totalVideoCnt++;

                    String videoPath = localMedia.getPath();
                    // The thumbnail becomes the video's photo entry; if no frame is returned, an
                    // empty path is kept so the lists stay aligned.
                    Bitmap bitmap = VideoUtils.getVideoThumbnail(videoPath, 512, 384, MediaStore.Images.Thumbnails.MINI_KIND);
                    String imgSource = "";
                    if (bitmap != null) {
                        imgSource = VideoUtils.saveBitmap(this, bitmap, "videoThumbnail");
                    }
                    // 视频默认首图
                    photoList.add(imgSource);
                    videoList.add(videoPath);
                    durationArrStr.append(localMedia.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mediaType == PictureConfig.TYPE_AUDIO) {
                    // Audio keeps its own path in the photo list and its real duration.
                    photoList.add(localMedia.getPath());
                    videoList.add("");
                    durationArrStr.append(localMedia.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else {
                    photoList.add(localMedia.getPath());
                    videoList.add("");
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
            publishInternal(recordDesc, photoList, videoList, durationArrStr.toString());
        } else {
            // Loops over a copy of the original paths; the callbacks write compressed paths into
            // videoList itself, at the index returned as fileIdx.
            final List<String> vList = new ArrayList<>(videoList);
            for (int i = 0; i < vList.size(); i++) {
                final String originalVideoPath = vList.get(i);
                if (!TextUtils.isEmpty(originalVideoPath)) {
                    VideoCompressAsyncTask videoCompressAsyncTask = new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> paramsMap) {
                            if (paramsMap != null) {
                                String idxStr = paramsMap.get("fileIdx");
                                String filePath = paramsMap.get("filePath");
                                if (!TextUtils.isEmpty(idxStr) && !TextUtils.isEmpty(filePath)) {
                                    // fileIdx is expected to echo the index i passed in params,
                                    // which is also the item's position in photoList and
                                    // durationArrStr.
                                    int fileIdx = Integer.parseInt(idxStr);
                                    if (fileIdx < videoList.size()) {
                                        videoList.set(fileIdx, filePath);

                                        compressedVideoCnt++;

                                        // Only the last successful compression starts the upload;
                                        // a failed one leaves the count short, so this attempt
                                        // uploads nothing.
                                        if (compressedVideoCnt == totalVideoCnt) {
                                            publishInternal(recordDesc, photoList, videoList, durationArrStr.toString());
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
                    });
                    // 压缩视频
                    String[] params = new String[]{Integer.toString(i), originalVideoPath};
                    videoCompressAsyncTask.execute(params);
                }
            }
        }
    }

    /**
     * Sends the form as string parameters plus two file lists built one-to-one from photoList and
     * videoList, so empty entries become File objects with empty paths and positions still line up
     * with durationArrStr.
     */
    private void publishInternal(String recordDesc, List<String> photoList, final List<String> videoList, String durationArrStr) {
        final String babyId = baby.getBabyId();
        String recordCategory = categoryId;
        String recordCategoryName = categoryName;
        String recordTime = selectedRecordTime;
        String refBabyIds = babyId;
        String authorId = CommonUtils.getCurrentUsrId();
        String visibleScope = selectedVisibleScope;
        HashMap<String, String> params = new HashMap<>();
        params.put("recordCategory", recordCategory);
        params.put("recordCategoryName", recordCategoryName);
        params.put("recordTime", recordTime);
        params.put("babyId", babyId);
        // The baby id is sent both as babyId and as the only entry of refBabyIds.
        params.put("refBabyIds", refBabyIds);
        params.put("authorId", authorId);
        params.put("recordDesc", recordDesc);
        params.put("visibleScope", visibleScope);
        params.put("durationArrStr", durationArrStr);
        List<File> photoFiles = new ArrayList<>();
        final List<File> videoFiles = new ArrayList<>();
        for (String photoPath : photoList) {
            photoFiles.add(new File(photoPath));
        }
        for (String videoPath : videoList) {
            videoFiles.add(new File(videoPath));
        }
        HttpManager.getInstance().uploadPhotosOrVideos(
                "https://api.milestone-service.example/tlq-app/1_0/tlq/saveMilestoneRecord.do",
                params, photoFiles, videoFiles,
                new SimpleCallBack<Boolean>(false, AddMilestoneRecordActivity.this) {
                    @Override
                    public void onResponse(Boolean success) {
                        if (success) {
                            ToastUtil.showToast("保存成功");

                            // The result is set before finish so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);

                            // Runs only when videos were compressed, and deletes only files whose
                            // path contains the compression directory, so the user's original
                            // videos stay in place.
                            if (compressedVideoCnt > 0) {
                                // 删除压缩的视频文件
                                for (File file : videoFiles) {
                                    String filePath = file.getAbsolutePath();
                                    // 只删除压缩目录中的视频文件
                                    if (file.exists() && filePath.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                        file.delete();
                                    }
                                }
                            }

                            finish();
                        } else {
                            // On failure the screen stays open with its input, so saving can be
                            // tried again.
                            ToastUtil.showToast("保存失败，请重试");
                        }
                    }
                });
    }

    /**
     * Posts an empty parameter map and hands the returned list to initViewPicker, which makes the
     * category row usable.
     */
    private void getCategoryList() {
        HashMap<String, String> params = new HashMap<>();
        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.milestone-service.example/tlq-app/1_0/tlq/getMilestoneRecordCategoryList.do", params, new SimpleCallBack<List<CategoryInf>>(AddMilestoneRecordActivity.this) {
            @Override
            public void onResponse(List<CategoryInf> categoryList) {
                initViewPicker(categoryList);
            }
        });
    }

    /**
     * Fills options1Items in list order and builds a single-column picker; a selected index reads
     * the id and name from categoryList and the label from options1Items.
     */
    private void initViewPicker(final List<CategoryInf> categoryList) {
        for (CategoryInf category : categoryList) {
            options1Items.add(category.getCategoryName());
        }
        optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                categoryId = categoryList.get(options1).getCategoryId();
                categoryName = categoryList.get(options1).getCategoryName();
                tvRecordCategory.setText(options1Items.get(options1));
            }
        }).build();
        optionsPickerView.setPicker(options1Items);

        // The click listener is attached only here, so the category row does nothing before the
        // list has loaded.
        tvRecordCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(mInputContent);
                if (optionsPickerView != null) {
                    optionsPickerView.show();
                }
            }
        });
    }
}
