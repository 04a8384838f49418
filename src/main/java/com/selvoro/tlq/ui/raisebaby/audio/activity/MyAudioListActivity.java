/*
 * Shows either the user's published audio or the user's favorite audio, depending on the
 * requestFrom extra, as tabs whose list comes from a server request. When the response arrives,
 * one AudioCommonFragment is built per tab and the pager adapter is notified. Each tab is
 * initialized on its first selection only, tracked in openedTabs. The response handler opens the
 * first tab itself, because the pager does not report selecting it. A bottom play bar and a
 * playing fragment work the same way as on the main audio screen, sharing the isPlayFragmentShow
 * flag with the back handler.
 */
package com.selvoro.tlq.ui.raisebaby.audio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.TitleBar;
import com.selvoro.tlq.ui.entity.TabInf;
import com.selvoro.tlq.ui.raisebaby.audio.adapter.AudioHomeViewPagerAdapter;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.AudioCommonFragment;
import com.selvoro.tlq.ui.raisebaby.audio.fragment.PlayFragment;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.QuitTimer;
import com.selvoro.tlq.ui.raisebaby.audio.widget.ControlPanel;
import com.selvoro.tlq.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyAudioListActivity extends AudioBaseActivity {
    /**
     * Position of the page that is initialized when the tab list arrives, which is the first page.
     */
    private static final int CURRENT_TAB_ON_START = 0;
    private TabLayout tabLayout = null;
    private ViewPager viewPager;
    private List<AudioCommonFragment> fragmentList;
    private AudioHomeViewPagerAdapter pagerAdapter;
    public int totalTabCnt;
    public int openTabCnt = 0;
    /**
     * Positions already initialized. Set.add returning false marks a repeat, and openTabCnt counts
     * the successful adds.
     */
    private final Set<Integer> openedTabs = new HashSet<>();

    private FrameLayout flPlayBar;
    private ControlPanel controlPanel;
    private PlayFragment mPlayFragment;
    private boolean isPlayFragmentShow;

    private String requestFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_audio);
        // Passed on to every tab fragment and used to choose the title, so both list kinds share
        // this screen.
        requestFrom = getIntent().getStringExtra("requestFrom");
        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarMode(19);
        titleBar.setRightIcon(R.drawable.ic_search);
        // Any other requestFrom value leaves the title unset.
        if (requestFrom.equals("MyAudio")) {
            titleBar.setTitle("我发布的听听");
        } else if (requestFrom.equals("MyFavoriteAudio")) {
            titleBar.setTitle("我收藏的听听");
        }

        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public boolean onLeftClick(View v, boolean isLongClick) {
                onBackPressed();
                return true;
            }
        });

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isLongClick) {
                startActivity(new Intent(MyAudioListActivity.this, SearchAudioActivity.class));
                return true;
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
        fragmentList = new ArrayList<>();
        // The request is asynchronous, so fragmentList is still empty when the adapter is created
        // below. Pages appear only once onResponse fills the list and notifies the adapter.
        initTabList();

        // tabLayout和viewPager建立关联，滑动viewPager时，tabLayout会随着滑动，点击导航上tab时，viewPager会随着tab切换到相应页面，二者会联动到一起
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new AudioHomeViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This counts distinct tabs, so each tab is initialized once, on its first
                // selection. Revisiting an opened tab does nothing here.
                if (openedTabs.add(position)) {
                    openTabCnt++;

                    AudioCommonFragment fragment = (AudioCommonFragment) pagerAdapter.getItem(position);
                    fragment.initOrRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        flPlayBar = (FrameLayout) findViewById(R.id.fl_play_bar);

        // The bar is shown only when the player already holds a list, as on the main audio screen.
        if (AudioPlayer.get().getMusicList().isEmpty()) {
            removePlayBar();
        } else {
            showPlayBar();
        }

        flPlayBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayingFragment();
            }
        });

        // The control panel is registered for play events here and removed in onDestroy.
        controlPanel = new ControlPanel(flPlayBar, this);
        AudioPlayer.get().addOnPlayEventListener(controlPanel);
    }

    private void initTabList() {
        // 获取TabList
        HashMap<String, String> params = new HashMap<>();
        // Category code sent to the server to select which tab set is returned.
        params.put("tabCategory", "03");
        KLog.d("params", params);

        HttpManager.getInstance().post(
                "http://api.service.example/tlq-app/1_0/tlq/getTabList.do",
                params,
                new SimpleCallBack<ArrayList<TabInf>>(this) {
                    @Override
                    public void onResponse(ArrayList<TabInf> list) {
                        // Each fragment captures the current user id and requestFrom at creation,
                        // so these values do not change for that tab afterwards.
                        for (TabInf inf : list) {
                            fragmentList.add(
                                    AudioCommonFragment.newInstance(
                                            MyAudioListActivity.this,
                                            inf.getTabId(),
                                            inf.getTabName(),
                                            inf.getTabArg1(),
                                            CommonUtils.getCurrentUsrId(),
                                            requestFrom
                                    ));
                        }

                        // Notifying first lets the pager create pages for the new fragments.
                        pagerAdapter.notifyDataSetChanged();

                        totalTabCnt = fragmentList.size();
                        // With the offscreen limit equal to the tab count, pages are not destroyed
                        // while swiping, so a tab initialized once stays loaded.
                        viewPager.setOffscreenPageLimit(totalTabCnt);
                        // The starting page gets no onPageSelected, so it is opened here. The
                        // openTabCnt check skips this if the user already selected a tab before
                        // the response, and the set add keeps page 0 from being initialized twice.
                        if (openTabCnt == 0 && openedTabs.add(CURRENT_TAB_ON_START)) {
                            openTabCnt++;

                            AudioCommonFragment fragment = (AudioCommonFragment) pagerAdapter.getItem(CURRENT_TAB_ON_START);
                            fragment.initOrRefresh();
                        }
                    }
                });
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
        // Repeated taps do nothing while the playing fragment is already showing.
        if (isPlayFragmentShow) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_up, 0);
        // The first call replaces the window content root. Later calls show the hidden instance
        // again.
        if (mPlayFragment == null) {
            mPlayFragment = new PlayFragment();
            transaction.replace(android.R.id.content, mPlayFragment);
        } else {
            transaction.show(mPlayFragment);
        }
        // State loss is allowed so the transaction can still commit after the activity has saved
        // its state.
        transaction.commitAllowingStateLoss();
        isPlayFragmentShow = true;
    }

    /**
     * 隐藏播放页面
     */
    private void hidePlayingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.fragment_slide_down);
        // Callers make sure mPlayFragment is non-null before this runs.
        transaction.hide(mPlayFragment);
        transaction.commitAllowingStateLoss();
        isPlayFragmentShow = false;
    }

    @Override
    public void onBackPressed() {
        // The playing fragment is hidden before back may leave the screen, and the bar is restored
        // since it may have started GONE.
        if (mPlayFragment != null && isPlayFragmentShow) {
            hidePlayingFragment();
            showPlayBar();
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
        // Unregisters the control panel added in initView and clears the quit-timer callback.
        AudioPlayer.get().removeOnPlayEventListener(controlPanel);
        QuitTimer.get().setOnTimerListener(null);
        super.onDestroy();
    }
}
