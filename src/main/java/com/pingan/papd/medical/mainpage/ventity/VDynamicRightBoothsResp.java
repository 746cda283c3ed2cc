/*
 * Wraps the list of dynamic booths and counts as empty when that list is null or has no entries.
 */
package com.pingan.papd.medical.mainpage.ventity;

import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

import java.util.List;

public class VDynamicRightBoothsResp implements IEmptyEntity {


    public List<VDynamicRightBooth> dynamicBooths;

    @Override
    public boolean isEmpty() {
        return dynamicBooths == null || dynamicBooths.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the booth count rather than the booths, and shows 0 for a null list.
        return "VDynamicRightBoothsResp{" +
                "dynamicBooths=" + (isEmpty() ? 0 : dynamicBooths.size()) +
                '}';
    }
}
