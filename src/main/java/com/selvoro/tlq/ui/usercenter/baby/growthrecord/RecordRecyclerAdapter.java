/*
 * Binds each BabyGrowthRecord to one row showing its date and its height, weight and head values,
 * with "-" for any value that is null or empty. Tapping a row opens AddGrowthRecordActivity with
 * the baby and that record as extras. It is started with startActivity, not for a result, so
 * GrowthRecordActivity's result handler does not reload the list after an edit.
 */
package com.selvoro.tlq.ui.usercenter.baby.growthrecord;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyGrowthRecord;
import com.selvoro.tlq.ui.entity.BabyInf;

import java.util.ArrayList;

public class RecordRecyclerAdapter extends BaseQuickAdapter<BabyGrowthRecord, BaseViewHolder> {

    public RecordRecyclerAdapter(Activity mActivity, BabyInf baby, ArrayList<BabyGrowthRecord> data) {
        // The base adapter inflates this layout for every row and holds the given list.
        super(R.layout.item_baby_growth_record, data);
        this.mActivity = mActivity;
        this.baby = baby;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BabyGrowthRecord babyGrowthRecord) {
        LinearLayout llItem = helper.getView(R.id.ll_item);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvHeight = helper.getView(R.id.tv_height);
        TextView tvWeight = helper.getView(R.id.tv_weight);
        TextView tvHead = helper.getView(R.id.tv_head);

        // The date is shown as given, with no empty check.
        tvDate.setText(babyGrowthRecord.getRecordDate());
        // TextUtils.isEmpty is true for null and for "", so both show "-"; a height of "75" is
        // shown unchanged.
        if (TextUtils.isEmpty(babyGrowthRecord.getHeight())) {
            tvHeight.setText("-");
        } else {
            tvHeight.setText(babyGrowthRecord.getHeight());
        }
        if (TextUtils.isEmpty(babyGrowthRecord.getWeight())) {
            tvWeight.setText("-");
        } else {
            tvWeight.setText(babyGrowthRecord.getWeight());
        }
        if (TextUtils.isEmpty(babyGrowthRecord.getHead())) {
            tvHead.setText("-");
        } else {
            tvHead.setText(babyGrowthRecord.getHead());
        }

        // A new listener is set on every bind because rows are reused, and each one captures the
        // record bound at that time.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, AddGrowthRecordActivity.class).putExtra("baby", baby).putExtra("babyGrowthRecord", babyGrowthRecord));
            }
        });
    }

    /**
     * The same baby goes with every row's edit screen.
     */
    private BabyInf baby;
    private Activity mActivity;
}
