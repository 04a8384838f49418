/*
 * Shows one row per ExamStatisticResult, presenting the item's average score both as a percentage
 * sentence and as a progress bar value. Rows are inflated from item_exam_statistic_result, and
 * their views are looked up once in VH.
 */
package com.selvoro.tlq.ui.usercenter.baby.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.ExamStatisticResult;

import java.util.List;

public class StatisticRecyclerAdapter extends RecyclerView.Adapter<StatisticRecyclerAdapter.VH> {

    private Context context;
    /**
     * Kept by reference rather than copied; a null list shows zero rows.
     */
    private List<ExamStatisticResult> examStatisticResultList;

    public StatisticRecyclerAdapter(Context context, List<ExamStatisticResult> examStatisticResultList) {
        this.context = context;
        this.examStatisticResultList = examStatisticResultList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_statistic_result, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ExamStatisticResult examStatisticResult = examStatisticResultList.get(position);

        // Example: an average score of 80 reads "80%的宝宝可以" followed by the item name, and sets the
        // bar's progress to 80.
        int score = examStatisticResult.getAvgScore();

        holder.tvExamItemName.setText(score + "%的宝宝可以" + examStatisticResult.getExamItemName());
        holder.pbExamStatistic.setProgress(score);
    }

    @Override
    public int getItemCount() {
        return examStatisticResultList == null ? 0 : examStatisticResultList.size();
    }

    /**
     * Holds the row's name text and bar, found once per inflated row so that binding only has to
     * set values.
     */
    public static class VH extends RecyclerView.ViewHolder {

        TextView tvExamItemName;
        ProgressBar pbExamStatistic;

        public VH(View itemView) {
            super(itemView);

            tvExamItemName = (TextView) itemView.findViewById(R.id.tv_exam_item_name);
            pbExamStatistic = (ProgressBar) itemView.findViewById(R.id.pb_exam_statistic);
        }
    }
}
