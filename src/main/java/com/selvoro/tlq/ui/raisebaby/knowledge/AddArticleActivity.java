/*
 * Publishes a new article made of a title and rich-text content that may hold photos and videos.
 * The title-bar right button first validates the input, then publish either uploads at once or
 * compresses each recorded video in its own background task. Each compression callback writes the
 * compressed file into videoPathList at the index it was given and counts up compressedVideoCnt,
 * and the upload starts only when that count reaches totalVideoCnt. publishInternal sends the form
 * fields and files, shows the outcome in a dialog and, on success, deletes the compressed
 * temporary videos. The path lists, counters and inputContent are inherited fields.
 */
package com.selvoro.tlq.ui.raisebaby.knowledge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.Config;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.lib.widget.CommonResultListener;
import com.selvoro.tlq.lib.widget.VideoCompressAsyncTask;
import com.selvoro.tlq.ui.common.CommonRichTextInputActivity;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布文章
 */

public class AddArticleActivity extends CommonRichTextInputActivity {

    /**
     * Title input, read once for validation and again when the upload parameters are built.
     */
    private ClearEditText cetTitle;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_article;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("发布文章");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发布");
        titleBar.setShowRightIcon(false);

        cetTitle = findViewById(R.id.cet_title);
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean isImage) {
        // Parent handling runs first; publishing starts only when validation passes, and a failed
        // check leaves the screen open with a toast.
        super.performActionOnTitleRight(view, isImage);
        if(canPublish()) {
            publish();
        }
    }

    /**
     * 发布校验
     * @return 是否通过校验
     */
    private boolean canPublish() {
        // Both inputs give up the keyboard before any toast, so the message is not hidden behind
        // the soft keyboard.
        UIHelper.hideInputMethod(cetTitle);
        UIHelper.hideInputMethod(etContent);
        // TextUtils.isEmpty only rejects null or zero length, so a title of spaces passes the
        // check below.
        String articleTitle = cetTitle.getText().toString();

        // 提取录入图片和视频
        buildInputDataModel();

        // The title is checked first, so when both fields are empty only the title toast appears.
        if(TextUtils.isEmpty(articleTitle)) {
            ToastUtil.showToast("请输入文章标题！");
            return false;
        }

        if(TextUtils.isEmpty(inputContent)) {
            ToastUtil.showToast("请输入文章内容！");
            return false;
        }
        return true;
    }

    /**
     * 先对视频进行压缩工作
     */
    private void publish() {
        // Only the failure branches below dismiss this dialog; the success path leaves it to the
        // upload callback.
        showProgressDialog(getResources().getString(R.string.loading_save));
        // With no videos the original lists are uploaded at once and no compression runs.
        if(totalVideoCnt==0){
            publishInternal(photoPathList,videoPathList,durationArrStr.toString());
        } else {
            // Reset so that a repeated publish counts its compressions from zero again.
            compressedVideoCnt = 0;
            // The loop reads a copy because the callbacks overwrite slots of videoPathList; the
            // copy keeps every path read here pointing at the original recording.
            List<String> tmpVideoPathList = new ArrayList<String>(videoPathList);
            for(int i = 0; i < tmpVideoPathList.size(); i++) {
                final String path = tmpVideoPathList.get(i);
                // Empty entries get no compression task.
                if(!TextUtils.isEmpty(path)) {
                    new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            if (data != null) {
                                // The task reports back the index it was started with and the
                                // compressed output path; a task executed with {"2", path} returns
                                // fileIdx "2", so slot 2 is replaced.
                                String tmpFileIdxStr = data.get("fileIdx");
                                String tmpFilePath = data.get("filePath");
                                if (!TextUtils.isEmpty(tmpFileIdxStr) && !TextUtils.isEmpty(tmpFilePath)) {
                                    int tmpFileIdx = Integer.parseInt(tmpFileIdxStr);
                                    // An index past the end of the current list aborts the publish
                                    // rather than throwing from set.
                                    if(tmpFileIdx<videoPathList.size()) {
                                        // 替换原视频文件，进行发布
                                        videoPathList.set(tmpFileIdx, tmpFilePath);
                                        compressedVideoCnt++;
                                        // The upload fires once, on the last success; with three
                                        // videos the third completion triggers it, whatever order
                                        // they finish in, since each writes only its own slot.
                                        if (compressedVideoCnt == totalVideoCnt) {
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
                    }).execute(new String[]{Integer.toString(i), path});
                }
            }
        }

    }

    /**
     * 服务端提交文章
     * @param photoPathList 录入照片路径列表
     * @param videoPathList 录入视频路径列表
     * @param durationArrayStr 视频时长
     */
    private void publishInternal(List<String> photoPathList, List<String> videoPathList, String durationArrayStr) {
        // The user id comes from shared preferences with a null default when none is stored.
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", SharedPrefUtil.get("USER_ID", null));
        params.put("articleTitle", cetTitle.getText().toString());
        params.put("articleDescription", inputContent);
        params.put("durationArrStr", durationArrayStr);

        // Files are built in list order, so video files keep the same order as the duration
        // string.
        List<File> photoFileList = new ArrayList<>();
        List<File> videoFileList = new ArrayList<>();
        for (String photoPath : photoPathList) {
            photoFileList.add(new File(photoPath));
        }
        for (String videoPath : videoPathList) {
            videoFileList.add(new File(videoPath));
        }

        HttpManager.getInstance().uploadPhotosOrVideos("http://api.sample-host.example/tlq-app/1_0/tlq/saveArticle.do", params, photoFileList, videoFileList, new SimpleCallBack<String>(false, this) {
            @Override
            public void onResponse(String response) {
                Log.d("tag", response);
                // An empty response counts as failure; the dialog has no action, so the screen
                // stays open for another try.
                if (TextUtils.isEmpty(response)) {
                    new AlertDialog.Builder(AddArticleActivity.this).setTitle("温馨提示")
                            .setMessage("文章保存失败，请重试或联系我们。")
                            .setPositiveButton("确定", null)
                            .show();
                } else {
                    // The result is set before the dialog so the caller receives RESULT_OK when
                    // finish runs.
                    setResult(RESULT_OK);
                    // Not cancelable, so only the button closes it, and that button always
                    // finishes the screen.
                    new AlertDialog.Builder(AddArticleActivity.this).setTitle("温馨提示")
                            .setMessage("文章提交成功，我们会在1-3个工作日内审核完成。审核通过前文章不会发布在天伦圈平台。")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                    // A non-zero count means compressed copies were uploaded; only files whose
                    // path contains the compression directory are deleted, so the user's original
                    // recordings stay.
                    if(compressedVideoCnt>0) {
                        // 删除已压缩的视频临时文件
                        for(File file : videoFileList) {
                            String path = file.getAbsolutePath();
                            if(file.exists() && path.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

}
