/*
 * Lists one row per raise record item for a chosen day, each with an icon, a name and up to five
 * optional statistic lines. The fragment supplies the items through setData and the day through
 * setDateStr and setDateLabel, then notifies the adapter. Rows with at least one statistic open
 * StatisticByDateActivity for that item type and day. Rows with no statistics show a no-record
 * line and do not respond to taps.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyRaiseStatisticItemInf;

import java.util.List;

public class StatisticRecyclerAdapter extends RecyclerView.Adapter<StatisticRecyclerAdapter.VH>{
    private Context context;
    private List<BabyRaiseStatisticItemInf> list;
    /**
     * Fixed at construction and forwarded unchanged to the detail screen.
     */
    private BabyInf baby;
    /**
     * Shared by all rows and read when a row is tapped, not when it is bound, so a tap always uses
     * the most recently set date.
     */
    private String dateStr;
    private String dateLabel;

    public StatisticRecyclerAdapter(Context context, BabyInf baby, List<BabyRaiseStatisticItemInf> list) {
        this.context = context;
        this.baby = baby;
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baby_raise_statistic, parent, false);
        VH holder = new VH(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final BabyRaiseStatisticItemInf data = list.get(position);
        // The icon is looked up by drawable name in this app's package; getIdentifier returns 0
        // when no drawable has that name.
        holder.ivItemIcon.setImageResource(context.getResources().getIdentifier(data.getRaiseRecordItemIcon(),
                "drawable",context.getPackageName()));
        holder.tvItemName.setText(data.getRaiseRecordItemName());

        // Each statistic line is visible only when its text is non-empty and GONE otherwise; both
        // branches set visibility because a recycled holder keeps the state of the row it showed
        // before.
        if(TextUtils.isEmpty(data.getRaiseRecordItemStatistic1())){
            holder.tvStatistic1.setVisibility(View.GONE);
        }else{
            holder.tvStatistic1.setVisibility(View.VISIBLE);
            holder.tvStatistic1.setText(data.getRaiseRecordItemStatistic1());
        }

        if(TextUtils.isEmpty(data.getRaiseRecordItemStatistic2())){
            holder.tvStatistic2.setVisibility(View.GONE);
        }else{
            holder.tvStatistic2.setVisibility(View.VISIBLE);
            holder.tvStatistic2.setText(data.getRaiseRecordItemStatistic2());
        }

        if(TextUtils.isEmpty(data.getRaiseRecordItemStatistic3())){
            holder.tvStatistic3.setVisibility(View.GONE);
        }else{
            holder.tvStatistic3.setVisibility(View.VISIBLE);
            holder.tvStatistic3.setText(data.getRaiseRecordItemStatistic3());
        }

        if(TextUtils.isEmpty(data.getRaiseRecordItemStatistic4())){
            holder.tvStatistic4.setVisibility(View.GONE);
        }else{
            holder.tvStatistic4.setVisibility(View.VISIBLE);
            holder.tvStatistic4.setText(data.getRaiseRecordItemStatistic4());
        }

        if(TextUtils.isEmpty(data.getRaiseRecordItemStatistic5())){
            holder.tvStatistic5.setVisibility(View.GONE);
        }else{
            holder.tvStatistic5.setVisibility(View.VISIBLE);
            holder.tvStatistic5.setText(data.getRaiseRecordItemStatistic5());
        }

        // When all five statistics are empty, the first line is made visible again to show the
        // fixed no-record text, overriding the GONE set above, and the details hint is hidden.
        if(TextUtils.isEmpty(data.getRaiseRecordItemStatistic1())&&TextUtils.isEmpty(data.getRaiseRecordItemStatistic2())
            &&TextUtils.isEmpty(data.getRaiseRecordItemStatistic3())&&TextUtils.isEmpty(data.getRaiseRecordItemStatistic4())
                &&TextUtils.isEmpty(data.getRaiseRecordItemStatistic5())){
            /*此日期无当条记录*/
            holder.tvStatistic1.setVisibility(View.VISIBLE);
            holder.tvStatistic1.setText("无记录");
            holder.tvDetails.setVisibility(View.GONE);
            // A non-clickable view does not deliver clicks, so a listener attached during an
            // earlier bind of this holder does not fire.
            holder.llItem.setClickable(false);
        }else{
            // Clickability is restored here because a recycled holder may have been set
            // non-clickable by a previous empty row.
            holder.llItem.setClickable(true);
            holder.tvDetails.setVisibility(View.VISIBLE);
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry the baby, the item's type and the adapter's current dateStr
                    // and dateLabel.
                    context.startActivity(new Intent(context, StatisticByDateActivity.class)
                            .putExtra("baby",baby)
                            .putExtra("recordType",data.getRaiseRecordItemType())
                            .putExtra("dateStr",dateStr)
                            .putExtra("dateLabel",dateLabel)
                            );
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Replaces the list reference without notifying; StatisticFragment calls notifyDataSetChanged
     * only after it has also set the date fields.
     */
    public void setData(List<BabyRaiseStatisticItemInf> list) {
        this.list = list;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    /**
     * Caches the row's views: the clickable container, the icon, the name, the details hint and
     * the five statistic lines.
     */
    public static class VH extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        ImageView ivItemIcon;
        TextView tvItemName;
        TextView tvDetails;
        TextView tvStatistic1;
        TextView tvStatistic2;
        TextView tvStatistic3;
        TextView tvStatistic4;
        TextView tvStatistic5;

        public VH(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            ivItemIcon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            tvItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            tvDetails = (TextView) itemView.findViewById(R.id.tv_details);
            tvStatistic1 = (TextView) itemView.findViewById(R.id.tv_statistic_1);
            tvStatistic2 = (TextView) itemView.findViewById(R.id.tv_statistic_2);
            tvStatistic3 = (TextView) itemView.findViewById(R.id.tv_statistic_3);
            tvStatistic4 = (TextView) itemView.findViewById(R.id.tv_statistic_4);
            tvStatistic5 = (TextView) itemView.findViewById(R.id.tv_statistic_5);
        }
    }
}
