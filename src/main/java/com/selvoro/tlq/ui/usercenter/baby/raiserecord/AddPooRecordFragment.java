/*
 * Shows a form for one diaper-change record of a baby (a time, a mode of pee, stool or both, and
 * by mode a pee color, a stool status and a stool color) and posts it to the server. newInstance
 * hands in the baby, the record type and an optional existing record. initViews wires the time
 * picker, the mode tabs and the option rows, and when a record was given it switches to UPDATE and
 * fills the form through doUpdate. Every choice is kept in a selected* field, which the save
 * button checks for the current mode before saveData sends the request.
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
import com.selvoro.tlq.ui.entity.BabyPooRecord;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Works in CREATE mode when no record is handed in and in UPDATE mode otherwise; the mode only
 * changes which id saveData sends.
 */
public class AddPooRecordFragment extends BaseFragment {

    /**
     * Must be non-null before the view is built, because initViews reads its birthday and a CREATE
     * save reads its id.
     */
    private BabyInf baby;
    private String recordId;
    /**
     * Passed through unchanged as the "recordType" request field.
     */
    private String recordType;
    /**
     * Switched to "UPDATE" in initViews when an existing record exists; saveData compares it
     * against both literals, so no other value adds an id.
     */
    private String action = "CREATE";
    /**
     * Rebuilt on each save tap that passes validation.
     */
    private Map<String, String> dataMap;
    /**
     * Null means a new record; non-null means the form is prefilled and the save updates that
     * record.
     */
    private BabyPooRecord babyPooRecord;

    /**
     * Picker bounds: from midnight of the birthday up to the moment the view was built.
     */
    private String beginTime;
    private String endTime;
    /**
     * Stays null until the picker or doUpdate sets it; TextUtils.isEmpty in the save check treats
     * null and "" alike.
     */
    private String selectedPooTime;
    /**
     * Holds the visible text of the chosen mode tab and is compared against the three poo_mode
     * string resources, so the tab texts must equal those resources.
     */
    private String selectedPooMode;
    /**
     * These hold the displayed text of the chosen option and are kept when the mode changes; the
     * save handler decides which of them are sent.
     */
    private String selectedPeeColor;
    private String selectedShitStatus;
    private String selectedShitColor;

    private Button btnBackward;
    private TextView tvTitle, tvAction;

    private TextView tvPooTime, tvPooModePee, tvPooModeShit, tvPooModeBoth, tvPeeColorLabel, tvShitStatusLabel,
            tvShitColorLabel;
    private LinearLayout llPooTime, llPooModePeeContainer, llPooModeShitContainer, llPeeColorContainer,
            llShitStatusContainer, llShitColorContainer;


    private CustomDatePicker pooTimePicker;


    /**
     * Sets fields on the instance directly, not through an arguments Bundle, so they live only on
     * this object.
     */
    public static AddPooRecordFragment newInstance(BabyInf baby, String recordType, BabyPooRecord rec) {
        AddPooRecordFragment fragment = new AddPooRecordFragment();
        fragment.baby = baby;
        fragment.recordType = recordType;
        fragment.babyPooRecord = rec;
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_add_poo_record;
    }

    @Override
    protected void initViews(View view) {
        btnBackward = view.findViewById(R.id.btn_backward);
        tvTitle = view.findViewById(R.id.tv_title);
        tvAction = view.findViewById(R.id.tv_action);
        tvPooModePee = view.findViewById(R.id.tv_poo_mode_pee);
        tvPooModeShit = view.findViewById(R.id.tv_poo_mode_shit);
        tvPooModeBoth = view.findViewById(R.id.tv_poo_mode_both);
        tvPeeColorLabel = view.findViewById(R.id.tv_pee_color_label);
        tvShitStatusLabel = view.findViewById(R.id.tv_shit_status_label);
        tvShitColorLabel = view.findViewById(R.id.tv_shit_color_label);
        llPooTime = view.findViewById(R.id.ll_poo_time);
        llPooModePeeContainer = view.findViewById(R.id.ll_poo_mode_pee_container);
        llPooModeShitContainer = view.findViewById(R.id.ll_poo_mode_shit_container);
        llPeeColorContainer = view.findViewById(R.id.ll_pee_color_container);
        llShitStatusContainer = view.findViewById(R.id.ll_shit_status_container);
        llShitColorContainer = view.findViewById(R.id.ll_shit_color_container);
        tvPooTime = view.findViewById(R.id.tv_poo_time);

        // Appends a midnight time so the start bound carries a time part like the end bound built
        // from long2Str on the next line.
        beginTime = baby.getBabyBirthday() + " 00:00";
        // The end bound is the current time, so no moment after the form opened can be picked.
        endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);

