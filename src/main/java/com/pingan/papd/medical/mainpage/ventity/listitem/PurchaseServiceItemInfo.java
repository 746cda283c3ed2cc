/*
 * Widget row registered for view type 102 in ItemMapperProvider; it passes the view type, browse
 * count and DCWidgetModuleInfo straight to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the purchased services widget.
 */
public class PurchaseServiceItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public PurchaseServiceItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
