/*
 * Widget row registered for view type 111 in ItemMapperProvider that also exposes the floor's ad
 * code.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: an ad widget.
 */
public class AdItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public AdItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }

    /** the ad booth the widget shows */
    public String getAdCode() {
        // A row without data gives a null ad code instead of throwing.
        return mData == null ? null : mData.adCode;
    }
}
