/*
 * Collects a merchant application, validates it, compresses any chosen videos and uploads the form
 * fields with the photo and video files in one multipart request. initViews fills views, pre-fills
 * name and phone from the stored user and loads the region tree from the region.json asset into
 * the area picker. Tapping the location row checks location permission, then either fills
 * province, city, district, street and building from a device fix or opens the picker. Tapping the
 * category row fetches the category list once and builds a multi-choice dialog. The title's right
 * button runs canPublish, then publish, which hands off to publishInternal once any videos are
 * compressed.
 */
package com.selvoro.tlq.ui.merchant;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;
import com.selvoro.tlq.util.PermissionUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;
import com.selvoro.tlq.util.VideoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMerchantActivity extends YMBaseActivity implements PermissionUtils.PermissionCallbacks {

    private ClearEditText cetName;
    private TextView tvSelectCategory;
    private TextView tvSelectLocation;
    private ClearEditText cetAddress;
    private ClearEditText cetBuilding;
    private ClearEditText cetOpenTime;
    private ClearEditText cetTelephone;

    private EditText etShortDesc;
    private EditText etFullDesc;
    private AddMediaContainerView addMediaContainerView;
    /**
     * Replaced as a whole by onActivityResult with the media picker's result; canPublish refuses
     * to publish while it is empty.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<>();

    /**
     * Request code passed to PermissionUtils when asking for the two location permissions below.
     */
    private static final int REQUEST_PERMISSION_CODE = 12;
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * The three region labels come either from the area picker callback or from reverse geocoding
     * in startLocate.
     */
    private String selectedProvince;
    private String selectedCity;
    /**
     * Empty string when the picker reports only two indexes.
     */
    private String selectedDistinct;
    private String inputAddress;
    private String inputBuilding;
    /**
     * Boxed so that null can mean "no coordinates yet". onAddressSelectionClicked uses null to
     * choose between locating and opening the picker, and canPublish refuses null.
     */
    private Double selectedLocLatitude;
    private Double selectedLocLongitude;

    private List<AddressBean> addressBeans;
    private AreaPickerView areaPickerView;
    /**
     * Province, city and district indexes into addressBeans. They are set by the picker callback
     * or by startLocate and passed to setSelect so the picker opens on the current choice.
     */
    private int[] selectedLocArr;

    /**
     * publish resets both counters. Each successful compression raises compressedVideoCnt, and the
     * upload starts only when it equals totalVideoCnt. The upload callback also reads
     * compressedVideoCnt to decide whether to delete compressed copies.
     */
    private int totalVideoCnt = 0;
    private int compressedVideoCnt = 0;

    /**
     * Comma-joined codes of the checked categories, for example "a,c". It is empty or null until
     * the dialog's OK button is pressed with at least one item checked.
     */
    private String selectedCategoryCodes;

    private List<MerchantCategoryInf> categoryList;
    /**
     * The three arrays are parallel and indexed by position in categoryList. checkedCategoryArr is
     * handed to setMultiChoiceItems, and the dialog writes each tick into it. The OK handler reads
     * those ticks back.
     */
    private int categoryCnt;
    private String[] categoryCodeArr;
    private String[] categoryNameArr;
    private boolean[] checkedCategoryArr;
    /**
     * Stays null until a non-empty category list has loaded; the category click handler uses null
     * to decide whether to fetch.
     */
    private AlertDialog.Builder categoryAlertDialogBuilder;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_merchant;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The right-hand label is handled by performActionOnTitleRight.
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("申请商家");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);

        titleBar.setRightText("发布");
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

        // Name and phone are pre-filled from the stored user. publishInternal compares against the
        // same stored values, so an unchanged nickname is not sent.
        UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
        cetName.setText(usrBasicInf.getNickname());
        cetTelephone.setText(usrBasicInf.getMobile());

        // Parses the asset text into nested province, city and area beans. The picker and the
        // label search in startLocate both index into this list.
        addressBeans = new Gson().fromJson(getCityJson(), new TypeToken<List<AddressBean>>() {
        }.getType());
        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
            @Override
            public void callback(int... locArr) {
                selectedLocArr = locArr;
                if (locArr.length == 3) {
                    selectedProvince = addressBeans.get(locArr[0]).getLabel();
                    selectedCity = addressBeans.get(locArr[0]).getChildren().get(locArr[1]).getLabel();
                    selectedDistinct = addressBeans.get(locArr[0]).getChildren().get(locArr[1]).getChildren().get(locArr[2]).getLabel();
                } else {
                    selectedProvince = addressBeans.get(locArr[0]).getLabel();
                    selectedCity = addressBeans.get(locArr[0]).getChildren().get(locArr[1]).getLabel();
                    selectedDistinct = "";
                }
                tvSelectLocation.setText(selectedProvince + " " + selectedCity + " " + selectedDistinct);
            }
        });

        // The first click fetches categories, which builds and shows the dialog. Later clicks show
        // the same builder again; it still holds checkedCategoryArr, so earlier ticks reappear.
        tvSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                if (categoryAlertDialogBuilder == null) {
                    getMerchantCategoryList();
                } else {
                    categoryAlertDialogBuilder.show();
                }
            }
        });

        tvSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                onAddressSelectionClicked();
            }
        });
    }

    /**
     * Publishing runs only when every check in canPublish passes.
     */
    @Override
    protected void performActionOnTitleRight(View v, boolean isRightLableClicked) {
        super.performActionOnTitleRight(v, isRightLableClicked);
        if (canPublish()) {
            publish();
        }
    }

    /**
     * Hides the soft keyboard for every text input. It runs before the dialogs open and before
     * validation.
     */
    private void hideKeyBoard() {
        UIHelper.hideInputMethod(cetName);
        UIHelper.hideInputMethod(cetAddress);
        UIHelper.hideInputMethod(cetBuilding);
        UIHelper.hideInputMethod(cetOpenTime);
        UIHelper.hideInputMethod(cetTelephone);
        UIHelper.hideInputMethod(etShortDesc);
        UIHelper.hideInputMethod(etFullDesc);
    }

    /**
     * Checks run in a fixed order: name, category, region label, street, building, hours, phone,
     * short description, full description, media. The first failure shows its toast and returns
     * false.
     */
    private boolean canPublish() {
        hideKeyBoard();

        if (TextUtils.isEmpty(cetName.getText().toString())) {
            ToastUtil.showToast("请输入商家名称！");
            return false;
        }

        if (TextUtils.isEmpty(selectedCategoryCodes)) {
            ToastUtil.showToast("请输入商家业务类型！");
            return false;
        }

        if (TextUtils.isEmpty(tvSelectLocation.getText().toString())) {
            ToastUtil.showToast("请选择商家地址！");
            return false;
        }

        if (TextUtils.isEmpty(cetAddress.getText().toString())) {
            ToastUtil.showToast("请补充地址（街道/门牌号等）！");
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

        if (selectedMediaList.size() == 0) {
            ToastUtil.showToast("请至少上传一张图片或视频！");
            return false;
        }

        // Forward-geocodes the region labels plus the trimmed street text. On a result the
        // coordinates are overwritten. On null, any coordinates from an earlier device fix are
        // kept, so the check fails only if none were ever obtained.
        inputAddress = cetAddress.getText().toString().trim();
        Address address = LocationUtils.getAddress(this, selectedProvince, selectedCity, selectedDistinct, inputAddress);
        if (address != null) {
            selectedLocLongitude = address.getLongitude();
            selectedLocLatitude = address.getLatitude();
        }
        if (selectedLocLatitude == null || selectedLocLongitude == null) {
            ToastUtil.showToast("请选择商家地址！");
            return false;
        }

        return true;
    }

    /**
     * Shows the progress dialog for the whole save, which ends either through a failure toast or
     * through the upload.
     */
    private void publish() {
        showProgressDialog(getResources().getString(R.string.loading_save));
        totalVideoCnt = 0;
        compressedVideoCnt = 0;

        // attach images or videos
        final List<String> photoPathList = new ArrayList<>();
        final List<String> videoPathList = new ArrayList<>();
        final StringBuilder durationArrStr = new StringBuilder();
        if (!CommonUtils.isListEmpty(selectedMediaList)) {
            for (int i = 0; i < selectedMediaList.size(); i++) {
                LocalMedia media = selectedMediaList.get(i);
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                if (mimeType == PictureConfig.TYPE_IMAGE) {
                    String relPhotoPath = "";

                    // A cropped, uncompressed image uses the crop path. Any other uncompressed
                    // image uses its original path. Every compressed image uses the compressed
                    // path.
                    if (media.isCut() && !media.isCompressed()) {
                        // cropped photo
                        relPhotoPath = media.getCutPath();
                    } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())) {
                        // origin photo
                        relPhotoPath = media.getPath();
                    } else {
                        // compressed photo,save compress address
                        relPhotoPath = media.getCompressPath();
                    }

                    photoPathList.add(relPhotoPath);
                    videoPathList.add("");
                    durationArrStr.append("0");
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mimeType == PictureConfig.TYPE_VIDEO) {
                    totalVideoCnt++;

                    String videoPath = media.getPath();
                    // A 512x384 thumbnail stands in for the video in the photo list; if none is
                    // produced, an empty path is added so the positions stay in step.
                    Bitmap bitmap = VideoUtils.getVideoThumbnail(videoPath, 512, 384, MediaStore.Video.Thumbnails.MINI_KIND);
                    String videoThumbnailPath = "";
                    if (bitmap != null) {
                        videoThumbnailPath = VideoUtils.saveBitmap(this, bitmap, "videoThumbnail");
                    }
                    photoPathList.add(videoThumbnailPath);
                    videoPathList.add(videoPath);
                    durationArrStr.append(media.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else if (mimeType == PictureConfig.TYPE_AUDIO) {
                    // Audio and other types add their own path and a duration but add nothing to
                    // videoPathList.
                    photoPathList.add(media.getPath());
                    durationArrStr.append(media.getDuration());
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                } else {
                    photoPathList.add(media.getPath());
                    durationArrStr.append("0");
                    if (i != selectedMediaList.size() - 1) {
                        durationArrStr.append(",");
                    }
                }
            }
        }

        // With no videos, the collected lists go straight to the upload.
        if (totalVideoCnt == 0) {
            publishInternal(photoPathList, videoPathList, durationArrStr.toString());
        } else {
            // Each non-empty entry of a snapshot starts its own compression task, tagged with its
            // position i. The callback writes the compressed path back into that same slot of
            // videoPathList, which the snapshot leaves untouched.
            final List<String> destCopy = new ArrayList<>(videoPathList);
            for (int i = 0; i < destCopy.size(); i++) {
                String sourcePath = destCopy.get(i);
                if (!TextUtils.isEmpty(sourcePath)) {
                    VideoCompressAsyncTask compressVideoAsyncTask = new VideoCompressAsyncTask(new CommonResultListener<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> resultMap) {
                            if (resultMap != null) {
                                String fileIdx = resultMap.get("fileIdx");
                                String destPath = resultMap.get("filePath");
                                if (!TextUtils.isEmpty(fileIdx) && !TextUtils.isEmpty(destPath)) {
                                    int idx = Integer.parseInt(fileIdx);
                                    if (idx < videoPathList.size()) {
                                        videoPathList.set(idx, destPath);
                                        compressedVideoCnt++;
                                        // The upload fires on the success that brings the count
                                        // level with the total; with two videos, that is the
                                        // second success. A failed or malformed result shows a
                                        // toast and closes the progress dialog without counting,
                                        // so that publish run sends nothing.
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
                    });
                    // The index string comes back as "fileIdx" in the result map, next to
                    // "filePath" for the compressed output.
                    compressVideoAsyncTask.execute(Integer.toString(i), sourcePath);
                }
            }
        }
    }

    /**
     * Builds the form fields for the upload. nickname and shortDesc are added only when they
     * differ from the stored user's values. canPublish has already ensured the coordinates are
     * non-null before they are unboxed here.
     */
    private void publishInternal(List<String> photoPathList, List<String> videoPathList, String durationArrStr) {
        final UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", usrBasicInf.getUserId());
        params.put("selectedCategoryCodes", selectedCategoryCodes);
        if (!cetName.getText().toString().equals(usrBasicInf.getNickname())) {
            params.put("nickname", cetName.getText().toString());
        }
        params.put("locProvince", selectedProvince);
        params.put("locCity", selectedCity);
        params.put("locDistinct", selectedDistinct);
        params.put("locAddress", cetAddress.getText().toString());
        params.put("locBuilding", cetBuilding.getText().toString());
        params.put("locCoordinateLatitude", Double.toString(selectedLocLatitude));
        params.put("locCoordinateLongitude", Double.toString(selectedLocLongitude));
        params.put("openTime", cetOpenTime.getText().toString());
        params.put("telephone", cetTelephone.getText().toString());
        if (!etShortDesc.getText().toString().equals(usrBasicInf.getShortDesc())) {
            params.put("shortDesc", etShortDesc.getText().toString());
        }
        params.put("fullDesc", etFullDesc.getText().toString());
        params.put("durationArrStr", durationArrStr);

        // Every path becomes a File, including empty image placeholders in the video list. The
        // file lists keep the same order as the duration string.
        List<File> photoFileList = new ArrayList<>();
        final List<File> videoFileList = new ArrayList<>();
        for (String photoPath : photoPathList) {
            File file = new File(photoPath);
            photoFileList.add(file);
        }
        for (String videoPath : videoPathList) {
            File file = new File(videoPath);
            videoFileList.add(file);
        }

        String urlPath = "http://api.app-server.example/tlq-app/1_0/merchant/saveMerchant.do";

        HttpManager.getInstance().uploadPhotosOrVideos(urlPath, params, photoFileList, videoFileList, new SimpleCallBack<String>(false, this) {
            @Override
            public void onResponse(String result) {
                Log.d("tag", result);
                // An empty response body counts as failure. Any other body is taken as success and
                // sets RESULT_OK for the caller.
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast("申请商家失败");
                } else {
                    ToastUtil.showToast("申请商家成功");
                    setResult(RESULT_OK);

                    // 删除压缩的视频文件，只保留原始路径的文件
                    if (compressedVideoCnt > 0) {
                        for (File file : videoFileList) {
                            String fileName = file.getAbsolutePath();
                            // Only files whose path contains the compression output directory are
                            // deleted, so original videos picked by the user stay on disk.
                            if (file.exists() && fileName.contains(Config.VIDEO_COMPRESS_DESTINATION_DIRECTORY)) {
                                file.delete();
                            }
                        }
                    }

                    // Records the merchant role in shared preferences, opens the merchant home
                    // page for this user id and closes this screen.
                    SharedPrefUtil.put("USER_ROLE", "merchant");
                    AddMerchantActivity.this.startActivity(new Intent(AddMerchantActivity.this, MerchantHomeActivity.class).putExtra("usrId", usrBasicInf.getUserId()));
                    finish();
                }
            }
        });
    }

    /**
     * Without permission, the request's outcome arrives through onRequestPermissionsResult and
     * then onPermissionsAllGranted or onPermissionsDenied. With permission and no coordinates yet,
     * the tap fills the fields from a location fix instead of opening the picker. Later taps open
     * the picker preset to selectedLocArr.
     */
    private void onAddressSelectionClicked() {
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, REQUEST_PERMISSION_CODE, permissions);
        } else {
            if (selectedLocLatitude == null || selectedLocLongitude == null) {
                startLocate();
            } else {
                showAdressPickerView();
            }
        }
    }

    /**
     * The listener stays registered until one fix yields a reverse-geocoded address; then it fills
     * the form and unregisters.
     */
    private void startLocate() {
        LocationUtils.register(this, 36000000L, 1000L, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                Log.e("location", "onLocationChanged: " + location.getLatitude());
            }

            @Override
            public void onLocationChanged(Location location) {
                // Coordinates are stored from every fix, even when reverse geocoding returns null.
                // In that case the form is left unchanged and the listener keeps waiting.
                Address address = LocationUtils.getAddress(AddMerchantActivity.this, location.getLatitude(), location.getLongitude());
                selectedLocLatitude = location.getLatitude();
                selectedLocLongitude = location.getLongitude();
                if (address != null && selectedLocLongitude != null && selectedLocLatitude != null) {
                    selectedProvince = address.getAdminArea() == null ? "" : address.getAdminArea();
                    selectedCity = address.getLocality() == null ? "" : address.getLocality();
                    selectedDistinct = address.getSubLocality() == null ? "" : address.getSubLocality();
                    if (!TextUtils.isEmpty(address.getAddressLine(0))) {
                        // The street text is the first address line with the region names removed,
                        // for example "广东省深圳市南山区科技路1号" becomes "科技路1号". This runs before the
                        // suffixes are stripped below, so the full names still match.
                        inputAddress = address.getAddressLine(0).replace(selectedProvince, "").replace(selectedCity, "").replace(selectedDistinct, "");
                    }
                    if (!TextUtils.isEmpty(address.getAddressLine(1))) {
                        inputBuilding = address.getAddressLine(1);
                    }

                    // Administrative suffixes are stripped, for example "广东省" becomes "广东" and
                    // "深圳市" becomes "深圳". The stripped names are what the search below compares
                    // with the picker labels.
                    selectedProvince = selectedProvince.replace("省", "").replace("市", "").replace("自治区", "").replace("特别行政区", "").replace("壮族", "").replace("回族", "").replace("维吾尔", "").replace("维吾尔族", "");
                    selectedCity = selectedCity.replace("市", "");

                    tvSelectLocation.setText(selectedProvince + " " + selectedCity + " " + selectedDistinct);
                    cetAddress.setText(inputAddress);
                    cetBuilding.setText(inputBuilding);

                    // indexes of the located province/city/district in the picker data, 0 when not found
                    int provinceIdx = 0;
                    int cityIdx = 0;
                    int areaIdx = 0;
                    // Searches province, then city, then district, stopping at the first label
                    // match on each level. A level with no match keeps index 0, so a province
                    // found at 5 whose city isn't found gives {5,0,0}.
                    if (addressBeans != null && addressBeans.size() > 0) {
                        for (int i = 0; i < addressBeans.size(); i++) {
                            AddressBean addressBean = addressBeans.get(i);
                            if (addressBean != null && selectedProvince != null && addressBean.getLabel().equals(selectedProvince)) {
                                List<AddressBean.CityBean> cityBeans = addressBean.getChildren();
                                provinceIdx = i;
                                if (cityBeans != null && cityBeans.size() > 0) {
                                    for (int j = 0; j < cityBeans.size(); j++) {
                                        AddressBean.CityBean cityBean = cityBeans.get(j);
                                        if (cityBean != null && selectedCity != null && cityBean.getLabel().equals(selectedCity)) {
                                            cityIdx = j;
                                            List<AddressBean.CityBean.AreaBean> areaBeans = cityBean.getChildren();
                                            if (areaBeans != null && areaBeans.size() > 0) {
                                                for (int k = 0; k < areaBeans.size(); k++) {
                                                    AddressBean.CityBean.AreaBean areaBean = areaBeans.get(k);
                                                    if (areaBean != null && selectedDistinct != null && areaBean.getLabel().equals(selectedDistinct)) {
                                                        areaIdx = k;
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    selectedLocArr = new int[]{provinceIdx, cityIdx, areaIdx};
                    // Unregistering here means only the first located address is applied.
                    LocationUtils.unregister();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });
    }

    public void showAdressPickerView() {
        // The picker is shown before setSelect applies the stored indexes.
        areaPickerView.show();
        areaPickerView.setSelect(selectedLocArr);
    }

    /**
     * Joins the asset's lines without separators, which leaves JSON content intact. On an
     * IOException the trace is printed and whatever text was read so far is returned.
     */
    private String getCityJson() {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("region.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private void getMerchantCategoryList() {
        HashMap<String, String> params = new HashMap<>();
        String urlPath = "http://api.app-server.example/tlq-app/1_0/merchant/getMerchantCategoryList.do";

        // Sends no parameters. An empty list leaves the builder null, so the next tap fetches
        // again.
        HttpManager.getInstance().post(urlPath, params, new SimpleCallBack<ArrayList<MerchantCategoryInf>>(this) {
            @Override
            public void onResponse(ArrayList<MerchantCategoryInf> data) {
                categoryList = data;

                categoryCnt = categoryList.size();
                if (categoryCnt > 0) {
                    // Every category starts unchecked, and the arrays are rebuilt from scratch on
                    // each fetch.
                    categoryCodeArr = new String[categoryCnt];
                    categoryNameArr = new String[categoryCnt];
                    checkedCategoryArr = new boolean[categoryCnt];
                    for (int i = 0; i < categoryCnt; i++) {
                        MerchantCategoryInf merchantCategoryInf = categoryList.get(i);
                        categoryCodeArr[i] = merchantCategoryInf.getCategoryCode();
                        categoryNameArr[i] = merchantCategoryInf.getCategoryName();
                        checkedCategoryArr[i] = false;
                    }

                    showCategoryDialogBuilder();
                }
            }
        });
    }

    /**
     * The dialog can't be cancelled, so it closes through OK. The item listener does nothing
     * because the checked array already records every tick.
     */
    private void showCategoryDialogBuilder() {
        categoryAlertDialogBuilder = new AlertDialog.Builder(this);
        categoryAlertDialogBuilder.setTitle("选择分类");
        categoryAlertDialogBuilder.setCancelable(false);

        categoryAlertDialogBuilder.setMultiChoiceItems(categoryNameArr, checkedCategoryArr, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            }
        });

        categoryAlertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Names are joined with a trailing space for display. Codes are joined with commas
                // and no trailing comma, for example ticks at 0 and 2 give "code0,code2". With
                // nothing checked the codes are empty, and canPublish then rejects the form.
                StringBuilder selectedNames = new StringBuilder();
                StringBuilder selectedCodes = new StringBuilder();
                for (int i = 0; i < categoryNameArr.length; i++) {
                    if (checkedCategoryArr[i]) {
                        selectedNames.append(categoryNameArr[i]);
                        selectedNames.append(" ");
                        if (selectedCodes.length() > 0) {
                            selectedCodes.append(",");
                        }
                        selectedCodes.append(categoryCodeArr[i]);
                    }
                }
                selectedCategoryCodes = selectedCodes.toString();
                tvSelectCategory.setText(selectedNames.toString());
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful media-picker result replaces the selection and redraws the media
        // container.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                selectedMediaList = PictureSelector.obtainMultipleResult(data);
                addMediaContainerView.refreshView(selectedMediaList);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // PermissionUtils turns the raw result into a call to onPermissionsAllGranted or
        // onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }

    @Override
    public void onPermissionsAllGranted(int requestCode, List<String> perms, boolean allGranted) {
        // Locating starts only when every requested permission was granted.
        if (allGranted) {
            startLocate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without permission, the user picks the region by hand.
        showAdressPickerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener does not outlive the screen.
        LocationUtils.unregister();
    }

}
