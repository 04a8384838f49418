/*
 * Provides the form screen for adding or editing a baby's food record, bound to
 * frag_add_food_record. The static factory stores the baby, record type and optional existing
 * record, and initViews reads them. If an existing record is given, the screen switches from
 * create to update mode and fills in its values. Tapping save validates the time, name and
 * description, builds a parameter map, and saveData posts it, with babyId for a new record or
 * recordId for an update.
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
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.entity.BabyFoodRecord;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AddFoodRecordFragment extends BaseFragment {

    private BabyInf baby;
    private String recordType;
    private BabyFoodRecord babyFoodRecord;

    private String action = "CREATE";
    private String recordId;

    private String beginTime;
    private String endTime;

    private String selectedFoodTime;

    private Map<String, String> dataMap;

    /**
     * Assigns the fields directly, so it must be called before the view is built. Passing null for
     * babyFoodRecord keeps the screen in create mode.
     */
    public static AddFoodRecordFragment newInstance(BabyInf baby, String recordType, BabyFoodRecord babyFoodRecord) {
        AddFoodRecordFragment fragment = new AddFoodRecordFragment();

        fragment.baby = baby;
        fragment.recordType = recordType;
        fragment.babyFoodRecord = babyFoodRecord;

        return fragment;
    }

    private Button btnBackward;
    private TextView tvTitle;
    private TextView tvAction;
    private LinearLayout llFoodTime;
    private TextView tvFoodTime;
    private ClearEditText cetFoodName;
    private EditText etFoodDesc;

    @Override
    protected void initViews(View view) {
        btnBackward = (Button) view.findViewById(R.id.btn_backward);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvAction = (TextView) view.findViewById(R.id.tv_action);

        llFoodTime = (LinearLayout) view.findViewById(R.id.ll_food_time);
        tvFoodTime = (TextView) view.findViewById(R.id.tv_food_time);

        cetFoodName = (ClearEditText) view.findViewById(R.id.cet_food_name);
        etFoodDesc = (EditText) view.findViewById(R.id.et_food_desc);


        // The picker range runs from midnight of the baby's birthday to the moment the view was
        // built, so food times before birth or in the future cannot be picked.
        beginTime = baby.getBabyBirthday() + " 00:00";
        endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);

        tvTitle.setText("添加辅食记录");
        tvAction.setText("保存");

        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        foodTimePicker = new CustomDatePicker(getContext(), beginTime, endTime, true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The formatted string, not the raw timestamp, is what gets sent as foodTime,
                // using the same format as the picker bounds.
                selectedFoodTime = DateFormatUtils.long2Str(timestamp, true);
                tvFoodTime.setText(selectedFoodTime);
                tvFoodTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        foodTimePicker.setCancelable(true);
        foodTimePicker.setCanShowPreciseTime(true);

        llFoodTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopening the picker starts at the last chosen time. Before any choice it starts
                // at endTime, the time the view was built.
                String pickerTime = !TextUtils.isEmpty(selectedFoodTime) ? selectedFoodTime : endTime;
                foodTimePicker.show(pickerTime);
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each failed check recolours only its own field red and stops, so at most one
                // problem is flagged per tap, checked in the order time, name, description.
                if (TextUtils.isEmpty(selectedFoodTime)) {
                    tvFoodTime.setTextColor(getResources().getColor(R.color.red));
                    return;
                }

                if (TextUtils.isEmpty(cetFoodName.getText().toString())) {
                    cetFoodName.setHintTextColor(getResources().getColor(R.color.red));
                    return;
                }

                // The description is optional but capped: a 101-character entry turns red and
                // blocks the save, while exactly 100 characters passes.
                if (!TextUtils.isEmpty(etFoodDesc.getText().toString())) {
                    if (etFoodDesc.getText().toString().length() > 100) {
                        etFoodDesc.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                }

                // A new map is built on each save, so values from an earlier failed attempt do not
                // carry over. An empty description is left out rather than sent as an empty
                // string.
                dataMap = new HashMap<>();
                dataMap.put("foodTime", selectedFoodTime);
                dataMap.put("foodName", cetFoodName.getText().toString());
                if (!TextUtils.isEmpty(etFoodDesc.getText().toString())) {
                    dataMap.put("foodDesc", etFoodDesc.getText().toString());
                }

                saveData(dataMap);
            }
        });

        // Update mode is chosen only after all listeners exist, so the prefilled values use the
        // same save path. saveData sends recordId instead of babyId.
        if (babyFoodRecord != null) {
            action = "UPDATE";
            recordId = babyFoodRecord.getRecordId();
            doUpdate();
        }
    }

    private CustomDatePicker foodTimePicker;

    private void doUpdate() {
        tvTitle.setText("辅食记录");

        // Setting selectedFoodTime here lets the required-time check pass without picking the time
        // again.
        selectedFoodTime = babyFoodRecord.getFoodTime();
        tvFoodTime.setText(selectedFoodTime);

        cetFoodName.setText(babyFoodRecord.getFoodName());
        etFoodDesc.setText(babyFoodRecord.getFoodDesc());
    }

    private void saveData(Map<String, String> dataMap) {
        // action and recordType are always sent. The create/update branch adds only one of the two
        // identifiers, never both.
        dataMap.put("action", action);
        dataMap.put("recordType", recordType);

        if (action.equals("CREATE")) {
            dataMap.put("babyId", baby.getBabyId());
        } else if (action.equals("UPDATE")) {
            dataMap.put("recordId", recordId);
        }

        HttpManager.getInstance().post("http://api.example/tlq-app/1_0/tlq/saveBabyRaiseRecord.do", dataMap, new SimpleCallBack<Boolean>(mActivity) {
            @Override
            public void onResponse(Boolean response) {
                // On success the record list activity is started for the same baby. On failure the
                // user stays on the form with its input intact and can retry.
                if (response) {
                    startActivity(new Intent(getActivity(), RaiseRecordActivity.class).putExtra("baby", baby));
                    ToastUtil.showToast("保存成功！");
                } else {
                    ToastUtil.showToast("保存失败，请重试！");
                }
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_add_food_record;
    }
}
