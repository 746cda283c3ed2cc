/*
 * Widget row registered for view type 110 in ItemMapperProvider; it holds the O2O city floor's
 * module and adds nothing to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the user's O2O city widget.
 */
public class O2OCityItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public O2OCityItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
