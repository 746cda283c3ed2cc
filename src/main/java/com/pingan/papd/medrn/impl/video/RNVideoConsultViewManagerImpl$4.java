package com.pingan.papd.medrn.impl.video;

import com.ixrovo.hm.sdk.android.entity.ConsultPrescribeInfo;
import com.pingan.api.response.ApiResponse;

import io.reactivex.functions.Consumer;

/**
 * Opens the prescription page from an API response. The manager must be set before accept runs.
 */
class RNVideoConsultViewManagerImpl$4 implements Consumer<ApiResponse<ConsultPrescribeInfo>> {
    RNVideoConsultViewManagerImpl manager;

    @Override
    public void accept(ApiResponse<ConsultPrescribeInfo> info) throws Exception {
        // A null response or content is skipped, so nothing opens.
        if (info != null && info.content != null) {
            RNVideoConsultViewManagerImpl.openPrescriptionFor(manager, info.content);
        }
    }

}
