/*
 * Drives a countdown on a text view: each tick disables it and shows the seconds left, and the
 * finish restores it. The caller builds it with total and tick lengths in milliseconds and calls
 * start().
 */
package com.selvoro.tlq.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * “发送验证码”按钮的倒计时：计时中显示“N秒后重发”且不能点击，结束后显示“重新获取”并恢复点击
 */
public class TimeCountUtil extends CountDownTimer {

    private TextView textView;

    public TimeCountUtil(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on every tick, so it stays unclickable for the whole count.
        textView.setClickable(false);
        textView.setEnabled(false);
        // 向上取整，使第一次显示完整的秒数（如 60）
        long seconds = (millisUntilFinished + 999) / 1000;
        textView.setText(seconds + "秒后重发");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setEnabled(true);
        textView.setClickable(true);
    }
}
