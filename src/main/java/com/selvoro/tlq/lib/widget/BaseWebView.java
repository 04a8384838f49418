/*
 * Configures a WebView for in-app pages once init is called: JavaScript, DOM storage and
 * fit-to-screen viewport are turned on, http and https navigation stays inside the view, other URL
 * schemes go to an external app, and load progress is mirrored onto an optional ProgressBar. None
 * of this applies until init runs, so call it after construction and before loading a URL.
 */
package com.selvoro.tlq.lib.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 应用内网页：开启 JavaScript，http/https 链接在本 WebView 内打开，加载进度显示在传入的进度条上
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progressBar 加载进度条，加载中显示，加载完成后隐藏；可为 null
     */
    public void init(final ProgressBar progressBar) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself. The prefix test is
                // case-sensitive.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes (tel:, mailto: ...) go to the app that handles them, if any.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true in both branches keeps the WebView from trying to load a scheme
                // it cannot show. When no app handles the link, it only logs the trace.
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar == null) {
                    return;
                }
                // Progress runs from 0 to 100. At 100 the bar is hidden, and any lower value shows
                // it again, so a new load after a finished one brings the bar back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }
}
