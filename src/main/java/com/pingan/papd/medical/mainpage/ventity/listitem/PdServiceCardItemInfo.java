/*
 * Row registered for view type 3 in ItemMapperProvider, which builds it through a constructor
 * reference; it wraps the private doctor service card model.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.VPersonServiceModule;

/**
 * List row: the private doctor service card.
 */
public class PdServiceCardItemInfo extends AbsItemInfo<VPersonServiceModule> {

    public PdServiceCardItemInfo(int vType, int browseNum, VPersonServiceModule data) {
        super(vType, browseNum, data);
    }
}
