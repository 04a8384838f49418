/*
 * Now-playing screen that mirrors the shared AudioPlayer singleton and forwards button and
 * seek-bar input to it. It registers as a player listener in onActivityCreated, calls onChange
 * with the current track at once to fill the views, and unregisters in onDestroy. Between those
 * calls, player callbacks update the title, cover, times, progress, buffering and play button. The
 * seek bar's max is the player's duration and its progress the play position, both formatted as
 * milliseconds. A flag set while the user drags the bar keeps player progress from moving the
 * thumb.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.bind.Bind;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.raisebaby.audio.activity.AudioActivity;
import com.selvoro.tlq.ui.raisebaby.audio.activity.MyAudioListActivity;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.OnPlayerEventListener;
import com.selvoro.tlq.ui.raisebaby.audio.utils.SystemUtils;

/**
 * 正在播放页：名称、作者、封面、进度条和时间、上一首/播放暂停/下一首。
 */
public class PlayFragment extends BaseFragment implements OnPlayerEventListener {
    @Bind(R.id.tv_back)
    protected TextView tvBack;
    @Bind(R.id.tv_title)
    protected TextView tvTitle;
    @Bind(R.id.tv_author)
    protected TextView tvAuthor;
    @Bind(R.id.iv_cover)
    protected ImageView ivCover;
    @Bind(R.id.sb_progress)
    protected SeekBar sbProgress;
    @Bind(R.id.tv_current_time)
    protected TextView tvCurrentTime;
    @Bind(R.id.tv_total_time)
    protected TextView tvTotalTime;
    @Bind(R.id.tv_prev)
    protected TextView tvPrev;
    @Bind(R.id.tv_play)
    protected TextView tvPlay;
    @Bind(R.id.tv_next)
    protected TextView tvNext;

    // 拖动进度条时不随播放进度更新
    private boolean isDraggingProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The onChange call that follows fills the views with the current state instead of waiting
        // for the next track change.
        AudioPlayer.get().addOnPlayEventListener(this);
        onChange(AudioPlayer.get().getPlayMusic());
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these two host activities are handled; under any other host the back button
                // does nothing.
                if (getActivity() instanceof AudioActivity) {
                    ((AudioActivity) getActivity()).closePlayFragment();
                } else if (getActivity() instanceof MyAudioListActivity) {
                    ((MyAudioListActivity) getActivity()).closePlayFragment();
                }
            }
        });
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click only calls the player; the button label changes in updatePlayState
                // when a player callback arrives.
                AudioPlayer.get().playPause();
            }
        });
        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.get().prev();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.get().next();
            }
        });
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time text here; the code that sets progress itself
                // also sets the text.
                if (fromUser) {
                    tvCurrentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDraggingProgress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDraggingProgress = false;
                // A seek is sent only when a track is playing or paused; otherwise the bar snaps
                // back to 0 and shows the zero time.
                if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
                    AudioPlayer.get().seekTo(seekBar.getProgress());
                } else {
                    seekBar.setProgress(0);
                    tvCurrentTime.setText(formatTime(0));
                }
            }
        });
    }

    private String formatTime(long milli) {
        return SystemUtils.formatTime("mm:ss", milli);
    }

    private void updatePlayState() {
        // Preparing counts as playing, so the button shows 暂停 while a track loads.
        boolean playing = AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing();
        tvPlay.setSelected(playing);
        tvPlay.setText(playing ? "暂停" : "播放");
    }

    private void updateDuration() {
        int duration = AudioPlayer.get().getDuration();
        // Example: a duration of 180000 sets the max to 180000, so progress values map straight to
        // play positions.
        sbProgress.setMax(duration);
        tvTotalTime.setText(formatTime(duration));
    }

    @Override
    public void onChange(AudioInf music) {
        tvTitle.setText(music == null ? "" : music.getAudioName());
        tvAuthor.setText(music == null ? "" : music.getAudioAuthor());
        if (music == null) {
            ivCover.setImageResource(R.drawable.audio_cover_default);
        } else {
            // The cover URL is built by the player from a fixed upload folder plus the track's
            // image name; the default cover shows while the image loads and when loading fails.
            Glide.with(ivCover)
                    .load(AudioPlayer.getServerFileUrl("/tlq_upload/raisebaby/audio/img/" + music.getAudioImgUrl()))
                    .placeholder(R.drawable.audio_cover_default)
                    .error(R.drawable.audio_cover_default)
                    .into(ivCover);
        }
        updateDuration();
        int position = AudioPlayer.get().getAudioPosition();
        sbProgress.setProgress(position);
        // Buffering is reset because the new track has not reported any yet; onBufferingUpdate
        // fills it in later.
        sbProgress.setSecondaryProgress(0);
        tvCurrentTime.setText(formatTime(position));
        updatePlayState();
    }

    @Override
    public void onPlayerStart() {
        // Duration is read again on start, so the max and total time follow the track that
        // actually started.
        updateDuration();
        updatePlayState();
    }

    @Override
    public void onPlayerPause() {
        updatePlayState();
    }

    @Override
    public void onPublish(int progress) {
        // While the user drags, player updates are dropped so the thumb stays under the finger;
        // onStopTrackingTouch then sends the seek.
        if (!isDraggingProgress) {
            sbProgress.setProgress(progress);
            tvCurrentTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Turns percent into bar units: max 200000 and 30 percent gives 200000 * 30 / 100 = 60000.
        sbProgress.setSecondaryProgress(sbProgress.getMax() * percent / 100);
    }

    @Override
    public void onLoadStart() {
        updatePlayState();
    }

    @Override
    public void onLoadFinish() {
        updatePlayState();
    }

    @Override
    public void onDestroy() {
        // Removing the listener here stops the singleton from calling into a destroyed fragment
        // and from keeping it in memory.
        AudioPlayer.get().removeOnPlayEventListener(this);
        super.onDestroy();
    }
}
