/*
 * Builds a dialog pinned to the bottom of the window that shows a grid of menu items from a list
 * of FunctionItemInf, with an optional title. Tapping the layout's v_empty view dismisses it. A
 * tapped item goes to the caller's listener if one is given; otherwise the dialog closes and
 * starts an activity whose class name is built from the package name and the item's class name.
 * Call build before showing the dialog, because it sets the content view.
 */
package com.selvoro.tlq.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.ExpandGridView;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.util.AdapterUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BottomPopupDialog extends Dialog {
    protected Context mContext;
    /**
     * The number of columns the three-argument build passes on; subclasses can change it.
     */
    protected int defaultColumnCount = 4;

    public BottomPopupDialog(@NonNull Context context) {
        super(context, R.style.bottom_popup_dialog);
        mContext = context;
    }

    public BottomPopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public BottomPopupDialog build(List<FunctionItemInf> functionItems, String title, AdapterView.OnItemClickListener onItemClickListener) {
        return build(functionItems, title, defaultColumnCount, onItemClickListener);
    }

    /**
     * The column count is capped at the item count, so a short list is not padded with empty
     * cells.
     */
    public BottomPopupDialog build(final List<FunctionItemInf> functionItems, String title, int columnCount, AdapterView.OnItemClickListener onItemClickListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_popup, null);
        View vEmpty = view.findViewById(R.id.v_empty);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        Window window = getWindow();
        // The window is stretched to MATCH_PARENT both ways after the content is set, so the
        // inflated layout covers the whole screen.
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        ExpandGridView egvMenus = view.findViewById(R.id.egv_menus);
        // Example: with 3 items and 4 columns the grid gets 3 columns; with 9 items it gets 4.
        egvMenus.setNumColumns(functionItems.size() < columnCount ? functionItems.size() : columnCount);
        egvMenus.setSelector(R.color.TRANSPRENT);
        BaseAdapter baseAdapter = AdapterUtil.base(mContext, functionItems, R.layout.item_menu_grid, new AdapterUtil.CallBack<FunctionItemInf>() {
            @Override
            public View getView(int position, View convertView, AdapterUtil.ViewHolder holder, FunctionItemInf functionItem) {
                CircleImageView imageView = (CircleImageView) holder.view(convertView, R.id.menu_grid_img);
                TextView textView = (TextView) holder.view(convertView, R.id.menu_grid_text);
                if (!TextUtils.isEmpty(functionItem.getFunctionItemBgColor())) {
                    // The stored color is given an opaque "ff" alpha prefix, so it is expected as
                    // six hex digits, e.g. "3A8FE0" becomes "#ff3A8FE0". Color.parseColor throws
                    // IllegalArgumentException on a malformed value.
                    int bgColor = Color.parseColor("#ff"+functionItem.getFunctionItemBgColor());
                    imageView.setBorderColor(bgColor);
                    imageView.setFillColor(bgColor);
                } else {
                    // With no color the circle gets a zero border width.
                    imageView.setBorderWidth(0);
                }
                if (!TextUtils.isEmpty(functionItem.getFunctionItemName())) {
                    textView.setText(functionItem.getFunctionItemName());
                }
                if(!TextUtils.isEmpty(functionItem.getFunctionItemImgName())){
                    // The image is looked up by drawable name at runtime; getIdentifier returns 0
                    // when no drawable has that name.
                    int resId = mContext.getResources().getIdentifier(functionItem.getFunctionItemImgName(), "drawable", mContext.getPackageName());
                    imageView.setImageResource(resId);
                }
                return convertView;
            }
        });
        vEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null listener selects the default behaviour, which launches an activity per item.
        if(onItemClickListener != null){
            egvMenus.setOnItemClickListener(onItemClickListener);
        } else {
            egvMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        dismiss();
                        // The package name and the stored class name are joined with no separator,
                        // so the stored name must begin with a dot, e.g. ".ui.SomeActivity". The
                        // dialog is already dismissed before the lookup, so a
                        // ClassNotFoundException only prints a stack trace.
                        mContext.startActivity(new Intent(mContext, Class.forName(mContext.getPackageName()+functionItems.get(position).getFunctionItemClassName())));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The adapter is attached after the click listeners are in place.
        egvMenus.setAdapter(baseAdapter);
        return this;
    }
}
