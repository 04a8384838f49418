/*
 * A RecyclerView adapter for a horizontal strip of consecutive days from startDate to endDate,
 * counting both ends. It stores no list of dates: the item count comes from Utils.daysBetween, and
 * each position's date is computed by adding days to a clone of startDate. Binding shows the
 * weekday and the day number, and puts fixed one-character labels on a pink oval for the start and
 * end dates. The selected index lives in selectedPosition; the first styling pass sets it to the
 * last day, and clicks change it. Each change redraws the strip and notifies HorizontalCalendar,
 * while long clicks go to the calendar's listener.
 */
package com.selvoro.tlq.lib.horizontalcanlendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;

import java.util.Calendar;
import java.util.List;

public class DaysAdapter extends RecyclerView.Adapter<DateViewHolder> {

    private Context context;
    protected int itemsCount;
    private int cellWidth;
    /**
     * -1 means nothing is selected yet; the first applyStyle call replaces it with the last index.
     */
    private int selectedPosition = -1;
    protected Calendar startDate;
    protected Calendar endDate;
    private int itemResId;
    HorizontalCalendar horizontalCalendar;

    public DaysAdapter(Context context, HorizontalCalendar horizontalCalendar, Calendar startDate, Calendar endDate) {
        this.context = context;
        this.itemResId = R.layout.item_horizontal_calendar;
        this.horizontalCalendar = horizontalCalendar;
        this.startDate = startDate;
        this.endDate = endDate;
        // The cell width is computed once here, so a later change to the number of dates on screen
        // does not resize cells.
        this.cellWidth = Utils.calculateCellWidth(horizontalCalendar.getContext(), horizontalCalendar.getNumberOfDatesOnScreen());
        this.itemsCount = calculateItemsCount(startDate, endDate);
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemResId, parent, false);
        DateViewHolder dateViewHolder = createViewHolder(view, cellWidth);
        // The listeners read the holder's adapter position at click time, so they stay correct
        // when the holder is recycled.
        dateViewHolder.itemView.setOnClickListener(new MyOnClickListener(dateViewHolder));
        dateViewHolder.itemView.setOnLongClickListener(new MyOnLongClickListener(dateViewHolder));
        return dateViewHolder;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        Calendar item = getItem(position);
        holder.textTop.setText(DateFormat.format("EEE", item));
        // The start date is tested first, so if start and end are the same day the start label
        // wins.
        if(Utils.isSameDate(startDate, item)){
            holder.textMiddle.setText("生");
            holder.textMiddle.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.textMiddle.setBackground(context.getResources().getDrawable(R.drawable.bg_oval_pink));
            } else {
                holder.textMiddle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_oval_pink));
            }
        } else if(Utils.isSameDate(endDate, item)){
            holder.textMiddle.setText("今");
            holder.textMiddle.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.textMiddle.setBackground(context.getResources().getDrawable(R.drawable.bg_oval_pink));
            } else {
                holder.textMiddle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_oval_pink));
            }
        } else {
            // "dd" gives a two-digit day, e.g. 05.
            holder.textMiddle.setText(DateFormat.format("dd", item));
        }
        applyStyle(holder, item, position);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position, List<Object> payloads) {
        // Non-empty payloads only restyle the cell and keep its text.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            applyStyle(holder, getItem(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return itemsCount;
    }

    /**
     * Only the upper bound is checked. Example: with a start on the 30th of a 31-day month,
     * position 3 gives the 2nd of the next month, since Calendar.add rolls over.
     */
    public Calendar getItem(int position) throws IndexOutOfBoundsException{
        if (position >= itemsCount) {
            throw new IndexOutOfBoundsException();
        }
        Calendar calendar = (Calendar) startDate.clone();
        calendar.add(Calendar.DAY_OF_MONTH, position);
        return calendar;
    }

    protected void applyStyle(DateViewHolder holder, Calendar time, int position) {
        // The selected style is checked before the start and end style, so a selected start or end
        // cell shows bg_oval, not the pink oval.
        if (position == selectedPosition) {
            applyStyle(holder, true);
        } else if(Utils.isSameDate(time, startDate) || Utils.isSameDate(time, endDate)){
            holder.textMiddle.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.textMiddle.setBackground(context.getResources().getDrawable(R.drawable.bg_oval_pink));
            } else {
                holder.textMiddle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_oval_pink));
            }
        } else {
            applyStyle(holder, false);
        }
        // Whichever position is bound first triggers the default selection of the last item and
        // notifies the calendar during binding. Example: with 10 items, selectedPosition becomes
        // 9, but only position 9 gets the selected style in this pass.
        if (selectedPosition == -1) {
            selectedPosition = itemsCount-1;
            if (position == selectedPosition) {
                applyStyle(holder, true);
            }
            horizontalCalendar.notifyDateClicked(selectedPosition);
        }
    }

    protected void applyStyle(DateViewHolder holder, boolean isSelectedItem) {
        if (isSelectedItem) {
            holder.textMiddle.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.textMiddle.setBackground(context.getResources().getDrawable(R.drawable.bg_oval));
            } else {
                holder.textMiddle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_oval));
            }
        } else {
            // Unselected, unmarked cells get grey text and no background.
            holder.textMiddle.setTextColor(Color.parseColor("#555555"));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.textMiddle.setBackground(null);
            } else {
                holder.textMiddle.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * With shouldNotify false the count changes without a redraw, which leaves the caller to
     * notify. selectedPosition is not reset.
     */
    public void update(Calendar startDate, Calendar endDate, boolean shouldNotify) {
        this.startDate = startDate;
        itemsCount = calculateItemsCount(startDate, endDate);
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }

    private DateViewHolder createViewHolder(View view, int cellWidth) {
        DateViewHolder dateViewHolder = new DateViewHolder(view);
        dateViewHolder.layoutContent.setMinimumWidth(cellWidth);
        return dateViewHolder;
    }

    /**
     * Adds one so both ends count: if daysBetween returns 6, the strip has 7 cells.
     */
    private int calculateItemsCount(Calendar startDate, Calendar endDate) {
        return Utils.daysBetween(startDate, endDate) + 1;
    }

    private class MyOnClickListener implements View.OnClickListener {

        private final RecyclerView.ViewHolder viewHolder;

        MyOnClickListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            int position = viewHolder.getAdapterPosition();
            // NO_POSITION occurs when the holder is being removed or its position is not yet
            // known, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = position;
            // Every item is redrawn because the previously selected position is not kept, so its
            // old highlight could not be cleared on its own.
            notifyDataSetChanged();
            horizontalCalendar.notifyDateClicked(selectedPosition);
        }
    }

    private class MyOnLongClickListener implements View.OnLongClickListener {

        private final RecyclerView.ViewHolder viewHolder;

        MyOnLongClickListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            HorizontalCalendarListener listener = horizontalCalendar.getCalendarListener();
            // Returning false leaves the long press unconsumed when no listener is set.
            if (listener == null) {
                return false;
            }
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            return listener.onDateLongClicked(getItem(adapterPosition), adapterPosition);
        }
    }
}
