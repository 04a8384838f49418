/*
 * Drives the listening screen reached from the raise-baby tab, with its play page, play list,
 * favourites and settings drawer, while Robolectric's media player does the playing. audioFiles
 * registers a one-hour file at the address each seeded item plays, and stopPlayer empties the
 * AudioPlayer list and stops the QuitTimer, both reached through get(), so no test starts with
 * another's queue or timer. Whether playing on mobile data asks first depends on Preferences,
 * which tests set before opening the screen. frames must run wherever the drawer's slide has to
 * finish before its state is checked.
 */
package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.raisebaby.audio.activity.MyAudioListActivity;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.PlayListDialogFragment;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.QuitTimer;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listening: the audio screen, its play list and its settings drawer. */
public class AudioJobsTest extends RaiseBabyBase {

    @Before
    public void audioFiles() {
        // the seeded items name no file of their own: each plays the folder's address, an hour long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioPlayer.getServerFileUrl("/tlq_upload/raisebaby/audio/file/")),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    @After
    public void stopPlayer() {
        AudioPlayer.get().clear();
        QuitTimer.get().stop();
    }

    static Activity audioScreen() {
        // The screen opens from the raise-baby tab's 听听 entry, as a user reaches it.
        return open(ContentJobsTest.raiseBabyTab(), "听听");
    }

    /** Draws the screen for a second, as the device does, so the drawer's slide runs. */
    static void frames(Activity a) {
        // Each of 20 passes advances the main looper 50 ms and draws the whole window, 1000 ms in
        // all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root(a).draw(canvas);
        }
    }

    @Test
    public void listen() {
        login("13800000007");
        Activity audio = audioScreen();
        shows(audio, "搜索听听|儿歌|故事|两只老虎|天伦圈儿歌|小星星|天伦圈儿歌|");
        tap(audio, "小星星");
        // on mobile data with mobile playback off the screen asks first
        tap("打开并播放");
        // Agreeing turns the preference on and starts playback in one step.
        assertTrue(Preferences.isMobileNetworkPlayEnabled() && AudioPlayer.get().isPlaying());
        shows(audio, "正在播放|小星星|天伦圈儿歌|00:00|60:00|上一首|暂停|下一首|");
        audio.onBackPressed(); // the play page closes, the screen stays with its play bar
        idle();
        assertFalse(audio.isFinishing());
        shows(audio, "播放列表|小星星|暂停|下一首|");
        // Adding from the item menu queues without playing: two entries now, the playing one and
        // the added one.
        menu(audio, "两只老虎", "加入播放列表");
        assertEquals(2, AudioPlayer.get().getMusicList().size());
        menu(audio, "两只老虎", "收藏");
        assertEquals("收藏成功！", toast());
        Activity favorites = open(audio, "我的收藏");
        shows(favorites, "我收藏的听听|儿歌|故事|两只老虎|天伦圈儿歌|没有更多数据了|");
    }

