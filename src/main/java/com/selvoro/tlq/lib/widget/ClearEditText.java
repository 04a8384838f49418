/*
 * Adds a clear button to an EditText by putting a drawable in the right compound slot only while
 * the field has focus and holds text. Releasing a touch over that slot empties the field. Either a
 * text change or a focus change can alter the condition, so both the text watcher and
 * onFocusChanged recompute it.
 */
package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.selvoro.tlq.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时，右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A right drawable given in the layout is used as the clear icon; otherwise ic_clear.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
        }
        // Gives the icon a 20dp square, which is 40px at density 2.0. setCompoundDrawables uses
        // these preset bounds rather than intrinsic ones, so they must be set before the icon is
        // first shown.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        // Starts hidden, even when the layout supplied the icon.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for setText("") from the touch handler, which hides the icon again.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && getText() != null && getText().length() > 0);
    }

    /**
     * 点击清除图标所在区域时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is showing, because the right slot is null when it is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area spans the icon width, measured back from the right padding edge. For
            // example, width 600, right padding 20 and a 40px icon give x from 540 to 580. The
            // vertical position is not checked.
            int iconLeft = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            boolean touchedIcon = event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight();
            if (touchedIcon) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables as they are and swaps only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
