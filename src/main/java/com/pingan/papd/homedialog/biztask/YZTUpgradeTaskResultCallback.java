/*
 * Adapts the generic ResultCallback to YZTUpgradeTask by casting the payload.
 */
package com.pingan.papd.homedialog.biztask;

import com.ixrovo.support.common.ResultCallback;
import com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult;

final class YZTUpgradeTaskResultCallback implements ResultCallback {
    private YZTUpgradeTask task;

    YZTUpgradeTaskResultCallback(YZTUpgradeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, Object object) {
        // A null payload passes the cast and routes to the next-task branch; a payload of any
        // other type throws.
        task.handleUpgradeResult(success, (YZTUpgradeResult) object);
    }
}
