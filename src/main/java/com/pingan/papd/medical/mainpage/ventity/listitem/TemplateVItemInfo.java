/*
 * Row holder for a vertical template widget; the constructor hands its view type, browse number
 * and module to AbsItemInfo unchanged.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: a vertical template widget.
 */
public class TemplateVItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public TemplateVItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
