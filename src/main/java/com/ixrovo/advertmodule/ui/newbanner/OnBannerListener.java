/*
 * Banner calls it with the tapped page's index into its current creative list.
 */
package com.ixrovo.advertmodule.ui.newbanner;

/**
 * Told which page of a Banner was tapped.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
