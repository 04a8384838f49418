/*
 * Keeps the single shared playlist and one MediaPlayer, and drives playback through a four-value
 * state (idle, preparing, playing, paused) that mirrors what the MediaPlayer is doing. Calls such
 * as play, next, delete and playPause reset the player, point it at a file URL built from the
 * server base and the audio's file name, and prepare it asynchronously. The prepared, completion
 * and error callbacks then move the state on. Every change is told to the registered listeners
 * through a copied list, and while playing, a handler on the main looper sends the current
 * position every 300 ms. Audios newly added to the playlist are also posted to the server's
 * playlist for a logged-in user.
 */
package com.selvoro.tlq.ui.raisebaby.audio.service;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.socks.library.KLog;
import com.selvoro.tlq.global.Urls;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.entity.AudioInf;
import com.selvoro.tlq.ui.raisebaby.audio.enums.PlayModeEnum;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 播放列表和播放器（android.media.MediaPlayer），全应用一个。
 * 播放器在第一次 get() 的线程上创建，调用方都在主线程，所以事件也都在主线程上通知监听者。
 */
public class AudioPlayer {
    /**
     * The state is kept here rather than asked of MediaPlayer, which offers isPlaying but nothing
     * for preparing or paused. Every isX method and every guard below reads this field.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    // 播放中每隔 300 毫秒通知一次进度
    private static final long TIME_UPDATE = 300L;

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final String AUDIO_FILE_PATH = "/tlq_upload/raisebaby/audio/file/";

    private MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper, so progress ticks always reach listeners on the main thread,
     * whatever thread created the instance.
     */
    private Handler handler;
    /**
     * Playlist order is the play order for next and prev outside shuffle. Entries are matched with
     * indexOf and contains, so whether an audio is a duplicate is decided by AudioInf.equals.
     */
    private final List<AudioInf> musicList = new ArrayList<>();
    /**
     * Holds no duplicates and no null. Every notification loop iterates a copy of this list, never
     * the list itself.
     */
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private final Random random = new Random();
    // 当前音频在列表中的位置，列表为空时为 -1
    private int playPosition = -1;
    private int state = STATE_IDLE;

    public static AudioPlayer get() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built the first time get() is called, and class initialization
     * makes that happen exactly once.
     */
    private static class SingletonHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    /**
     * Wires the four MediaPlayer callbacks once. The same MediaPlayer is reused for every track
     * through reset() in play. publishRunnable is a field initializer, so it is already set when
     * this body runs, even though it is declared further down.
     */
    private AudioPlayer() {
        handler = new Handler(Looper.getMainLooper());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A prepared event that arrives after stopPlayer or a failure finds the state no
                // longer PREPARING and is ignored, so a stopped load never starts playing.
                if (isPreparing()) {
                    for (OnPlayerEventListener listener : copyListeners()) {
                        listener.onLoadFinish();
                    }
                    startPlayer();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (OnPlayerEventListener listener : copyListeners()) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the finished track's progress ticks before choosing what to play next.
                handler.removeCallbacks(publishRunnable);
                // 单曲循环重播当前音频，其它模式播下一首
                if (PlayModeEnum.valueOf(Preferences.getPlayMode()) == PlayModeEnum.SINGLE) {
                    play(playPosition);
                } else {
                    next();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                KLog.d("AudioPlayer", "onError " + what + " " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener, which would advance to the next track.
                onPlayFailed();
                return true;
            }
        });
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * 播放一个音频，不在播放列表中的先加到列表末尾
     */
    public void playAudio(AudioInf music) {
        // Example: with list [A, B], playAudio(C) appends C at index 2, posts it to the server
        // list, then plays index 2. playAudio(A) just plays index 0.
        int position = musicList.indexOf(music);
        if (position < 0) {
            musicList.add(music);
            position = musicList.size() - 1;
            saveToPlayList(music);
        }
        play(position);
    }

    /**
     * 加到播放列表末尾（已在列表中的不重复加）。列表原来为空时，它成为当前音频，但不播放。
     */
    public void addToPlayList(AudioInf music) {
        if (musicList.contains(music)) {
            return;
        }
        musicList.add(music);
        saveToPlayList(music);
        // Only when nothing is current (position -1) does the new entry become current. Listeners
        // get onChange so the bar shows it, but playback does not start.
        if (playPosition < 0) {
            playPosition = musicList.size() - 1;
            notifyChange(music);
        }
    }

    /**
     * 登录用户的播放列表也存在服务器上（播放列表页读的是它），新加入列表的音频同时加到那里。
     * 从列表删除、清空由各页面自己告诉服务器。
     */
    private void saveToPlayList(AudioInf music) {
        // Guests keep the playlist only in memory. The response is ignored, so a failed upload
        // leaves the local list unchanged.
        if (!CommonUtils.isLogin()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("audioId", music.getAudioId());
        KLog.d("params", params);
        HttpManager.getInstance().post(Urls.ADD_AUDIO_TO_PLAY_LIST, params, new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean added) {
            }
        });
    }

