/*
 * Lets the user compose and publish a post with a title, body text, a visibility scope, a category
 * tag and picked media. The scope and category are chosen in single-choice dialogs whose builders
 * are cached after first use; the category tags are fetched from the server on the first tap.
 * Pressing the right title-bar button validates the form and turns the picked media into parallel
 * path lists plus a comma-separated duration string. Any videos are compressed asynchronously,
 * each tagged with its index. The multipart upload starts only once every video has reported back;
 * on success the screen sets RESULT_OK, deletes temporary compressed files and finishes.
 */
package com.selvoro.tlq.ui.find.post;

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
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.lib.widget.CommonResultListener;
import com.selvoro.tlq.lib.widget.VideoCompressAsyncTask;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.TagInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;
import com.selvoro.tlq.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPostActivity extends YMBaseActivity {
    private ClearEditText cetTitle;
    private EditText etContent;
    private TextView tvVisibleScopeTxt;
    private TextView tvCategoryTxt;

    /**
     * Replaced as a whole by each picker result in onActivityResult and read only by publish; an
     * empty list uploads a post with no media.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<LocalMedia>();
    /**
     * Both counters are reset at the start of each publish; the upload is triggered when
     * compressedVideoCnt catches up with totalVideoCnt.
     */
    private int totalVideoCnt = 0;
    private int compressedVideoCnt = 0;
    /**
     * visibleScopeStr is the label shown on screen, while selectedVisibleScope is the id sent to
     * the server; both come from the same index of the two parallel resource arrays below.
     */
    private String visibleScopeStr;
    private String selectedVisibleScope;
    private String[] visibleScopeArr;
    private String[] visibleScopeIdArr;
    /**
     * Stays null until the user confirms a category, so canPublish blocks publishing until then.
     */
    private String selectedTagId;
    private String selectedTagName;

    /**
     * A null builder means its dialog has not been built yet; the click handlers use this to
     * decide between building and re-showing.
     */
    private AlertDialog.Builder categoryAlertDialogBuilder;
    private AlertDialog.Builder scopeAlertDialogBuilder;
    /**
     * Parallel arrays filled by getTagData: position i of tagNameArr is shown in the dialog and
     * position i of tagIdArr is what gets sent.
     */
    private String[] tagNameArr;
    private String[] tagIdArr;
    private List<TagInf> tagList;
    private int tagCnt;

    private AddMediaContainerView addMediaContainerView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_post;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("发布帖子");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发布");
        titleBar.setShowRightIcon(false);

        // Index 0 of both scope arrays is taken as the default, so a scope is preset before the
        // user opens the dialog; the dialog also pre-checks index 0.
        visibleScopeArr = getResources().getStringArray(R.array.visible_scope_name);
        visibleScopeIdArr = getResources().getStringArray(R.array.visible_scope_id);
        visibleScopeStr = visibleScopeArr[0];
        selectedVisibleScope = visibleScopeIdArr[0];

        tvVisibleScopeTxt = (TextView) findViewById(R.id.tv_visible_scope_text);
        tvVisibleScopeTxt.setText(visibleScopeStr);

        LinearLayout llVisibleScope = (LinearLayout) findViewById(R.id.ll_visible_scope);
        llVisibleScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are hidden from the keyboard first, so the dialog is not covered by
                // the soft keyboard.
                UIHelper.hideInputMethod(cetTitle);
                UIHelper.hideInputMethod(etContent);
                if (scopeAlertDialogBuilder == null) {
                    showSelectVisibleScope();
                } else {
                    scopeAlertDialogBuilder.show();
                }
            }
        });

        cetTitle = (ClearEditText) findViewById(R.id.cet_title);
        etContent = (EditText) findViewById(R.id.et_content);

        LinearLayout llCategory = (LinearLayout) findViewById(R.id.ll_category);
        tvCategoryTxt = (TextView) findViewById(R.id.tv_category_txt);
        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(cetTitle);
                UIHelper.hideInputMethod(etContent);
                // The first tap only starts the tag request, and the dialog appears from the
                // response callback. If the server returned no tags, the builder stays null and
                // the next tap asks again.
                if (categoryAlertDialogBuilder == null) {
                    getTagData();
                } else {
                    categoryAlertDialogBuilder.show();
                }
            }
        });

        addMediaContainerView = (AddMediaContainerView) findViewById(R.id.add_media_container_view);

    }

    @Override
    protected void performActionOnTitleRight(View v, boolean onDoubleClick) {
        super.performActionOnTitleRight(v, onDoubleClick);
        // The post is sent only when every required field passes the check.
        if (canPublish()) {
            publish();
        }
    }

    /**
     * Checks run in a fixed order: scope, title, content, category. Only the first failing one
     * shows its toast. Whitespace-only text passes, because TextUtils.isEmpty checks length only.
     */
    private boolean canPublish() {
        UIHelper.hideInputMethod(cetTitle);
        UIHelper.hideInputMethod(etContent);

        String title = cetTitle.getText().toString();
        String content = etContent.getText().toString();

        if (TextUtils.isEmpty(selectedVisibleScope)) {
            ToastUtil.showToast("请选择谁可以看！");
            return false;
        } else if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast("请输入帖子标题！");
            return false;
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入帖子内容！");
            return false;
        } else if (TextUtils.isEmpty(selectedTagId)) {
            ToastUtil.showToast("请选择帖子内容分类！");
            return false;
        }

        return true;
    }

    private void publish() {
        showProgressDialog(getResources().getString(R.string.loading_save));
        totalVideoCnt = 0;
        compressedVideoCnt = 0;

        // These three outputs are built side by side, one entry per picked item, in picker order.
        // Example: [image, 5000 ms video, image] gives photos [img, thumb, img], videos ["",
        // video, ""] and durations "0,5000,0".
        final List<String> photoPathList = new ArrayList<>();
        final List<String> videoPathList = new ArrayList<>();
        final StringBuilder durationArrStr = new StringBuilder();
        if (!CommonUtils.isListEmpty(selectedMediaList)) {
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia localMedia = selectedMediaList.get(i);
                // Classifies each item by its mime string into image, video, audio or other; each
                // branch adds its own entries to the lists.
                int mediaType = PictureMimeType.getMimeType(localMedia.getMimeType());
                if (mediaType == PictureConfig.TYPE_IMAGE) {
                    // A cut-but-uncompressed image uses the cut file, any compressed image uses
                    // the compressed file, and otherwise the original path is used. The second
                    // disjunct of the middle test is already covered by its first.
                    String photoPath = "";
                    // 图片
                    if (localMedia.isCut() == true && localMedia.isCompressed() == false) {
                        // 裁剪过
                        photoPath = localMedia.getCutPath();
                    } else if (localMedia.isCompressed() == true || (localMedia.isCut() == true && localMedia.isCompressed() == true)) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        photoPath = localMedia.getCompressPath();
                    } else {
                        // 原图
                        photoPath = localMedia.getPath();
                    }
                    photoPathList.add(photoPath);
                    // The empty placeholder keeps videoPathList index-aligned with photoPathList,
                    // so a compression result can be written back by position.
                    videoPathList.add("");
                    durationArrStr.append(0);
                    // A comma goes after every entry except the last item, so the string has no
                    // trailing separator.
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mediaType == PictureConfig.TYPE_VIDEO) {
                    totalVideoCnt += 1;

                    String videoPath = localMedia.getPath();
                    // A 512x384 mini thumbnail is taken from the video and saved. The saved file's
                    // path takes the video's slot in the photo list; if no frame could be
                    // extracted, that slot holds an empty string.
                    Bitmap videoBitmap = VideoUtils.getVideoThumbnail(videoPath, 512, 384, MediaStore.Video.Thumbnails.MINI_KIND);
                    String videoThumb = "";
                    if (videoBitmap != null) {
                        videoThumb = VideoUtils.saveBitmap(AddPostActivity.this, videoBitmap, "videoThumbnail");
                    }

                    photoPathList.add(videoThumb);
                    videoPathList.add(videoPath);
                    // Videos contribute their real duration, while images contribute 0 as a
                    // filler.
                    durationArrStr.append(localMedia.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mediaType == PictureConfig.TYPE_AUDIO) {
                    // Audio items add their path to the photo list and their duration, but add no
                    // entry to videoPathList.
                    photoPathList.add(localMedia.getPath());
                    durationArrStr.append(localMedia.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else {
                    photoPathList.add(localMedia.getPath());
                    durationArrStr.append(0);
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                }
            }
        }

        // With no videos there is nothing to wait for, so the upload starts at once.
        if (totalVideoCnt == 0) {
            // 没有视频
            publishInternal(photoPathList, videoPathList, durationArrStr.toString());
        } else {
            // 有视频
            final List<String> tmpVideoPathList = new ArrayList<String>(videoPathList);
            for (int i = 0; i < tmpVideoPathList.size(); i++) {
                String item = tmpVideoPathList.get(i);
                // Empty entries are image placeholders and need no compression.
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                VideoCompressAsyncTask compressTask = new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // The task reports back the index it was given and the path of the
                        // compressed output. A missing value or an index outside the list aborts
                        // the publish with a toast.
                        if (data != null) {
                            String fileIdx = data.get("fileIdx");
                            String filePath = data.get("filePath");
                            if (TextUtils.isEmpty(fileIdx) || TextUtils.isEmpty(filePath)) {
                                ToastUtil.showToast("发布失败，请重试");
                                dismissProgressDialog();
                                return;
                            }

                            int fileIdx_ = Integer.parseInt(fileIdx);
                            if (fileIdx_ >= videoPathList.size()) {
                                ToastUtil.showToast("发布失败，请重试");
                                dismissProgressDialog();
                                return;
                            }

                            // Swaps the original video path for the compressed one in the same
                            // slot. Example: index "1" with output X turns ["", video, ""] into
                            // ["", X, ""].
                            videoPathList.set(fileIdx_, filePath);
                            compressedVideoCnt += 1;

                            // 所有视频现在都处理完了
                            if (compressedVideoCnt == totalVideoCnt) {
                                publishInternal(photoPathList, videoPathList, durationArrStr.toString());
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
                // Each task receives its index as a string plus the source path, and the index
                // comes back in the result map as fileIdx.
                compressTask.execute(new String[]{Integer.toString(i), item});
            }
        }
    }

    /**
     * Sends the form fields as parameters and the two path lists as file lists, keeping their
     * order. It reads title and content again from the views at upload time rather than using the
     * values validated earlier.
     */
    private void publishInternal(final List<String> photoPathList, final List<String> videoPathList, final String durationArrStr) {
        String url = "http://api.sample.example/tlq-app/1_0/post/savePost.do";
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("visibleScope", selectedVisibleScope);
        params.put("postTitle", cetTitle.getText().toString());
        params.put("postDescription", etContent.getText().toString());
        params.put("tagId", selectedTagId);
        params.put("durationArrStr", durationArrStr);

        final List<File> photoList = new ArrayList<File>();
        final List<File> videoList = new ArrayList<File>();
        // Every path becomes a File, including the empty-string placeholders, so both file lists
        // keep their original length.
        for (String item : photoPathList) {
            photoList.add(new File(item));
        }
        for (String str : videoPathList) {
            videoList.add(new File(str));
        }

        HttpManager.getInstance().uploadPhotosOrVideos(url, params, photoList, videoList, new SimpleCallBack<String>(false, this) {
            @Override
            public void onResponse(String response) {
                Log.d("tag", response);
                // Any non-empty response body counts as success; the body is not parsed.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("帖子发布失败");
                } else {
                    ToastUtil.showToast("帖子发布成功");
                    setResult(RESULT_OK);

                    // Only files whose path contains the compression output directory are deleted,
                    // so the user's original videos are left in place even when they sit in the
                    // same list.
                    if (compressedVideoCnt > 0) {
                        // 有压缩过视频，删除临时压缩过的文件
                        for (File item : videoList) {
                            String path = item.getAbsolutePath();
                            if (item.exists() && path.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                item.delete();
                            }
                        }
                    }

                    // The screen closes only on success; after a failure it stays open with the
                    // form intact so the user can retry.
                    AddPostActivity.this.finish();
                }
            }
        });
    }

    /**
     * 构造类别选择弹框
     */
    private void showCategorySelectionDialogBuilder() {
        // With no tags no builder is created, so the next category tap fetches the tags again.
        if (tagCnt <= 0) {
            return;
        }
        categoryAlertDialogBuilder = new AlertDialog.Builder(AddPostActivity.this)
                .setTitle("选择帖子内容分类")
                .setSingleChoiceItems(tagNameArr, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only marks the choice. It is stored, and the label changed, on
                        // confirm.
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked row is read from the dialog's list when the user confirms;
                        // it is -1 if nothing was checked, and then the previous choice stays.
                        int checkedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (checkedIdx >= 0) {
                            selectedTagName = tagNameArr[checkedIdx];
                            selectedTagId = tagIdArr[checkedIdx];
                            tvCategoryTxt.setText(selectedTagName);
                        }
                    }
                })
                .setNegativeButton("取消", null);
        categoryAlertDialogBuilder.show();
    }

    /**
     * 构造谁可看选择弹框
     */
    private void showSelectVisibleScope() {
        scopeAlertDialogBuilder = new AlertDialog.Builder(AddPostActivity.this)
                .setTitle("谁可以看")
                .setSingleChoiceItems(visibleScopeArr, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same as the category dialog: a tap only marks the choice, which is
                        // stored and shown on confirm.
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int checkedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (checkedIdx >= 0) {
                            visibleScopeStr = visibleScopeArr[checkedIdx];
                            selectedVisibleScope = visibleScopeIdArr[checkedIdx];
                        }
                        // The label is reset even when nothing changed, which simply shows the
                        // current choice again.
                        tvVisibleScopeTxt.setText(visibleScopeStr);
                    }
                })
                .setNegativeButton("取消", null);
        scopeAlertDialogBuilder.show();
    }

    private void getTagData() {
        String url = "http://api.sample.example/tlq-app/1_0/tag/getTagListModel.do";

        HashMap<String, String> params = new HashMap<>();
        // The category is sent as a fixed value, so the same tag list is requested on every call.
        params.put("tagCategory", "07");
        KLog.d("params", params);
        HttpManager.getInstance().post(url, params, new SimpleCallBack<ArrayList<TagInf>>(this) {
            @Override
            public void onResponse(ArrayList<TagInf> response) {
                // Builds the parallel name and id arrays from the response in server order, then
                // builds and shows the dialog.
                tagList = response;
                tagCnt = tagList.size();
                tagNameArr = new String[tagCnt];
                tagIdArr = new String[tagCnt];

                for (int i = 0; i < tagCnt; ++i) {
                    TagInf tag = tagList.get(i);
                    tagNameArr[i] = tag.getTagName();
                    tagIdArr[i] = tag.getTagId();
                }
                showCategorySelectionDialogBuilder();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the media picker is handled; it replaces the whole
        // selection rather than adding to it, and the preview container is redrawn from the new
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectedMediaList = PictureSelector.obtainMultipleResult(data);
            addMediaContainerView.refreshView(selectedMediaList);
        }
    }
}