        tvTitle.setText("添加换尿布记录");
        tvAction.setText("保存");

        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Pee is the mode until a tab is tapped, so saving without touching a tab checks only the
        // time and the pee color.
        selectedPooMode = getString(R.string.poo_mode_pee);
        pooTimePicker = new CustomDatePicker(getContext(), beginTime, endTime, true, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Storing the formatted time and restoring the normal color clears any red mark
                // left by a failed save.
                selectedPooTime = DateFormatUtils.long2Str(timestamp, true);
                tvPooTime.setText(selectedPooTime);
                tvPooTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        pooTimePicker.setCancelable(true);
        pooTimePicker.setCanShowPreciseTime(true);

        tvPooModePee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModePeeSelected();
            }
        });
        tvPooModeShit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeShitSelected();
            }
        });
        tvPooModeBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeBothSelected();
            }
        });

        llPooTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the earlier choice or, the first time, at endTime, the
                // current time.
                String select = !TextUtils.isEmpty(selectedPooTime) ? selectedPooTime : endTime;
                pooTimePicker.show(select);
            }
        });

        // Each child must be a TextView; the cast fails otherwise. A tap clears the highlight from
        // every sibling and then highlights the tapped one, so only one pee color looks selected,
        // and it resets the label from red.
        for (int i = 0; i < llPeeColorContainer.getChildCount(); i++) {
            final TextView tv = (TextView) llPeeColorContainer.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvPeeColorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    for (int i = 0; i < llPeeColorContainer.getChildCount(); i++) {
                        llPeeColorContainer.getChildAt(i).setBackground(null);
                        ((TextView) llPeeColorContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    tv.setBackground(getResources().getDrawable(R.drawable.item_border_bottom_thick_orange));
                    tv.setTextColor(getResources().getColor(R.color.colorAccent));
                    selectedPeeColor = tv.getText().toString();
                }
            });
        }
        // Same single-choice pattern, but unselected options get the normal button background
        // instead of none.
        for (int i = 0; i < llShitStatusContainer.getChildCount(); i++) {
            final TextView tv = (TextView) llShitStatusContainer.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvShitStatusLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    for (int i = 0; i < llShitStatusContainer.getChildCount(); i++) {
                        llShitStatusContainer.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
                        ((TextView) llShitStatusContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
                    tv.setTextColor(getResources().getColor(R.color.white));
                    selectedShitStatus = tv.getText().toString();
                }
            });
        }
        // Same single-choice pattern as the pee colors, with the underline highlight.
        for (int i = 0; i < llShitColorContainer.getChildCount(); i++) {
            final TextView tv = (TextView) llShitColorContainer.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvShitColorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    for (int i = 0; i < llShitColorContainer.getChildCount(); i++) {
                        llShitColorContainer.getChildAt(i).setBackground(null);
                        ((TextView) llShitColorContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    tv.setBackground(getResources().getDrawable(R.drawable.item_border_bottom_thick_orange));
                    tv.setTextColor(getResources().getColor(R.color.colorAccent));
                    selectedShitColor = tv.getText().toString();
                }
            });
        }

        // Checks the required fields of the current mode in order; the first empty one is shown in
        // red and the tap returns without sending anything.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by comparing the mode text with the string resources; a
                // mode matching none of them sends nothing.
                if (selectedPooMode.equals(getString(R.string.poo_mode_pee))) {
                    if (TextUtils.isEmpty(selectedPooTime)) {
                        tvPooTime.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedPeeColor)) {
                        tvPeeColorLabel.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    // All five keys are always sent; fields the mode hides go as empty strings,
                    // even if a value was chosen under another mode.
                    dataMap = new HashMap<>();
                    dataMap.put("pooTime", selectedPooTime);
                    dataMap.put("pooMode", selectedPooMode);
                    dataMap.put("peeColor", selectedPeeColor);
                    dataMap.put("shitStatus", "");
                    dataMap.put("shitColor", "");
                    saveData(dataMap);
                } else if (selectedPooMode.equals(getString(R.string.poo_mode_shit))) {
                    if (TextUtils.isEmpty(selectedPooTime)) {
                        tvPooTime.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedShitStatus)) {
                        tvShitStatusLabel.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedShitColor)) {
                        tvShitColorLabel.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    dataMap = new HashMap<>();
                    dataMap.put("pooTime", selectedPooTime);
                    dataMap.put("pooMode", selectedPooMode);
                    dataMap.put("peeColor", "");
                    dataMap.put("shitStatus", selectedShitStatus);
                    dataMap.put("shitColor", selectedShitColor);
                    saveData(dataMap);
                } else if (selectedPooMode.equals(getString(R.string.poo_mode_both))) {
                    if (TextUtils.isEmpty(selectedPooTime)) {
                        tvPooTime.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedPeeColor)) {
                        tvPeeColorLabel.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedShitStatus)) {
                        tvShitStatusLabel.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    if (TextUtils.isEmpty(selectedShitColor)) {
                        tvShitColorLabel.setTextColor(getResources().getColor(R.color.red));
                        return;
                    }
                    dataMap = new HashMap<>();
                    dataMap.put("pooTime", selectedPooTime);
                    dataMap.put("pooMode", selectedPooMode);
                    dataMap.put("peeColor", selectedPeeColor);
                    dataMap.put("shitStatus", selectedShitStatus);
                    dataMap.put("shitColor", selectedShitColor);
                    saveData(dataMap);
                }
            }
        });
        // Runs after every listener is set, so the prefilled state reuses the same tab handlers as
        // a tap.
        if (babyPooRecord != null) {
            action = "UPDATE";
            recordId = babyPooRecord.getRecordId();
            doUpdate();
        }
    }

    /**
     * 处理选择了显示大小便的布局
     */
    private void onModeBothSelected() {
        tvPooModePee.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPooModeShit.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The selected tab gets white text on the accent background; the other two go back to
        // normal.
        tvPooModeBoth.setTextColor(getResources().getColor(R.color.white));
        tvPooModePee.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvPooModeShit.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvPooModeBoth.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
        // Both option areas are shown; earlier choices in either are kept.
        llPooModePeeContainer.setVisibility(View.VISIBLE);
        llPooModeShitContainer.setVisibility(View.VISIBLE);
        // Reads the mode from the tab text, so it only matches poo_mode_both if the layout text
        // equals that resource.
        selectedPooMode = tvPooModeBoth.getText().toString();
    }

    /**
     * 处理选择了显示大便的布局
     */
    private void onModeShitSelected() {
        tvPooModePee.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPooModeShit.setTextColor(getResources().getColor(R.color.white));
        tvPooModeBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPooModePee.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvPooModeShit.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
        tvPooModeBoth.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        // Hiding the pee area keeps selectedPeeColor; the save handler sends it empty in stool
        // mode.
        llPooModePeeContainer.setVisibility(View.GONE);
        llPooModeShitContainer.setVisibility(View.VISIBLE);
        selectedPooMode = tvPooModeShit.getText().toString();
    }

    /**
     * 处理选择了显示小便的布局
     */
    private void onModePeeSelected() {
        tvPooModePee.setTextColor(getResources().getColor(R.color.white));
        tvPooModeShit.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPooModeBoth.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPooModePee.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
        tvPooModeShit.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        tvPooModeBoth.setBackground(getResources().getDrawable(R.drawable.bg_button_normal));
        llPooModePeeContainer.setVisibility(View.VISIBLE);
        // Hiding the stool area keeps the stool choices; the pee branch of the save handler sends
        // them empty.
        llPooModeShitContainer.setVisibility(View.GONE);
        selectedPooMode = tvPooModePee.getText().toString();
    }

    /**
     * Fills the form from the existing record. The mode handler called next writes the tab text
     * back into selectedPooMode; a stored mode that matches none of the three leaves no tab
     * highlighted and no branch for the save button.
     */
    private void doUpdate() {
        // Replaces the add title set in initViews.
        tvTitle.setText("换尿布记录");
        selectedPooTime = babyPooRecord.getPooTime();
        selectedPooMode = babyPooRecord.getPooMode();

        // The time text keeps its default color here, unlike a time picked through the picker
        // callback.
        tvPooTime.setText(selectedPooTime);


        // Stool-only records skip the pee row, so its selection stays empty as in a new form.
        if (selectedPooMode.equals(getString(R.string.poo_mode_pee))) {
            onModePeeSelected();
            initPeeColorContainer();
        } else if (selectedPooMode.equals(getString(R.string.poo_mode_shit))) {
            onModeShitSelected();
            initShitContainer();
        } else if (selectedPooMode.equals(getString(R.string.poo_mode_both))) {
            onModeBothSelected();
            initPeeColorContainer();
            initShitContainer();
        }
    }


    /**
     * Copies the stored pee color and highlights the option whose trimmed text equals it; other
     * options keep their layout styling, and no option is highlighted if none matches.
     */
    private void initPeeColorContainer() {
        selectedPeeColor = babyPooRecord.getPeeColor();
        for (int i = 0; i < llPeeColorContainer.getChildCount(); i++) {
            TextView tv = (TextView) llPeeColorContainer.getChildAt(i);
            if (tv.getText().toString().trim().equals(selectedPeeColor)) {
                tv.setBackground(getResources().getDrawable(R.drawable.item_border_bottom_thick_orange));
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
    }

    /**
     * Copies both stored stool values and highlights the matching option in each row, using the
     * same styles as a tap.
     */
    private void initShitContainer() {
        selectedShitStatus = babyPooRecord.getShitStatus();
        selectedShitColor = babyPooRecord.getShitColor();
        for (int i = 0; i < llShitStatusContainer.getChildCount(); i++) {
            TextView tv = (TextView) llShitStatusContainer.getChildAt(i);
            if (tv.getText().toString().trim().equals(selectedShitStatus)) {
                tv.setBackground(getResources().getDrawable(R.drawable.bg_button_accent));
                tv.setTextColor(getResources().getColor(R.color.white));
            }
        }
        for (int i = 0; i < llShitColorContainer.getChildCount(); i++) {
            TextView tv = (TextView) llShitColorContainer.getChildAt(i);
            if (tv.getText().toString().trim().equals(selectedShitColor)) {
                tv.setBackground(getResources().getDrawable(R.drawable.item_border_bottom_thick_orange));
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
    }

    /**
     * Adds the fields shared by both paths to the map built by the save handler, then one id: the
     * baby id for CREATE, the record id for UPDATE.
     */
    private void saveData(Map<String, String> dataMap) {
        dataMap.put("action", action);
        dataMap.put("recordType", recordType);

        if (action.equals("CREATE")) {
            dataMap.put("babyId", baby.getBabyId());
        } else if (action.equals("UPDATE")) {
            dataMap.put("recordId", recordId);
        }
        // The response is read as a Boolean; true means the record was saved.
        HttpManager.getInstance().post("http://api.example/tlq-app/1_0/tlq/saveBabyRaiseRecord.do", dataMap, new SimpleCallBack<Boolean>(mActivity) {
            @Override
            public void onResponse(Boolean response) {
                // On success a new record list screen is opened for the same baby and a toast is
                // shown; on failure only a toast is shown and the form keeps its values for a
                // retry.
                if (response) {
                    Intent intent = new Intent(getActivity(), RaiseRecordActivity.class);
                    intent.putExtra("baby", baby);
                    startActivity(intent);
                    ToastUtil.showToast("保存成功！");
                } else {
                    ToastUtil.showToast("保存失败，请重试！");
                }
            }
        });
    }
}
