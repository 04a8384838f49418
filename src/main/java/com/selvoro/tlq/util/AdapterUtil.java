/*
 * Builds a list-style BaseAdapter from a list, a row layout id and a callback. getView inflates or
 * reuses a row, attaches one ViewHolder per row through the view tag, and hands the row, holder
 * and item to the callback. ViewHolder caches child lookups by id, so later binds of a reused row
 * skip findViewById.
 */
package com.selvoro.tlq.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AdapterUtil {

    /**
     * CallBack is used as a raw type here, so the item passed to it is not type-checked against T.
     */
    public static <T> BaseAdapter base(final Context context, final List<T> list, final int layoutId, final CallBack callBack){
        return new BaseAdapter(){

            @Override
            public int getCount() {
                // A null list counts as empty.
                if(list!=null)
                    return list.size();
                return 0;
            }

            @Override
            public T getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0.
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                if(view == null){
                    holder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(layoutId, null);
                    view.setTag(holder);
                }else{
                    holder = (ViewHolder) view.getTag();
                }
                T data = null;
                // A position past the end of the list gives the callback null data instead of
                // throwing.
                if(position < list.size()){
                    data = this.getItem(position);
                }
                return callBack.getView(position, view, holder, data);
            }

        };
    }
    /**
     * Typical CallBack
     */
    public interface CallBack<T>{
        View getView(int position, View convertView, ViewHolder holder, T data);
    }

    public static class ViewHolder{
        public SparseArray<View> views = new SparseArray<View>();
        /**
         * The first lookup of an id searches convertView and caches the result. A cached null is
         * searched again next time, because get also returns null for a missing key.
         */
        public <T extends View> T view(View convertView,int id) {
            View view = views.get(id);
            if(view == null){
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

    }


}
