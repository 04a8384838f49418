/*
 * Loads the current user's merchant record from the server into an edit form. The user can change
 * categories through a multi-choice dialog, the region through an area picker fed by a bundled
 * region.json asset, and media through a picture selector. Control runs from initViews to
 * getMerchantInf, whose response fills the form in setPageData and wires up both pickers. The
 * title bar's right action then runs canPublish and, if that passes, publish. Fields shared across
 * these methods hold the chosen categories, region, coordinates and media until publishInternal
 * sends them, and any videos are compressed asynchronously before the upload starts.
 */
package com.selvoro.tlq.ui.merchant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.Config;
import com.selvoro.tlq.lib.addresspicker.AddressBean;
import com.selvoro.tlq.lib.addresspicker.AreaPickerView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.AddMediaContainerView;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.lib.widget.CommonResultListener;
import com.selvoro.tlq.lib.widget.VideoCompressAsyncTask;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.MerchantCategoryInf;
import com.selvoro.tlq.ui.entity.MerchantInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;
import com.selvoro.tlq.util.VideoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商家资料修改页面
 */
public class MerchantProfileActivity extends YMBaseActivity {
    private ClearEditText cetName;
    private ClearEditText cetAddress;
    private ClearEditText cetBuilding;
    private ClearEditText cetOpenTime;
    private ClearEditText cetTelephone;
    private EditText etShortDesc;
    private EditText etFullDesc;
    private AddMediaContainerView addMediaContainerView;
    private TextView tvSelectLocation;
    private TextView tvSelectCategory;

    /**
     * Parallel arrays indexed by the category's position in the server list; they are built in
     * getMerchantCategoryList and read by the category dialog.
     */
    private String[] categoryCodeArr;
    private String[] categoryNameArr;
    /**
     * Handed to the multi-choice dialog, which writes each tick back into this array; the positive
     * button reads the ticks from here.
     */
    private boolean[] checkedCategoryArr;
    /**
     * Names of the categories the merchant already had, filled in setPageData and used to pre-tick
     * matching entries when the full category list arrives.
     */
    private String[] selectedCategoryNameArr;
    private List<MerchantCategoryInf> categoryList;
    private int categoryCnt;
    /**
     * Comma-separated category codes sent on save; an empty value makes canPublish reject the
     * form.
     */
    private String selectedCategoryCodes;
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistinct;
    /**
     * Boxed so that null can mean no coordinates are known, which canPublish checks before
     * allowing a save.
     */
    private Double selectedLocLatitude;
    private Double selectedLocLongitude;
    /**
     * Starts empty and is replaced by the picker result in onActivityResult, or by the container's
     * current list in canPublish when nothing was picked.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    private AlertDialog.Builder categoryAlertDialogBuilder;
    private AreaPickerView areaPickerView;
    private List<AddressBean> addressBeans;
    /**
     * Province, city and district indexes into addressBeans, used to restore the picker's position
     * each time it opens.
     */
    private int[] selectedLocArr;

    private List<LocalMedia> oldMediaList;

    //视频压缩需要的标志位
    private int totalVideoCnt = 0;
    /**
     * Also read after a successful upload to decide whether compressed video files should be
     * deleted.
     */
    private int compressedVideoCnt = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("商家资料");
        titleBar.setRightText("保存");
        titleBar.setShowRightIcon(false);

        cetName = findViewById(R.id.cet_name);
        tvSelectCategory = findViewById(R.id.tv_select_category);
        tvSelectLocation = findViewById(R.id.tv_select_location);
        cetAddress = findViewById(R.id.cet_address);
        cetBuilding = findViewById(R.id.cet_building);
        cetOpenTime = findViewById(R.id.cet_open_time);
        cetTelephone = findViewById(R.id.cet_telephone);
        etShortDesc = findViewById(R.id.et_short_desc);
        etFullDesc = findViewById(R.id.et_full_desc);
        addMediaContainerView = findViewById(R.id.add_media_container_view);

