/*
 * Lets the user pick a new birthday or due date for a baby and holds the pending change for the
 * host to read. newInstance stores the baby, and initViews sets the label and builds a date picker
 * limited to the range from 18 years ago to 280 days ahead. Tapping the date opens the picker on
 * the current value. Choosing a date updates the shown text, writes the date into the baby and
 * fills paramMap, which getParamMap returns.
 */
package com.selvoro.tlq.ui.usercenter.baby.basicinf;

import android.view.View;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyInf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UpdateBabyBirthdayFragment extends BaseFragment {

    private TextView tvBabyBirthdayLabel;
    private TextView tvBabyBirthday;

    private BabyInf baby;
    private String selectedBabyBirthday;
    private CustomDatePicker birthdayDatePicker;
    /**
     * Null until a date is picked, so a host reading it earlier gets null.
     */
    private Map<String, Object> paramMap;

    public static UpdateBabyBirthdayFragment newInstance(BabyInf baby){
        UpdateBabyBirthdayFragment fragment = new UpdateBabyBirthdayFragment();
        // The baby is set directly on the field, so initViews depends on the fragment being
        // created through newInstance.
        fragment.baby = baby;
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_update_baby_birthday;
    }

    @Override
    protected void initViews(View fragView) {
        tvBabyBirthdayLabel = fragView.findViewById(R.id.tv_baby_birthday_label);
        tvBabyBirthday = fragView.findViewById(R.id.tv_baby_birthday);
        initPageData();
        initListeners();
    }

    private void initPageData(){
        if(baby.getBabySex().equals(getResources().getString(R.string.baby_sex_unknown))){
            tvBabyBirthdayLabel.setText("预产期");
        }else{
            tvBabyBirthdayLabel.setText("出生日期");
        }

        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // For example, the range runs from today minus 18 years to today plus 280 days, which
        // allows both past birthdays and future due dates.
        minDate.add(Calendar.YEAR, -18);
        maxDate.add(Calendar.DATE, 280);
        long beginTimestamp = minDate.getTimeInMillis();
        long endTimestamp = maxDate.getTimeInMillis();

        selectedBabyBirthday = baby.getBabyBirthday();
        tvBabyBirthday.setText(selectedBabyBirthday);

        birthdayDatePicker = new CustomDatePicker(mActivity, beginTimestamp, endTimestamp, new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                // The false flag formats the date without a time part, matching
                // setCanShowPreciseTime(false) below.
                selectedBabyBirthday = DateFormatUtils.long2Str(timestamp, false);
                tvBabyBirthday.setText(selectedBabyBirthday);

                paramMap = new HashMap<>();
                paramMap.put("babyBirthday", selectedBabyBirthday);
                // This changes the same baby object passed to newInstance, so anyone holding that
                // reference sees the new date at once.
                baby.setBabyBirthday(selectedBabyBirthday);
                paramMap.put("baby", baby);
            }
        });

        birthdayDatePicker.setCancelable(true);
        birthdayDatePicker.setCanShowPreciseTime(false);
    }

    private void initListeners(){
        tvBabyBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the currently selected date, which is either the stored one
                // or the last pick.
                birthdayDatePicker.show(selectedBabyBirthday);
            }
        });
    }

    public Map<String, Object> getParamMap(){
        return paramMap;
    }
}
