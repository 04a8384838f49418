/*
 * Keeps one static reference to the view that is playing or paused, and a per-view state of idle,
 * playing or paused that the button and the two static methods move between; showState redraws
 * from it, hiding the poster whenever the view is not idle. Completion, playback errors and
 * removal from the window return the view to idle.
 */
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Stand-in for JiaoZiVideoPlayer's JzvdStd (the served versions lack resetAllVideos()): a video
 * view that shows its poster and title with a play button, and plays the url given to
 * {@link #setUp(String, String)} through android.widget.VideoView. One video plays at a time:
 * starting one resets the one before. {@link #goOnPlayOnPause()} pauses the playing video,
 * {@link #resetAllVideos()} stops it and shows its poster again.
 */
public class JzvdStd extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    private static JzvdStd sCurrent;

    /** the cover picture shown before playing; loaders put the video's thumbnail here */
    public ImageView posterImageView;

    private final VideoView videoView;
    private final TextView titleTextView;
    private final TextView startButton;
    private String url;
    private int state = STATE_IDLE;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        int padding = dp(8);
        titleTextView.setPadding(padding, padding, padding, padding);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        startButton.setGravity(Gravity.CENTER);
        startButton.setContentDescription("播放");
        addView(startButton, new LayoutParams(dp(64), dp(64), Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reset();
                Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        showState();
    }

    public void setUp(String url, String title) {
        if (sCurrent == this) {
            reset();
        }
        this.url = url;
        titleTextView.setText(title);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** pauses the video that is playing */
    public static void goOnPlayOnPause() {
        if (sCurrent != null && sCurrent.state == STATE_PLAYING) {
            sCurrent.videoView.pause();
            sCurrent.state = STATE_PAUSE;
            sCurrent.showState();
        }
    }

    /** stops the playing or paused video and shows its poster again */
    public static void resetAllVideos() {
        if (sCurrent != null) {
            sCurrent.reset();
        }
    }

    private void onStartClicked() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "没有可播放的视频", Toast.LENGTH_SHORT).show();
            return;
        }
        if (state == STATE_PLAYING) {
            videoView.pause();
            state = STATE_PAUSE;
        } else if (state == STATE_PAUSE) {
            videoView.start();
            state = STATE_PLAYING;
        } else {
            if (sCurrent != null && sCurrent != this) {
                sCurrent.reset();
            }
            sCurrent = this;
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            state = STATE_PLAYING;
        }
        showState();
    }

    private void reset() {
        videoView.stopPlayback();
        state = STATE_IDLE;
        if (sCurrent == this) {
            sCurrent = null;
        }
        showState();
    }

    private void showState() {
        posterImageView.setVisibility(state == STATE_IDLE ? View.VISIBLE : View.GONE);
        startButton.setText(state == STATE_PLAYING ? "❚❚" : "▶");
        startButton.setContentDescription(state == STATE_PLAYING ? "暂停" : "播放");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sCurrent == this) {
            reset();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
