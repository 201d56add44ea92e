/*
 * Stand-in for the youth Banner's OnBannerListener (com.youth.banner.listener.OnBannerListener):
 * told which banner page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
