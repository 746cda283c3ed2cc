/*
 * Implements the IRymTD timing hooks by writing each call to the debug log under the tag "RymTD",
 * with no other effect.
 */
package com.pingan.anydoor.sdk.common.talkingdata;

import com.pingan.anydoor.library.hflog.Logger;

/**
 * Stand-in for the analytics timing hooks: each one goes to the log.
 */
public class RymTDImpl implements IRymTD {
    private static final String TAG = "RymTD";

    public void openIdUpload(String accessChannel) { Logger.d(TAG, "openIdUpload " + accessChannel); }

    public void mainInitView(long counttime) { Logger.d(TAG, "mainInitView " + counttime); }

    public void mainInitTime(long counttime) { Logger.d(TAG, "mainInitTime " + counttime); }

    public void mainInit() { Logger.d(TAG, "mainInit"); }

    public void mainInitEnd(long counttime) { Logger.d(TAG, "mainInitEnd " + counttime); }

    public void h5MainInitView(long counttime) { Logger.d(TAG, "h5MainInitView " + counttime); }

    /**
     * Only the view name is logged; hasView and picUrl are not written.
     */
    public void viewInitShow(String viewName, boolean hasView, String picUrl) { Logger.d(TAG, "viewInitShow " + viewName); }

    /**
     * Only the time is logged; contenttype is not written.
     */
    public void h5MainInitEnd(String contenttype, long counttime) { Logger.d(TAG, "h5MainInitEnd " + counttime); }

    public void infoBarTd(String showPicUrl) { Logger.d(TAG, "infoBarTd " + showPicUrl); }

    /**
     * Only the index is logged; isUp is not written.
     */
    public void infoBarInVisible(int adIndex, boolean isUp) { Logger.d(TAG, "infoBarInVisible " + adIndex); }

    /**
     * Only the view id is logged; timeCount is not written.
     */
    public void waitForCreateView(String tempViewId, long timeCount) { Logger.d(TAG, "waitForCreateView " + tempViewId); }

    public void hideAnydoorView(boolean isClickBtn) { Logger.d(TAG, "hideAnydoorView " + isClickBtn); }

    public void bannerShow(String bannerPics) { Logger.d(TAG, "bannerShow " + bannerPics); }

    /**
     * The view id is logged, but counttime is not.
     */
    public void bannerEnd(String tempViewId, long counttime) { Logger.d(TAG, "bannerEnd " + tempViewId); }

    public void bannerClick(String value) { Logger.d(TAG, "bannerClick " + value); }
}
