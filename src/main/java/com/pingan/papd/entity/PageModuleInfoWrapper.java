/*
 * Wraps one main page info item. getDelegateType maps its code through MedicalModuleCodeMapper and
 * returns -1 when no item is held.
 */
package com.pingan.papd.entity;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.pingan.papd.hmp.MedicalModuleCodeMapper;
import com.pingan.papd.hmp.wrap.BaseModuleItem;

public class PageModuleInfoWrapper extends BaseModuleItem<OPMMainPageInfo> {

    public PageModuleInfoWrapper(OPMMainPageInfo moduleItem) {
        super(moduleItem);
    }

    @Override
    public int getDelegateType() {
        if (mModuleItemData != null) {
            return MedicalModuleCodeMapper.codeToDelegateType(mModuleItemData.code);
        }
        return -1;
    }

    /**
     * True unless getDelegateType gives -1, whether from missing data or from the mapper's own
     * result.
     */
    public boolean isSupportDelegateType() {

        return getDelegateType() == -1 ? false : true;
    }

    @Override
    public String toString() {
        return "PageModuleInfoWrapper:" + super.toString();
    }
}