    /**
     * 从播放列表中删除。删除的是当前音频时，停止它，由它后面的一首接替（原来在播放的接着播放）。
     */
    public void delete(AudioInf music) {
        int position = musicList.indexOf(music);
        if (position < 0) {
            return;
        }
        // Deleting an entry before the current one shifts the current one down an index, so
        // playPosition follows it. Example: in [A, B, C] with C at 2, deleting A gives [B, C] and
        // position 1, still C.
        if (position < playPosition) {
            musicList.remove(position);
            playPosition--;
        } else if (position > playPosition) {
            musicList.remove(position);
        } else {
            // Captured before stopPlayer resets the state to idle. Loading counts as playing here.
            boolean wasPlaying = isPlaying() || isPreparing();
            stopPlayer();
            musicList.remove(position);
            if (musicList.isEmpty()) {
                playPosition = -1;
                notifyChange(null);
            } else if (wasPlaying) {
                // play wraps an index equal to the new size back to 0, so deleting the last entry
                // continues from the first.
                play(position);
            } else {
                // The same wrap is done by hand, without starting playback. Example: in [A, B]
                // with B current and paused, deleting B leaves [A], and 1 % 1 = 0 makes A current.
                playPosition = position % musicList.size();
                notifyChange(getPlayMusic());
            }
        }
    }

    /**
     * 停止播放并清空播放列表
     */
    public void clear() {
        // stopPlayer tells listeners of the pause first (if anything was active), then they get
        // onChange(null).
        stopPlayer();
        musicList.clear();
        playPosition = -1;
        notifyChange(null);
    }

