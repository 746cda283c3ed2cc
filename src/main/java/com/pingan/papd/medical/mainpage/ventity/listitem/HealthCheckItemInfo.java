/*
 * Widget row registered for view type 109 in ItemMapperProvider; it passes the view type, browse
 * count and DCWidgetModuleInfo straight to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the health check widget.
 */
public class HealthCheckItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public HealthCheckItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