    @Test
    public void addToPlayListFromFavorites() {
        call("tlq/addAudioToFavoriteList.do", "currentUsrId", login("13800000007").getUserId(), "audioId", "1");
        // The requestFrom extra selects the favourites mode of MyAudioListActivity.
        Activity favorites = start(MyAudioListActivity.class, new Intent().putExtra("requestFrom", "MyFavoriteAudio"));
        menu(favorites, "小星星", "加入播放列表");
        assertEquals(1, AudioPlayer.get().getMusicList().size());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.fl_play_bar).getVisibility()); // its play bar shows
    }

    @Test
    public void playList() {
        // Mobile playback is enabled first so no prompt interrupts the taps.
        Preferences.saveMobileNetworkPlay(true);
        Activity audio = audioScreen();
        tap(audio, "播放列表");
        // The tap comes before any sign-in, so loginFor signs in for this screen before the list
        // screen is followed; with nothing queued it shows the empty text.
        loginFor(audio, "13800000010");
        Activity list = follow(audio);
        shows(list, "播放列表|清空|这里空空如也，赶紧去播放音乐吧");
        menu(audio, "小星星", "加入播放列表");
        menu(audio, "两只老虎", "加入播放列表");
        tap(audio, "故事");
        menu(audio, "小熊的生日", "加入播放列表");
        list = open(audio, "播放列表");
        // The newest addition is on top and the count reads (3).
        shows(list, "播放列表|（3）|列表循环|清空|小熊的生日|天伦圈故事|两只老虎|天伦圈儿歌|小星星|");
        tap(list, "两只老虎");
        // Tapping a row plays it at once.
        assertEquals("播放中...", toast());
        assertEquals("两只老虎", AudioPlayer.get().getPlayMusic().getAudioName());
        click(row(list, "小星星").findViewById(R.id.iv_menu));
        tap("从播放列表中移除");
        // Removal needs confirming; the count then drops to 2.
        tap("确定");
        assertEquals("删除成功！", toast());
        shows(list, "播放列表|（2）|列表循环|清空|小熊的生日|天伦圈故事|两只老虎|天伦圈儿歌|没有");
        // Three taps cycle through the modes back to list loop, which Preferences stores as 0.
        for (String mode : new String[]{"随机播放", "单曲循环", "列表循环"}) {
            click(list, R.id.ll_play_mode);
            assertTrue(texts(list).contains("|" + mode + "|"));
        }
        assertEquals(0, Preferences.getPlayMode());
        // the play bar's list (opened by nothing in the app) shows the same list
        PlayListDialogFragment.newInstance(audio).show(((FragmentActivity) audio).getSupportFragmentManager(), "playlist");
        idle();
        // The fragment's dialog is read through its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shows(dialog, "列表循环|清空|小熊的生日|天伦圈故事|两只老虎|天伦圈儿歌|");
        tap(dialog, "关闭");
        click(list, R.id.iv_remove);
        tap("确定");
        // Clearing also needs confirming; it empties the player's list, and a newly opened list
        // screen shows it empty too.
        assertEquals("清空列表成功！", toast());
        shows(list, "播放列表|（0）|列表循环|清空|这里空空如也");
        assertTrue(AudioPlayer.get().getMusicList().isEmpty());
        shows(open(audio, "播放列表"), "播放列表|清空|这里空空如也");
    }

    @Test
    public void audioSettings() {
        Preferences.saveMobileNetworkPlay(true);
        Activity audio = audioScreen();
        click(audio, R.id.tv_menu);
        DrawerLayout drawer = audio.findViewById(R.id.fd);
        // Without frames the slide would not run and isDrawerOpen would stay false.
        frames(audio);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        Switch mobile = audio.findViewById(R.id.switch_mobile_network_play);
        assertTrue(mobile.isChecked());
        // On the default mobile connection turning playback off asks first, and turning it back on
        // does not.
        click(audio, R.id.ll_mobile_network_play);
        tap("确定");
        assertFalse(mobile.isChecked() || Preferences.isMobileNetworkPlayEnabled());
        click(audio, R.id.ll_mobile_network_play);
        assertTrue(mobile.isChecked() && Preferences.isMobileNetworkPlayEnabled());
        // on Wi-Fi, turning it off needs no confirmation
        ConnectivityManager cm = (ConnectivityManager) audio.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Clearing the recorded dialogs lets the null check below prove that no dialog opened.
        ShadowDialog.reset();
        mobile.performClick();
        assertFalse(mobile.isChecked() || Preferences.isMobileNetworkPlayEnabled());
        assertNull(ShadowDialog.getLatestDialog());
        mobile.performClick();
        assertTrue(mobile.isChecked() && Preferences.isMobileNetworkPlayEnabled());

        tap(audio, "小星星");
        audio.onBackPressed(); // closes the play page
        click(audio, R.id.ll_timer);
        // Choosing 15 minutes starts the QuitTimer.
        click(audio, R.id.rb_select_time_15);
        assertEquals("15分钟后停止播放", toast());
        // 14 min 59 s is 899 s, leaving 1 s shown as 00:01 with playback still on; the last second
        // stops it and turns the timer switch off.
        ShadowLooper.idleMainLooper(14 * 60 + 59, TimeUnit.SECONDS);
        RadioButton fifteen = audio.findViewById(R.id.rb_select_time_15);
        assertEquals("15分钟 00:01", fifteen.getText().toString());
        assertTrue(AudioPlayer.get().isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(AudioPlayer.get().isPlaying());
        assertFalse(((Switch) audio.findViewById(R.id.switch_timer)).isChecked());

        click(audio, R.id.ll_timer);
        click(audio, R.id.rb_select_time_define);
        // Each pair is an input and the toast expected after it; 2 is accepted and sets a
        // two-minute timer.
        for (String[] c : new String[][]{{"", "请输入分钟数！"}, {"半小时", "只能输入数字！"}, {"0", "只能输入数字！"}, {"2", "2分钟后停止播放"}}) {
            input(c[0]);
            assertEquals(c[1], toast()); // "0" is ignored: no new message
        }
        audio.onBackPressed(); // closes the drawer, not the screen
        // The drawer's closing slide also needs frames before it is checked.
        frames(audio);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END) || audio.isFinishing());
    }
}
