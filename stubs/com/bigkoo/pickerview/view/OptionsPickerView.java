/*
 * Builds the picker from a platform Dialog that holds an android.widget.NumberPicker, where the
 * library uses its own WheelView. It also takes the builder's settings as constructor arguments,
 * where the library's constructor takes a PickerOptions object.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served): a dialog at the bottom of
 * the screen with a wheel (android.widget.NumberPicker) over the options given to
 * {@link #setPicker(List)}. Without a custom layout it has its own 取消/确定 bar (确定 returns the
 * choice and closes); with OptionsPickerBuilder.setLayoutRes the app's layout is shown and its
 * CustomListener wires the buttons, the wheel going into the layout's "optionspicker" view when
 * there is one, else below the layout. {@link #returnData()} hands the wheel's option to the
 * OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener optionsSelectListener;
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final View contentView;
    private final List<T> options = new ArrayList<T>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        this.context = context;
        this.optionsSelectListener = listener;

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWheelValues(new String[]{""});

        if (layoutRes != 0) {
            FrameLayout holder = new FrameLayout(context);
            View custom = LayoutInflater.from(context).inflate(layoutRes, holder, false);
            int containerId = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
            View container = containerId == 0 ? null : custom.findViewById(containerId);
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).addView(wheel, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView = custom;
            } else {
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                column.addView(custom);
                column.addView(wheel, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView = column;
            }
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else {
            contentView = createDefaultLayout();
        }
        contentView.setBackgroundColor(Color.WHITE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createDefaultLayout() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createBarButton("取消");
        TextView submit = createBarButton("确定");
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });

        column.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(wheel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }

    private TextView createBarButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setPicker(List<T> optionsItems) {
        options.clear();
        if (optionsItems != null) {
            options.addAll(optionsItems);
        }
        String[] values = new String[Math.max(1, options.size())];
        values[0] = "";
        for (int i = 0; i < options.size(); i++) {
            values[i] = String.valueOf(options.get(i));
        }
        // setWheelValues puts the wheel back on index 0 every time, so a setSelectOptions call
        // made before setPicker is lost; the library keeps the chosen index and applies it again
        // when setPicker runs.
        setWheelValues(values);
    }

    private void setWheelValues(String[] values) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(0);
    }

    public void setSelectOptions(int option1) {
        if (option1 >= 0 && option1 <= wheel.getMaxValue()) {
            wheel.setValue(option1);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** tells the OnOptionsSelectListener which option the wheel shows */
    public void returnData() {
        if (optionsSelectListener != null) {
            // The view passed on is the whole picker content; the library passes the view that was
            // clicked.
            optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, contentView);
        }
    }
}
