/*
 * Binds one row per milestone category for a baby: always the category name, and when the category
 * has records also the count and the first record's author, time, description and media. Tapping
 * the count opens MilestoneRecordActivity for that category and baby, and tapping the author opens
 * a user or merchant home page chosen by role. Both branches set the visibility of every optional
 * view, because rows are recycled and must not keep a previous item's state.
 */
package com.selvoro.tlq.ui.usercenter.baby.milestonerecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.MilestoneDto;
import com.selvoro.tlq.ui.entity.MilestoneRecordInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;

import java.util.List;

public class CategoryRecyclerAdapter extends BaseQuickAdapter<MilestoneDto, BaseViewHolder> {
    /**
     * Used to start the record list and profile screens from row taps.
     */
    private Activity mActivity;

    /**
     * Passed along with the category when the record list is opened.
     */
    private BabyInf baby;

    public CategoryRecyclerAdapter(Activity mActivity, @Nullable List<MilestoneDto> data, BabyInf baby) {
        super(R.layout.item_milestone_record_category, data);
        this.mActivity = mActivity;
        this.baby = baby;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, final MilestoneDto item) {
        TextView textView = helper.getView(R.id.tv_category_name);
        textView.setText(item.getCategory().getCategoryName());

        int recordCnt = item.getRecordCnt();
        TextView tvRecordCnt = helper.getView(R.id.tv_record_cnt);
        TextView tvFirstRecordAuthorNick = helper.getView(R.id.tv_first_record_author_nick);
        TextView tvFirstRecordTime = helper.getView(R.id.tv_first_record_time);
        TextView tvFirstRecordDesc = helper.getView(R.id.tv_first_record_desc);
        final MediaContainerView mediaContainerView = helper.getView(R.id.media_container_view);

        // A positive count is taken to mean getFirstRecord() and its author are present; their
        // fields are read without null checks.
        if (recordCnt > 0) {
            tvRecordCnt.setVisibility(View.VISIBLE);
            tvFirstRecordAuthorNick.setVisibility(View.VISIBLE);
            tvFirstRecordTime.setVisibility(View.VISIBLE);
            tvFirstRecordDesc.setVisibility(View.VISIBLE);

            final MilestoneRecordInf firstRecord = item.getFirstRecord();

            tvRecordCnt.setText("共有" + recordCnt + "条记录");
            tvFirstRecordAuthorNick.setText(firstRecord.getAuthor().getNickname());
            tvFirstRecordTime.setText(firstRecord.getCreateTime());
            tvFirstRecordDesc.setText(firstRecord.getRecordDesc());

            // Listeners are set again on every bind and capture the current item, so a recycled
            // row opens the category it now shows.
            tvRecordCnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(new Intent(mActivity, MilestoneRecordActivity.class)
                            .putExtra("category", item.getCategory())
                            .putExtra("baby", baby));
                }
            });

            tvFirstRecordAuthorNick.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UsrBasicInf author = firstRecord.getAuthor();
                            String usrRole = author.getUsrRole();
                            // Roles other than usr and merchant do nothing on tap; calling equals
                            // on the literal keeps a null role from throwing.
                            if ("usr".equals(usrRole)) {
                                mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class)
                                        .putExtra("usrId", author.getUserId()));
                            } else if ("merchant".equals(usrRole)) {
                                mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class)
                                        .putExtra("usrId", author.getUserId()));
                            }
                        }
                    }
            );

            // The media view is hidden when the list is null or empty, and otherwise filled
            // through initData.
            if (firstRecord.getMediaList() == null || firstRecord.getMediaList().isEmpty()) {
                mediaContainerView.setVisibility(View.GONE);
            } else {
                mediaContainerView.setVisibility(View.VISIBLE);
                // 普通图文
                mediaContainerView.initData(firstRecord.getMediaList());
            }
        } else {
            // With no records, every view except the category name is hidden.
            tvRecordCnt.setVisibility(View.GONE);
            tvFirstRecordAuthorNick.setVisibility(View.GONE);
            tvFirstRecordTime.setVisibility(View.GONE);
            tvFirstRecordDesc.setVisibility(View.GONE);
            mediaContainerView.setVisibility(View.GONE);
        }
    }
}
