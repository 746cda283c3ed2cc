/*
 * Widget row registered for view type 108 in ItemMapperProvider; it holds the headline floor's
 * module and adds nothing to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * List row: the doctor headline widget.
 */
public class MedicalNewsItemInfo extends AbsItemInfo<DCWidgetModuleInfo> {

    public MedicalNewsItemInfo(int vType, int browseNum, DCWidgetModuleInfo data) {
        super(vType, browseNum, data);
    }
}