    /**
     * 播放列表中第 position 首，越界时首尾相接
     */
    public void play(int position) {
        // An empty list leaves the state and the listeners untouched.
        if (musicList.isEmpty()) {
            return;
        }
        // Any negative index becomes the last entry and any index at or past the end becomes the
        // first. With 3 entries, -1 becomes 2 and 3 becomes 0, so next and prev cycle.
        if (position < 0) {
            position = musicList.size() - 1;
        } else if (position >= musicList.size()) {
            position = 0;
        }
        playPosition = position;
        AudioInf music = getPlayMusic();
        // Old ticks are cancelled and the state drops to idle before reset. If setDataSource or
        // prepareAsync throws, the state stays idle and the failure branch below runs.
        handler.removeCallbacks(publishRunnable);
        state = STATE_IDLE;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getAudioFileUrl(music));
            // Returns at once. The prepared callback later calls startPlayer.
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
        } catch (Exception e) {
            KLog.d("AudioPlayer", "play failed: " + e);
        }
        // Listeners hear of the new current audio even when loading failed to start.
        notifyChange(music);
        if (isPreparing()) {
            for (OnPlayerEventListener listener : copyListeners()) {
                listener.onLoadStart();
            }
        } else {
            onPlayFailed();
        }
    }

    /**
     * 播放/暂停：加载中则停止，播放中则暂停，暂停中则继续，停止了则重新播放当前音频
     */
    public void playPause() {
        // Each call moves one step by state: preparing goes to idle, playing to paused, paused to
        // playing, and idle replays the current entry.
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(playPosition);
        }
    }

    /**
     * 下一首：随机播放时随机选一首，否则按列表顺序
     */
    public void next() {
        if (musicList.isEmpty()) {
            return;
        }
        // Shuffle may pick the current index again, which replays it.
        if (PlayModeEnum.valueOf(Preferences.getPlayMode()) == PlayModeEnum.SHUFFLE) {
            play(random.nextInt(musicList.size()));
        } else {
            play(playPosition + 1);
        }
    }

    /**
     * 上一首：随机播放时随机选一首，否则按列表顺序
     */
    public void prev() {
        if (musicList.isEmpty()) {
            return;
        }
        if (PlayModeEnum.valueOf(Preferences.getPlayMode()) == PlayModeEnum.SHUFFLE) {
            play(random.nextInt(musicList.size()));
        } else {
            play(playPosition - 1);
        }
    }

    /**
     * 停止播放（播放列表保留）
     */
    public void stopPlayer() {
        // Nothing to stop when idle, so listeners are not told of a pause twice.
        if (state == STATE_IDLE) {
            return;
        }
        // Taken before the state change, so a stopped load still gets an onLoadFinish to pair with
        // its earlier onLoadStart.
        boolean wasPreparing = isPreparing();
        handler.removeCallbacks(publishRunnable);
        mediaPlayer.reset();
        state = STATE_IDLE;
        for (OnPlayerEventListener listener : copyListeners()) {
            if (wasPreparing) {
                listener.onLoadFinish();
            }
            listener.onPlayerPause();
        }
    }

    /**
     * 跳到 msec 毫秒处，只在播放或暂停时有效
     */
    public void seekTo(int msec) {
        // Seeking while idle or preparing is ignored. Listeners get the target position at once,
        // without waiting for the next 300 ms tick.
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
            for (OnPlayerEventListener listener : copyListeners()) {
                listener.onPublish(msec);
            }
        }
    }

    private void startPlayer() {
        // Only a player that has just been prepared, or is paused, may start.
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
        // post rather than postDelayed, so the first tick goes out immediately. The runnable then
        // reschedules itself.
        handler.post(publishRunnable);
        for (OnPlayerEventListener listener : copyListeners()) {
            listener.onPlayerStart();
        }
    }

    private void pausePlayer() {
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(publishRunnable);
        for (OnPlayerEventListener listener : copyListeners()) {
            listener.onPlayerPause();
        }
    }

    /**
     * Same cleanup as stopPlayer, but it runs even when already idle, as on the failure path in
     * play. There wasPreparing is false, so no onLoadFinish is sent, matching the onLoadStart that
     * was never sent. A toast follows.
     */
    private void onPlayFailed() {
        boolean wasPreparing = isPreparing();
        handler.removeCallbacks(publishRunnable);
        mediaPlayer.reset();
        state = STATE_IDLE;
        for (OnPlayerEventListener listener : copyListeners()) {
            if (wasPreparing) {
                listener.onLoadFinish();
            }
            listener.onPlayerPause();
        }
        ToastUtil.showToast("当前音频无法播放");
    }

    private Runnable publishRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once playback has left PLAYING, even if a removeCallbacks was missed.
            if (!isPlaying()) {
                return;
            }
            int progress = mediaPlayer.getCurrentPosition();
            for (OnPlayerEventListener listener : copyListeners()) {
                listener.onPublish(progress);
            }
            handler.postDelayed(this, TIME_UPDATE);
        }
    };

    private void notifyChange(AudioInf music) {
        for (OnPlayerEventListener listener : copyListeners()) {
            listener.onChange(music);
        }
    }

    // 监听者可能在回调里注销自己，所以按副本通知
    private List<OnPlayerEventListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Returns the live list itself. Changing it directly bypasses the playPosition bookkeeping
     * done by delete and clear.
     */
    public List<AudioInf> getMusicList() {
        return musicList;
    }

    /**
     * 当前音频，播放列表为空时为 null
     */
    public AudioInf getPlayMusic() {
        if (playPosition < 0 || playPosition >= musicList.size()) {
            return null;
        }
        return musicList.get(playPosition);
    }

    /**
     * 当前播放位置，毫秒
     */
    public int getAudioPosition() {
        // Position and duration are read from MediaPlayer only after preparation. In any other
        // state both getters report 0.
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 当前音频的时长，毫秒；还没加载好时为 0
     */
    public int getDuration() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    /**
     * 服务器上文件的地址。服务器地址取系统属性 tlq.server（与 HttpManager 相同），默认 http://127.0.0.1:8080。
     */
    public static String getServerFileUrl(String path) {
        // Trailing slashes are stripped, so a base "x/" plus the path "/a.mp3" gives "x/a.mp3"
        // rather than a double slash.
        String server = System.getProperty("tlq.server", DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }

    /**
     * 音频的 audioUrl 是服务器上音频文件的名字，文件在 /tlq_upload/raisebaby/audio/file/ 下
     * （分享音频时也这样拼地址）。
     */
    private static String getAudioFileUrl(AudioInf music) {
        return getServerFileUrl(AUDIO_FILE_PATH + music.getAudioUrl());
    }
}
