/*
 * Wraps a VHeadlineInfo as a headline list row; unlike the widget rows, it takes no browse count.
 */
package com.pingan.papd.medical.mainpage.ventity.dnews;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

/**
 * A headline row of the doctor headline list; the view type picks its layout (1 video, 2 multi-image, 3 other).
 */
public class HeadLineItemInfo extends AbsItemInfo<VHeadlineInfo> {

    public HeadLineItemInfo(int vType, VHeadlineInfo data) {
        super(vType, data);
    }
}
