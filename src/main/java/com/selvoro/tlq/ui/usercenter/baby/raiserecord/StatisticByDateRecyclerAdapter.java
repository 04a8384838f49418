/*
 * Shows one day's baby raise records as a vertical list. Each row displays the record's time and
 * content, and tapping the row opens AddRecordActivity for that record. The list arrives through
 * the constructor or setData, and the baby through setBaby. The baby has to be set before rows are
 * bound, because each row's intent copies it at bind time.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyRaiseRecord;

import java.util.List;

public class StatisticByDateRecyclerAdapter extends RecyclerView.Adapter<StatisticByDateRecyclerAdapter.VH> {
    private Context context;
    private List<BabyRaiseRecord> list;
    /**
     * Null until setBaby is called; onBindViewHolder puts whatever value this holds at bind time
     * into every row's intent.
     */
    private BabyInf baby;

    public StatisticByDateRecyclerAdapter(Context context, List<BabyRaiseRecord> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baby_raise_statistic_by_date, parent, false);
        VH holder = new VH(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final BabyRaiseRecord record = list.get(position);

        holder.tvStatisticTime.setText(record.getRecordTime());
        holder.tvStatisticContent.setText(record.getRecordContent());

        // The intent is built once per bind and captured by the click listener, so a tap sends the
        // record and baby as they were at the last bind.
        final Intent intent = new Intent(context, AddRecordActivity.class);
        intent.putExtra("recordType", record.getRecordType());
        intent.putExtra("baby",baby);
        // The record type picks which sub-record goes into the extras: "1" adds babyFeedRecord,
        // "2" babyFoodRecord, "3" babyPooRecord and "4" babySleepRecord; any other type sends only
        // recordType and baby.
        if(record.getRecordType().equals("1")){
            intent.putExtra("babyFeedRecord",record.getBabyFeedRecord());
        }else if(record.getRecordType().equals("2")){
            intent.putExtra("babyFoodRecord",record.getBabyFoodRecord());
        }else if(record.getRecordType().equals("3")){
            intent.putExtra("babyPooRecord",record.getBabyPooRecord());
        }else if(record.getRecordType().equals("4")){
            intent.putExtra("babySleepRecord",record.getBabySleepRecord());
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return list==null?0:list.size();
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for rows to refresh.
     */
    public void setData(List<BabyRaiseRecord> list) {
        this.list = list;
    }

    public void setBaby(BabyInf baby) {
        this.baby = baby;
    }

    /**
     * Caches the row container and its two text views, looked up once per inflated row.
     */
    public static class VH extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        TextView tvStatisticTime;
        TextView tvStatisticContent;

        public VH(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvStatisticTime = (TextView) itemView.findViewById(R.id.tv_statistic_time);
            tvStatisticContent = (TextView) itemView.findViewById(R.id.tv_statistic_content);
        }
    }
}
