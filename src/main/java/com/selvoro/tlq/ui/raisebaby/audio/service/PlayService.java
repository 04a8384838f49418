/*
 * Runs as an Android service that mirrors the shared AudioPlayer in a status-bar notification. It
 * registers as a player listener when created and unregisters when destroyed. Each change of
 * current audio, start or pause rebuilds the notification from the player's current state. Each
 * start command is handled on its own: a stop action stops playback, then the service asks to stop
 * itself for that start id. The binder it returns carries no methods; binding only keeps the
 * service alive.
 */
package com.selvoro.tlq.ui.raisebaby.audio.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.AudioInf;

/**
 * 听听的播放服务。听听页面（AudioBaseActivity）绑定它；它接收停止播放的指令，
 * 并在有当前音频时显示一条通知，点击通知回到听听页面的播放页。播放本身由 AudioPlayer 完成。
 */
public class PlayService extends Service implements OnPlayerEventListener {
    private static final String ACTION_STOP = "me.wcy.music.ACTION_STOP";
    private static final String EXTRA_NOTIFICATION = "me.wcy.music.notification";
    // 由类名打开听听页面
    private static final String AUDIO_ACTIVITY = "com.selvoro.tlq.ui.raisebaby.audio.activity.AudioActivity";
    private static final String CHANNEL_ID = "audio_play";
    /**
     * One id for every post, so each update replaces the same notification and onDestroy can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 0x111;

    /**
     * 向服务发指令，如 "me.wcy.music.ACTION_STOP"（停止播放）
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudioPlayer.get().addOnPlayEventListener(this);
        // Shows the notification at once if an audio is already current.
        updateNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // An empty Binder: clients get no interface, but while any client is bound, the stopSelf
        // calls in onStartCommand do not end the service.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            AudioPlayer.get().stopPlayer();
        }
        // 页面还绑定着时服务留到解绑，否则就此结束
        stopSelf(startId);
        // If the system kills the service, it is not recreated just to redeliver commands.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AudioPlayer.get().removeOnPlayEventListener(this);
        getNotificationManager().cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 通知显示当前音频的名称和作者，播放中不可划掉；没有当前音频时去掉通知
     */
    private void updateNotification() {
        NotificationManager manager = getNotificationManager();
        AudioInf music = AudioPlayer.get().getPlayMusic();
        if (music == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // From Android O a notification must name a channel, so the channel is created before
        // posting. Creating one that already exists leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "听听播放",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent();
        // The activity is addressed by its class name string, so renaming that class means
        // changing AUDIO_ACTIVITY too.
        intent.setClassName(this, AUDIO_ACTIVITY);
        intent.putExtra(EXTRA_NOTIFICATION, true);
        // 听听页面已开着时回到它（onNewIntent），不再开一个
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Loading counts as playing, so the notification cannot be swiped away while a track
        // loads.
        boolean playing = AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing();
        // setOnlyAlertOnce keeps repeated updates to the same id from sounding or vibrating again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(music.getAudioName())
                .setContentText(music.getAudioAuthor())
                .setContentIntent(pendingIntent)
                .setOngoing(playing)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onChange(AudioInf music) {
        updateNotification();
    }

    @Override
    public void onPlayerStart() {
        updateNotification();
    }

    @Override
    public void onPlayerPause() {
        updateNotification();
    }

    /**
     * Progress, buffering and load events do not change what the notification shows, so they are
     * ignored.
     */
    @Override
    public void onPublish(int progress) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }
}
