/*
 * Supplies the dropdown rows of an auto-complete field from a list of items and narrows that list
 * by a case-insensitive substring match. The constructor copies the given items into data, which
 * the count, item and row methods read. The first filter pass snapshots data into fData, and every
 * later pass matches against that snapshot, so typing more and then deleting brings items back.
 * The Filter computes matches off the UI thread in performFiltering, then publishResults swaps
 * data and notifies the attached view.
 */
package com.selvoro.tlq.lib.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selvoro.tlq.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteSearchAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Inflater built from the constructor's context and reused for every row.
     */
    LayoutInflater con;

    private final Object mLock = new Object();
    private View.OnClickListener textSelectedListner;
    private AutoCompleteSearchAdapter<T>.MyFilter mFilter = null;
    /**
     * Rows currently shown; replaced by each filter result, so count and positions always follow
     * the last filter.
     */
    private List<T> data;
    /**
     * Null until the first filter pass, then the full item list that every later pass searches.
     */
    private List<T> fData;

    public AutoCompleteSearchAdapter(Context context, List<T> data) {
        con = LayoutInflater.from(context);
        this.mFilter = new MyFilter();
        this.data = new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different item after the list is
        // filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // Only fresh rows inflate and cache their TextView in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = con.inflate(R.layout.item_dropdown_list, null);
            hoder.te = convertView
                    .findViewById(R.id.tv_dropdown_item);
            convertView.setTag(hoder);
        } else
            hoder = (ViewHoder) convertView.getTag();

        // The item is cast to CharSequence, so T must be a CharSequence such as String for rows to
        // bind.
        hoder.te.setText((CharSequence) data.get(position));
        // Set again on every bind so recycled rows pick up the listener currently held.
        hoder.te.setOnClickListener(textSelectedListner);
        return convertView;
    }

    public void setTextSelectedListner(View.OnClickListener listner) {
        textSelectedListner = listner;
    }

    class ViewHoder {
        TextView te;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken once, under mLock, from whatever data holds at the first
            // filter call.
            if (fData == null) {
                synchronized (mLock) {
                    fData = new ArrayList<T>(data);
                }
            }

            int count = fData.size();
            List<T> newValues = new ArrayList<T>();

            for (int i = 0; i < count; i++) {

                T item = fData.get(i);
                String itemValue = item.toString();

                if (itemValue != null) {

                    // A null prefix matches nothing, giving an empty result; otherwise "ab"
                    // matches "Cab" because both sides are upper-cased and contains is used, not
                    // startsWith.
                    if (prefix != null && itemValue.toUpperCase().contains(prefix.toString().toUpperCase())) {
                        newValues.add(item);
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The list built in performFiltering becomes the shown data.
            data = (List<T>) results.values;
            // A non-empty result redraws the rows; an empty one marks the data invalid instead.
            if (results.count > 0) {

                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
