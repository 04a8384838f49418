/*
 * Builds a vote post from a visibility scope, a title, a body, vote options returned by
 * AddVoteItemActivity and media returned by the picture picker, then uploads it as one multipart
 * request. initViews wires the taps, and onActivityResult fills selectedMediaList and
 * voteItemsStr. The title-bar right action runs canPublish and then publish. publish turns the
 * media into parallel photo, video and duration lists and starts one async compression per video.
 * When every compression has reported success, it calls publishInternal, which sends the request
 * and deletes the compressed copies after a non-empty response. The two video counters are shared
 * between publish and the compression callbacks and are reset at the start of each publish.
 */
package com.selvoro.tlq.ui.find.post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.Config;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.AddMediaContainerView;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.lib.widget.CommonResultListener;
import com.selvoro.tlq.lib.widget.VideoCompressAsyncTask;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;
import com.selvoro.tlq.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddVoteActivity extends YMBaseActivity {

    private TextView tvVisibleScopeTxt;
    private ClearEditText cetTitle;
    private EditText etContent;
    private AddMediaContainerView addMediaContainerView;

    /**
     * Id sent to the server as visibleScope. It and visibleScopeStr, the label shown, use the same
     * index into the two parallel resource arrays.
     */
    private String selectedVisibleScope;
    private String visibleScopeStr;
    private String[] visibleScopeArr;
    private String[] visibleScopeIdArr;
    /**
     * Created on the first tap and then reused. Each show() builds a fresh dialog from the same
     * settings, so the first choice is pre-checked again every time it opens.
     */
    private AlertDialog.Builder scopeAlertDialogBuilder;
    /**
     * Stays null until AddVoteItemActivity returns; holds the '|'-joined option texts from that
     * screen.
     */
    private String voteItemsStr;

    /**
     * Replaced as a whole by each picker result; it is never appended to.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<LocalMedia>();
    /**
     * Number of videos in the current publish attempt; the compression callbacks compare
     * compressedVideoCnt against it.
     */
    private int totalVideoCnt = 0;
    private int compressedVideoCnt = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("发布帖子");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发布");
        titleBar.setShowRightIcon(false);

        visibleScopeArr = getResources().getStringArray(R.array.visible_scope_name);
        visibleScopeIdArr = getResources().getStringArray(R.array.visible_scope_id);
        // The first scope is preselected, so the scope check in canPublish fails only if the first
        // id in the array is empty.
        visibleScopeStr = visibleScopeArr[0];
        selectedVisibleScope = visibleScopeIdArr[0];

        tvVisibleScopeTxt = (TextView) findViewById(R.id.tv_visible_scope_text);
        tvVisibleScopeTxt.setText(visibleScopeStr);
        LinearLayout llVisibleScope = (LinearLayout) findViewById(R.id.ll_visible_scope);
        llVisibleScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs lose the keyboard before the dialog opens, so it does not cover the
                // list.
                UIHelper.hideInputMethod(cetTitle);
                UIHelper.hideInputMethod(etContent);

                if(scopeAlertDialogBuilder == null) {
                    showSelectVisibleScope();
                } else {
                    scopeAlertDialogBuilder.show();
                }
            }
        });

        cetTitle = (ClearEditText) findViewById(R.id.cet_title);
        etContent = (EditText) findViewById(R.id.et_content);

        LinearLayout llVoteItem = (LinearLayout) findViewById(R.id.ll_vote_item);
        llVoteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(cetTitle);
                UIHelper.hideInputMethod(etContent);

                Intent intent = new Intent(AddVoteActivity.this, AddVoteItemActivity.class);
                // The options come back in onActivityResult under ADD_VOTE_ITEM, which sets
                // voteItemsStr.
                startActivityForResult(intent, RequestCode.ADD_VOTE_ITEM);
            }
        });

        addMediaContainerView = (AddMediaContainerView) findViewById(R.id.add_media_container_view);
    }

    /**
     * 发布
     */
    @Override
    protected void performActionOnTitleRight(final View view, final boolean enable) {
        super.performActionOnTitleRight(view, enable);

        // The upload starts only after every field check passes; a failed check has already shown
        // its own toast.
        if(canPublish()) {
            publish();
        }
    }

    /**
     * Checks run in order (scope, title, body, vote options), and only the first failure is
     * toasted. TextUtils.isEmpty tests length only, so whitespace-only text passes.
     */
    private boolean canPublish() {
        UIHelper.hideInputMethod(cetTitle);
        UIHelper.hideInputMethod(etContent);

        String titleTxt = cetTitle.getText().toString();
        String contentTxt = etContent.getText().toString();

        if(TextUtils.isEmpty(selectedVisibleScope)) {
            ToastUtil.showToast("请选择谁可以看！");
            return false;
        } else if(TextUtils.isEmpty(titleTxt)) {
            ToastUtil.showToast("请输入帖子标题！");
            return false;
        } else if(TextUtils.isEmpty(contentTxt)) {
            ToastUtil.showToast("请输入帖子内容！");
            return false;
        } else if(TextUtils.isEmpty(voteItemsStr)) {
            ToastUtil.showToast("请添加投票选项！");
            return false;
        }

        return true;
    }

    private void publish() {
        // Success paths pass through publishInternal; the compression failure branches dismiss
        // this dialog themselves.
        showProgressDialog(getResources().getString(R.string.loading_save));
        // Resetting here means a retry after a failed compression counts from zero again.
        totalVideoCnt = 0;
        compressedVideoCnt = 0;

        // The three collections are indexed by media position. For example, [image, video with
        // duration 15] gives photos [imagePath, thumbnailPath], videos ["", videoPath] and
        // durations "0,15".
        final List<String> photoPathList = new ArrayList<>();
        final List<String> videoPathList = new ArrayList<>();
        final StringBuilder durationArrStr = new StringBuilder();

        if(!CommonUtils.isListEmpty(selectedMediaList)) {
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia localMedia = selectedMediaList.get(i);
                int mimeType = PictureMimeType.getMimeType(localMedia.getMimeType());

                if (mimeType == PictureConfig.TYPE_IMAGE) {
                    String path;

                    // A cut-only image uses the cut path, and a compressed image uses the
                    // compressed path whether or not it was cut. Otherwise the original path is
                    // used.
                    if (localMedia.isCut() && !localMedia.isCompressed()) {
                        path = localMedia.getCutPath();
                    } else {
                        if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getPath();
                        }
                    }

                    photoPathList.add(path);
                    // Empty placeholder so a video's index in videoPathList matches its media
                    // index.
                    videoPathList.add("");
                    //视频时长
                    durationArrStr.append("0");
                    // The comma goes between entries and never after the last one.
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mimeType == PictureConfig.TYPE_VIDEO) {
                    totalVideoCnt++;
                    String videoPath = localMedia.getPath();
                    // The video's slot in the photo list holds a saved thumbnail. If no thumbnail
                    // can be made, the slot holds an empty path instead.
                    Bitmap bitmap = VideoUtils.getVideoThumbnail(videoPath, 512, 384, 1);
                    String bitmapPath = "";

                    if (bitmap != null) {
                        bitmapPath = VideoUtils.saveBitmap(this, bitmap, "videoThumbnail");
                    }

                    photoPathList.add(bitmapPath);
                    videoPathList.add(videoPath);
                    //视频时长
                    durationArrStr.append(localMedia.getDuration());

                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mimeType == PictureConfig.TYPE_AUDIO) {
                    // Audio puts its own file in the photo slot and its duration in the duration
                    // string.
                    photoPathList.add(localMedia.getPath());
                    videoPathList.add("");
                    //音频时长
                    durationArrStr.append(localMedia.getDuration());

                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else {
                    // Other media types add a photo entry and a zero duration only.
                    photoPathList.add(localMedia.getPath());
                    durationArrStr.append("0");
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                }
            }
        }

        // With no videos there is nothing to compress, so the upload starts at once.
        if(totalVideoCnt == 0) {
            publishInternal(photoPathList, videoPathList, durationArrStr.toString());
        } else {
            // Loop over a snapshot, because the callbacks overwrite entries of videoPathList by
            // index as compressions finish.
            final List<String> videoPathListCopy = new ArrayList<>(videoPathList);

            for(int i = 0; i < videoPathListCopy.size(); i++) {
                final String tempVideoPath = videoPathListCopy.get(i);

                // Only video slots are non-empty, and the loop index i travels with the task so
                // the result can be written back to the same slot.
                if(!TextUtils.isEmpty(tempVideoPath)) {
                    final VideoCompressAsyncTask videoCompressAsyncTask = new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {

                        @Override
                        public void onSuccess(Map<String, String> result) {
                            if(result != null) {
                                String fileIdxStr = result.get("fileIdx");
                                String filePath = result.get("filePath");

                                if(!TextUtils.isEmpty(fileIdxStr) && !TextUtils.isEmpty(filePath)) {
                                    // A fileIdx that is not a number throws here instead of
                                    // reaching the failure toast.
                                    int fileIdx = Integer.parseInt(fileIdxStr);

                                    if(fileIdx < videoPathList.size()) {
                                        videoPathList.set(fileIdx, filePath);

                                        compressedVideoCnt++;

                                        // Only the last successful compression triggers the
                                        // upload; with 2 videos, the second success does. After
                                        // any failure the count never reaches the total, so
                                        // nothing is uploaded.
                                        if(compressedVideoCnt == totalVideoCnt) {
                                            publishInternal(photoPathList, videoPathList, durationArrStr.toString());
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

                    // Task arguments are the slot index as text and then the source path.
                    videoCompressAsyncTask.execute(new String[]{Integer.toString(i), tempVideoPath});
                }
            }
        }
    }

    /**
     * Sends the form fields and one File per path, and the empty-string placeholders become File
     * objects as well. It reads the title and body again at send time, so they are not taken from
     * canPublish.
     */
    private void publishInternal(final List<String> photoPathList, final List<String> videoPathList, final String durationArrStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("visibleScope", selectedVisibleScope);
        params.put("postTitle", cetTitle.getText().toString());
        params.put("postDescription", etContent.getText().toString());
        params.put("voteItemsStr", voteItemsStr);
        // Comma-separated durations in media order, e.g. "0,15".
        params.put("durationArrStr", durationArrStr);

        final List<File> pictureFileList = new ArrayList<File>();
        final List<File> videoFileList = new ArrayList<File>();

        for(String photoPath : photoPathList) {
            pictureFileList.add(new File(photoPath));
        }

        for(String videoPath : videoPathList) {
            videoFileList.add(new File(videoPath));
        }

        HttpManager.getInstance().uploadPhotosOrVideos("https://api.voteposts.example/tlq-app/1_0/post/savePost.do", params, pictureFileList, videoFileList, new SimpleCallBack<String>(false, this) {
            @Override
            public void onResponse(String response) {
                Log.d("tag", response);

                // Any non-empty response counts as success and is not parsed. An empty response
                // leaves the screen open so the user can retry.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("发布失败");
                } else {
                    ToastUtil.showToast("发布成功");

                    // Tells the launching screen that a post was saved.
                    setResult(RESULT_OK);

                    // Only files inside the compression output directory are deleted, so the
                    // user's original videos stay on disk.
                    if(compressedVideoCnt > 0) {
                        for(File file : videoFileList) {
                            String filePath = file.getAbsolutePath();

                            if(file.exists() && filePath.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                file.delete();
                            }
                        }
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Tapping a choice only marks it. "确定" stores the checked choice's name and id and copies the
     * name into the label.
     */
    private void showSelectVisibleScope() {
        scopeAlertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("谁可以看")
                .setSingleChoiceItems(visibleScopeArr, 0, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item click handler does nothing, so the choice is read from the
                        // dialog's list. A position of -1 keeps the previous scope.
                        int checkedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (checkedIdx >= 0) {
                            visibleScopeStr = visibleScopeArr[checkedIdx];
                            selectedVisibleScope = visibleScopeIdArr[checkedIdx];
                        }
                        // The label is rewritten even when nothing changed.
                        tvVisibleScopeTxt.setText(visibleScopeStr);
                    }
                })
                .setNegativeButton("取消", null);
        scopeAlertDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so earlier media and options are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片、视频、音频选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    selectedMediaList = PictureSelector.obtainMultipleResult(data);

                    addMediaContainerView.refreshView(selectedMediaList);

                    break;

                case RequestCode.ADD_VOTE_ITEM:
                    // Each return overwrites the earlier options.
                    voteItemsStr = data.getStringExtra("voteItemsStr");

                    break;
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_vote;
    }
}
