/*
 * Wraps a main page widget module as a list row, passing its view type, browse number and module
 * straight to AbsItemInfo unchanged.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the revisit reminder widget.
 */
public class RevisitReminderItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public RevisitReminderItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
