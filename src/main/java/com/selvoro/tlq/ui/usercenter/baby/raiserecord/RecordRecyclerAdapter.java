/*
 * Binds raise record items to rows that show a name, an icon, and the last done time and remark
 * when each one is present. Tapping a row opens AddRecordActivity for that item's record type and
 * the shared baby. setData only swaps the list, so callers must call notifyDataSetChanged
 * themselves, as RecordFragment does.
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
import com.selvoro.tlq.ui.entity.BabyRaiseRecordItemInf;

import java.util.List;

public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecordRecyclerAdapter.VH> {
    private Context context;
    private List<BabyRaiseRecordItemInf> list;
    /**
     * Passed through to AddRecordActivity on each row click; it is not shown in the row.
     */
    private BabyInf baby;

    public RecordRecyclerAdapter(Context context, BabyInf baby, List<BabyRaiseRecordItemInf> list) {
        this.context = context;
        this.baby = baby;
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baby_raise_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        BabyRaiseRecordItemInf inf = list.get(position);
        holder.tvItemName.setText(inf.getRaiseRecordItemName());

        // Empty or null values hide the view. Setting VISIBLE again matters because recycled
        // holders may carry GONE from an earlier row.
        if (TextUtils.isEmpty(inf.getRaiseRecordItemLastDoneTime())) {
            holder.tvItemLastDoneTime.setVisibility(View.GONE);
        } else {
            holder.tvItemLastDoneTime.setVisibility(View.VISIBLE);
            holder.tvItemLastDoneTime.setText(inf.getRaiseRecordItemLastDoneTime());
        }

        if (TextUtils.isEmpty(inf.getRaiseRecordItemLastDoneRemark())) {
            holder.tvItemLastDoneRemark.setVisibility(View.GONE);
        } else {
            holder.tvItemLastDoneRemark.setVisibility(View.VISIBLE);
            holder.tvItemLastDoneRemark.setText(inf.getRaiseRecordItemLastDoneRemark());
        }

        // The icon field holds a drawable resource name that is looked up at run time in this
        // app's package. getIdentifier returns 0 when no drawable has that name.
        int resId = context.getResources().getIdentifier(inf.getRaiseRecordItemIcon(), "drawable", context.getPackageName());
        holder.ivItemIcon.setImageResource(resId);

        // The record type is read from the current list at click time, using the position captured
        // when the row was bound.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(
                        new Intent(context, AddRecordActivity.class)
                                .putExtra("baby", baby)
                                .putExtra("recordType", list.get(position).getRaiseRecordItemType())
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against setData being given null.
        return (list == null) ? 0 : list.size();
    }

    /**
     * Replaces the list without copying it and without notifying the RecyclerView.
     */
    public void setData(List<BabyRaiseRecordItemInf> list) {
        this.list = list;
    }

    /**
     * Looks up each row view once so that binding does not repeat findViewById.
     */
    public static class VH extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        ImageView ivItemIcon, ivItemAction;
        TextView tvItemName, tvItemLastDoneTime, tvItemLastDoneRemark;

        public VH(View itemView) {
            super(itemView);
            llItem         = itemView.findViewById(R.id.ll_item);
            ivItemIcon     = itemView.findViewById(R.id.iv_item_icon);
            tvItemName     = itemView.findViewById(R.id.tv_item_name);
            tvItemLastDoneTime    = itemView.findViewById(R.id.tv_item_last_done_time);
            tvItemLastDoneRemark    = itemView.findViewById(R.id.tv_item_last_done_remark);
            ivItemAction   = itemView.findViewById(R.id.iv_item_action);
        }
    }
}
