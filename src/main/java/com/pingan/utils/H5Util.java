/*
 * Fixed web-page display settings: isH5Mode always returns true, and isFullScreen follows it, so
 * it is always true too.
 */
package com.pingan.utils;

/** How the app shows its web pages: in H5 mode, full screen, with the page's own top bar instead of the native one. */
public class H5Util {

    /** The app shows its web pages in H5 mode. */
    public static boolean isH5Mode() {
        return true;
    }

    public static boolean isFullScreen() {
        return isH5Mode();
    }
}
