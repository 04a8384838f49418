/*
 * Lets the current user view and edit their guest-family profile. initViews binds the form and
 * requests the stored profile. When a non-null profile arrives, setPageData fills the spinners,
 * text fields and region picker, and only then attaches the save handler. Saving runs canPublish,
 * which validates the form and resolves coordinates, and then publish, which posts the form. The
 * selected* fields and familyRole are shared between the picker callback, the spinner listener,
 * validation and the upload. The region hierarchy comes from the bundled region.json asset.
 */
package com.selvoro.tlq.ui.find.connect;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Address;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.selvoro.tlq.ui.entity.GuestFamilyUsr;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.LocationUtils;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditGuestFamilyUsrProfileActivity extends YMBaseActivity {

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
     * Built once per loaded profile in buildAreaPickerView; the location label's click listener
     * shows it.
     */
    private AreaPickerView areaPickerView;
    /**
     * Province → city → district tree parsed from region.json. Picker indices returned by the
     * callback index straight into this list and its children.
     */
    private List<AddressBean> addressBeans;

    /**
     * Sent as-is on save. It is replaced by the loaded profile, by the saved preference, or by the
     * role spinner's listener.
     */
    private String familyRole = "妈妈";

    /**
     * Region labels sent on save. The district is empty when the picker returns only two levels.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    /**
     * Picker indices {province, city, district}, reapplied to the picker every time it opens. They
     * default to 0 for any level whose loaded label was not found.
     */
    private int[] selectedLocArr;
    /**
     * Boxed, so null means no coordinates yet. canPublish rejects the save in that case, and
     * publish relies on both being non-null.
     */
    private Double selectedLocLatitude;
    private Double selectedLocLongitude;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_request_guest_family;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Mode 19 is passed through unchanged to the base title bar.
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("编辑资料");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);

        // The right icon opens the help dialog through performActionOnTitleRight.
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

        // The save button gets no listener until this request returns a non-null profile, so
        // tapping it earlier does nothing.
        getGuestFamilyUsr();
    }

    private void getGuestFamilyUsr() {
        String strUrl = "https://api.familycircle.example/tlq-app/1_0/guestFamily/getGuestFamilyUsr.do";
        HashMap<String, String> mapParams = new HashMap<>();

        mapParams.put("usrId", CommonUtils.getCurrentUsrId());

        // Called with this activity, unlike the save request.
        HttpManager.getInstance().post(strUrl, mapParams, new SimpleCallBack<GuestFamilyUsr>(this) {
            @Override
            public void onResponse(GuestFamilyUsr data) {
                // A null response leaves the form empty and the save button inert.
                if(data != null){
                    setPageData(data);
                }
            }
        });
    }

    /**
     * The order matters. buildAreaPickerView must set the location label before canPublish reads
     * it, and the save listener is attached last, once every field holds loaded data.
     */
    private void setPageData(GuestFamilyUsr obj) {
        initFamilyRoleSpinner(obj);

        initAgeSpinner(obj);

        cetJob.setText(obj.getJob());

        cetHobby.setText(obj.getHobby());

        initSpouseAgeSpinner(obj);

        cetSpouseJob.setText(obj.getSpouseJob());

        cetSpouseHobby.setText(obj.getSpouseHobby());

        buildAreaPickerView(obj);

        cetAddress.setText(obj.getLocAddress());
        cetBuilding.setText(obj.getLocBuilding());

        // Income is passed as a raw string rather than the whole profile, unlike the age
        // initialisers.
        initIncomeSpinner(obj.getFamilyIncome());

        etRequestMotto.setText(obj.getRequestMotto());

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canPublish()){
                    publish();
                }
            }
        });
    }

    /**
     * Role precedence is the server value, then the saved preference, then the built-in default
     * label. Only the two known labels move the spinner, to position 0 or 1. Any other stored
     * value stays in familyRole, and the spinner is left where it is, until the user picks an
     * item.
     */
    private void initFamilyRoleSpinner(GuestFamilyUsr obj) {
        familyRole = obj.getFamilyRole();
        if(TextUtils.isEmpty(familyRole)){
            familyRole = SharedPrefUtil.get("USER_REF_BABY_USR_FAMILY_ROLE", "妈妈");
        }
        if("妈妈".equals(familyRole)){
            spRole.setSelection(0);
        }else if("爸爸".equals(familyRole)){
            spRole.setSelection(1);
        }

        spRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 map to roles. Other positions keep the previous
                // familyRole.
                switch (position){
                    case 0:
                        familyRole = "妈妈";
                        break;
                    case 1:
                        familyRole = "爸爸";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Selects the entry of parent_age that equals the stored age exactly. An empty value, or one
     * not in the array (indexOf returns -1), leaves the spinner's current selection.
     */
    private void initAgeSpinner(GuestFamilyUsr obj) {
        String str = obj.getAge();
        if(TextUtils.isEmpty(str)){
            return;
        }
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.parent_age)));
        if(arrayList.size() > 0){
            int index = arrayList.indexOf(str);
            if(index >= 0 && index < arrayList.size()){
                spAge.setSelection(index);
            }
        }
    }

    /**
     * Same lookup as initAgeSpinner, against the same parent_age array, applied to the spouse age
     * spinner.
     */
    private void initSpouseAgeSpinner(GuestFamilyUsr obj) {
        String str = obj.getSpouseAge();
        if(TextUtils.isEmpty(str)){
            return;
        }
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.parent_age)));
        if(arrayList.size() > 0){
            int index = arrayList.indexOf(str);
            if(index >= 0 && index < arrayList.size()){
                spSpouseAge.setSelection(index);
            }
        }
    }

    /**
     * Restores the saved region and coordinates, then works out the picker's starting indices by
     * matching labels level by level.
     */
    private void buildAreaPickerView(GuestFamilyUsr obj) {
        selectedProvince = obj.getLocProvince();
        selectedCity = obj.getLocCity();
        selectedDistrict = obj.getLocDistrict();

        selectedLocLatitude = obj.getLocCoordinateLatitude();
        selectedLocLongitude = obj.getLocCoordinateLongitude();

        // The label stays empty when no province was saved. canPublish treats an empty label as no
        // address chosen.
        tvSelectLocation.setText(TextUtils.isEmpty(selectedProvince) ? ""
                : selectedProvince + " " + selectedCity + " " + selectedDistrict);

        // An IOException while reading leaves this string partial or empty.
        String fileContents = getCityJson();
        addressBeans = new Gson().fromJson(fileContents,
                new TypeToken<List<AddressBean>>() {
                }.getType());
        //默认选中参数
        int indexProvince = 0;
        // When a label is not found, the index stays 0, and the next level is searched inside that
        // fallback. For example, an unknown province makes the city search run inside the first
        // province's children, which can yield {0, 0, 0}.
        for (int i = 0; i < addressBeans.size(); i++) {
            if(addressBeans.get(i).getLabel().equals(selectedProvince)){
                indexProvince = i;
                break;
            }
        }
        List<AddressBean.CityBean> cityList = addressBeans.get(indexProvince).getChildren();
        int indexCity = 0;
        for (int i = 0; i < cityList.size(); i++) {
            if(cityList.get(i).getLabel().equals(selectedCity)){
                indexCity = i;
                break;
            }
        }
        List<AddressBean.CityBean.AreaBean> areaList = cityList.get(indexCity).getChildren();
        int indexArea = 0;
        for (int i = 0; i < areaList.size(); i++) {
            if(areaList.get(i).getLabel().equals(selectedDistrict)){
                indexArea = i;
                break;
            }
        }
        //默认选中参数
        selectedLocArr = new int[]{indexProvince, indexCity, indexArea};

        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
            @Override
            public void callback(int... optionsOptionsItem) {
                // Stored before the labels are resolved, so reopening the picker shows this
                // choice. Choosing a region does not reset the loaded coordinates; canPublish
                // geocodes again on save.
                selectedLocArr = optionsOptionsItem;
                //返回的分别是三个级别的选中位置
                if (optionsOptionsItem.length == 3) {
                    selectedProvince = addressBeans.get(optionsOptionsItem[0]).getLabel();
                    selectedCity = addressBeans.get(optionsOptionsItem[0]).getChildren().get(optionsOptionsItem[1]).getLabel();
                    selectedDistrict = addressBeans.get(optionsOptionsItem[0]).getChildren().get(optionsOptionsItem[1]).getChildren().get(optionsOptionsItem[2]).getLabel();
                } else {
                    selectedProvince = addressBeans.get(optionsOptionsItem[0]).getLabel();
                    selectedCity = addressBeans.get(optionsOptionsItem[0]).getChildren().get(optionsOptionsItem[1]).getLabel();
                    selectedDistrict = "";
                }
                tvSelectLocation.setText(selectedProvince + " " + selectedCity + " " + selectedDistrict);
            }
        });

        tvSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses any open soft keyboard before the picker appears over the form.
                hideKeyBoard();

                areaPickerView.show();
                // Runs after show(), so the picker opens on the last chosen or loaded indices.
                areaPickerView.setSelect(selectedLocArr);
            }
        });
    }

    /**
     * Same exact-match lookup as the age spinners, against family_annual_income. A missing or
     * unknown value leaves the selection unchanged.
     */
    private void initIncomeSpinner(String val) {
        if(TextUtils.isEmpty(val)){
            return;
        }
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.family_annual_income)));
        if(arrayList.size() > 0){
            int index = arrayList.indexOf(val);
            if(index >= 0 && index < arrayList.size()){
                spFamilyIncome.setSelection(index);
            }
        }
    }

    @Override
    protected void performActionOnTitleRight(View v, boolean isShowCallMode) {
        super.performActionOnTitleRight(v, isShowCallMode);
        // Runs after the base handling of the right title action, and always shows the help text.
        showHelpTipsDialog();
    }

    private void showHelpTipsDialog(){
        View tipLayout = LayoutInflater.from(this).inflate(
                R.layout.view_privacy_dialog_msg, null);
        TextView tvMsg = tipLayout.findViewById(R.id.tv_msg);

        SpannableString ssTips = new SpannableString(
                "互动家庭旨在建立真实、互信、互助、互动的家庭关系。什么是互动家庭？\n\n" +
                        "1、请如实填写下面的信息，您提供的信息只有在您同意的情况下才会展示给对方查看，未经您的允许任何人无法看到这些信息。\n\n" +
                        "2、标*的为必填项，其它未选填，但为了您能尽快找到合适的互动家庭，请尽可能提供详细的信息。\n\n");

        SpannableString ss = new SpannableString("什么是互动家庭？");
        // The link phrase must occur inside the tips text. Otherwise indexOf returns -1 and
        // setSpan would get an out-of-range start.
        int startPos = ssTips.toString().indexOf(ss.toString());
        int endPos = startPos + ss.length();
        // The colour span and the clickable span share one range, so only the highlighted phrase
        // reacts to taps.
        ssTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)),
                startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssTips.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(EditGuestFamilyUsrProfileActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "http://www.familycircle.example/find/connect/guestfamily/about.html"));
            }
        }, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMsg.setText(ssTips);

        // Without LinkMovementMethod, the ClickableSpan never receives touch events.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the positive button closes the dialog. The button has no
        // listener, so it just dismisses.
        builder.setTitle("填写说明").setView(tipLayout).setPositiveButton("确定", null)
                .setCancelable(false).show();
    }

    /**
     * Calls UIHelper.hideInputMethod on every editable field in turn, whichever one has focus.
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

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. The
     * order is: region chosen, street address, building, motto present, motto length, coordinates.
     */
    private boolean canPublish() {
        hideKeyBoard();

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
        if(TextUtils.isEmpty(etRequestMotto.getText().toString())){
            ToastUtil.showToast("请输入申请说明！");
            return false;
        }
        // Length is counted in chars, so 6 to 60 inclusive pass. A 5-char motto is rejected; 60 is
        // accepted; 61 is rejected.
        if(etRequestMotto.getText().length() < 6){
            ToastUtil.showToast("申请说明最少6个字！");
            return false;
        }
        if(etRequestMotto.getText().length() > 60){
            ToastUtil.showToast("申请说明最多60个字！");
            return false;
        }

        String detailAddress = cetAddress.getText().toString().trim();
        // Geocodes the chosen region plus the trimmed street address. A non-null result overwrites
        // the coordinates, and a null result keeps the ones loaded from the profile.
        Address curAddress = LocationUtils.getAddress(this, selectedProvince, selectedCity, selectedDistrict, detailAddress);
        if(curAddress != null){
            selectedLocLongitude = curAddress.getLongitude();
            selectedLocLatitude = curAddress.getLatitude();
        }
        // A profile with no stored coordinates can only be saved if geocoding succeeds. The toast
        // reuses the region message.
        if (selectedLocLatitude == null || selectedLocLongitude == null) {
            ToastUtil.showToast("请选择家庭地址！");
            return false;
        }
        return true;
    }

    /**
     * Sends the whole form in one post. The progress dialog shown here is dismissed in both
     * onResponse and onFailure.
     */
    private void publish(){
        showProgressDialog(getResources().getString(R.string.loading_save));

        String strUrl = "https://api.familycircle.example/tlq-app/1_0/guestFamily/updateGuestFamilyUsrInfo.do";
        HashMap<String, String> mapParams = new HashMap<>();

        mapParams.put("usrId", CommonUtils.getCurrentUsrId());

        // Always sent, even when the stored role matched neither known label and the user never
        // touched the spinner.
        mapParams.put("familyRole", familyRole);

        // The spinner's placeholder item counts as no choice, so the key is left out rather than
        // sent.
        if(!TextUtils.isEmpty(spAge.getSelectedItem().toString())
                && !"请选择".equals(spAge.getSelectedItem().toString())){
            mapParams.put("age", spAge.getSelectedItem().toString());
        }
        // Optional free-text fields are sent only when non-empty. Untrimmed text, including
        // whitespace alone, is sent as typed.
        if(!TextUtils.isEmpty(cetJob.getText().toString())){
            mapParams.put("job", cetJob.getText().toString());
        }
        if(!TextUtils.isEmpty(cetHobby.getText().toString())){
            mapParams.put("hobby", cetHobby.getText().toString());
        }

        // Location keys are always sent, and the district may be an empty string.
        mapParams.put("locProvince", selectedProvince);
        mapParams.put("locCity", selectedCity);
        mapParams.put("locDistrict", selectedDistrict);
        mapParams.put("locAddress", cetAddress.getText().toString());
        mapParams.put("locBuilding", cetBuilding.getText().toString());

        // Both values are non-null here because canPublish returned true just before. For example,
        // 31.2 becomes "31.2".
        mapParams.put("locCoordinateLatitude", Double.toString(selectedLocLatitude));
        mapParams.put("locCoordinateLongitude", Double.toString(selectedLocLongitude));

        if(!TextUtils.isEmpty(spFamilyIncome.getSelectedItem().toString())
                && !"请选择".equals(spFamilyIncome.getSelectedItem().toString())){
            mapParams.put("familyIncome", spFamilyIncome.getSelectedItem().toString());
        }

        mapParams.put("requestMotto", etRequestMotto.getText().toString());

        if(!TextUtils.isEmpty(spSpouseAge.getSelectedItem().toString())
                && !"请选择".equals(spSpouseAge.getSelectedItem().toString())){
            mapParams.put("spouseAge", spSpouseAge.getSelectedItem().toString());
        }

        if(!TextUtils.isEmpty(cetSpouseJob.getText().toString())){
            mapParams.put("spouseJob", cetSpouseJob.getText().toString());
        }
        if(!TextUtils.isEmpty(cetSpouseHobby.getText().toString())){
            mapParams.put("spouseHobby", cetSpouseHobby.getText().toString());
        }

        // A Boolean result reports whether the server accepted the update.
        HttpManager.getInstance().post(strUrl, mapParams, new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                dismissProgressDialog();

                if(data){
                    // On success, saves validation level "2" in preferences, then returns
                    // RESULT_OK to the caller and closes.
                    SharedPrefUtil.put("USER_VALIDATION_LEVEL", "2");

                    ToastUtil.showToast("信息保存成功");

                    setResult(RESULT_OK);
                    finish();
                }else{
                    // On false, the activity stays open with the form intact so the user can
                    // retry.
                    ToastUtil.showToast("信息保存失败，请重试");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The base failure handling runs first, and then the progress dialog is dismissed
                // so the screen is usable again.
                super.onFailure(e);

                dismissProgressDialog();
            }
        });
    }

    /**
     * Reads the region.json asset line by line into one string, dropping line breaks, which JSON
     * treats as whitespace. The try-with-resources closes the reader either way. On IOException
     * the trace is printed and whatever was read so far is returned.
     */
    private String getCityJson() {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("region.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
