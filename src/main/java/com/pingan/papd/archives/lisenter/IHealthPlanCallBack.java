/*
 * One method carries every plan change, with result, afterPlanId and op passed as plain ints for
 * the implementer to tell apart.
 */
package com.pingan.papd.archives.lisenter;

import com.ixrovo.hm.sdk.android.entity.ActGroup;

/**
 * Told by HealthPlanController when a plan is joined, changed or removed.
 */
public interface IHealthPlanCallBack {

    void onPlanChanged(int result, ActGroup group, int afterPlanId, int op);
}
