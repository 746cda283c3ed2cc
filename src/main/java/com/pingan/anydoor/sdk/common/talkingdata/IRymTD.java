/*
 * Declares fifteen void callbacks, each taking some mix of view or content identifiers, picture
 * URLs, elapsed-time counts, indexes and flags. Nothing here records anything; an implementation
 * decides what each call reports.
 */
package com.pingan.anydoor.sdk.common.talkingdata;

public interface IRymTD {

    void openIdUpload(String accessChannel);

    void mainInitView(long counttime);

    void mainInitTime(long counttime);

    void mainInit();

    void mainInitEnd(long counttime);

    void h5MainInitView(long counttime);

    void viewInitShow(String viewName, boolean hasView, String picUrl);

    void h5MainInitEnd(String contenttype, long counttime);

    void infoBarTd(String showPicUrl);

    void infoBarInVisible(int adIndex, boolean isUp);

    void waitForCreateView(String tempViewId, long timeCount);

    void hideAnydoorView(boolean isClickBtn);

    void bannerShow(String bannerPics);

    void bannerEnd(String tempViewId, long counttime);

    void bannerClick(String value);
}
