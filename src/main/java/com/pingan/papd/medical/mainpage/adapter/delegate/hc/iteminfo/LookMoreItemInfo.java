/*
 * Item model for a look-more row that holds a count, a label and module info. Count and label are
 * fixed at construction and read only through getters, and the delegate type is 2.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo;

import com.pingan.papd.medical.mainpage.ventity.BaseMarkable;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.views.recycler.IItemInfo;

public class LookMoreItemInfo extends BaseMarkable implements IItemInfo {

    private String label;
    private int count;
    public DCWidgetModuleInfo moduleInfo;

    public LookMoreItemInfo(int count, String label, DCWidgetModuleInfo moduleInfo) {
        this.count = count;
        this.label = label;
        this.moduleInfo = moduleInfo;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getDelegateType() {
        return 2;
    }
}
