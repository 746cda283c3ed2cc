/*
 * Defines a sync task for enterprise details that takes QueryParams. sync forwards to syncWithFlag
 * with the force flag off. Two nested RxJava consumers are also provided: one prints errors and
 * one discards the details it receives.
 */
package com.pingan.papd.ui.activities.main.medical.repository;

import com.ixrovo.hm.sdk.android.entity.EnterpriseDetails;

import io.reactivex.functions.Consumer;

public class EnterpriseSyncTask implements ISyncTask<QueryParams> {

    public void sync(QueryParams queryParams) {

        syncWithFlag(queryParams, false);
    }

    // 不做任何处理
    public void syncWithFlag(QueryParams queryParams, boolean isForceSync) {

    }

    /**
     * Error handler that only writes the throwable's stack trace to standard error.
     */
    static class PrintErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    }

    static class IgnoreDetailsConsumer implements Consumer<EnterpriseDetails> {
        @Override
        public void accept(EnterpriseDetails details) throws Exception {

        }
    }
}
