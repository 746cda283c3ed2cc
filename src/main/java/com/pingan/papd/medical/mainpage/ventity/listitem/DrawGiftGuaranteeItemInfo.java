/*
 * Widget row registered for view type 104 in ItemMapperProvider; it passes the view type, browse
 * count and DCWidgetModuleInfo straight to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the gift guarantee draw widget.
 */
public class DrawGiftGuaranteeItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public DrawGiftGuaranteeItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
