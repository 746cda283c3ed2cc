/*
 * Item model for a checkup card row. It pairs the card data with its module info, takes the
 * module's border and reports delegate type 0.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo;

import com.pingan.papd.medical.mainpage.ventity.BaseMarkable;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VCheckupCardDTO;
import com.pingan.views.recycler.IItemInfo;

public class HCBeforeCheckItemInfo extends BaseMarkable implements IItemInfo {

    public VCheckupCardDTO checkupCard;
    public DCWidgetModuleInfo moduleInfo;
    public DCWidgetBorder widgetBorder;

    public HCBeforeCheckItemInfo(VCheckupCardDTO checkupCard, DCWidgetModuleInfo moduleInfo) {
        this.checkupCard = checkupCard;
        this.moduleInfo = moduleInfo;
        // A null module leaves the border null instead of failing.
        if (moduleInfo != null) {
            this.widgetBorder = moduleInfo.widgetBorder;
        } else {
            this.widgetBorder = null;
        }
    }

    @Override
    public int getDelegateType() {
        // 0 sets this apart from the 1 and 2 returned by the sibling item infos.
        return 0;
    }
}
