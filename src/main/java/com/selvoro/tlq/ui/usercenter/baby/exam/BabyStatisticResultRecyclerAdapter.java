/*
 * Shows a baby's assessment results as a vertical list, one row per BabyStatisticDto. Each row,
 * inflated from item_baby_statistic, shows the item name and its evaluation text. VH looks up the
 * two TextViews once per row view, and onBindViewHolder fills them for the row's position.
 */
package com.selvoro.tlq.ui.usercenter.baby.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyStatisticDto;

import java.util.List;

/**
 * 宝宝测评结果列表适配器
 */
public class BabyStatisticResultRecyclerAdapter extends RecyclerView.Adapter<BabyStatisticResultRecyclerAdapter.VH> {
    /**上下文*/
    private Context context;
    /**宝宝测评列表*/
    private List<BabyStatisticDto> babyStatisticDtoList;
    /**宝宝*/
    private BabyInf refBaby;

    /**
     * The list is used as given and not copied, so changes to it show up only after the caller
     * notifies the adapter.
     */
    public BabyStatisticResultRecyclerAdapter(Context context, List<BabyStatisticDto> babyStatisticDtoList ) {
        this.context = context;
        this.babyStatisticDtoList = babyStatisticDtoList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_baby_statistic, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        // position is always below getItemCount, so get() stays within the list.
        BabyStatisticDto babyStatisticDto = babyStatisticDtoList.get(position);
        holder.tvStatisticItemName.setText(babyStatisticDto.getStatisticItemName());
        holder.tvEvaluation.setText(babyStatisticDto.getStatisticItemEvaluation());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called in that case.
        return (null == babyStatisticDtoList) ? 0 : babyStatisticDtoList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView tvStatisticItemName;
        TextView tvEvaluation;

        public VH(View itemView) {
            super(itemView);
            tvStatisticItemName = itemView.findViewById(R.id.tv_statistic_item_name);
            tvEvaluation = itemView.findViewById(R.id.tv_evaluation);

        }
    }
}
