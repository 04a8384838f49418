/*
 * Binds a flat list of vaccine items in which each row is either a category header or a vaccine
 * entry. Both layouts live in one item view, and onBindViewHolder shows one and hides the other
 * depending on whether parentId is empty. Tapping a vaccine row opens VaccineDetailActivity with
 * that item and the reference baby given through setRefBaby. The setters replace data without
 * notifying, so callers must call notifyDataSetChanged afterwards.
 */
package com.selvoro.tlq.ui.usercenter.baby.vaccine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.VaccineInf;

import java.util.List;

public class VaccineListRecyclerAdapter extends RecyclerView.Adapter<VaccineListRecyclerAdapter.VH> {

    private static final String TAG = VaccineListRecyclerAdapter.class.getSimpleName();

    private Context context;

    private List<VaccineInf> vaccineInfList;

    private BabyInf refBaby;

    public VaccineListRecyclerAdapter(Context context, List<VaccineInf> vaccineInfList) {
        this.context = context;
        this.vaccineInfList = vaccineInfList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vaccine_list, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        // The item is final so the click listener below can capture the item bound to this
        // position.
        final VaccineInf data = vaccineInfList.get(i);

        // A null or empty parentId marks a category header, which shows only the category date and
        // name.
        if (TextUtils.isEmpty(data.getParentId())) {
            vh.llVaccineCategory.setVisibility(View.VISIBLE);
            vh.llVaccine.setVisibility(View.GONE);

            vh.tvCategoryDate.setText(data.getVaccineCategoryDate());
            vh.tvCategoryName.setText(data.getVaccineName());

        } else {
            vh.llVaccineCategory.setVisibility(View.GONE);
            vh.llVaccine.setVisibility(View.VISIBLE);

            vh.tvVaccineName.setText(data.getVaccineName());
            vh.tvVaccineTimes.setText(data.getVaccineTimes());
            vh.tvVaccineMandatory.setText(data.getVaccineMandatory());
            // The listener is replaced on each bind, so a recycled holder opens the item it
            // currently shows. refBaby is read at click time, so a later setRefBaby also applies
            // to rows already bound.
            vh.llVaccine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, VaccineDetailActivity.class)
                            .putExtra("refBaby", refBaby)
                            .putExtra("vaccineObj", data));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible through setVaccineInfList, counts as no rows.
        return vaccineInfList == null ? 0 : vaccineInfList.size();
    }

    /**
     * The list is replaced without notifying; VaccineActivity calls notifyDataSetChanged after
     * setting both the list and the baby.
     */
    public void setVaccineInfList(List<VaccineInf> vaccineInfList) {
        this.vaccineInfList = vaccineInfList;
    }

    public void setRefBaby(BabyInf refBaby) {
        this.refBaby = refBaby;
    }

    /**
     * Holds both the header views and the vaccine views for one row, so a holder can be rebound as
     * either kind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        LinearLayout llVaccineCategory;
        TextView tvCategoryDate;
        TextView tvCategoryName;

        LinearLayout llVaccine;
        TextView tvVaccineName;
        TextView tvVaccineTimes;
        TextView tvVaccineMandatory;

        public VH(View itemView) {
            super(itemView);
            llVaccineCategory = (LinearLayout) itemView.findViewById(R.id.ll_vaccine_category);
            tvCategoryDate = (TextView) itemView.findViewById(R.id.tv_vaccine_catgory_date);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_vaccine_catgory_name);

            llVaccine = (LinearLayout) itemView.findViewById(R.id.ll_vaccine);
            tvVaccineName = (TextView) itemView.findViewById(R.id.tv_vaccine_name);
            tvVaccineTimes = (TextView) itemView.findViewById(R.id.tv_vaccine_times);
            tvVaccineMandatory = (TextView) itemView.findViewById(R.id.tv_vaccine_mandatory);
        }
    }

}
