/*
 * Binds milestone records to item_milestone_record rows. Each row shows the description, author
 * nickname and record time, and hands the media list to a MediaContainerView. Tapping the nickname
 * opens the author's home screen. The Activity passed in is kept only to start those screens.
 */
package com.selvoro.tlq.ui.usercenter.baby.milestonerecord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.MediaContainerView;
import com.selvoro.tlq.ui.entity.MilestoneRecordInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;

import java.util.List;

public class RecordRecyclerAdapter extends BaseQuickAdapter<MilestoneRecordInf, BaseViewHolder> {

    private Activity mActivity;

    public RecordRecyclerAdapter(Activity activity, List<MilestoneRecordInf> data) {
        super(R.layout.item_milestone_record, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MilestoneRecordInf item) {
        TextView tvRecordDesc = helper.getView(R.id.tv_record_desc);
        TextView tvAuthorNick = helper.getView(R.id.tv_record_author_nick);
        TextView tvRecordTime = helper.getView(R.id.tv_record_time);
        MediaContainerView mediaContainerView = helper.getView(R.id.media_container_view);

        tvRecordDesc.setText(item.getRecordDesc());
        tvAuthorNick.setText(item.getAuthor().getNickname());
        tvRecordTime.setText(item.getRecordTime());

        tvAuthorNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrBasicInf author = item.getAuthor();
                String usrRole = author.getUsrRole();
                // The author's role picks the target: "usr" opens the user home and "merchant"
                // opens the merchant home, both with the author's user id under "usrId"; a null or
                // any other role opens nothing.
                if ("usr".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, UsrHomeActivity.class).putExtra("usrId", author.getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    mActivity.startActivity(new Intent(mActivity, MerchantHomeActivity.class).putExtra("usrId", author.getUserId()));
                }
            }
        });

        mediaContainerView.initData(item.getMediaList());
    }
}
