/*
 * Collects a parent's profile for a guest-family listing, resolves the home location to a region
 * plus coordinates, and posts it to the server. The region comes from a bundled area list shown in
 * a picker, or from a device location fix that fills the region, street and building fields and
 * preselects the matching picker entries. The picker callback, the location listener and the
 * geocoding step in canPublish all write the same selected* fields, and publish reads them. Saving
 * runs canPublish first, which validates and must end with non-null coordinates; publish then
 * sends the form and finishes with RESULT_OK on success.
 */
package com.selvoro.tlq.ui.find.connect;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.addresspicker.AddressBean;
import com.selvoro.tlq.lib.addresspicker.AreaPickerView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;
import com.selvoro.tlq.util.PermissionUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class AddGuestFamilyUsrProfileActivity extends YMBaseActivity implements PermissionUtils.PermissionCallbacks {

    private Spinner spRole;
    private Spinner spAge;
    private ClearEditText cetJob;
    private ClearEditText cetHobby;
    private TextView tvSelectLocation;
    private ClearEditText cetAddress;
    private ClearEditText cetBuilding;
    private Spinner spFamilyIncome;
    private EditText etRequestMotto;
    private Spinner spSpouseAge;
    private ClearEditText cetSpouseJob;
    private ClearEditText cetSpouseHobby;
    private Button btnSave;

    /**
     * Region tree parsed from region.json in initViews: provinces whose children are cities whose
     * children are districts. The picker uses it, and so does the index search in startLocate.
     */
    private List<AddressBean> addressBeans;
    private AreaPickerView areaPickerView;

    /**
     * Starts as the first spinner option and is replaced in initFamilyRoleSpinner by the stored
     * preference, then by each spinner selection.
     */
    private String familyRole = "妈妈";
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    /**
     * Boxed so that null can mean no coordinates are known yet. onAddressSelectionClicked and
     * canPublish both test for null.
     */
    private Double selectedLocLatitude;
    private Double selectedLocLongitude;
    /**
     * Indices into addressBeans as {province, city, district}, or two entries when the picker
     * returns no district. It is passed back to the picker so that the picker reopens on the last
     * choice.
     */
    private int[] selectedLocArr;

    private String inputAddress;
    private String inputBuilding;
    /**
     * Tags the location permission request. PermissionUtils receives it again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 12;
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_request_guest_family;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("填写资料");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightIcon(R.drawable.ic_help);

        spRole = findViewById(R.id.sp_role);
        spAge = findViewById(R.id.sp_age);
        cetJob = findViewById(R.id.cet_job);
        cetHobby = findViewById(R.id.cet_hobby);

        tvSelectLocation = findViewById(R.id.tv_select_location);
        cetAddress = findViewById(R.id.cet_address);
        cetBuilding = findViewById(R.id.cet_building);

        spFamilyIncome = findViewById(R.id.sp_family_income);
        etRequestMotto = findViewById(R.id.et_request_motto);
        spSpouseAge = findViewById(R.id.sp_spouse_age);
        cetSpouseJob = findViewById(R.id.cet_spouse_job);
        cetSpouseHobby = findViewById(R.id.cet_spouse_hobby);

        btnSave = findViewById(R.id.btn_save);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<AddressBean> type, which Gson
        // needs to build AddressBean elements rather than plain maps.
        addressBeans = gson.fromJson(getCityJson(), new TypeToken<List<AddressBean>>() {
        }.getType());
        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
            @Override
            public void callback(int... selectedLoc) {
                selectedLocArr = selectedLoc;
                if (selectedLoc.length == 3) {
                    selectedProvince = addressBeans.get(selectedLoc[0]).getLabel();
                    selectedCity = addressBeans.get(selectedLoc[0]).getChildren().get(selectedLoc[1]).getLabel();
                    selectedDistrict = addressBeans.get(selectedLoc[0]).getChildren().get(selectedLoc[1]).getChildren().get(selectedLoc[2]).getLabel();
                } else {
                    selectedProvince = addressBeans.get(selectedLoc[0]).getLabel();
                    selectedCity = addressBeans.get(selectedLoc[0]).getChildren().get(selectedLoc[1]).getLabel();
                    selectedDistrict = "";
                }
                tvSelectLocation.setText(String.format("%s %s %s", selectedProvince, selectedCity, selectedDistrict));
            }
        });

        tvSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open keyboard first so that it does not cover the picker or the
                // permission prompt.
                hideKeyBoard();
                onAddressSelectionClicked();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canPublish shows its own toast when a check fails, so nothing is posted and the
                // user stays on the form.
                if (canPublish()) {
                    publish();
                }
            }
        });

        initFamilyRoleSpinner();
    }

    private void initFamilyRoleSpinner() {
        // Restores the saved role. Position 1 of the spinner is the second role, so only that
        // value needs an explicit setSelection. Any other stored value leaves position 0.
        familyRole = SharedPrefUtil.get("USER_REF_BABY_USR_FAMILY_ROLE", "妈妈");
        if (familyRole.equals("爸爸")) {
            spRole.setSelection(1);
        }
        spRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 are mapped, and any other position leaves familyRole
                // unchanged.
                switch (position) {
                    case 0:
                        familyRole = "妈妈";
                        break;
                    case 1:
                        familyRole = "爸爸";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void performActionOnTitleRight(View rightView, boolean rightViewiconOrText) {
        super.performActionOnTitleRight(rightView, rightViewiconOrText);
        // The title bar's right view is the help icon set in initViews, so tapping it opens the
        // filling instructions.
        showHelpTipsDialog();
    }

    private void showHelpTipsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_privacy_dialog_msg, null);
        TextView tvMessage = dialogView.findViewById(R.id.tv_msg);
        SpannableString spannableString = new SpannableString("互动家庭旨在建立真实、互信、互助、互动的家庭关系。什么是互动家庭？\n" +
                "\n" +
                "1、请如实填写下面的信息，您提供的信息只有在您同意的情况下才会展示给对方查看，未经您的允许任何人无法看到这些信息。\n\n" +
                "2、标*的为必填项，其它未选填，但为了您能尽快找到合适的互动家庭，请尽可能提供详细的信息。\n\n");

        SpannableString span1 = new SpannableString("什么是互动家庭？");
        // Locates the clickable phrase inside the full message. The phrase is 8 characters long
        // and follows a 25-character first sentence, so start is 25 and end is 33.
        int start = spannableString.toString().indexOf(span1.toString());
        int end = start + span1.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span and the clickable span cover the same range, so the highlighted text is
        // the only part that opens the web page.
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        startActivity(new Intent(AddGuestFamilyUsrProfileActivity.this, CommonWebViewActivity.class).putExtra("url", "http://www.family-app.example/find/connect/guestfamily/about.html"));
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMessage.setText(spannableString);
        // A ClickableSpan receives no taps unless the TextView uses LinkMovementMethod.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // Because the dialog is not cancelable, back and outside taps are ignored, and only the
        // positive button closes it.
        new AlertDialog.Builder(AddGuestFamilyUsrProfileActivity.this)
                .setTitle("填写说明")
                .setView(dialogView)
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .show();
    }

    /**
     * Calls the helper once for each of the seven editable fields, because any one of them may
     * hold focus.
     */
    private void hideKeyBoard() {
        UIHelper.hideInputMethod(cetJob);
        UIHelper.hideInputMethod(cetHobby);
        UIHelper.hideInputMethod(cetAddress);
        UIHelper.hideInputMethod(cetBuilding);
        UIHelper.hideInputMethod(etRequestMotto);
        UIHelper.hideInputMethod(cetSpouseJob);
        UIHelper.hideInputMethod(cetSpouseHobby);
    }

    private boolean canPublish() {
        // Validation runs in this order: region, street, building, then request text. Geocoding
        // happens last, and the form fails if no coordinates are known after it.
        hideKeyBoard();

        // Coordinates come from a location fix in startLocate or from the geocode further down,
        // so a region chosen only in the area picker is checked for coordinates after geocoding.
        if (TextUtils.isEmpty(tvSelectLocation.getText().toString())) {
            ToastUtil.showToast("请选择家庭地址！");
            return false;
        }

        if (TextUtils.isEmpty(cetAddress.getText().toString())) {
            ToastUtil.showToast("请补充地址（街道/门牌号等）！");
            return false;
        }

        if (TextUtils.isEmpty(cetBuilding.getText().toString())) {
            ToastUtil.showToast("请输入家庭所在小区的名称！");
            return false;
        }

        if (TextUtils.isEmpty(etRequestMotto.getText().toString())) {
            ToastUtil.showToast("请输入申请说明！");
            return false;
        } else if (etRequestMotto.getText().length() < 6) {
            ToastUtil.showToast("申请说明最少6个字！");
            return false;
        } else if (etRequestMotto.getText().length() > 60) {
            ToastUtil.showToast("申请说明最多60个字！");
            return false;
        }

        inputAddress = cetAddress.getText().toString().trim();
        //调用API获取经纬度
        Address address = LocationUtils.getAddress(AddGuestFamilyUsrProfileActivity.this, selectedProvince, selectedCity, selectedDistrict, inputAddress);
        if (null != address) {
            selectedLocLongitude = address.getLongitude();
            selectedLocLatitude = address.getLatitude();
        }
        // The same message as the empty-region check is reused, because missing coordinates are
        // treated as no usable home address.
        if (selectedLocLatitude == null || selectedLocLongitude == null) {
            ToastUtil.showToast("请选择家庭地址！");
            return false;
        }

        return true;
    }

    private void publish() {
        showProgressDialog(getResources().getString(R.string.loading_save));

        HashMap<String, String> params = new HashMap<>();
        // Required keys are always sent. Optional spinners are sent only when they are not on the
        // "请选择" placeholder, and optional text fields only when they are non-empty.
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("familyRole", familyRole);
        if (!TextUtils.isEmpty(spAge.getSelectedItem().toString()) && !"请选择".equals(spAge.getSelectedItem().toString())) {
            params.put("age", spAge.getSelectedItem().toString());
        }
        if (!TextUtils.isEmpty(cetJob.getText().toString())) {
            params.put("job", cetJob.getText().toString());
        }
        if (!TextUtils.isEmpty(cetHobby.getText().toString())) {
            params.put("hobby", cetHobby.getText().toString());
        }
        if (!TextUtils.isEmpty(spSpouseAge.getSelectedItem().toString()) && !"请选择".equals(spSpouseAge.getSelectedItem().toString())) {
            params.put("spouseAge", spSpouseAge.getSelectedItem().toString());
        }
        if (!TextUtils.isEmpty(cetSpouseJob.getText().toString())) {
            params.put("spouseJob", cetSpouseJob.getText().toString());
        }
        if (!TextUtils.isEmpty(cetSpouseHobby.getText().toString())) {
            params.put("spouseHobby", cetSpouseHobby.getText().toString());
        }
        params.put("locProvince", selectedProvince);
        params.put("locCity", selectedCity);
        params.put("locDistrict", selectedDistrict);
        params.put("locAddress", cetAddress.getText().toString());
        params.put("locBuilding", cetBuilding.getText().toString());
        // Unboxing is safe here only because canPublish has already rejected null coordinates.
        params.put("locCoordinateLatitude", Double.toString(selectedLocLatitude));
        params.put("locCoordinateLongitude", Double.toString(selectedLocLongitude));
        if (!TextUtils.isEmpty(spFamilyIncome.getSelectedItem().toString()) && !"请选择".equals(spFamilyIncome.getSelectedItem().toString())) {
            params.put("familyIncome", spFamilyIncome.getSelectedItem().toString());
        }
        params.put("requestMotto", etRequestMotto.getText().toString());

        // SimpleCallBack<Boolean> hands the parsed server result to onResponse. onFailure covers
        // request errors and only closes the progress dialog after the superclass handling.
        HttpManager.getInstance().post("https://api.family-app.example/tlq-app/1_0/guestFamily/saveGuestFamilyUsrInfo.do", params, new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean isSuccess) {
                dismissProgressDialog();

                if (isSuccess) {
                    // A successful save raises the stored validation level to "2". The caller is
                    // told through RESULT_OK, and the screen closes.
                    SharedPrefUtil.put("USER_VALIDATION_LEVEL", "2");
                    ToastUtil.showToast("互动家庭信息卡创建成功");
                    AddGuestFamilyUsrProfileActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast("互动家庭信息卡创建失败，请重试");
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                dismissProgressDialog();
            }
        });
    }

    private void onAddressSelectionClicked() {
        // There are three outcomes. Without permission, the system prompt is shown and the results
        // go to onPermissionsAllGranted or onPermissionsDenied. With permission but no
        // coordinates, a location fix is started and the picker stays closed until the next tap.
        // With coordinates known, the picker opens.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, REQUEST_PERMISSION_CODE, permissions);
        } else {
            //如果地址有值
            if (selectedLocLatitude == null || selectedLocLongitude == null) {
                startLocate();
            } else {
                showAdressPickerView();
            }

        }
    }

    private void startLocate() {
        // 1000 * 60 * 60 stays within int range at 3,600,000, and the 10L operand makes the final
        // product the long 36,000,000.
        LocationUtils.register(this, 1000 * 60 * 60 * 10L, 1000L,
                new LocationUtils.OnLocationChangeListener() {
                    @Override
                    public void getLastKnownLocation(Location location) {
                        Log.e("xyh", "onLocationChanged: " + location.getLatitude());
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        // The coordinates are stored even when no Address is resolved, and in that
                        // case updates keep running because unregister is only reached inside the
                        // success branch.
                        Address address = LocationUtils.getAddress(AddGuestFamilyUsrProfileActivity.this, location.getLatitude(), location.getLongitude());
                        selectedLocLatitude = location.getLatitude();
                        selectedLocLongitude = location.getLongitude();

                        if (address != null && selectedLocLongitude != null && selectedLocLatitude != null) {
                            selectedProvince = address.getAdminArea() == null ? "" : address.getAdminArea();
                            selectedCity = address.getLocality() == null ? "" : address.getLocality();
                            selectedDistrict = address.getSubLocality() == null ? "" : address.getSubLocality();

                            String addressLine0;
                            if (!TextUtils.isEmpty(address.getAddressLine(0))) {
                                addressLine0 = address.getAddressLine(0);
                                // The full administrative names are removed from the first address
                                // line before the province and city are shortened below. Otherwise
                                // their suffixes would stay in the street text.
                                inputAddress = addressLine0.replace(selectedProvince, "").replace(selectedCity, "").replace(selectedDistrict, "");
                            }

                            if (!TextUtils.isEmpty(address.getAddressLine(1))) {
                                inputBuilding = address.getAddressLine(1);
                            }

                            // 省区域简称
                            selectedProvince = selectedProvince.replace("省", "").replace("市", "")
                                    .replace("自治区", "").replace("特别行政区", "")
                                    .replace("壮族", "").replace("回族", "")
                                    .replace("维吾尔", "").replace("维吾尔族", "");

                            // 城市简称
                            selectedCity = selectedCity.replace("市", "");

                            tvSelectLocation.setText(String.format("%s %s %s", selectedProvince, selectedCity, selectedDistrict));
                            cetAddress.setText(inputAddress);
                            cetBuilding.setText(inputBuilding);

                            // 在区域选择列表中选中依据城市名称获取的定位城市
                            int selectedkDistrictIndex = 0;
                            int selectedCityIndex = 0;
                            int selectedProvinceIndex = 0;
                            if (addressBeans != null && addressBeans.size() > 0) {
                                for (int i = 0; i < addressBeans.size(); i++) {
                                    AddressBean addressBean = addressBeans.get(i);
                                    // Each loop breaks at its first match. A city is searched only
                                    // under the matched province, and a district only under the
                                    // matched city.
                                    if (addressBean != null && addressBean.getLabel().equals(selectedProvince)) {
                                        selectedProvinceIndex = i;
                                        List<AddressBean.CityBean> cityBeans = addressBean.getChildren();
                                        if (cityBeans != null && cityBeans.size() > 0) {
                                            for (int j = 0; j < cityBeans.size(); j++) {
                                                AddressBean.CityBean cityBean = cityBeans.get(j);
                                                if (cityBean != null && cityBean.getLabel().equals(selectedCity)) {
                                                    selectedCityIndex = j;
                                                    List<AddressBean.CityBean.AreaBean> areaBeans = cityBean.getChildren();
                                                    if (areaBeans != null && areaBeans.size() > 0) {
                                                        for (int k = 0; k < areaBeans.size(); k++) {
                                                            AddressBean.CityBean.AreaBean areaBean = areaBeans.get(k);
                                                            if (areaBean != null && areaBean.getLabel().equals(selectedDistrict)) {
                                                                selectedkDistrictIndex = k;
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
                            // Always stores three indices, so the picker reopens with a district
                            // selected even when none matched.
                            selectedLocArr = new int[]{selectedProvinceIndex, selectedCityIndex, selectedkDistrictIndex};

                            //获取完成之后需要停止更新，释放资源
                            LocationUtils.unregister();
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }
                });
    }

    /**
     * setSelect runs after show and takes whichever selectedLocArr was last set by the picker or
     * by startLocate.
     */
    public void showAdressPickerView() {
        areaPickerView.show();
        areaPickerView.setSelect(selectedLocArr);
    }

    //获取文件中的JSON字符串
    private String getCityJson() {
        StringBuilder result = new StringBuilder();
        AssetManager assetManager = getAssets();
        // try-with-resources closes the asset stream, and the lines are joined without separators,
        // which leaves the JSON content intact.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("region.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            // On a read error the method returns only what was read before the failure.
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as the callbacks, which routes it
        // to one of the two methods below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsAllGranted(int requestCode, List<String> perms, boolean isAllGranted) {
        // Locating starts only when every requested permission was granted.
        if (isAllGranted) {
            startLocate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without location permission the picker opens directly. The coordinates stay null until
        // canPublish geocodes the chosen region.
        showAdressPickerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates that are still registered, for example when no Address was ever
        // resolved, so that the listener does not outlive the activity.
        LocationUtils.unregister();
    }
}
