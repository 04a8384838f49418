/*
 * Lets the user pick a sleep start and end time between the baby's birth day and now, works out
 * the sleep length in minutes, and posts it to the server as a new or edited raise record.
 * newInstance hands in the baby, the record type and an optional existing record; initViews builds
 * both pickers and the save button, then switches to edit mode and prefills the fields through
 * doUpdate when a record was given. Each picker callback stores its timestamp, rejects a start
 * later than the end, and otherwise calls setDuration. The save click checks both times and a
 * nonzero duration before saveData sends the request, and a successful save opens
 * RaiseRecordActivity.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabySleepRecord;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AddSleepRecordFragment extends BaseFragment {
    private BabyInf baby;
    private BabySleepRecord babySleepRecord;
    /**
     * Sent unchanged as the recordType request field; this fragment never reads it.
     */
    private String recordType;
    /**
     * Either "CREATE" or "UPDATE"; it decides whether saveData sends babyId or recordId.
     */
    private String action;
    private String recordId;

    private TextView tvAction, tvTitle, tvSleepStartTime, tvSleepEndTime, tvSleepDuration;
    private Button btnBackward;
    private LinearLayout llSleepStartTime, llSleepEndTime;

    private CustomDatePicker startTimePicker, endTimePicker;

    /**
     * Formatted picker values; null or empty means "not chosen", which blocks saving.
     */
    private String selectedSleepStartTime, selectedSleepEndTime;
    /**
     * A timestamp of 0 means unset, and the ordering checks only compare two nonzero stamps;
     * sleepDuration is in minutes, and 0 marks an unknown or rejected range.
     */
    private long selectedStartTimeStamp, selectedEndTimeStamp, sleepDuration;

    /**
     * Shared lower and upper bounds for both pickers; endTime also serves as the default
     * preselected time.
     */
    private String beginTime, endTime;

    private Map<String, String> dataMap;

    /**
     * babySleepRecord may be null, and that null is what keeps the fragment in create mode.
     */
    public static AddSleepRecordFragment newInstance(BabyInf baby, String recordType, BabySleepRecord babySleepRecord) {
        AddSleepRecordFragment fragment = new AddSleepRecordFragment();
        fragment.baby = baby;
        fragment.recordType = recordType;
        fragment.babySleepRecord = babySleepRecord;
        return fragment;
    }

    /**
     * Starts in create mode with nothing selected, so a record passed to newInstance is the only
     * thing that turns on edit mode.
     */
    public AddSleepRecordFragment() {
        selectedStartTimeStamp = selectedEndTimeStamp = sleepDuration = 0L;
        action = "CREATE";
    }

    @Override
    protected void initViews(View view) {
        btnBackward = view.findViewById(R.id.btn_backward);
        tvTitle = view.findViewById(R.id.tv_title);
        tvAction = view.findViewById(R.id.tv_action);
        llSleepStartTime = view.findViewById(R.id.ll_sleep_start_time);
        llSleepEndTime = view.findViewById(R.id.ll_sleep_end_time);
        tvSleepStartTime = view.findViewById(R.id.tv_sleep_start_time);
        tvSleepEndTime = view.findViewById(R.id.tv_sleep_end_time);
        tvSleepDuration = view.findViewById(R.id.tv_sleep_duration);

        //截至日期可选范围:宝宝出生日期~当前
        beginTime =  baby.getBabyBirthday()+ " 00:00";
        endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);

        tvTitle.setText("添加睡眠记录");
        tvAction.setText("保存");

        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The new timestamp is stored before the check, so it is compared against whatever end is
        // already chosen. For example, with an end of 10:00, picking 11:00 as the start is
        // rejected: the start string and stamp are cleared and the duration is set to 0, so a save
        // now fails on the empty start.
        startTimePicker = new CustomDatePicker(getContext(), beginTime, endTime,true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                selectedStartTimeStamp = timestamp;
                if (selectedStartTimeStamp > 0 && selectedEndTimeStamp > 0 && selectedStartTimeStamp > selectedEndTimeStamp) {
                    tvSleepStartTime.setText("结束时间不能早于开始时间！");
                    tvSleepStartTime.setTextColor(getResources().getColor(R.color.red));
                    selectedSleepStartTime = null;
                    selectedStartTimeStamp = 0L;
                    sleepDuration = 0L;
                } else {
                    selectedSleepStartTime = DateFormatUtils.long2Str(timestamp, true);
                    tvSleepStartTime.setText(selectedSleepStartTime);
                    tvSleepStartTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                    setDuration();
                }
            }
        });
        startTimePicker.setCancelable(true);
        startTimePicker.setCanShowPreciseTime(true);

        // Mirrors the start picker, except that a rejected pick clears the end side and leaves the
        // chosen start in place.
        endTimePicker = new CustomDatePicker(getContext(), beginTime, endTime,true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                selectedEndTimeStamp = timestamp;
                if (selectedStartTimeStamp > 0 && selectedEndTimeStamp > 0 && selectedStartTimeStamp > selectedEndTimeStamp) {
                    tvSleepEndTime.setText("结束时间不能早于开始时间！");
                    tvSleepEndTime.setTextColor(getResources().getColor(R.color.red));
                    selectedSleepEndTime = null;
                    selectedEndTimeStamp = 0L;
                    sleepDuration = 0L;
                } else {
                    selectedSleepEndTime = DateFormatUtils.long2Str(timestamp, true);
                    tvSleepEndTime.setText(selectedSleepEndTime);
                    tvSleepEndTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                    setDuration();
                }
            }
        });
        endTimePicker.setCancelable(true);
        endTimePicker.setCanShowPreciseTime(true);

        llSleepStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //默认选中时间优先级：已选择的结束时间>已选择的开始时间>当前时间
                String defaultSelectedTime = (!TextUtils.isEmpty(selectedSleepEndTime)) ? selectedSleepEndTime : ((!TextUtils.isEmpty(selectedSleepStartTime)) ? selectedSleepStartTime : endTime);
                startTimePicker.show(defaultSelectedTime);
            }
        });

        llSleepEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //默认选中时间优先级：已选择的开始时间>已选择的结束时间>当前时间
                String defaultChosenTime = (!TextUtils.isEmpty(selectedSleepStartTime)) ? selectedSleepStartTime : ((!TextUtils.isEmpty(selectedSleepEndTime)) ? selectedSleepEndTime : endTime);
                endTimePicker.show(defaultChosenTime);
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order (start, then end, then duration), and each failure only
                // marks the field in red and returns before any request is made. A duration of 0
                // is left behind by a rejected pick.
                if (TextUtils.isEmpty(selectedSleepStartTime)) {
                    tvSleepStartTime.setTextColor(getResources().getColor(R.color.red));
                    return;
                }
                if (TextUtils.isEmpty(selectedSleepEndTime)) {
                    tvSleepEndTime.setTextColor(getResources().getColor(R.color.red));
                    return;
                }
                if (sleepDuration == 0L) {
                    tvSleepDuration.setText("开始或结束时间选择错误！");
                    tvSleepDuration.setTextColor(getResources().getColor(R.color.red));
                    return;
                }

                // A fresh map on every save; saveData then adds the action, the record type and
                // the id fields to it.
                dataMap = new HashMap<>();
                dataMap.put("startTime", selectedSleepStartTime);
                dataMap.put("endTime", selectedSleepEndTime);
                dataMap.put("duration", Long.toString(sleepDuration));

                saveData(dataMap);
            }
        });

        // Runs after every listener is attached, so prefilled values are checked and recomputed by
        // the same callbacks when the user picks again.
        if (babySleepRecord != null) {
            action = "UPDATE";
            recordId = babySleepRecord.getRecordId();
            doUpdate();
        }
    }

    /**
     * Timestamps are parsed back from the stored strings so that later picks can be compared with
     * them and setDuration can recompute. The duration, though, is taken from the record as is,
     * and Long.parseLong throws NumberFormatException if it is not a whole number.
     */
    private void doUpdate() {
        tvTitle.setText("睡眠记录");
        selectedSleepStartTime = babySleepRecord.getStartTime();
        selectedSleepEndTime =  babySleepRecord.getEndTime();
        selectedStartTimeStamp = DateFormatUtils.str2Long(selectedSleepStartTime, true);
        selectedEndTimeStamp = DateFormatUtils.str2Long(selectedSleepEndTime, true);
        tvSleepStartTime.setText(selectedSleepStartTime);
        tvSleepEndTime.setText(selectedSleepEndTime);
        sleepDuration =  Long.parseLong(babySleepRecord.getDuration());
        tvSleepDuration.setText(sleepDuration + "分钟");
    }

    /**
     * CREATE ties the record to the baby through babyId, while UPDATE names the existing record
     * through recordId. A true response opens the record list for the same baby, and false only
     * shows a retry message while the form stays on screen.
     */
    private void saveData(Map<String, String> dataMap) {
        String url = "http://api.babyapp.example/tlq-app/1_0/tlq/saveBabyRaiseRecord.do";
        dataMap.put("action", action);
        dataMap.put("recordType", recordType);
        if (action.equals("CREATE")) {
            dataMap.put("babyId", baby.getBabyId());
        } else if (action.equals("UPDATE")) {
            dataMap.put("recordId", recordId);
        }
        HttpManager.getInstance().post(url, dataMap,
                new SimpleCallBack<Boolean>(mActivity) {
                    @Override
                    public void onResponse(Boolean response) {
                        if (response) {
                            startActivity(new Intent(getActivity(), RaiseRecordActivity.class).putExtra("baby", baby));
                            ToastUtil.showToast("保存成功！");
                        } else {
                            ToastUtil.showToast("保存失败，请重试！");
                        }
                    }
                }
        );
    }

    /**
     * Both stamps must be set. The result is whole minutes rounded down plus one: for 22:00 to
     * 23:30 that is 5,400,000 ms / 60,000 = 90, plus 1 gives 91. Equal times give 1 rather than 0,
     * so a same-minute range still passes the save check, and the label is updated only for
     * positive results.
     */
    private void setDuration() {
        if (selectedStartTimeStamp > 0 && selectedEndTimeStamp > 0) {
            sleepDuration = (selectedEndTimeStamp - selectedStartTimeStamp)/(60*1000) + 1;
            if (sleepDuration > 0) {
                tvSleepDuration.setText(sleepDuration + "分钟");
                tvSleepDuration.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_add_sleep_record;
    }
}
