/*
 * Binds each payment channel row: an icon looked up by drawable name, the channel name, a check
 * mark for the selected channel and a divider hidden on the last row. The selection lives in the
 * adapter and is set by the activity, which then calls notifyDataSetChanged to redraw every check
 * mark. dataList is a separate reference used only to find the last row, so it must be replaced
 * through setDataList whenever setNewData gets a new list.
 */
package com.selvoro.tlq.ui.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.PayChannelInf;

import java.util.ArrayList;
import java.util.List;

public class PayChannelRecyclerAdapter extends BaseQuickAdapter<PayChannelInf, BaseViewHolder> {
    private List<PayChannelInf> dataList;
    private Context mContext;
    private PayChannelInf selectedPayChannel;

    public PayChannelRecyclerAdapter(Context context, ArrayList<PayChannelInf> data) {
        super(R.layout.item_pay_channel, data);
        mContext = context;
        dataList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayChannelInf item) {
        ImageView ivChannelIcon = helper.getView(R.id.iv_channel_icon);
        TextView tvChannelName = helper.getView(R.id.tv_channel_name);
        ImageView ivSelection = helper.getView(R.id.iv_selection);
        View vDivider = helper.getView(R.id.v_divider);

        if (item != null) {
            // 显示选择状态
            if (selectedPayChannel != null) {
                // Channels match by channelId, so a different object with an equal id still counts
                // as selected.
                if (item.getChannelId().equals(selectedPayChannel.getChannelId())) {
                    ivSelection.setImageResource(R.drawable.ic_round_check_selected);
                } else {
                    ivSelection.setImageResource(R.drawable.ic_round_check);
                }
            }

            // The icon field holds a drawable resource name; getIdentifier returns 0 when no
            // drawable has that name.
            ivChannelIcon.setImageResource(mContext.getResources().getIdentifier(item.getChannelIcon(), "drawable", mContext.getPackageName()));
            tvChannelName.setText(item.getChannelName());

            // 最后一个Item的分割线不显示
            if (dataList.indexOf(item) == dataList.size() - 1) {
                vDivider.setVisibility(View.INVISIBLE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSelectedPayChannel(PayChannelInf selectedPayChannel) {
        this.selectedPayChannel = selectedPayChannel;
    }

    public void setDataList(List<PayChannelInf> newDataList) {
        dataList = newDataList;
    }
}
