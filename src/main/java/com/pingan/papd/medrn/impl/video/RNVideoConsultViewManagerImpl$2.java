package com.pingan.papd.medrn.impl.video;

import com.ixrovo.hm.sdk.android.entity.ConsultResultInfo;
import com.pingan.api.response.ApiResponse;

import io.reactivex.functions.Consumer;

/**
 * Handles a consult result response. The body is empty, so the response is discarded.
 */
class RNVideoConsultViewManagerImpl$2 implements Consumer<ApiResponse<ConsultResultInfo>> {

    @Override
    public void accept(ApiResponse<ConsultResultInfo> response) throws Exception {

    }

}
