/*
 * Screen for adding or editing one baby feeding record, with two input layouts: breastfeeding,
 * which needs a type, start and end time and a derived duration, and bottle modes, which need one
 * feed time and a volume. Three date pickers and the mode buttons write into shared selection
 * fields, and setDuration keeps the minute count in step with the start and end timestamps. The
 * save button checks these fields for the current mode, builds a flat string map and passes it to
 * saveData, which posts it and returns to RaiseRecordActivity on success. When an existing record
 * is supplied, doUpdate fills the same fields so that saving sends an update instead of a create.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyFeedRecord;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class AddFeedRecordFragment extends BaseFragment {

    /**
     * The start and end pickers check each other's timestamps; the milk picker only sets the
     * shared start-time string.
     */
    private CustomDatePicker feedStartTimePicker, feedEndTimePicker, milkFeedTimePicker;
    private Button btnBackward;
    private TextView tvAction, tvTitle, tvFeedModeMom, tvFeedModeMomMilk, tvFeedModeMilk;
    private TextView tvFeedType, tvFeedStartTime, tvFeedEndTime, tvFeedDuration;
    private TextView tvMilkFeedTime;
    private LinearLayout llMomFeedContainer, llMilkFeedContainer;
    private LinearLayout llFeedType, llFeedStartTime, llFeedEndTime, llMilkFeedTime;
    private EditText etFeedVolume;
    private BabyInf baby;
    private BabyFeedRecord babyFeedRecord;
    /**
     * selectedFeedMode holds the text of the chosen mode button and is compared against the
     * feed_mode_* string resources, so the button texts must match those resources.
     */
    private String selectedFeedMode, selectedFeedType;
    /**
     * selectedFeedStartTime is shared by the breastfeeding start picker and the milk feed picker,
     * so a value chosen in one mode carries over when the mode is switched.
     */
    private String selectedFeedStartTime, selectedFeedEndTime;
    /**
     * A timestamp of 0 means not chosen yet; the pickers and setDuration only compare timestamps
     * when both are above 0.
     */
    private long selectedStartTimeStamp = 0;
    private long selectedEndTimeStamp = 0;
    /**
     * Duration in whole minutes; 0 means not computed and blocks a breastfeeding save.
     */
    private long feedDuration = 0;
    /**
     * Bounds given to every picker: the baby's birthday at midnight up to the moment initViews
     * ran.
     */
    private String beginTime, endTime;
    /**
     * Becomes UPDATE in initViews when a record is passed in, which makes saveData send recordId
     * instead of babyId.
     */
    private String action = "CREATE";
    private String recordId;
    private String recordType;
    /**
     * Rebuilt on every save click and then extended by saveData.
     */
    private Map<String, String> dataMap;

    /**
     * The baby is read in initViews and saveData, so it must not be null; a null record opens the
     * screen in create mode, and a non-null one opens it for editing.
     */
    public static AddFeedRecordFragment newInstance(BabyInf argBaby, String argRecordType, BabyFeedRecord argRecord) {
        AddFeedRecordFragment fragment = new AddFeedRecordFragment();
        fragment.baby = argBaby;
        fragment.recordType = argRecordType;
        fragment.babyFeedRecord = argRecord;
        return fragment;
    }

    /**
     * Binds the views, builds the pickers and listeners and, last of all, loads an existing
     * record, because doUpdate relies on the views being bound.
     */
    @Override
    protected void initViews(View view) {
        btnBackward = (Button) view.findViewById(R.id.btn_backward);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvAction = (TextView) view.findViewById(R.id.tv_action);
        tvFeedModeMom = (TextView) view.findViewById(R.id.tv_feed_mode_mom);
        tvFeedModeMomMilk = (TextView) view.findViewById(R.id.tv_feed_mode_mom_milk);
        tvFeedModeMilk = (TextView) view.findViewById(R.id.tv_feed_mode_milk);
        llMomFeedContainer = (LinearLayout) view.findViewById(R.id.ll_mom_feed_container);
        llMilkFeedContainer = (LinearLayout) view.findViewById(R.id.ll_milk_feed_container);
        llFeedType = (LinearLayout) view.findViewById(R.id.ll_feed_type);
        llFeedStartTime = (LinearLayout) view.findViewById(R.id.ll_feed_start_time);
        llFeedEndTime = (LinearLayout) view.findViewById(R.id.ll_feed_end_time);
        llMilkFeedTime = (LinearLayout) view.findViewById(R.id.ll_milk_feed_time);
        tvFeedType = (TextView) view.findViewById(R.id.tv_feed_type);
        tvFeedStartTime = (TextView) view.findViewById(R.id.tv_feed_start_time);
        tvFeedEndTime = (TextView) view.findViewById(R.id.tv_feed_end_time);
        tvFeedDuration = (TextView) view.findViewById(R.id.tv_feed_duration);
        tvMilkFeedTime = (TextView) view.findViewById(R.id.tv_milk_feed_time);
        etFeedVolume = (EditText) view.findViewById(R.id.et_feed_volume);

        // Breastfeeding is the default mode until a mode button or a loaded record changes it.
        selectedFeedMode = getString(R.string.feed_mode_mom); // 默认为母乳喂养
        // Feeds can't be dated before the day of birth.
        beginTime = baby.getBabyBirthday() + " 00:00";
        endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);

        tvTitle.setText("添加喂奶记录");
        tvAction.setText("保存");

        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // On a valid pick, stores the timestamp and its string form and recomputes the duration. A
        // start later than a chosen end only shows an error in red, and the earlier timestamp and
        // string are kept.
        feedStartTimePicker = new CustomDatePicker(getContext(), beginTime, endTime, true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                if (timestamp > 0 && selectedEndTimeStamp > 0 && timestamp > selectedEndTimeStamp) {
                    tvFeedStartTime.setText("结束时间不能早于开始时间！");
                    tvFeedStartTime.setTextColor(getResources().getColor(R.color.red));
                } else {
                    selectedStartTimeStamp = timestamp;
                    selectedFeedStartTime = DateFormatUtils.long2Str(timestamp, true);
                    tvFeedStartTime.setText(selectedFeedStartTime);
                    tvFeedStartTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                    setDuration();
                }
            }
        });
        feedStartTimePicker.setCancelable(true);
        feedStartTimePicker.setCanShowPreciseTime(true);//显示时和分

        feedEndTimePicker = new CustomDatePicker(getContext(), beginTime, endTime, true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Mirror of the start check: an end earlier than a chosen start is shown as an
                // error and not stored, and a later end updates the duration.
                if (selectedStartTimeStamp > 0 && timestamp > 0 && selectedStartTimeStamp > timestamp) {
                    tvFeedEndTime.setText("结束时间不能早于开始时间！");
                    tvFeedEndTime.setTextColor(getResources().getColor(R.color.red));
                } else {
                    selectedEndTimeStamp = timestamp;
                    selectedFeedEndTime = DateFormatUtils.long2Str(timestamp, true);
                    tvFeedEndTime.setText(selectedFeedEndTime);
                    tvFeedEndTime.setTextColor(getResources().getColor(R.color.colorPrimary));
                    setDuration();
                }
            }
        });
        feedEndTimePicker.setCancelable(true);
        feedEndTimePicker.setCanShowPreciseTime(true);//显示时和分

        // Bottle modes record only one point in time, so no timestamp or duration is kept here.
        milkFeedTimePicker = new CustomDatePicker(getContext(), beginTime, endTime, true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                selectedFeedStartTime = DateFormatUtils.long2Str(timestamp, true);
                tvMilkFeedTime.setText(selectedFeedStartTime);
                tvMilkFeedTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        milkFeedTimePicker.setCancelable(true);
        milkFeedTimePicker.setCanShowPreciseTime(true);//显示时和分

        tvFeedModeMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedModeMomSelected();
            }
        });

        tvFeedModeMomMilk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedModeMomMilkSelected();
            }
        });

        tvFeedModeMilk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedModeMilkSelected();
            }
        });

        llFeedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options come from the mom_feed_type array, and the selected entry's text is
                // what gets saved.
                final String[] feedTypeArr = getResources().getStringArray(R.array.mom_feed_type);

                new AlertView(null, null, "取消", null,
                        feedTypeArr
                        ,getContext(), AlertView.Style.ActionSheet, new AlertView.OnItemClickListener(){
                    @Override
                    public void onItemClick(Object o,int position){
                        // Only positions 0 to 2 are accepted; any other position leaves the
                        // current feed type unchanged.
                        if (position >=0 && position <=2) {
                            selectedFeedType = feedTypeArr[position];
                            tvFeedType.setText(selectedFeedType);
                            tvFeedType.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }

                    }
                }).show();
            }
        });

        llFeedStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the current start time, or else at the chosen end time, or
                // else at the time the screen opened, so the two pickers start close to each
                // other.
                String time = !TextUtils.isEmpty(selectedFeedStartTime) ? selectedFeedStartTime : (!TextUtils.isEmpty(selectedFeedEndTime) ? selectedFeedEndTime : endTime);
                feedStartTimePicker.show(time);
            }
        });

        llFeedEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fallback as the start picker, but it tries the end time first and then the
                // start time.
                String time = !TextUtils.isEmpty(selectedFeedEndTime) ? selectedFeedEndTime : (!TextUtils.isEmpty(selectedFeedStartTime) ? selectedFeedStartTime : endTime);
                feedEndTimePicker.show(time);
            }
        });

        llMilkFeedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = !TextUtils.isEmpty(selectedFeedStartTime) ? selectedFeedStartTime : endTime;
                milkFeedTimePicker.show(time);
            }
        });

        // Validates the fields of the current mode in order and stops at the first missing one,
        // marking it in red; nothing is sent until every check passes.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFeedMode.equals(getString(R.string.feed_mode_mom))) {
                    if (TextUtils.isEmpty(selectedFeedType)) {
                        tvFeedType.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedFeedStartTime)) {
                        tvFeedStartTime.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedFeedEndTime)) {
                        tvFeedEndTime.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    // Catches the case where both times were picked but the duration was never set
                    // above 0.
                    if (feedDuration == 0) {
                        tvFeedDuration.setText("开始或结束时间选择错误！");
                        tvFeedDuration.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }

                    dataMap = new HashMap<>();
                    dataMap.put("feedMode", selectedFeedMode);
                    dataMap.put("feedType", selectedFeedType);
                    dataMap.put("startTime", selectedFeedStartTime);
                    dataMap.put("endTime", selectedFeedEndTime);
                    dataMap.put("duration", Long.toString(feedDuration));
                    // Unused keys are sent as empty strings, so both modes post the same set of
                    // keys.
                    dataMap.put("feedVolume", "");
                    saveData(dataMap);
                } else if (selectedFeedMode.equals(getString(R.string.feed_mode_mom_milk))
                        || selectedFeedMode.equals(getString(R.string.feed_mode_milk))) {
                    // Both bottle modes share this path and differ only in the feedMode value.
                    if (TextUtils.isEmpty(selectedFeedStartTime)) {
                        tvMilkFeedTime.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    // The volume is sent as the raw text the user typed; it is not parsed or
                    // range-checked here.
                    if (TextUtils.isEmpty(etFeedVolume.getText().toString())) {
                        etFeedVolume.setHintTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    dataMap = new HashMap<>();
                    dataMap.put("feedMode", selectedFeedMode);
                    dataMap.put("startTime", selectedFeedStartTime);
                    dataMap.put("feedVolume", etFeedVolume.getText().toString());
                    dataMap.put("feedType", "");
                    dataMap.put("endTime", "");
                    dataMap.put("duration", "");
                    saveData(dataMap);
                }
            }
        });

        // A supplied record switches the screen to edit mode only after all listeners exist.
        if (babyFeedRecord != null) {
            action = "UPDATE";
            recordId = babyFeedRecord.getRecordId();
            doUpdate();
        }
    }

    /**
     * Each of the three mode handlers highlights its own button, resets the other two, shows the
     * matching container and stores the button text as the mode.
     */
    private void onFeedModeMilkSelected() {
        tvFeedModeMom.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFeedModeMomMilk.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFeedModeMilk.setTextColor(getResources().getColor(R.color.white));
        tvFeedModeMom.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvFeedModeMomMilk.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvFeedModeMilk.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
        llMomFeedContainer.setVisibility(View.GONE);
        llMilkFeedContainer.setVisibility(View.VISIBLE);
        selectedFeedMode = tvFeedModeMilk.getText().toString();
    }

    private void onFeedModeMomMilkSelected() {
        tvFeedModeMom.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFeedModeMomMilk.setTextColor(getResources().getColor(R.color.white));
        tvFeedModeMilk.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFeedModeMom.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvFeedModeMomMilk.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
        tvFeedModeMilk.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        llMomFeedContainer.setVisibility(View.GONE);
        llMilkFeedContainer.setVisibility(View.VISIBLE);
        selectedFeedMode = tvFeedModeMomMilk.getText().toString();
    }

    private void onFeedModeMomSelected() {
        tvFeedModeMom.setTextColor(getResources().getColor(R.color.white));
        tvFeedModeMomMilk.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFeedModeMilk.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFeedModeMom.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
        tvFeedModeMomMilk.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvFeedModeMilk.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        llMomFeedContainer.setVisibility(View.VISIBLE);
        llMilkFeedContainer.setVisibility(View.GONE);
        selectedFeedMode = tvFeedModeMom.getText().toString();
        // Hides the keyboard, since the volume field sits in the container that this mode hides.
        UIHelper.hideInputMethod(etFeedVolume);
    }

    /**
     * Runs only when both timestamps are set, so picking just one leaves the duration as it was.
     */
    private void setDuration() {
        if (selectedStartTimeStamp > 0 && selectedEndTimeStamp > 0) {
            // Rounds the minutes down and adds one, so the range is counted inclusively: 10:00 to
            // 10:15 is 900000 ms, 15 minutes, stored as 16, and equal start and end times give 1.
            feedDuration = ((selectedEndTimeStamp - selectedStartTimeStamp) / (1000 * 60)) + 1;// add one min
            // The text is refreshed only for positive values, but feedDuration itself is always
            // overwritten.
            if (feedDuration >0) {
                tvFeedDuration.setText(feedDuration + "分钟");
                tvFeedDuration.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }


    /**
     * 做修改动作
     */
    private void doUpdate() {
        tvTitle.setText("喂奶记录");
        // The mode string stored in the record selects the layout through the same comparisons
        // that the save button uses; a value matching none of them leaves the current layout in
        // place.
        selectedFeedMode = babyFeedRecord.getFeedMode();
        if (selectedFeedMode.equals(getString(R.string.feed_mode_mom))) {
            onFeedModeMomSelected();
            selectedFeedType = babyFeedRecord.getFeedType();
            selectedFeedStartTime = babyFeedRecord.getStartTime();
            selectedFeedEndTime = babyFeedRecord.getEndTime();
            selectedStartTimeStamp = DateFormatUtils.str2Long(selectedFeedStartTime, true);
            selectedEndTimeStamp = DateFormatUtils.str2Long(selectedFeedEndTime, true);
            // The stored duration is reused rather than recomputed, and Long.parseLong throws if
            // it is not a whole number.
            feedDuration = Long.parseLong(babyFeedRecord.getDuration());
            tvFeedType.setText(selectedFeedType);
            tvFeedStartTime.setText(selectedFeedStartTime);
            tvMilkFeedTime.setText(selectedFeedStartTime);
            tvFeedEndTime.setText(selectedFeedEndTime);
            tvFeedDuration.setText(feedDuration + "分钟");
        }
        // For the bottle modes only the start time and volume are restored; the end time, type and
        // duration stay empty.
        if (selectedFeedMode.equals(getString(R.string.feed_mode_mom_milk))) {
            onFeedModeMomMilkSelected();
            selectedFeedStartTime = babyFeedRecord.getStartTime();
            selectedStartTimeStamp = DateFormatUtils.str2Long(selectedFeedStartTime, true);
            tvFeedStartTime.setText(selectedFeedStartTime);
            tvMilkFeedTime.setText(selectedFeedStartTime);
            etFeedVolume.setText(babyFeedRecord.getFeedVolume());
        }
        if (selectedFeedMode.equals(getString(R.string.feed_mode_milk))) {
            onFeedModeMilkSelected();
            selectedFeedStartTime = babyFeedRecord.getStartTime();
            selectedStartTimeStamp = DateFormatUtils.str2Long(selectedFeedStartTime, true);
            tvFeedStartTime.setText(selectedFeedStartTime);
            tvMilkFeedTime.setText(selectedFeedStartTime);
            etFeedVolume.setText(babyFeedRecord.getFeedVolume());
        }
    }

    /**
     * Adds the create or update details to the caller's map and posts it; the fields needed for
     * create or update must already be set by this point.
     */
    private void saveData(Map<String, String> dataMap) {
        dataMap.put("action", action);
        dataMap.put("recordType", recordType);
        // A create is tied to the baby, while an update names only the existing record.
        if (action.equals("CREATE")) {
            dataMap.put("babyId", baby.getBabyId());
        } else if (action.equals("UPDATE")) {
            dataMap.put("recordId", recordId);
        }
        HttpManager.getInstance().post("https://api.babyrecords.example/tlq-app/1_0/tlq/saveBabyRaiseRecord.do", dataMap, new SimpleCallBack<Boolean>(mActivity) {
            @Override
            public void onResponse(Boolean reponse) {
                // On success this opens the record list for the same baby, and on false it just
                // shows a retry message so the user can save again.
                if (reponse) {
                    startActivity(new Intent(getActivity(), RaiseRecordActivity.class).putExtra("baby", baby));
                    ToastUtil.showToast("保存成功！");
                } else {
                    ToastUtil.showToast("保存失败，请重试！");
                }
            }
        });
    }

    /**
     * BaseFragment inflates this layout, and initViews looks up its views by id.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.frag_add_feed_record;
    }
}
