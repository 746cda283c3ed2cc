/*
 * Footer row that holds any data object and a flag for further pages; it takes no browse count.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

/**
 * The footer row of a headline list: haNext tells whether more pages can be loaded.
 */
public class EmptyItemInfo extends AbsItemInfo<Object> {

    /**
     * Set once from the constructor argument; nothing here changes it afterwards.
     */
    public boolean haNext;

    public EmptyItemInfo(int vType, Object data, boolean haNext) {
        super(vType, data);
        this.haNext = haNext;
    }
}
