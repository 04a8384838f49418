/*
 * Collects a recipe's name, feature text and rich-text introduction, plus attached photos and
 * videos, and submits them to the server as a multipart upload. Pressing the title bar's right
 * button validates the three text inputs and shows a progress dialog. With no videos it uploads at
 * once; otherwise it first compresses each video on an async task and uploads only after the last
 * one reports back. The media lists, the duration string and the video counters are inherited
 * state shared between the compression callbacks and the upload. After a successful upload the
 * compressed copies are deleted and the screen closes through a confirmation dialog.
 */
package com.selvoro.tlq.ui.raisebaby.recipe;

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
 * 添加（发布）新的宝宝食谱
 */
public class AddRecipeActivity extends CommonRichTextInputActivity {
    /**
     * Recipe name input, read both during validation and again when the request parameters are
     * built.
     */
    private ClearEditText cetName;
    private ClearEditText cetFlag;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_recipe;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        titleBar.setTitleBarMode(19);
        titleBar.setTitle("发布食谱");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发布");
        titleBar.setShowRightIcon(false);

        cetName = (ClearEditText) findViewById(R.id.cet_name);
        cetFlag = (ClearEditText) findViewById(R.id.cet_flag);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isMultiFunctionButton) {
        super.performActionOnTitleRight(v, isMultiFunctionButton);
        // Validation shows its own toast on failure, so nothing is published and the progress
        // dialog is never shown.
        if (!canPublish()) {
            return;
        }

        // 点击右上角发布，校验通过后向服务器提交食谱，其中包含上传图片和视频
        publish();
    }

    /**
     * 校验输入，任一项未填写则弹出提示并返回false
     */
    private boolean canPublish() {
        //隐藏输入法
        UIHelper.hideInputMethod(cetName);
        UIHelper.hideInputMethod(etContent);

        String name = cetName.getText().toString();
        String flag = cetFlag.getText().toString();
        // Runs before the inputContent check, so that check reads whatever value this call leaves
        // in inputContent.
        buildInputDataModel();

        // Checks run in the order name, feature, introduction, and only the first empty one is
        // reported. A field holding only spaces passes, because TextUtils.isEmpty tests length
        // only.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入食谱名称！");
            return false;
        } else if (TextUtils.isEmpty(flag)) {
            ToastUtil.showToast("请输入食谱特色！");
            return false;
        } else if (TextUtils.isEmpty(inputContent)) {
            ToastUtil.showToast("请输入食谱介绍！");
            return false;
        }

        return true;
    }

    /**
     * 点击右上角发布按钮
     */
    private void publish() {
        //进行保存数据操作
        this.showProgressDialog(getResources().getString(R.string.loading_save));

        // No videos means nothing to compress, so the upload starts straight away with the lists
        // as they are.
        if (totalVideoCnt == 0) {
            publishInternal(photoPathList, videoPathList, durationArrStr.toString());
        } else {
            //压缩视频
            compressedVideoCnt = 0;
            // Loops over a copy because the callbacks overwrite entries of videoPathList with
            // compressed paths while tasks are still being started.
            List<String> videoList = new ArrayList<>(videoPathList);
            for (int i = 0; i < videoList.size(); i++) {
                String videoPath = videoList.get(i);
                if (!TextUtils.isEmpty(videoPath)) {
                    // Each task gets its list index as a string and hands it back as fileIdx, so
                    // results arriving in any order land in the right slot.
                    VideoCompressAsyncTask task = new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> resultData) {
                            if (resultData != null) {
                                String idxStr = resultData.get("fileIdx");
                                String filePath = resultData.get("filePath");
                                if (TextUtils.isEmpty(idxStr) || TextUtils.isEmpty(filePath)) {
                                    ToastUtil.showToast("发布失败，请重试");
                                    dismissProgressDialog();
                                    return;
                                } else {
                                    // If the second video finishes first, fileIdx is "1" and slot
                                    // 1 gets the compressed path, while slot 0 keeps its original
                                    // path until its own task reports.
                                    int idx = Integer.parseInt(idxStr);
                                    if (idx < videoPathList.size()) {
                                        videoPathList.set(idx, filePath);
                                    } else {
                                        ToastUtil.showToast("发布失败，请重试");
                                        dismissProgressDialog();
                                        return;
                                    }
                                    // The upload starts only when completions reach totalVideoCnt.
                                    // With two videos, the second callback to arrive moves the
                                    // count from 1 to 2 and triggers publishInternal once. A
                                    // failed task shows a toast and never counts, so the upload
                                    // does not start.
                                    compressedVideoCnt++;
                                    if (compressedVideoCnt == totalVideoCnt) {
                                        //所有资源压缩完毕，开始发布
                                        publishInternal(photoPathList, videoPathList, durationArrStr.toString());
                                    }
                                }
                            } else {
                                ToastUtil.showToast("发布失败，请重试");
                                dismissProgressDialog();
                                return;
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastUtil.showToast("发布失败，请重试");
                            dismissProgressDialog();
                        }
                    });
                    task.execute(Integer.toString(i), videoPath);
                }
            }
        }
    }

    /**
     * Builds the form fields from the inputs and uploads photos and videos as files; usrId comes
     * from shared preferences under USER_ID.
     */
    private void publishInternal(List<String> photoList, List<String> videoList, String durationArrStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", SharedPrefUtil.get("USER_ID", null)); //保存用户的Id
        params.put("recipeName", cetName.getText().toString());
        params.put("recipeFlag", cetFlag.getText().toString());
        params.put("recipeDesc", inputContent);
        params.put("durationArrStr", durationArrStr);

        // Paths become File objects in list order; videoList holds the compressed paths when
        // compression ran.
        List<File> photoFileList = new ArrayList<>();
        List<File> videoFileList = new ArrayList<>();
        for (String photoUrl : photoList) {
            photoFileList.add(new File(photoUrl));
        }
        for (String videoUrl : videoList) {
            videoFileList.add(new File(videoUrl));
        }

        HttpManager.getInstance().uploadPhotosOrVideos("http://api.app-server.example/tlq-app/1_0/tlq/saveRecipe.do", params, photoFileList, videoFileList, new SimpleCallBack<String>(false, this) {
            @Override
            public void onResponse(String response) {
                Log.d("tag", response);
                dismissProgressDialog();
                // An empty response body is treated as failure, and any non-empty body counts as
                // success without being parsed.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("发布失败，请重试");
                } else {
                    //提交成功，关闭当前页面
                    AddRecipeActivity.this.setResult(RESULT_OK);

                    // The dialog cannot be cancelled, so the only way out is its button, which
                    // finishes the activity after RESULT_OK was set above.
                    new android.app.AlertDialog.Builder(AddRecipeActivity.this).setTitle("温馨提示").setMessage("食谱提交成功，我们会在1-3个工作日内审核完成。审核通过前食谱不会发布在天伦圈平台。").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddRecipeActivity.this.finish();
                        }
                    }).show();
                    //删除已经压缩过的视频文件
                    if (compressedVideoCnt > 0) {
                        for (File videoFile : videoFileList) {
                            String path = videoFile.getAbsolutePath();
                            if (videoFile.exists() && path.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                videoFile.delete();
                            }
                        }
                    }
                }
            }
        });

    }
}
