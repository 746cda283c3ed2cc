/*
 * Contract between the medical main page and its data source: the view observes the two LiveData
 * streams, and refresh() asks for a reload whose results arrive through them instead of being
 * returned.
 */
package com.pingan.papd.medical.mainpage.vm;

import android.arch.lifecycle.LiveData;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;

/**
 * The medical main page's view model: the page's data, loaded again on refresh().
 */
public interface MPViewModel {
    LiveData<MainPageData> getMainPageData();

    /** the float ball widget shown over the page (set only when a page has one) */
    LiveData<DCWidgetModuleInfo> getFlowViewData();

    void refresh();
}
