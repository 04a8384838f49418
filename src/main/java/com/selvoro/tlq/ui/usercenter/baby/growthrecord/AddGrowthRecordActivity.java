/*
 * Form for adding or editing one growth record (date, height, weight, head) of the baby passed in
 * the intent. initViews wires the date picker, the save button and, when a "babyGrowthRecord"
 * extra is present, edit mode with a delete button. The action field switches from "CREATE" to
 * "UPDATE" in edit mode. saveData then uses it to send either babyId or recordId. Save and delete
 * both post to the server. On a true reply they set RESULT_OK and finish. On false they keep the
 * form open for a retry.
 */
package com.selvoro.tlq.ui.usercenter.baby.growthrecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.datetimepicker.CustomDatePicker;
import com.selvoro.tlq.lib.datetimepicker.DateFormatUtils;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.BabyGrowthRecord;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AddGrowthRecordActivity extends YMBaseActivity
{
    /**
     * Today's date as text. It is the fallback date the picker opens at when nothing is selected.
     */
    private String endTime;
    /**
     * The date that will be saved. It starts as today and is replaced by a picker choice or by an
     * edited record's date.
     */
    private String selectedRecordDate;

    private CustomDatePicker recordDatePicker;

    private BabyInf baby;

    private TextView tvRecordDate;
    private ClearEditText cetHeight;
    private ClearEditText cetWeight;
    private ClearEditText cetHead;
    private TextView tvBtnDelete;

    /**
     * Stays "CREATE" unless an existing record is passed in. saveData reads it to decide which id
     * to send.
     */
    private String action = "CREATE";
    /**
     * Set only in edit mode. Both the update request and deleteRecord send it.
     */
    private String recordId;

    private BabyGrowthRecord babyGrowthRecord;

    private Map<String, String> dataMap;

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // The baby must be present: its birthday bounds the picker below, and its id is sent when
        // creating.
        baby = (BabyInf) getIntent().getParcelableExtra("baby");

        LinearLayout llRecordDate = (LinearLayout) findViewById(R.id.ll_record_date);
        tvRecordDate = (TextView) findViewById(R.id.tv_record_date);
        cetHeight = (ClearEditText) findViewById(R.id.cet_height);
        cetWeight = (ClearEditText) findViewById(R.id.cet_weight);
        cetHead = (ClearEditText) findViewById(R.id.cet_head);
        tvBtnDelete = (TextView) findViewById(R.id.tv_btn_delete);
        TextView tvBtnSave = (TextView) findViewById(R.id.tv_btn_save);
        titleBar.setTitle("添加成长记录");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);

        // The picker runs from the baby's birthday to now, so a record can't be dated before birth
        // or in the future.
        long beginTimestamp = DateFormatUtils.str2Long(baby.getBabyBirthday(), false);
        long currentTimestamp = System.currentTimeMillis();
        // Formatted from the same timestamp used as the picker's upper bound, so the default date
        // shown is today.
        endTime = DateFormatUtils.long2Str(currentTimestamp, false);
        selectedRecordDate = endTime;
        tvRecordDate.setText(selectedRecordDate);
        recordDatePicker = new CustomDatePicker(this, beginTimestamp, currentTimestamp,
                new CustomDatePicker.Callback()
                {
                    @Override
                    public void onTimeSelected(long timestamp)
                    {
                        selectedRecordDate = DateFormatUtils.long2Str(timestamp, false);
                        tvRecordDate.setText(selectedRecordDate);
                        // Resets the colour the save check may have turned red.
                        tvRecordDate.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                });
        recordDatePicker.setCancelable(true);
        recordDatePicker.setCanShowPreciseTime(false);

        llRecordDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens at the current selection, or at today if the selection is
                // empty.
                String now = TextUtils.isEmpty(selectedRecordDate) ? endTime : selectedRecordDate;
                recordDatePicker.show(now);
            }
        });

        tvBtnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty date turns the date text red and stops the save. This can happen when
                // an edited record carries no date.
                if (TextUtils.isEmpty(selectedRecordDate))
                {
                    tvRecordDate.setTextColor(getResources().getColor(R.color.red));
                    return;
                }
                String height = cetHeight.getText().toString();
                String weight = cetWeight.getText().toString();
                String head = cetHead.getText().toString();

                // At least one measurement is required. Any subset is accepted, and missing values
                // are sent as empty strings. For example, height "75" alone sends weight "" and
                // head "".
                if (TextUtils.isEmpty(height) && TextUtils.isEmpty(weight) && TextUtils.isEmpty(head))
                {
                    cetHeight.setHintTextColor(getResources().getColor(R.color.red));
                    cetWeight.setHintTextColor(getResources().getColor(R.color.red));
                    cetHead.setHintTextColor(getResources().getColor(R.color.red));
                    return;
                }

                // A fresh map is built on each tap. saveData then adds the action and id keys to
                // it.
                dataMap = new HashMap<>();
                dataMap.put("recordDate", selectedRecordDate);
                dataMap.put("height", height);
                dataMap.put("weight", weight);
                dataMap.put("head", head);
                saveData(dataMap);
            }
        });

        // Runs after the listeners are set, so doUpdate overwrites the defaults set above (today's
        // date, empty fields) with the record's values.
        babyGrowthRecord = (BabyGrowthRecord) getIntent().getParcelableExtra("babyGrowthRecord");
        if (babyGrowthRecord != null)
        {
            action = "UPDATE";
            recordId = babyGrowthRecord.getRecordId();
            doUpdate();

            tvBtnDelete.setVisibility(View.VISIBLE);
            // Shown only in edit mode. Deleting needs a confirm in the dialog, and the negative
            // button just closes it.
            tvBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddGrowthRecordActivity.this);
                    builder.setTitle("删除记录");
                    builder.setMessage("确定要删除该条记录吗？");
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            deleteRecord();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Fills the form from the passed record and changes the title. It relies on babyGrowthRecord
     * having been read first.
     */
    private void doUpdate()
    {
        titleBar.setTitle("成长记录");
        selectedRecordDate = babyGrowthRecord.getRecordDate();
        tvRecordDate.setText(selectedRecordDate);
        cetHeight.setText(babyGrowthRecord.getHeight());
        cetWeight.setText(babyGrowthRecord.getWeight());
        cetHead.setText(babyGrowthRecord.getHead());
    }

    /**
     * The action tells the server whether to create or update. CREATE sends babyId and UPDATE
     * sends recordId, so exactly one of the two ids is added.
     */
    private void saveData(Map<String, String> dataMap)
    {
        dataMap.put("action", action);
        if (action.equals("CREATE"))
        {
            dataMap.put("babyId", baby.getBabyId());
        }
        else if (action.equals("UPDATE"))
        {
            dataMap.put("recordId", recordId);
        }
        String url = "http://api.babyrecords.example/tlq-app/1_0/tlq/saveBabyGrowthRecord.do";
        HttpManager.getInstance().post(url, dataMap, new SimpleCallBack<Boolean>(AddGrowthRecordActivity.this)
        {
            @Override
            public void onResponse(Boolean result)
            {
                // On true, RESULT_OK lets the caller know the records changed before this screen
                // closes. On false the entered values stay for another try.
                if (result)
                {
                    ToastUtil.showToast("保存成功！");
                    setResult(RESULT_OK);
                    finish();
                } else
                {
                    ToastUtil.showToast("保存失败，请重试！");
                }
            }
        });
    }

    /**
     * Posts only recordId, which is set only in edit mode, where the delete button is shown. Its
     * result handling matches saveData.
     */
    public void deleteRecord()
    {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("recordId", recordId);
        String url = "http://api.babyrecords.example/tlq-app/1_0/tlq/deleteBabyGrowthRecord.do";
        HttpManager.getInstance().post(url, dataMap, new SimpleCallBack<Boolean>(AddGrowthRecordActivity.this)
        {
            @Override
            public void onResponse(Boolean result)
            {
                if (result)
                {
                    ToastUtil.showToast("删除成功！");
                    setResult(RESULT_OK);
                    finish();
                } else
                {
                    ToastUtil.showToast("删除失败，请重试！");
                }
            }
        });
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_add_growth_record;
    }
}