        // The form stays empty and the pickers stay unwired until this request returns a non-null
        // record.
        getMerchantInf();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_merchant_profile;
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isIcon) {
        super.performActionOnTitleRight(v, isIcon);

        // Validation runs first because it also refreshes the coordinates and media list that
        // publish reads.
        if(canPublish()) {
            publish();
        }
    }

    private void getMerchantInf(){
        Map<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());

        // The SimpleCallBack receives the parsed MerchantInf; a null result leaves the page
        // unfilled.
        HttpManager.getInstance().post("http://api.merchant.example/tlq-app/1_0/merchant/getMerchantInf.do",
                params, new SimpleCallBack<MerchantInf>(this) {
                    @Override
                    public void onResponse(MerchantInf merchantInf) {
                        if(null != merchantInf){
                            setPageData(merchantInf);
                        }
                    }
                });
    }

    private void setPageData(final MerchantInf merchantInf){
        cetName.setText(merchantInf.getName());
        // The region and coordinates are kept in fields rather than read back from views, because
        // the picker and publishInternal both need them later.
        selectedProvince = merchantInf.getLocProvince();
        selectedCity = merchantInf.getLocCity();
        selectedDistinct = merchantInf.getLocDistinct();
        selectedLocLatitude = merchantInf.getLocCoordinateLatitude();
        selectedLocLongitude = merchantInf.getLocCoordinateLongitude();
        tvSelectLocation.setText(selectedProvince + " " + selectedCity + " " + selectedDistinct);
        cetAddress.setText(merchantInf.getLocAddress());
        cetBuilding.setText(merchantInf.getLocBuilding());
        cetOpenTime.setText(merchantInf.getOpenTime());
        cetTelephone.setText(merchantInf.getTelephone());
        etShortDesc.setText(merchantInf.getShortDesc());
        etFullDesc.setText(merchantInf.getFullDesc());
        // Server media is shown through the same container that later supplies selectedMediaList
        // when the user picks nothing new.
        oldMediaList = merchantInf.getMediaList();
        addMediaContainerView.refreshView(oldMediaList);

        List<MerchantCategoryInf> categoryInfList = merchantInf.getCategoryInfList();
        int size = categoryInfList.size();
        selectedCategoryNameArr = new String[size];
        StringBuilder sb = new StringBuilder();
        StringBuilder sbCodes = new StringBuilder();
        // Builds a space-separated label and a comma-separated code string with no trailing
        // separator. For example, categories A/a and B/b give "A B" and "a,b".
        for(int i  = 0; i < size; i++){
            sb.append(categoryInfList.get(i).getCategoryName());
            sbCodes.append(categoryInfList.get(i).getCategoryCode());
            if(i != size - 1) {
                sb.append(" ");
                sbCodes.append(",");
            }

            selectedCategoryNameArr[i] = categoryInfList.get(i).getCategoryName();
        }
        tvSelectCategory.setText(sb.toString());
        selectedCategoryCodes = sbCodes.toString();

        // This must run after the region fields above are set, because it looks up picker indexes
        // from them.
        buildAreaPickerView();

        tvSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                // The category list is fetched on the first click only; after that the builder
                // exists and is shown again with the same checked array.
                if(null == categoryAlertDialogBuilder){
                    getMerchantCategoryList();
                } else {
                    categoryAlertDialogBuilder.show();
                }
            }
        });
    }

    private void buildAreaPickerView(){
        String jsonStr = getCityJson();
        Gson gson = new Gson();
        //解析数据
        addressBeans = gson.fromJson(jsonStr,
                new TypeToken<List<AddressBean>>() {}.getType()
        );

        // Each level falls back to index 0 when no label matches. For example, an unknown province
        // selects the first province, and its first city and district then serve as defaults if
        // those labels don't match either.
        int provinceIdx = 0;
        for(int i  = 0; i < addressBeans.size(); i++){
            if(addressBeans.get(i).getLabel().equals(selectedProvince)){
                provinceIdx = i;
                break;
            }
        }
        // Cities are searched only within the matched (or fallback) province, and districts only
        // within that city.
        List<AddressBean.CityBean> cityBeans = addressBeans.get(provinceIdx).getChildren();

        int cityIdx = 0;
        for(int i  = 0; i < cityBeans.size(); i++){
            if(cityBeans.get(i).getLabel().equals(selectedCity)){
                cityIdx = i;
                break;
            }
        }
        List<AddressBean.CityBean.AreaBean> areaBeans = cityBeans.get(cityIdx).getChildren();

        int distinctIdx = 0;
        for(int i  = 0; i < areaBeans.size(); i++){
            if(areaBeans.get(i).getLabel().equals(selectedDistinct)){
                distinctIdx = i;
                break;
            }
        }

        selectedLocArr = new int[]{provinceIdx, cityIdx, distinctIdx};
        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
            @Override
            public void callback(int... index) {
                // The picker reports either three indexes or two; with two, the region has no
                // district level and the district is cleared to an empty string.
                selectedLocArr = index;
                if(index.length == 3) {
                    selectedProvince = addressBeans.get(index[0]).getLabel();
                    selectedCity = addressBeans.get(index[0]).getChildren().get(index[1]).getLabel();
                    selectedDistinct = addressBeans.get(index[0]).getChildren().get(index[1]).getChildren().get(index[2]).getLabel();
                } else {
                    selectedProvince = addressBeans.get(index[0]).getLabel();
                    selectedCity = addressBeans.get(index[0]).getChildren().get(index[1]).getLabel();
                    selectedDistinct = "";
                }
                tvSelectLocation.setText(selectedProvince + " " + selectedCity + " " + selectedDistinct);
            }
        });
        tvSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                areaPickerView.show();
                // The picker is shown before the indexes are restored, so it reopens on the last
                // chosen or loaded region.
                areaPickerView.setSelect(selectedLocArr);
            }
        });
    }

    /**
     * Reads region.json from assets, joining lines with no separator. On an IOException it returns
     * whatever had been read so far, which may be an empty string.
     */
    private String getCityJson() {
        StringBuilder buffer = new StringBuilder();
        AssetManager assets = getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assets.open("region.json")))) {
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Hides the keyboard, refreshes the coordinates and media list, then checks each field in form
     * order and shows a toast for the first one that fails.
     */
    private boolean canPublish(){
        UIHelper.hideInputMethod(cetName);
        UIHelper.hideInputMethod(cetAddress);
        UIHelper.hideInputMethod(cetBuilding);
        UIHelper.hideInputMethod(cetOpenTime);
        UIHelper.hideInputMethod(cetTelephone);
        UIHelper.hideInputMethod(etShortDesc);
        UIHelper.hideInputMethod(etFullDesc);

        String inputAddress = cetAddress.getText().toString().trim();
        // Geocodes the chosen region plus the typed address. When no result comes back, the
        // coordinates loaded from the server or set earlier are kept.
        Address address = LocationUtils.getAddress(MerchantProfileActivity.this,
                selectedProvince, selectedCity, selectedDistinct, inputAddress);
        if (null != address) {
            this.selectedLocLongitude = address.getLongitude();
            this.selectedLocLatitude = address.getLatitude();
        }

        //如果之前没有选择文件，则通过addMediaContainerView获取默认的内容
        if(selectedMediaList.isEmpty()) {
            selectedMediaList = addMediaContainerView.getCurrentMediaList();
        }

        if (TextUtils.isEmpty(cetName.getText().toString())) {
            ToastUtil.showToast("请输入商家名称！");
            return false;
        }
        if (TextUtils.isEmpty(selectedCategoryCodes)) {
            ToastUtil.showToast("请输入商家业务类型！");
            return false;
        }
        // The location text is never empty once setPageData has run, because it contains the
        // separating spaces, so this check mostly relies on the coordinate nulls.
        if (TextUtils.isEmpty(tvSelectLocation.getText().toString()) ||
                null == this.selectedLocLatitude ||
                null == this.selectedLocLongitude) {
            ToastUtil.showToast("请选择商家地址！");
            return false;
        }
        if (TextUtils.isEmpty(cetAddress.getText().toString())) {
            ToastUtil.showToast("请输入详细地址（路名/门牌号等）！");
            return false;
        }
        if (TextUtils.isEmpty(cetBuilding.getText().toString())) {
            ToastUtil.showToast("请输入商家所在大厦的名称！");
            return false;
        }
        if (TextUtils.isEmpty(cetOpenTime.getText().toString())) {
            ToastUtil.showToast("请输入商家营业时间！");
            return false;
        }
        if (TextUtils.isEmpty(cetTelephone.getText().toString())) {
            ToastUtil.showToast("请输入商家联系电话！");
            return false;
        }
        if (TextUtils.isEmpty(etShortDesc.getText().toString())) {
            ToastUtil.showToast("请输入商家简介！");
            return false;
        }
        if (TextUtils.isEmpty(etFullDesc.getText().toString())) {
            ToastUtil.showToast("请输入详细介绍！");
            return false;
        }
        if (selectedMediaList.isEmpty()) {
            ToastUtil.showToast("请至少上传一张图片或视频！");
            return false;
        }

        return true;
    }

    /**
     * Sorts the media into new uploads and already-stored paths, builds index-aligned photo and
     * video path lists plus a duration string, and then either submits directly or waits for every
     * video to be compressed.
     */
    private void publish(){
        showProgressDialog(getResources().getString(R.string.loading_save));
        // The counters are reset on every save so that an earlier attempt cannot make the
        // completion check fire too early.
        totalVideoCnt = 0;
        compressedVideoCnt = 0;

        final List<String> photoPathList = new ArrayList<>(); //图片或视频缩略图路径
        final List<String> videoPathList = new ArrayList<>(); //视频文件路径
        StringBuilder durationArrStr = new StringBuilder();
        StringBuilder oldPhotoPathArrStr = new StringBuilder();

        //如果之前没有文件，这里selectedMediaList会为空
        if (!CommonUtils.isListEmpty(selectedMediaList)) {
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia media = selectedMediaList.get(i);
                // An empty or "0" mime type marks media that came from the server record; these
                // are sent back by path in oldPhotoPathArrStr instead of being uploaded again.
                if (TextUtils.isEmpty(media.getMimeType()) || "0".equals(media.getMimeType())) {
                    oldPhotoPathArrStr.append(media.getPath());
                    oldPhotoPathArrStr.append(",");
                } else {
                    int type = PictureMimeType.getMimeType(media.getMimeType());
                    if (type == PictureConfig.TYPE_IMAGE) {
                        // 图片：裁剪过取裁剪图，压缩过取压缩图，否则取原图
                        String path = (media.isCut() && !media.isCompressed()) ?
                                media.getCutPath() : (media.isCompressed() || (media.isCut() && media.isCompressed())) ?
                                    media.getCompressPath() : media.getPath();

                        photoPathList.add(path);
                        // The empty entry keeps videoPathList the same length as photoPathList, so
                        // index i in one list matches index i in the other.
                        videoPathList.add("");
                        durationArrStr.append("0");
                        durationArrStr.append(",");
                    } else if (type == PictureConfig.TYPE_VIDEO) {
                        // 视频
                        totalVideoCnt++;

                        String videoPath = media.getPath();
                        // The 512x384 thumbnail is uploaded as the video's photo entry; if no
                        // bitmap is produced, an empty path stands in its place.
                        Bitmap bitmap = VideoUtils.getVideoThumbnail(videoPath,
                                512, 384, MediaStore.Images.Thumbnails.MINI_KIND);
                        String thumbnailPath = "";
                        if (null != bitmap) {
                            thumbnailPath = VideoUtils.saveBitmap(MerchantProfileActivity.this,
                                    bitmap, "videoThumbnail");
                        }
                        photoPathList.add(thumbnailPath);
                        videoPathList.add(videoPath);
                        // Durations use the order of the uploaded media, with images contributing
                        // 0. For example, image, 3000 ms video and image give "0,3000,0" once the
                        // trailing comma is removed.
                        durationArrStr.append(media.getDuration());
                        durationArrStr.append(",");
                    } else if (type == PictureConfig.TYPE_AUDIO) {
                        photoPathList.add(media.getPath());
                        durationArrStr.append(media.getDuration());
                        durationArrStr.append(",");
                    } else {
                        photoPathList.add(media.getPath());
                        durationArrStr.append("0");
                        durationArrStr.append(",");
                    }
                }
            }

            //移除结尾的逗号
            if (durationArrStr.length() > 0 &&
                    durationArrStr.lastIndexOf(",") == durationArrStr.length() - 1) {
                durationArrStr = durationArrStr.replace(durationArrStr.length() - 1,
                        durationArrStr.length(), "");
            }
            if (oldPhotoPathArrStr.length() > 0 &&
                    oldPhotoPathArrStr.lastIndexOf(",") == oldPhotoPathArrStr.length() - 1) {
                oldPhotoPathArrStr = oldPhotoPathArrStr.replace(oldPhotoPathArrStr.length() - 1,
                        oldPhotoPathArrStr.length(), "");
            }
        }

        // The effectively final copies let the compression callbacks, which run later, read the
        // finished strings.
        final StringBuilder finalDurationArrStr = durationArrStr;
        final StringBuilder finalOldPhotoPathArrStr = oldPhotoPathArrStr;
        if (totalVideoCnt == 0) {
            //没有视频需要压缩，直接提交
            publishInternal(photoPathList, videoPathList,
                    finalDurationArrStr.toString(), finalOldPhotoPathArrStr.toString());
        } else {
            //有视频需要压缩，先压缩，然后提交
            List<String> vidPathList = new ArrayList<>(videoPathList);
            // Each task gets the video's list index as a string, and its result reports that index
            // back, so the compressed path can replace the original in its own slot.
            for (int i = 0; i < vidPathList.size(); i++) {
                String vidPath = vidPathList.get(i);
                if(TextUtils.isEmpty(vidPath)){
                    continue;
                }

                new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        if (null == result) {
                            ToastUtil.showToast("发布失败，请重试");
                            dismissProgressDialog();
                        } else {
                            String curIdx = result.get("fileIdx");
                            String vidFilePath = result.get("filePath");
                            if (TextUtils.isEmpty(curIdx) || TextUtils.isEmpty(curIdx)) {
                                ToastUtil.showToast("发布失败，请重试");
                                dismissProgressDialog();
                            } else {
                                int compressedVidIdx = Integer.parseInt(curIdx);
                                // An index outside the list fails the whole save rather than
                                // writing to the wrong slot.
                                if (compressedVidIdx < videoPathList.size()) {
                                    //按原位置替换为压缩后的路径，保证photoPathList与videoPathList一一对应
                                    videoPathList.set(compressedVidIdx, vidFilePath);
                                    compressedVideoCnt++;

                                    // Only the callback that completes the last compression starts
                                    // the upload, so publishInternal runs once with every path
                                    // replaced.
                                    if (compressedVideoCnt == totalVideoCnt) {
                                        //压缩完成，开始提交
                                        publishInternal(photoPathList, videoPathList,
                                                finalDurationArrStr.toString(), finalOldPhotoPathArrStr.toString());
                                    }
                                } else {
                                    ToastUtil.showToast("发布失败，请重试");
                                    dismissProgressDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failure dismisses the progress dialog and shows a toast, but it does
                        // not stop the other compression tasks.
                        ToastUtil.showToast("发布失败，请重试");
                        dismissProgressDialog();
                    }
                }).execute(Integer.toString(i), vidPath);
            }
        }
    }

    /**
     * Collects the form fields into request parameters, turns the path lists into File lists, and
     * uploads them together. On success it sets RESULT_OK, deletes compressed copies and closes
     * the page.
     */
    private void publishInternal(List<String> photoPathList, final List<String> videoPathList,
                                 String durationArrStr, String oldPhotoPathArrStr) {
        UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
        Map<String, String> params = new HashMap<>();
        params.put("usrId", usrBasicInf.getUserId());
        params.put("selectedCategoryCodes", selectedCategoryCodes);
        // The nickname is sent only when it differs from the locally stored user profile; the
        // short description below follows the same rule.
        if (!cetName.getText().toString().equals(usrBasicInf.getNickname())) {
            params.put("nickname", cetName.getText().toString());
        }
        params.put("locProvince", selectedProvince);
        params.put("locCity", selectedCity);
        params.put("locDistinct", selectedDistinct);
        params.put("locAddress", cetAddress.getText().toString());
        params.put("locBuilding", cetBuilding.getText().toString());
        // Both coordinates are non-null here because canPublish refuses to continue without them.
        params.put("locCoordinateLatitude", Double.toString(selectedLocLatitude));
        params.put("locCoordinateLongitude", Double.toString(selectedLocLongitude));
        params.put("openTime", cetOpenTime.getText().toString());
        params.put("telephone", cetTelephone.getText().toString());
        if (!etShortDesc.getText().toString().equals(usrBasicInf.getShortDesc())) {
            params.put("shortDesc", etShortDesc.getText().toString());
        }
        params.put("fullDesc", etFullDesc.getText().toString());
        params.put("durationArrStr", durationArrStr);
        params.put("oldPhotoPathArrStr", oldPhotoPathArrStr);

        List<File> photoFileList = new ArrayList<>();
        final List<File> videoFileList = new ArrayList<>();
        // Every path becomes a File, including the empty entries that keep the photo and video
        // lists aligned.
        for(String p: photoPathList){
            photoFileList.add(new File(p));
        }
        for(String p: videoPathList){
            videoFileList.add(new File(p));
        }

        HttpManager.getInstance().uploadPhotosOrVideos("http://api.merchant.example/tlq-app/1_0/merchant/updateMerchant.do",
            params, photoFileList, videoFileList, new SimpleCallBack<String>(false, this) {
                @Override
                public void onResponse(String sucInf) {
                    Log.d("tag", sucInf);
                    // An empty response body is treated as a failed save, and the page stays open
                    // so the user can retry.
                    if (TextUtils.isEmpty(sucInf)) {
                        ToastUtil.showToast("商家资料保存失败");
                    } else {
                        ToastUtil.showToast("商家资料保存成功");
                        setResult(RESULT_OK);

                        //删除已上传的压缩视频文件
                        if(compressedVideoCnt > 0) {
                            for (File file : videoFileList) {
                                String filePath = file.getAbsolutePath();
                                if (file.exists() && filePath.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                    file.delete();
                                }
                            }
                        }

                        finish();
                    }
                }
            });
    }

    private void hideKeyBoard(){
        UIHelper.hideInputMethod(cetName);
        UIHelper.hideInputMethod(cetAddress);
        UIHelper.hideInputMethod(cetBuilding);
        UIHelper.hideInputMethod(cetOpenTime);
        UIHelper.hideInputMethod(cetTelephone);
        UIHelper.hideInputMethod(etShortDesc);
        UIHelper.hideInputMethod(etFullDesc);
    }

    /**
     * Fetches every category, mirrors it into the code, name and checked arrays, and only then
     * builds and shows the dialog.
     */
    private void getMerchantCategoryList(){
        Map<String, String> params = new HashMap<>();
        HttpManager.getInstance().post("http://api.merchant.example/tlq-app/1_0/merchant/getMerchantCategoryList.do",
            params, new SimpleCallBack<ArrayList<MerchantCategoryInf>>(this){
                @Override
                public void onResponse(ArrayList<MerchantCategoryInf> categoryInfs) {
                    categoryList = categoryInfs;
                    categoryCnt = categoryList.size();
                    // An empty list leaves the builder null, so the next click on the category
                    // field fetches the list again.
                    if(categoryCnt > 0){
                        categoryCodeArr = new String[categoryCnt];
                        categoryNameArr = new String[categoryCnt];
                        checkedCategoryArr = new boolean[categoryCnt];

                        for(int i = 0; i < categoryCnt; i++){
                            MerchantCategoryInf categoryInf = categoryList.get(i);
                            categoryCodeArr[i] = categoryInf.getCategoryCode();
                            categoryNameArr[i] = categoryInf.getCategoryName();
                            // Pre-selection matches by name against the categories loaded in
                            // setPageData, not by code.
                            if(Arrays.asList(selectedCategoryNameArr).contains(
                                    categoryInf.getCategoryName())){
                                checkedCategoryArr[i] = true;
                            } else {
                                checkedCategoryArr[i] = false;
                            }
                        }

                        showCategoryDialogBuilder();
                    }
                }
            }
        );
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the confirm button, which rebuilds
     * the selection from checkedCategoryArr.
     */
    private void showCategoryDialogBuilder(){
        categoryAlertDialogBuilder = new AlertDialog.Builder(this);
        categoryAlertDialogBuilder.setTitle("选择分类");
        categoryAlertDialogBuilder.setCancelable(false);

        categoryAlertDialogBuilder.setMultiChoiceItems(categoryNameArr, checkedCategoryArr,
                new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            }
        });
        categoryAlertDialogBuilder.setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbCodes = new StringBuilder();
                    for(int i = 0; i < categoryNameArr.length; i++){
                        if(checkedCategoryArr[i]){
                            //分隔符只放在已选分类之间
                            if(sbCodes.length() > 0) {
                                sb.append(" ");
                                sbCodes.append(",");
                            }
                            sb.append(categoryNameArr[i]);
                            sbCodes.append(categoryCodeArr[i]);
                        }
                    }

                    // If nothing is ticked, this stores an empty string, which canPublish then
                    // rejects.
                    selectedCategoryCodes = sbCodes.toString();
                    tvSelectCategory.setText(sb.toString());
                }
            }
        ).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new pick replaces the whole media list, including the server media, and the container
        // is redrawn to match.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectedMediaList = PictureSelector.obtainMultipleResult(data);
            addMediaContainerView.refreshView(selectedMediaList);
        }
    }
}
