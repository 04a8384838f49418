package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Stand-in for EZUIKit's EZUIPlayer (EZUIKit and the EZVIZ cloud are not served): the school
 * camera's player view. There is no camera or EZVIZ cloud here, so it plays nothing and reports
 * through its callback as the real player does when a device can't be reached:
 * setUrl checks the ezopen:// url and the app key/token (EZUIKit) and answers onPrepared
 * (or onPlayFail for a bad url or missing key); startPlay shows the loading view, then answers
 * onPlayFail("设备不可用") and shows that text. getStatus(): 0 idle, 1 starting, 2 stopped,
 * 3 playing (never reached here).
 */
public class EZUIPlayer extends FrameLayout {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PLAY = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView messageView;
    private View loadingView;
    private EZUIPlayerCallBack callBack;
    private boolean prepared;
    private int status = STATUS_INIT;

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    /** an ezopen://[verifyCode@]open.ys7.com/serial/channel[.hd].live url */
    public void setUrl(String url) {
        prepared = false;
        status = STATUS_INIT;
        final EZUIError error;
        if (TextUtils.isEmpty(EZUIKit.getAppKey()) || TextUtils.isEmpty(EZUIKit.getAccessToken())) {
            error = new EZUIError("未设置AppKey或AccessToken", 400001);
        } else if (url == null || !url.startsWith("ezopen://") || !url.contains("open.ys7.com/")) {
            error = new EZUIError("播放地址错误", 400002);
        } else {
            error = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    fail(error);
                } else {
                    prepared = true;
                    if (callBack != null) {
                        callBack.onPrepared();
                    }
                }
            }
        });
    }

    /** width in pixels; height 0 keeps the picture at 16:9 */
    public void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        lp.height = height == 0 ? width * 9 / 16 : height;
        setLayoutParams(lp);
    }

    public int getStatus() {
        return status;
    }

    public void startPlay() {
        if (!prepared || status == STATUS_START) {
            return;
        }
        status = STATUS_START;
        messageView.setVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_START) {
                    fail(new EZUIError("设备不可用", 400003));
                }
            }
        });
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        status = STATUS_STOP;
    }

    public void releasePlayer() {
        stopPlay();
        prepared = false;
        callBack = null;
    }

    private void fail(EZUIError error) {
        status = STATUS_STOP;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        messageView.setText(error.getErrorString());
        messageView.setVisibility(View.VISIBLE);
        if (callBack != null) {
            callBack.onPlayFail(error);
        }
    }

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }
}
