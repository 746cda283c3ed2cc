/*
 * Widget row registered for view type 107 in ItemMapperProvider; it holds the legal case floor's
 * module and adds nothing to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the legal case widget, last in the list.
 */
public class LegalItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public LegalItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
