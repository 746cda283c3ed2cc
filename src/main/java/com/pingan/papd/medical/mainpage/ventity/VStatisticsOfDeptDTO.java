/*
 * One department's statistics, which count as valid only with a positive order count and a
 * non-empty feedback proportion.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.text.TextUtils;

public class VStatisticsOfDeptDTO {
    public long consultOrderCount;
    public String effectiveFeedbackProportion;
    public String deptCode;

    public boolean isValidData() {
        // For example, 12 orders with a null proportion, or 0 orders with any proportion, are both
        // invalid.
        return consultOrderCount > 0 && !TextUtils.isEmpty(effectiveFeedbackProportion);
    }

    @Override
    public String toString() {
        return "VStatisticsOfDeptDTO{" +
                "consultOrderCount=" + consultOrderCount +
                ", effectiveFeedbackProportion='" + effectiveFeedbackProportion + '\'' +
                ", deptCode='" + deptCode + '\'' +
                '}';
    }
}
