/*
 * Base activity whose onCreate builds the content view, binds annotated fields, wires the title
 * bar and then calls the subclass's initViews, in that order. Subclasses supply the layout and may
 * override getCurrentTab to add a bottom menu bar, getContentContainerId to pick which view gets
 * the space for it, and the two title-right hooks. It also owns one lazily created progress dialog
 * that is reused across calls and dismissed in onDestroy.
 */
package com.selvoro.tlq.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.bind.ViewBinder;

/**
 * 所有页面的基类：
 * 1. 加载 getLayoutResource() 指定的布局，getCurrentTab() 不为空时在底部加上菜单栏；
 * 2. 绑定 @Bind 字段；
 * 3. 查找标题栏 R.id.title_bar（可以没有），左侧点击返回，右侧点击交给 performActionOnTitleRight / performActionOnTitleRight2；
 * 4. 调用 initViews。
 */
public abstract class YMBaseActivity extends AppCompatActivity {

    protected TitleBar titleBar;
    protected MenuBar menuBar;

    private ProgressDialog progressDialog;

    protected abstract int getLayoutResource();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null or empty tab gives the plain layout; any other value wraps the layout with a menu
        // bar.
        String currentTab = getCurrentTab();
        if (TextUtils.isEmpty(currentTab)) {
            setContentView(getLayoutResource());
        } else {
            setContentViewWithMenuBar(currentTab);
        }

        // 绑定 @Bind 注解的字段
        ViewBinder.bind(this);

        // Must follow setContentView because it looks up R.id.title_bar in the installed views,
        // and precede initViews so subclasses can use titleBar there.
        initTitleBar();

        // Runs last, so views, bindings and title bar listeners are ready when subclasses set up
        // their screens.
        initViews(savedInstanceState);
    }

    /**
     * 页面布局铺满整屏，底部菜单栏压在其上；getContentContainerId() 指定的内容区域在底部留出菜单栏的高度，
     * 使列表等内容不被菜单栏挡住，而页面的背景仍延伸到屏幕底部。
     */
    private void setContentViewWithMenuBar(String currentTab) {
        FrameLayout root = new FrameLayout(this);
        // Inflating with root as parent but attachToRoot false makes the layout get FrameLayout
        // params from its XML attributes before it is added explicitly.
        View content = LayoutInflater.from(this).inflate(getLayoutResource(), root, false);
        root.addView(content);

        int menuBarHeight = getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
        menuBar = new MenuBar(this);
        menuBar.setId(R.id.menu_bar);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuBarHeight);
        params.gravity = android.view.Gravity.BOTTOM;
        // Added after the content, so the menu bar is drawn on top of it in the FrameLayout.
        root.addView(menuBar, params);
        menuBar.setCurrentTab(currentTab);

        View container = null;
        int containerId = getContentContainerId();
        // An id of 0, or an id not found in the layout, falls back to the whole layout as the
        // container.
        if (containerId != 0) {
            container = content.findViewById(containerId);
        }
        if (container == null) {
            container = content;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Example: with menu_bar_height of 50px and an existing bottomMargin of 10px, the margin
        // becomes 60px; a container whose params lack margins gets 50px added to its bottom
        // padding instead.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin += menuBarHeight;
            container.setLayoutParams(lp);
        } else {
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                    container.getPaddingRight(), container.getPaddingBottom() + menuBarHeight);
        }

        setContentView(root);
    }

    private void initTitleBar() {
        // Null when the layout has no title bar; then no listeners are wired and titleBar stays
        // null for subclasses.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar == null) {
            return;
        }
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public boolean onLeftClick(View v, boolean isLongClick) {
                // The left side acts as the system back key, so subclasses that override
                // onBackPressed also change the back arrow.
                onBackPressed();
                return true;
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isLongClick) {
                // The hook gets the call and true is returned regardless; TitleBar ignores the
                // result.
                performActionOnTitleRight(v, isLongClick);
                return true;
            }
        });
        titleBar.setOnRightClickListener2(new TitleBar.OnRightClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isLongClick) {
                performActionOnTitleRight2(v, isLongClick);
                return true;
            }
        });
    }

    /**
     * 标题栏右侧点击
     */
    protected void performActionOnTitleRight(View v, boolean isLongClick) {
    }

    /**
     * 标题栏第二个右侧图标点击
     */
    protected void performActionOnTitleRight2(View v, boolean isLongClick) {
    }

    /**
     * 底部菜单当前选中的页签："home"、"raisebaby"、"find"、"usercenter"；为 null 时不显示底部菜单
     */
    protected String getCurrentTab() {
        // The default null means no menu bar; subclasses return a tab name to get one.
        return null;
    }

    /**
     * 显示底部菜单时，需要在底部为菜单栏留出空间的内容区域的 id；为 0 时即整个页面布局
     */
    protected int getContentContainerId() {
        return 0;
    }

    public void showProgressDialog(String msg) {
        // Returns early so no dialog is shown on an activity that is closing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Created once and reused; outside touches don't cancel it, though setCancelable is
            // left at its default.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // A null or empty message falls back to the default text; calling again while showing only
        // updates the message.
        progressDialog.setMessage(TextUtils.isEmpty(msg) ? "请稍候..." : msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已不在（页面已关闭）
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
