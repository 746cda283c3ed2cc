/*
 * Widget row whose constructor fixes the view type at 105, so callers pass only the browse count
 * and data.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the health education widget (view type 105).
 */
public class HealthManageItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public HealthManageItemInfo(int browseNum, DCWidgetModuleInfo data) {
        super(105, browseNum, data);
    }
}
