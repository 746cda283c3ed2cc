package com.pingan.papd.ui.activities.main.medical.repository;

public class EnterpriseSyncTask implements ISyncTask<QueryParams> {

    public void sync(QueryParams queryParams) {

        // Always passes isForceSync as false, so callers of sync cannot request a forced sync.
        syncWithFlag(queryParams, false);
    }

    // 不做任何处理
    public void syncWithFlag(QueryParams queryParams, boolean isForceSync) {

    }
}
