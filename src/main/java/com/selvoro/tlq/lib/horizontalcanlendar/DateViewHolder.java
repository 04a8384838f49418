/*
 * Caches the three views of a horizontal-calendar day cell: the top text, the middle text and the
 * content layout, whose minimum width DaysAdapter sets.
 */
package com.selvoro.tlq.lib.horizontalcanlendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;

class DateViewHolder extends RecyclerView.ViewHolder {
    TextView textTop;
    TextView textMiddle;
    View layoutContent;

    DateViewHolder(View itemView) {
        super(itemView);
        textTop = itemView.findViewById(R.id.hc_text_top);
        textMiddle = itemView.findViewById(R.id.hc_text_middle);
        layoutContent = itemView.findViewById(R.id.hc_layoutContent);
    }
}
