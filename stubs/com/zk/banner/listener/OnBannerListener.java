package com.zk.banner.listener;

/**
 * Stand-in for the zk Banner's OnBannerListener (the banner library is not published): told which
 * page was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
