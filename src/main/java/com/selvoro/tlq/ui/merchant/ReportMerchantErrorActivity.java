/*
 * Collects an error report about one merchant, identified by a merchant id or a POI id from the
 * launching intent, and posts it to the contact endpoint. Checkbox changes keep a list of the
 * currently checked error kinds, and the radio group keeps the chosen status text. Pressing the
 * right title button validates the selection and the optional text, joins the choices into one
 * summary and sends it. A true response sets RESULT_OK and closes the screen; false shows a toast
 * and keeps the form open for another try.
 */
package com.selvoro.tlq.ui.merchant;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家错误反馈
 */
public class ReportMerchantErrorActivity extends YMBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String merchantId;
    private String poiId;
    private StringBuilder checkedMerchantErr;
    private EditText etCommentContent;
    /**
     * Holds the boxes in the order they were checked, which becomes their order in the summary.
     * Unchecking a box removes it.
     */
    List<CompoundButton> checkedButton = new ArrayList<>();
    /**
     * Trimmed text of the selected status radio button. It stays null until one is chosen.
     */
    private String checkedMerchantStatus;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_report_merchant_error;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        merchantId = getIntent().getStringExtra("merchantId");
        poiId = getIntent().getStringExtra("poiId");
        // At least one id is needed to fill referenceId. With neither, the screen shows a toast
        // and does not set up its views.
        if (TextUtils.isEmpty(merchantId) && TextUtils.isEmpty(poiId)) {
            ToastUtil.showToast("抱歉，系统错误，请返回重试或联系我们");
            return;
        }

        titleBar.setTitle("错误反馈");
        titleBar.setTitleBarMode(19);
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        titleBar.setRightText("发送");
        titleBar.setShowRightIcon(false);

        checkedMerchantErr = new StringBuilder();
        CheckBox cb_err_merchant_name = findViewById(R.id.cb_err_merchant_name);
        CheckBox cb_err_merchant_location = findViewById(R.id.cb_err_merchant_location);
        CheckBox cb_err_merchant_contact = findViewById(R.id.cb_err_merchant_contact);
        CheckBox cb_err_merchant_open_time = findViewById(R.id.cb_err_merchant_open_time);
        CheckBox cb_err_merchant_others = findViewById(R.id.cb_err_merchant_others);
        RadioGroup rg_err_merchant_status = findViewById(R.id.rg_err_merchant_status);

        cb_err_merchant_name.setOnCheckedChangeListener(this);
        cb_err_merchant_location.setOnCheckedChangeListener(this);
        cb_err_merchant_contact.setOnCheckedChangeListener(this);
        cb_err_merchant_open_time.setOnCheckedChangeListener(this);
        cb_err_merchant_others.setOnCheckedChangeListener(this);
        rg_err_merchant_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = findViewById(checkedId);
                if (btn != null) {
                    checkedMerchantStatus = btn.getText().toString().trim();
                }
            }
        });

        etCommentContent = findViewById(R.id.et_content);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A CompoundButton reports only real state changes, so a box is added once when checked
        // and removed once when unchecked.
        if (isChecked) {
            checkedButton.add(buttonView);
        } else {
            checkedButton.remove(buttonView);
        }
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean quickTrigger) {
        super.performActionOnTitleRight(view, quickTrigger);
        String content = etCommentContent.getText().toString().trim();
        // At least one checkbox or a status must be chosen. The text is optional, but if given it
        // must be 2 to 200 characters after trimming. Example: a one-character note is rejected
        // even when the selection is valid.
        if (checkedButton.isEmpty() && TextUtils.isEmpty(checkedMerchantStatus)) {
            ToastUtil.showToast("请至少选择一项！");
        } else if (!TextUtils.isEmpty(content) && content.length() < 2) {
            ToastUtil.showToast("内容不能少于2个字！");
        } else if (!TextUtils.isEmpty(content) && content.length() > 200) {
            ToastUtil.showToast("内容最多200个字！");
        } else {
            String contactSummaryStr = null;
            if (checkedMerchantErr == null) {
                checkedMerchantErr = new StringBuilder();
            }
            // 每次发送都重新拼接所选项
            checkedMerchantErr.setLength(0);
            for (CompoundButton compoundButton : checkedButton) {
                checkedMerchantErr.append(compoundButton.getText()).append(",");
            }
            // Example: boxes A then B with status S give "A,B,S". Boxes A and B alone give "A,B",
            // with the trailing comma cut. Status S alone gives "S". Choosing nothing cannot reach
            // this point.
            if (!TextUtils.isEmpty(checkedMerchantStatus)) {
                checkedMerchantErr.append(checkedMerchantStatus);
                contactSummaryStr = checkedMerchantErr.toString();
            } else if (checkedMerchantErr.length() > 0) {
                contactSummaryStr = checkedMerchantErr.substring(0, checkedMerchantErr.length() - 1);
            }

            Map<String, String> params = new HashMap<>();
            // The merchant id is preferred over the POI id as referenceId. The user id is added
            // only for a logged-in user, and an empty summary or text is left out rather than sent
            // empty.
            if (!TextUtils.isEmpty(merchantId)) {
                params.put("referenceId", merchantId);
            } else if (!TextUtils.isEmpty(poiId)) {
                params.put("referenceId", poiId);
            }
            if (CommonUtils.isLogin()) {
                params.put("usrId", CommonUtils.getCurrentUsrId());
            }
            params.put("contactType", "04");
            if (!TextUtils.isEmpty(contactSummaryStr)) {
                params.put("contactSummary", contactSummaryStr);
            }
            if (!TextUtils.isEmpty(content)) {
                params.put("contactContent", content);
            }

            HttpManager.getInstance().post("http://api.merchant-service.example/tlq-app/1_0/tlq/saveContact.do",
                    params, new SimpleCallBack<Boolean>(this) {
                        @Override
                        public void onResponse(Boolean data) {
                            // RESULT_OK tells a screen that started this one for a result that the
                            // report was saved.
                            if (data) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.showToast("消息发送失败，请重试");
                            }
                        }
                    });
        }
    }
}
