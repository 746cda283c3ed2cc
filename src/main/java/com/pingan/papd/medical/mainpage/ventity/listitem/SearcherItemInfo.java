/*
 * Wraps a HomeHearder payload with an item type, passing both unchanged to AbsItemInfo's
 * constructor.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

public class SearcherItemInfo extends AbsItemInfo<HomeHearder> {

    public SearcherItemInfo(int type, HomeHearder jObj) {
        super(type, jObj);
    }

}
