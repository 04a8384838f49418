/*
 * Lets the user write a question, pick a category tag and attach media, then uploads everything in
 * one request. The category row fetches the tags once and caches a choice dialog, and the picker
 * result replaces selectedMediaList. On publish, canPublish runs first; then publish sorts the
 * media into parallel path lists and a duration string. With no videos it calls publishInternal at
 * once. Otherwise it starts one compression task per video, and the callback that finishes the
 * last one calls publishInternal. totalVideoCnt and compressedVideoCnt are the shared counters
 * that decide when that happens.
 */
package com.selvoro.tlq.ui.raisebaby.qa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

public class AddQuestionActivity extends YMBaseActivity {
    /**
     * Built on the first tag fetch that returns tags, then reused. It stays null while no tags
     * have loaded, so the next tap on the category row fetches again.
     */
    private AlertDialog.Builder categoryAlertDialogBuilder;

    /**
     * tagNameArr and tagIdArr are filled from the same tag list, so index i in one matches index i
     * in the other.
     */
    private String[] tagNameArr;

    private String[] tagIdArr;

    private List<TagInf> tagList;

    private int tagCnt;

    private String selectedTagName;

    private String selectedTagId;

    private TextView tvCategoryTxt;

    private EditText etDesc;

    private AddMediaContainerView addMediaContainerView;

    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    /**
     * Both counters are reset by publish. The upload starts when the number of compressed results
     * written back equals the number of videos found.
     */
    private int totalVideoCnt = 0;

    private int compressedVideoCnt = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_question;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("提问题");

        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发布");
        titleBar.setShowRightIcon(false);

        etDesc = findViewById(R.id.et_desc);

