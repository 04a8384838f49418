/*
 * Inflates the bottom play bar into the given container and keeps it in step with the shared
 * AudioPlayer as a listener. Its buttons call playPause and next, and the player's events then
 * update the title, the play button's selected state and text, and the progress bar's maximum,
 * progress and buffered amount. The constructor fills the bar once from the current state but does
 * not register itself with the player; that is left to the caller.
 */
package com.selvoro.tlq.ui.raisebaby.audio.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.OnPlayerEventListener;

/**
 * 底部播放栏：当前音频名称、播放/暂停、下一首和播放进度。点击播放栏本身由页面处理（打开播放页）。
 */
public class ControlPanel implements OnPlayerEventListener {
    private TextView tvPlayBarTitle;
    private TextView tvPlayBarPlay;
    private TextView tvPlayBarNext;
    private ProgressBar pbPlayBar;

    public ControlPanel(FrameLayout playBar, Activity activity) {
        // With attachToRoot true, inflate returns the container, so the lookups below search the
        // whole container.
        View view = LayoutInflater.from(activity).inflate(R.layout.include_play_bar, playBar, true);
        tvPlayBarTitle = (TextView) view.findViewById(R.id.tv_play_bar_title);
        tvPlayBarPlay = (TextView) view.findViewById(R.id.tv_play_bar_play);
        tvPlayBarNext = (TextView) view.findViewById(R.id.tv_play_bar_next);
        pbPlayBar = (ProgressBar) view.findViewById(R.id.pb_play_bar);

        tvPlayBarPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.get().playPause();
            }
        });
        tvPlayBarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.get().next();
            }
        });

        onChange(AudioPlayer.get().getPlayMusic());
    }

    private void updatePlayState() {
        // Loading counts as playing, so the button reads pause, and pressing it during a load
        // stops the load through playPause.
        boolean playing = AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing();
        tvPlayBarPlay.setSelected(playing);
        tvPlayBarPlay.setText(playing ? "暂停" : "播放");
    }

    @Override
    public void onChange(AudioInf music) {
        tvPlayBarTitle.setText(music == null ? "" : music.getAudioName());
        // Duration and position are 0 until the track is prepared, so a new track shows an empty
        // bar until onPlayerStart sets the real maximum.
        pbPlayBar.setMax(AudioPlayer.get().getDuration());
        pbPlayBar.setProgress(AudioPlayer.get().getAudioPosition());
        pbPlayBar.setSecondaryProgress(0);
        updatePlayState();
    }

    @Override
    public void onPlayerStart() {
        pbPlayBar.setMax(AudioPlayer.get().getDuration());
        updatePlayState();
    }

    @Override
    public void onPlayerPause() {
        updatePlayState();
    }

    @Override
    public void onPublish(int progress) {
        pbPlayBar.setProgress(progress);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Converts percent into the bar's millisecond scale. Example: max 180000 and 25% give a
        // secondary progress of 45000.
        pbPlayBar.setSecondaryProgress(pbPlayBar.getMax() * percent / 100);
    }

    @Override
    public void onLoadStart() {
        updatePlayState();
    }

    @Override
    public void onLoadFinish() {
        updatePlayState();
    }
}
