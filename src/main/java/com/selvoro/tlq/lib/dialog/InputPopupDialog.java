/*
 * Shows a translucent comment input dialog tied to one list item, and records that item's bottom
 * edge in screen coordinates. outsideScroll later uses that value to scroll a RecyclerView, so the
 * item sits just above the input bar once the keyboard has moved it. Call init first: the setters
 * and outsideScroll read the views and fields that init sets. The send button checks the trimmed
 * text and either shows a toast or hands the text to the listener. Releasing a touch on the scroll
 * view closes the dialog.
 */
package com.selvoro.tlq.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.util.ToastUtil;

/**
 * 一是弹出框的实现,用Dialog可以很轻松地实现，二是键盘上移，recyclerview自动滚动至指定位置
 */
public class InputPopupDialog extends Dialog {
    private TextView tvBtnSend;
    private EditText etCommentContent;

    // 弹出输入框的项目的bottom 坐标
    private int itemBottomY;

    // 弹出输入框的项目itemView
    private View itemView;

    public InputPopupDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public InputPopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected InputPopupDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The item's position is read at call time, so the view must already be laid out and on
     * screen; otherwise its height and location are zero.
     */
    public InputPopupDialog init(View view, final InputCommentListener inputCommentListener){
        int[] locationPopItem = new int[2];
        itemView = view;
        itemView.getLocationOnScreen(locationPopItem);
        // Example: an item whose top is at y 800 with height 200 gives itemBottomY 1000.
        itemBottomY = locationPopItem[1]+itemView.getHeight();
        View dialogView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.dialog_comment_input, null);
        setContentView(dialogView);
        etCommentContent = dialogView.findViewById(R.id.et_comment_content);
        tvBtnSend = dialogView.findViewById(R.id.tv_btn_send);
        // Returning true consumes every touch, so this view acts only as a tap-to-dismiss area,
        // closing the dialog on ACTION_UP.
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            dismiss();
                        }
                        return true;
                    }
                });

        tvBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String inputContent = etCommentContent.getText().toString().trim();
                if(TextUtils.isEmpty(inputContent)){
                    // Blank or whitespace-only input shows a toast and never reaches the listener.
                    ToastUtil.showToast("内容不能为空！");
                } else {
                    inputCommentListener.onPublish(inputContent);
                }
            }
        });
        return this;
    }

    /**
     * Throws NullPointerException if called before init, since tvBtnSend is only assigned there.
     */
    public InputPopupDialog setButtonText(String buttonText) {
        tvBtnSend.setText(buttonText);
        return this;
    }

    public InputPopupDialog setInputText(String inputText) {
        etCommentContent.setText(inputText);
        return this;
    }

    public InputPopupDialog setInputHint(String inputHint) {
        etCommentContent.setHint(inputHint);
        return this;
    }

    /**
     * 键盘挤压了界面，需要及时做出相应
     *
     * @param rv        需要滚动的recyclerview
     * @param delayTime 延迟滚动的时间
     */
    public InputPopupDialog outsideScroll(final RecyclerView rv, long delayTime) {
        // The delay gives the keyboard time to push the input bar up before its position is read.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 输入框的坐标
                LinearLayout llCommentInput = findViewById(R.id.ll_comment_input);
                int y = getCoordinateY(llCommentInput);
                // Example: itemBottomY 1000 and an input bar top at 700 scroll the list by 300, so
                // the item's bottom lands at 700; a negative difference scrolls the other way.
                rv.smoothScrollBy(0, itemBottomY - y);
            }
        }, delayTime);
        return this;
    }

    /**
     * Returns the top edge of the view in screen coordinates, matching the frame used for
     * itemBottomY.
     */
    private int getCoordinateY(View view) {
        int[] location = new int[2];
        // 获取在屏幕上的绝对坐标
        view.getLocationOnScreen(location);
        // y轴坐标
        int viewY = location[1];
        return viewY;
    }

}
