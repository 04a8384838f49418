/*
 * Shows a web page in a BaseWebView, with the URL and optional title taken from the url and
 * pageTitle intent extras. The close icon finishes the screen, first opening HomeActivity when the
 * from extra is SPLASH, and the web view is destroyed in onDestroy.
 */
package com.selvoro.tlq.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.bind.Bind;
import com.selvoro.tlq.lib.widget.BaseWebView;
import com.selvoro.tlq.ui.base.TitleBar;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.home.HomeActivity;

public class CommonWebViewActivity extends YMBaseActivity {

    /**
     * Filled from the layout by the Bind annotation rather than by findViewById.
     */
    @Bind(R.id.webview)
    protected BaseWebView webView;

    @Bind(R.id.webview_progressbar)
    protected ProgressBar progressBar;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_common_web_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("pageTitle");
        final String requestFrom = getIntent().getStringExtra("from");
        titleBar.setTitleBarMode(17);
        titleBar.setLeftIcon(R.drawable.ic_close_dark);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                // When the screen was opened with from set to SPLASH, closing it goes on to
                // HomeActivity instead of only finishing.
                if ("SPLASH".equals(requestFrom)) {
                    startActivity(new Intent(CommonWebViewActivity.this, HomeActivity.class));
                }
                finish();
                return true;
            }
        });
        if(!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        // With an empty or missing url the web view is neither initialised with the progress bar
        // nor loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.init(progressBar);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed and its field cleared before the base class's onDestroy runs.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
