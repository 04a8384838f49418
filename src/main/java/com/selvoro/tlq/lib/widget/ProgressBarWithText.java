/*
 * Draws a text label over a horizontal progress bar, left-aligned and vertically centred, after
 * the bar itself is drawn. setText stores the label and triggers a redraw.
 */
package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.selvoro.tlq.R;

/**
 * 带文字的横向进度条（投票结果）：进度条上靠左画出 setText 设置的文字
 */
public class ProgressBarWithText extends ProgressBar {

    private String text = "";
    private Paint textPaint;

    public ProgressBarWithText(Context context, AttributeSet attrs) {
        // The style is passed as defStyleRes, so attributes in the layout still override it.
        super(context, attrs, 0, R.style.ProgressBarWithText);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_black3));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    public synchronized void setText(String text) {
        // Null is stored as an empty string, so onDraw always has text to draw.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Adds an 8dp inset inside the left padding.
        float x = getPaddingLeft() + 8 * getResources().getDisplayMetrics().density;
        // Places the baseline so the ascent-to-descent box is centred. Ascent is negative: ascent
        // -12, descent 4 and height 40 give y = 20 + 4 = 24.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, x, y, textPaint);
    }
}
