/*
 * Builds a four-tab bottom bar from view_menu_bar and links each tab by index to its entries in
 * TABS, TAB_VIEW_IDS and TAB_ACTIVITIES, so the three arrays must keep the same length and order.
 * The host screen calls setCurrentTab to mark its own tab, and a tap on another tab starts that
 * screen by class name. The red dot on the user-center tab follows a stored unread count at
 * construction and a local broadcast while the bar is attached to a window.
 */
package com.selvoro.tlq.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvoro.tlq.R;
import com.selvoro.tlq.util.SharedPrefUtil;

/**
 * 底部菜单栏：首页、育儿、发现、我的。
 * 当前页签高亮；点击其它页签打开对应的页面（已打开的页面移到最前）。
 * “我的”上的红点在未读消息数大于 0 时显示：启动时读取 UNREAD_MSG_CNT，
 * 之后随 CommonUtils.handleUnreadMsg 发出的本地广播更新。
 */
public class MenuBar extends LinearLayout {

    /**
     * Local-only action: only broadcasts sent through LocalBroadcastManager in this process reach
     * the receiver.
     */
    private static final String ACTION_REFRESH_UNREAD_MSG_CONFIG = "com.selvoro.tlq.REFRESH_UNREAD_MSG_CONFIG";

    private static final String[] TABS = {"home", "raisebaby", "find", "usercenter"};
    private static final int[] TAB_VIEW_IDS = {R.id.menu_bar_home, R.id.menu_bar_raisebaby,
            R.id.menu_bar_find, R.id.menu_bar_usercenter};
    // 各页签对应的页面（相对于应用包名）
    private static final String[] TAB_ACTIVITIES = {".ui.home.HomeActivity", ".ui.raisebaby.RaiseBabyActivity",
            ".ui.find.FindActivity", ".ui.usercenter.UserCenterActivity"};

    private String currentTab;
    private View vUserCenterNotifyPoint;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver unreadMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0 and hides the dot; this path does not check login.
            showUserCenterNotifyPoint(intent.getIntExtra("unreadMsgCnt", 0) > 0);
        }
    };

    public MenuBar(Context context) {
        this(context, null);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
        LayoutInflater.from(context).inflate(R.layout.view_menu_bar, this, true);
        vUserCenterNotifyPoint = findViewById(R.id.menu_bar_usercenter_notify_point);

        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTab(index);
                }
            });
        }

        // 启动时按保存的未读消息数显示红点（仅登录用户）
        showUserCenterNotifyPoint(!TextUtils.isEmpty(SharedPrefUtil.get("USER_ID", (String) null))
                && getSavedUnreadMsgCnt() > 0);
    }

    /**
     * Accepts a stored Number or numeric String; anything else, including a missing or unparsable
     * value, counts as 0.
     */
    private int getSavedUnreadMsgCnt() {
        Object cnt = SharedPrefUtil.get("UNREAD_MSG_CNT", (Object) null);
        if (cnt instanceof Number) {
            return ((Number) cnt).intValue();
        }
        if (cnt instanceof String) {
            try {
                return Integer.parseInt((String) cnt);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 选中页签
     *
     * @param tab "home"、"raisebaby"、"find" 或 "usercenter"
     */
    void setCurrentTab(String tab) {
        // A tab name not in TABS deselects every tab, yet currentTab still takes it, so openTab
        // then opens any tapped tab.
        this.currentTab = tab;
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TAB_VIEW_IDS[i]).setSelected(TABS[i].equals(tab));
        }
    }

    private void openTab(int index) {
        // Taps on the current tab do nothing; until setCurrentTab is called, every tap opens a
        // screen.
        if (TABS[index].equals(currentTab)) {
            return;
        }
        Context context = getContext();
        Intent intent = new Intent();
        // Example: for package p, index 2 opens p.ui.find.FindActivity; if that class is not
        // declared, startActivity throws ActivityNotFoundException.
        intent.setClassName(context, context.getPackageName() + TAB_ACTIVITIES[index]);
        // Brings an already running instance of that screen to the front instead of starting a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private void showUserCenterNotifyPoint(boolean show) {
        vUserCenterNotifyPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 去掉“我的”上的未读消息红点
     */
    public void removeUserCenterNotifyPoint() {
        showUserCenterNotifyPoint(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops repeated attach calls from registering the receiver twice and makes
        // detach unregister only what was registered.
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(unreadMsgReceiver,
                    new IntentFilter(ACTION_REFRESH_UNREAD_MSG_CONFIG));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unreadMsgReceiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