        LinearLayout llCategory = findViewById(R.id.ll_category);
        tvCategoryTxt = findViewById(R.id.tv_category_txt);

        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(etDesc);
                // Only a tap made before any tags have loaded goes to the network. Later taps
                // reopen the cached builder, and each show() makes a new dialog with no item
                // pre-checked.
                if (null == categoryAlertDialogBuilder) {
                    getTagData();
                } else {
                    categoryAlertDialogBuilder.show();
                }
            }
        });

        addMediaContainerView = findViewById(R.id.add_media_container_view);
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isRightIcon) {
        super.performActionOnTitleRight(v, isRightIcon);

        if (canPublish()) {
            publish();
        }
    }

  private boolean canPublish() {
      UIHelper.hideInputMethod(etDesc);
      // The text is not trimmed here, so leading and trailing spaces count toward the 5 to 100
      // character range.
      String questionContent = etDesc.getText().toString();
      if (TextUtils.isEmpty(questionContent)) {
          ToastUtil.showToast("请输入问题描述！");
          return false;
      }
      if (questionContent.length() < 5) {
          ToastUtil.showToast("问题描述不能少于5个字！");
          return false;
      }
      if (questionContent.length() > 100) {
          ToastUtil.showToast("问题描述不能多于100个字！");
          return false;
      }
      // selectedTagId is set by a tap in the category dialog built in
      // showCategorySelectionDialogBuilder.
      if (TextUtils.isEmpty(selectedTagId)) {
          ToastUtil.showToast("请选择问题分类！");
          return false;
      }
      return true;
  }

  private void publish() {
        showProgressDialog(this.getResources().getString(R.string.loading_save));
        // The counters are reset so a second publish attempt does not inherit counts from an
        // earlier one.
        totalVideoCnt = 0;
        compressedVideoCnt = 0;

        // compressedPhotoList gets one entry per media item, in order. videoPathList gets an entry
        // for each image and video. durationArrStr is comma-joined. For example, an image, a video
        // of duration 3000 and another image give "0,3000,0" and video paths ["", path, ""].
        List<String> compressedPhotoList = new ArrayList<>();
        final List<String> videoPathList = new ArrayList<>();
        final StringBuilder durationArrStr = new StringBuilder();

        if(!CommonUtils.isListEmpty(selectedMediaList)){
            for(int i = 0; i < selectedMediaList.size(); i++){
                LocalMedia media = selectedMediaList.get(i);
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                // 图片
                if(mediaType == 1){
                    String photoPath;
                    // A cropped-only image uploads its crop, any compressed image uploads its
                    // compressed file, and an untouched image uploads its original path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        photoPath = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        photoPath = media.getCompressPath();
                    } else {
                        photoPath = media.getPath();
                    }
                    compressedPhotoList.add(photoPath);
                    // The empty placeholder keeps image and video slots lined up, and the
                    // compression loop skips empty entries.
                    videoPathList.add("");
                    durationArrStr.append("0");
                    // A comma follows every item except the one at the last index, so the string
                    // has no trailing separator.
                    if(i != (selectedMediaList.size() - 1)){
                        durationArrStr.append(",");
                    }
                }
                //处理视频
                else if(mediaType == 2){
                    totalVideoCnt++;
                    String videoPath = media.getPath();
                    //生成视频缩略图
                    Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(videoPath, 512, 384, 1);

                    String thumbnailPath = "";
                    if(null != videoThumbnail){
                        thumbnailPath = VideoUtils.saveBitmap(this, videoThumbnail, "videoThumbnail");
                    }

                    compressedPhotoList.add(thumbnailPath);
                    videoPathList.add(videoPath);
                    durationArrStr.append(media.getDuration());
                    if(i != (selectedMediaList.size() - 1)){
                        durationArrStr.append(",");
                    }
                }
                //音频文件
                else if(mediaType == 3){
                    // Audio, like the final catch-all branch, adds a photo-list entry and a
                    // duration but no video-path entry.
                    compressedPhotoList.add(media.getPath());
                    durationArrStr.append(media.getDuration());
                    if(i != (selectedMediaList.size() - 1)){
                        durationArrStr.append(",");
                    }
                } else {
                    compressedPhotoList.add(media.getPath());
                    durationArrStr.append("0");
                    if(i != (selectedMediaList.size() - 1)){
                        durationArrStr.append(",");
                    }
                }
            }
        }

        //处理视频文件
        if(totalVideoCnt == 0){
            // With no videos the upload starts immediately, without waiting on any task.
            publishInternal(compressedPhotoList, videoPathList, durationArrStr.toString());
        } else {
            //压缩视频文件
            List<String> videoPathListCopy = new ArrayList<>(videoPathList);
            // The loop reads a copy, so it sees the original paths even after callbacks have
            // written compressed paths into videoPathList. The index i is passed to the task and
            // comes back as fileIdx.
            for(int i=0; i < videoPathListCopy.size(); i++){
                String videoPath = videoPathListCopy.get(i);
                if(!TextUtils.isEmpty(videoPath)){
                    VideoCompressAsyncTask videoCompressAsyncTask = new VideoCompressAsyncTask(new CommonResultListener<Map<String,String>>() {
                        @Override
                        public void onSuccess(Map<String, String> resultMap) {
                            if(null != resultMap){
                                String fileIdxStr = resultMap.get("fileIdx");
                                String filePath = resultMap.get("filePath");
                                if(!TextUtils.isEmpty(fileIdxStr) && !TextUtils.isEmpty(filePath)){
                                    // fileIdx is the position the task received, so the compressed
                                    // path replaces the original at that same slot.
                                    int fileIdx = Integer.parseInt(fileIdxStr);
                                    if(fileIdx < videoPathList.size()){
                                        videoPathList.set(fileIdx, filePath);
                                        compressedVideoCnt++;
                                        // Only the callback that finishes the last video starts
                                        // the upload. With 2 videos, the first result makes the
                                        // count 1, and the second makes it 2 and triggers
                                        // publishInternal.
                                        if(compressedVideoCnt == totalVideoCnt){
                                            publishInternal(compressedPhotoList, videoPathList, durationArrStr.toString());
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
                            // After a failure compressedVideoCnt can no longer reach
                            // totalVideoCnt, so this attempt makes no upload, while any tasks
                            // already started keep running.
                            ToastUtil.showToast("发布失败，请重试");
                            dismissProgressDialog();
                        }
                    });

                    videoCompressAsyncTask.execute(Integer.toString(i), videoPath);
                }
            }
        }
    }

    private void publishInternal(List<String> compressedPhotoList, final List<String> videoPathList, String durationArrStr) {
       HashMap<String, String> params = new HashMap<>();
       // The description is read from the field again here, so any edit made while compression ran
       // is what gets sent.
       params.put("usrId", CommonUtils.getCurrentUsrId());
       params.put("questionContent", etDesc.getText().toString());
       params.put("tagId", selectedTagId);
       params.put("durationArrStr", durationArrStr);

       List<File> multiMediaList = new ArrayList<>();
       List<File> videoFileList = new ArrayList<>();
       // Paths become Files in list order, so the media go out in the same order as the entries in
       // durationArrStr.
       for(String imgPath : compressedPhotoList){
           multiMediaList.add(new File(imgPath));
       }
       for(String videoPath: videoPathList){
           videoFileList.add(new File(videoPath));
       }

       //发布问题
       HttpManager.getInstance().uploadPhotosOrVideos("http://api.app.example/tlq-app/1_0/tlq/saveQuestion.do", params, multiMediaList, videoFileList, new SimpleCallBack<List<String> >(false, this){
           @Override
           public void onResponse(List<String> response) {
               ToastUtil.showToast("问题提交成功");
               setResult(Activity.RESULT_OK);
               //删除压缩的视频文件
               if(compressedVideoCnt > 0){
                   for(File videoFile : videoFileList){
                       String videoPath = videoFile.getAbsolutePath();
                       if(videoFile.exists() && videoPath.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)){
                           videoFile.delete();
                       }
                   }
               }
               AddQuestionActivity.this.finish();
           }
       });
    }

    private void showCategorySelectionDialogBuilder() {
        // With zero tags no dialog is built and categoryAlertDialogBuilder stays null, so the next
        // tap fetches again.
        if(tagCnt > 0){
            categoryAlertDialogBuilder = new AlertDialog.Builder(this).setTitle("选择问题分类")
                    .setSingleChoiceItems(tagNameArr, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is recorded as soon as an item is tapped, before OK; OK
                            // only copies the name into the category label.
                            selectedTagName = tagNameArr[which];
                            selectedTagId = tagIdArr[which];
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!TextUtils.isEmpty(selectedTagName)){
                                tvCategoryTxt.setText(selectedTagName);
                            }
                        }
                    })
                    .setNegativeButton("取消", null);
            categoryAlertDialogBuilder.show();
        }
    }

    private void getTagData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("tagCategory", "02");

        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tag/getTagListModel.do", params, new SimpleCallBack<ArrayList<TagInf>>(AddQuestionActivity.this) {
            @Override
            public void onResponse(ArrayList<TagInf> tagInfAll) {
                tagList = tagInfAll;
                // tagCnt sizes both arrays, and tags are copied by index, so the name and id of
                // one tag share a position.
                tagCnt = tagList.size();

                tagNameArr = new String[tagCnt];
                tagIdArr = new String[tagCnt];

                for(int i = 0; i < tagCnt; i++){
                    TagInf tagTmp = tagList.get(i);
                    tagNameArr[i] = tagTmp.getTagName();
                    tagIdArr[i] = tagTmp.getTagId();
                }

                showCategorySelectionDialogBuilder();
            }
       });
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMediaList = PictureSelector.obtainMultipleResult(intent);
                    addMediaContainerView.refreshView(selectedMediaList);
                    break;
                default:
                    break;
            }
        }
    }
}
