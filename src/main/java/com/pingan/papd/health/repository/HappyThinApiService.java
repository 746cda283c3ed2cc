/*
 * A single static call that builds a request naming the slimming-floor API, with no parameters.
 * JKSyncRequest returns an Observable of the parsed floor model.
 */
package com.pingan.papd.health.repository;

import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.model.HappyThinModel;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * The slimming floor's request.
 */
public class HappyThinApiService {

    public static Observable<ApiResponse<HappyThinModel.Api_APATE_SlimmingFloor>> getSlimmingFloor() {
        return JKSyncRequest.request(new Request.Builder().setApiName("apate.getSlimmingFloor").build(),
                HappyThinModel.Api_APATE_SlimmingFloor.class);
    }
}
