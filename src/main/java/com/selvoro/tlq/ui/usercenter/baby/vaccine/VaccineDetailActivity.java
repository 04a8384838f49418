/*
 * Shows one vaccine from the schedule and, for logged-in users, lets them mark it given or not,
 * pick a date and save. initViews reads the vaccine and reference baby from Intent extras, sets
 * the title bar's save text gray with no listener, and posts getVaccineDetail. The response fills
 * in the description and remark. For logged-in users it also stores the current status and date,
 * copies them as the saved baseline, builds the date picker and attaches the row click handlers.
 * Each change to status or date calls setActionStatus, which compares against the baseline to
 * enable or disable saving; a successful save moves the baseline.
 */
package com.selvoro.tlq.ui.usercenter.baby.vaccine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.TitleBar;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.VaccineInf;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VaccineDetailActivity extends YMBaseActivity {

    private String vaccineId;

    private VaccineInf vaccineInf;

    private BabyInf refBaby;

    /**
     * Status currently shown; after the response it is never empty, because an empty server value
     * becomes the not-done label.
     */
    private String vaccineStatus;

    /**
     * Date currently shown, either as yyyy-MM-dd or as the not-selected label.
     */
    private String vaccineDate;

    private LinearLayout llVaccineStatus;

    private LinearLayout llVaccineDate;

    private TextView tvVaccineStatus;

    private TextView tvVaccineDate;

    private TextView tvVaccineDesc;

    private TextView tvVaccineRemark;

    /**
     * These labels are compared with equals, so a server status must match them exactly to count
     * as done or not done.
     */
    private static final String VACCINE_STATUS_DONE = "已接种";

    private static final String VACCINE_STATUS_NOT_DONE = "未接种";

    private static final String VACCINE_DATE_NOT_SELECTED = "未选择";

    /**
     * Built only inside the logged-in response branch; the click handlers that show it are
     * attached in the same branch, after it exists.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * savedVaccineStatus and savedVaccineDate hold the last loaded or saved values;
     * setActionStatus treats a match with them as nothing to save.
     */
    private String savedVaccineStatus;

    private String savedVaccineDate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both extras must be present: vaccineInf is read at once, and refBaby is read whenever
        // the user is logged in.
        vaccineInf = intent.getParcelableExtra("vaccineObj");
        refBaby = intent.getParcelableExtra("refBaby");
        vaccineId = vaccineInf.getVaccineId();

        llVaccineStatus = (LinearLayout) findViewById(R.id.ll_vaccine_status);
        llVaccineDate = (LinearLayout) findViewById(R.id.ll_vaccine_date);

        tvVaccineStatus = (TextView) findViewById(R.id.tv_vaccine_status);
        tvVaccineDate = (TextView) findViewById(R.id.tv_vaccine_date);
        tvVaccineDesc = (TextView) findViewById(R.id.tv_vaccine_desc);
        tvVaccineRemark = (TextView) findViewById(R.id.tv_vaccine_remark);

        titleBar.setTitleBarMode(19);
        titleBar.setTitle(vaccineInf.getVaccineName());
        // Saving starts disabled: gray text and a null listener, until setActionStatus enables it.
        titleBar.setRightText("保存");
        titleBar.setShowRightIcon(false);
        titleBar.setRightTextColor(getResources().getColor(R.color.lightGray));
        titleBar.setOnRightClickListener(null);

        initData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vaccine_detail;
    }

    public void initData() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                getVaccineDetail();
            }
        };
        handler.post(r);
    }

    private void getVaccineDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vaccineId", vaccineId);
        // The category date is read from the field here because inside the callback the parameter
        // named vaccineInf hides that field.
        final String categoryDateStr = vaccineInf.getVaccineCategoryDate();
        if (CommonUtils.isLogin()) {
            params.put("refBabyId", refBaby.getBabyId());
        }
        KLog.d("params", params);

        HttpManager.getInstance().post("https://api.babyapp.example/tlq-app/1_0/tlq/getVaccineDetail.do", params, new SimpleCallBack<VaccineInf>(this) {
            @Override
            public void onResponse(VaccineInf vaccineInf) {
                // Logged-out users see only the description and remark; the status and date rows
                // stay hidden.
                if (CommonUtils.isLogin()) {
                    llVaccineStatus.setVisibility(View.VISIBLE);
                    llVaccineDate.setVisibility(View.VISIBLE);

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    vaccineStatus = vaccineInf.getVaccineStatus();
                    vaccineDate = vaccineInf.getVaccineDate();

                    // Replacing empty values with the labels guarantees that the equals calls
                    // below and in setActionStatus never see null.
                    if (TextUtils.isEmpty(vaccineStatus)) {
                        vaccineStatus = VACCINE_STATUS_NOT_DONE;
                    }
                    if (TextUtils.isEmpty(vaccineDate)) {
                        vaccineDate = VACCINE_DATE_NOT_SELECTED;
                    }

                    // This is the baseline that setActionStatus compares against.
                    savedVaccineStatus = vaccineStatus;
                    savedVaccineDate = vaccineDate;

                    tvVaccineStatus.setText(vaccineStatus);
                    tvVaccineDate.setText(vaccineDate);

                    // With no recorded date, the picker opens on the category date if that date is
                    // already past, and otherwise on today. If the category date fails to parse,
                    // categoryCalendar stays at roughly the current time.
                    if (vaccineDate.equals(VACCINE_DATE_NOT_SELECTED)) {
                        Calendar categoryCalendar = Calendar.getInstance();
                        try {
                            categoryCalendar.setTime(dateFormat.parse(categoryDateStr));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (categoryCalendar.before(Calendar.getInstance())) {
                            calendar = categoryCalendar;
                        }
                    } else {
                        tvVaccineDate.setText(vaccineDate);
                        // With a recorded date, the picker opens on that date; if it fails to
                        // parse, the calendar stays at today.
                        calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(dateFormat.parse(vaccineDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Calendar.MONTH is zero-based, which DatePickerDialog also expects, so no
                    // adjustment is needed here; onDateSet adds one when formatting.
                    datePickerDialog = new DatePickerDialog(VaccineDetailActivity.this,
                            onDateSetListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setTitle("选择接种日期");
                    // The upper bound is the moment the response arrived, so future dates cannot
                    // be picked. The lower bound is the baby's birthday, and it is left unset if
                    // that birthday fails to parse.
                    datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    try {

                        Date babyBirthdayDate = dateFormat.parse(refBaby.getBabyBirthday());
                        datePickerDialog.getDatePicker().setMinDate(babyBirthdayDate.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The action sheet lists R.array.vaccine_status. Position 0 marks the vaccine
                    // done and opens the picker; position 1 resets it to not done with no date.
                    // Any other position changes nothing.
                    llVaccineStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertView(null, null, "取消", null,
                                    getResources().getStringArray(R.array.vaccine_status),
                                    VaccineDetailActivity.this,
                                    AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:
                                            // The status becomes done before a date exists. While
                                            // the date is still the not-selected label,
                                            // setActionStatus keeps saving disabled until the
                                            // picker sets a date.
                                            vaccineStatus = VACCINE_STATUS_DONE;
                                            tvVaccineStatus.setText(vaccineStatus);
                                            datePickerDialog.show();
                                            setActionStatus();
                                            break;
                                        case 1:
                                            vaccineStatus = VACCINE_STATUS_NOT_DONE;
                                            vaccineDate = VACCINE_DATE_NOT_SELECTED;
                                            tvVaccineStatus.setText(vaccineStatus);
                                            tvVaccineDate.setText(vaccineDate);
                                            datePickerDialog.dismiss();
                                            setActionStatus();
                                            break;
                                    }
                                }
                            }).show();
                        }
                    });

                    llVaccineDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Choosing a date through this row also forces the status to done, in
                            // onDateSet.
                            datePickerDialog.show();
                        }
                    });

                } else {
                    llVaccineStatus.setVisibility(View.GONE);
                    llVaccineDate.setVisibility(View.GONE);
                }
                // These two fields are filled for both logged-in and logged-out users.
                tvVaccineDesc.setText(vaccineInf.getVaccineDesc());
                tvVaccineRemark.setText(vaccineInf.getVaccineRemark());
            }
        });
    }

    /**
     * Reachable only through the title bar listener that setActionStatus installs, so the values
     * sent always differ from the baseline and include a real date when the status is done.
     */
    private void saveVaccineByBaby() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vaccineId", vaccineId);
        if (CommonUtils.isLogin()) {
            params.put("babyId", refBaby.getBabyId());
        }
        params.put("vaccineStatus", vaccineStatus);
        params.put("vaccineDate", vaccineDate);

        KLog.d("params", params);
        HttpManager.getInstance().post("https://api.babyapp.example/tlq-app/1_0/tlq/saveVaccineDetailByBaby.do", params, new SimpleCallBack<Boolean>(this) {

            @Override
            public void onResponse(Boolean result) {
                // On success the baseline moves and saving is disabled directly. On failure the
                // baseline is unchanged, so the save action stays enabled for a retry.
                if (result) {
                    savedVaccineStatus = vaccineStatus;
                    savedVaccineDate = vaccineDate;
                    titleBar.setOnRightClickListener(null);
                    titleBar.setRightTextColor(getResources().getColor(R.color.lightGray));
                    ToastUtil.showToast("保存成功！");
                } else {
                    ToastUtil.showToast("保存失败，请重试。");
                }
            }
        });
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // The picker's month is zero-based; adding one and zero-padding yields the yyyy-MM-dd
            // form that getVaccineDetail parses. For example, month 2 and day 7 become "03" and
            // "07".
            int monthInt = month + 1;

            String monthStr = Integer.toString(monthInt);
            String dayStr = Integer.toString(day);

            if (monthInt < 10) {
                monthStr = "0" + monthStr;
            }

            if (day < 10) {
                dayStr = "0" + dayStr;
            }

            vaccineDate = year + "-" + monthStr + "-" + dayStr;
            // Picking a date implies the vaccine was given, so the status is set to done together
            // with the date.
            vaccineStatus = VACCINE_STATUS_DONE;
            tvVaccineDate.setText(vaccineDate);
            tvVaccineStatus.setText(vaccineStatus);
            setActionStatus();
        }
    };

    /**
     * Example: the baseline is not done with no date. Choosing done alone differs from the
     * baseline, but the date is still the not-selected label, so saving stays disabled. After a
     * date is picked, saving is enabled. Changing back to the baseline values disables it again.
     */
    private void setActionStatus() {
        // Saving is disabled when nothing changed, or when marked done without a chosen date
        if ((vaccineStatus.equals(savedVaccineStatus) && vaccineDate.equals(savedVaccineDate))
                || (vaccineStatus.equals(VACCINE_STATUS_DONE)
                && (TextUtils.isEmpty(vaccineDate) || vaccineDate.equals(VACCINE_DATE_NOT_SELECTED)))) {
            titleBar.setOnRightClickListener(null);
            titleBar.setRightTextColor(getResources().getColor(R.color.lightGray));
        } else {
            titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
                @Override
                public boolean onRightClick(View v, boolean isIconClick) {
                    saveVaccineByBaby();
                    return true;
                }
            });
            titleBar.setRightTextColor(getResources().getColor(R.color.darkGray));
        }
    }
}
