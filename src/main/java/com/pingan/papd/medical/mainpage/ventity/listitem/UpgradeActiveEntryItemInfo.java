/*
 * Wraps the upgrade gift widget module as a list row, passing its view type, browse number and
 * module straight to AbsItemInfo unchanged.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the upgrade gift entry widget.
 */
public class UpgradeActiveEntryItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public UpgradeActiveEntryItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
