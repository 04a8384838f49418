/*
 * Runs the main audio screen: a two-page pager (home and mine) with matching tab labels, a drawer
 * on the end side that holds the settings fragment, and a bottom play bar that opens a full-screen
 * playing fragment. View lookup and wiring happen in onServiceBound rather than in onCreate. The
 * play bar, the playing fragment and the back button share the isPlayFragmentShow flag. Back first
 * hides the playing fragment, then closes the drawer, and only then leaves the screen. The player
 * listener added during setup is removed again in onDestroy.
 */
package com.selvoro.tlq.ui.raisebaby.audio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.AudioHomeFragment;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.MineFragment;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.PlayFragment;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.SettingsFragment;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.QuitTimer;
import com.selvoro.tlq.ui.raisebaby.audio.widget.ControlPanel;

import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends AudioBaseActivity {
    private DrawerLayout drawerLayout;
    private Button btnBackward;
    private TextView tvAudioHome;
    private TextView tvMine;
    private TextView tvMenu;

    private FrameLayout flPlayBar;
    private ControlPanel controlPanel;
    private PlayFragment mPlayFragment;
    /**
     * True while the playing fragment is on screen. showPlayingFragment sets it and
     * hidePlayingFragment clears it, and the back and close paths read it to decide whether there
     * is anything to hide.
     */
    private boolean isPlayFragmentShow;

    private ViewPager viewPager;
    /**
     * Tab labels in page order: index 0 is the home label and index 1 the mine label. switchTabs
     * relies on each index matching its ViewPager position.
     */
    private ArrayList<View> tabList = new ArrayList<>();

    private SettingsFragment settingsFragment;

    private long time = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

    }

    @Override
    protected void onServiceBound() {
        // Fields stay null until this method runs, which is why showPlayBar, removePlayBar and
        // onNewIntent check for null first.
        btnBackward = findViewById(R.id.btn_backward);
        tvAudioHome = findViewById(R.id.tv_audio_home);
        tvMine = findViewById(R.id.tv_maine);
        tvMenu = findViewById(R.id.tv_menu);
        drawerLayout = findViewById(R.id.fd);
        flPlayBar = (FrameLayout) findViewById(R.id.fl_play_bar);

        // The bar is shown only when the player already has a list. With an empty list it is GONE,
        // so it takes no layout space.
        if (AudioPlayer.get().getMusicList().isEmpty()) {
            removePlayBar();
        } else {
            showPlayBar();
        }

        flPlayBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayingFragment();
            }
        });

        setTitleBar();
        setViewPager();
        // Built on the same bar view and registered for play events, so the bar reflects playback.
        // onDestroy removes this listener.
        controlPanel = new ControlPanel(flPlayBar, this);
        AudioPlayer.get().addOnPlayEventListener(controlPanel);

        // Must run after setViewPager, because a flag extra moves viewPager, which is still null
        // before that call.
        parseIntent();
        setSettingFragment();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent that arrives before onServiceBound has built the pager is only stored.
        // onServiceBound parses it later through getIntent.
        if (viewPager != null) {
            parseIntent();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("me.wcy.music.notification")) {
            showPlayingFragment();
            // Replacing the activity intent keeps a later parseIntent from reopening the playing
            // page. The flag below is still read from the old intent held in the local variable.
            setIntent(new Intent());
        }

        // The flag is a 1-based page number: flag 2 selects page 1 (mine), and a missing flag or 0
        // leaves the page unchanged.
        int flag = intent.getIntExtra("flag", 0);
        if (flag > 0) {
            viewPager.setCurrentItem(flag-1);
        }
    }

    private void setSettingFragment() {
        FragmentManager mFragmentMagage = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentMagage.beginTransaction();
        if (null == settingsFragment) {
            settingsFragment = new SettingsFragment();
        }
        // The settings fragment goes into the drawer's own container. The instance may already
        // exist if the menu click created it first.
        mFragmentTransaction.add(R.id.fragment_settings, settingsFragment);
        mFragmentTransaction.commit();
    }

    /**
     * 显示底部播放指示器
     */
    public void showPlayBar() {
        if (flPlayBar != null) {
            flPlayBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去除底部播放导航
     */
    public void removePlayBar() {
        if (flPlayBar != null) {
            flPlayBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示播放页面
     */
    public void showPlayingFragment() {
        // Without this guard a second tap would queue another transaction for a fragment that is
        // already showing.
        if (isPlayFragmentShow) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_up, 0);
        // The first time, the fragment replaces whatever sits in the window's content root. Later
        // calls only show the instance that was hidden before, so it keeps its state.
        if (mPlayFragment == null) {
            mPlayFragment = new PlayFragment();
            transaction.replace(android.R.id.content, mPlayFragment);
        } else {
            transaction.show(mPlayFragment);
        }
        // Allowing state loss lets this run even after the activity has saved its state, for
        // example from onNewIntent.
        transaction.commitAllowingStateLoss();
        isPlayFragmentShow = true;
    }

    /**
     * 隐藏播放页面
     */
    private void hidePlayingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.fragment_slide_down);
        // mPlayFragment must be non-null here. Both callers check it together with
        // isPlayFragmentShow before calling.
        transaction.hide(mPlayFragment);
        transaction.commitAllowingStateLoss();
        isPlayFragmentShow = false;
    }

    @Override
    public void onBackPressed() {
        // The playing fragment covers everything, so it is handled first. The bar is shown again
        // on hide because it may have been GONE when the list was empty at startup.
        if (mPlayFragment != null && isPlayFragmentShow) {
            hidePlayingFragment();
            showPlayBar();
            return;
        }

        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
            return;
        }

        super.onBackPressed();
    }

    public void closePlayFragment() {
        if (mPlayFragment != null && isPlayFragmentShow) {
            hidePlayingFragment();
            showPlayBar();
        }
    }

    @Override
    protected void onDestroy() {
        AudioPlayer.get().removeOnPlayEventListener(controlPanel);
        // Clears the quit-timer listener so the timer no longer calls back into this finished
        // screen.
        QuitTimer.get().setOnTimerListener(null);
        if (settingsFragment != null) {
            // Settings are saved before super.onDestroy, while the fragment is still attached.
            settingsFragment.saveInstanceState();
        }
        super.onDestroy();
    }

    private void setTitleBar() {
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == settingsFragment) {
                    settingsFragment = new SettingsFragment();
                }

                // Content is refreshed just before the drawer opens, so it shows current values on
                // every open, not only the ones from setup.
                settingsFragment.refreshContent();
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

    }

    private void setViewPager() {
        tabList.add(tvAudioHome);
        tabList.add(tvMine);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(AudioHomeFragment.newInstance(this));
        adapter.addFragment(MineFragment.newInstance(this));
        viewPager.setAdapter(adapter);
        // The tab is marked selected by hand because the listener is added after this call, so
        // onPageSelected does not fire for the starting page.
        viewPager.setCurrentItem(0);
        tvAudioHome.setSelected(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switchTabs(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tvAudioHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });

        tvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

    }

    /**
     * Selects only the label whose index equals the page. For example, position 1 selects tvMine
     * and clears tvAudioHome.
     */
    private void switchTabs(int optionTag) {
        //改变所有按钮的状态
        for (int i = 0; i < tabList.size(); i++) {
            if (optionTag == i) {
                //如果当前点击的按钮是被点击的按钮，则设置为true
               tabList.get(i).setSelected(true);
            } else {
                tabList.get(i).setSelected(false);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to every fragment the support manager holds, skipping
        // null entries, so the pager pages and the settings or playing fragment each see it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Pages are served in the order addFragment was called, and getCount grows with each add. That
     * order must match tabList.
     */
    static class CustomViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();

        public CustomViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
