/*
 * Builds a bottom action-sheet dialog from the stored strings each time show() is called. Items
 * are numbered with one running counter, destructive entries first and then others, and each
 * item's click listener closes the dialog and reports its number. The cancel button reports -1.
 * The back key always closes the dialog without a callback, and a tap outside closes it only after
 * setCancelable(true), since cancelable starts false.
 */
package com.selvoro.tlq.lib.alertview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvoro.tlq.R;

/**
 * 底部弹出的操作菜单（ActionSheet）：标题、说明、一列选项和“取消”。
 * 点击选项回调 onItemClick(this, position)：position 为选项序号，从 0 开始，
 * 红色的 destructive 选项排在前面并先编号，其后是 others；点“取消”回调 position = -1。
 * 点菜单外区域或返回键关闭菜单时不回调。
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    public interface OnItemClickListener {
        void onItemClick(Object o, int position);
    }

    /**
     * Item positions start at 0, so -1 cannot be confused with an item.
     */
    private static final int CANCEL_POSITION = -1;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    private final String[] destructive;
    private final String[] others;
    private final OnItemClickListener onItemClickListener;
    /**
     * Defaults to false, so taps outside the sheet do nothing unless setCancelable(true) is called
     * before show().
     */
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.destructive = destructive;
        this.others = others;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @param isCancelable 点击菜单外区域是否关闭菜单
     */
    public AlertView setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
        // Returns this so it can be chained before show().
        return this;
    }

    public void show() {
        // A new dialog and new views are built on every call, so calling show() twice opens two
        // sheets.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_view, null);
        TextView tvTitle = view.findViewById(R.id.tv_alert_title);
        TextView tvMsg = view.findViewById(R.id.tv_alert_msg);
        LinearLayout llItems = view.findViewById(R.id.ll_alert_items);
        TextView tvCancel = view.findViewById(R.id.tv_alert_cancel);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }

        // One counter runs across both arrays. For example, destructive {"A"} and others {"B",
        // "C"} give A = 0, B = 1, C = 2.
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addItem(dialog, llItems, item, position++, true);
            }
        }
        if (others != null) {
            for (String item : others) {
                addItem(dialog, llItems, item, position++, false);
            }
        }

        // An empty or null cancel text hides the button, so no -1 callback can happen.
        if (TextUtils.isEmpty(cancel)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, CANCEL_POSITION);
                    }
                }
            });
        }

        dialog.setContentView(view);
        // The back key closes the sheet; no cancel listener is set, so no callback runs.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }

    private void addItem(final Dialog dialog, LinearLayout llItems, String text, final int position, boolean isDestructive) {
        // A divider goes before every item except the first; the first item also gets one when a
        // title or message sits above it. For example, three items with no title or message get
        // two dividers.
        if (llItems.getChildCount() > 0 || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(msg)) {
            View divider = new View(context);
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_EEEEEE));
            // The divider is one pixel high and full width.
            llItems.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The item layout's root must be a TextView because of the cast.
        TextView tvItem = (TextView) LayoutInflater.from(context).inflate(R.layout.item_alert_view, llItems, false);
        tvItem.setText(text);
        if (isDestructive) {
            tvItem.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        llItems.addView(tvItem);
    }
}
