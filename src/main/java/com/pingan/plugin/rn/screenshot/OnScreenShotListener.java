package com.pingan.plugin.rn.screenshot;

/**
 * Receives the path of an image judged to be a screenshot.
 */
public interface OnScreenShotListener {

    /**
     * Screenshot completion callback
     *
     * @param imgPath picture path
     */
    void onScreenShot(String imgPath);
}
