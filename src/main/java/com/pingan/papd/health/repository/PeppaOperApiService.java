/*
 * Builds a parameterless request by API name and returns JKSyncRequest's Observable of the
 * OperationalModel parsed from the reply.
 */
package com.pingan.papd.health.repository;

import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.model.OperationalModel;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * The user's operation (health-life card) requests.
 */
public class PeppaOperApiService {

    public static Observable<ApiResponse<OperationalModel>> fetchOperationalModel() {
        // Each call builds a fresh Request, so calls share no state.
        return JKSyncRequest.request(new Request.Builder().setApiName("peppa.fetchOperationalModel").build(), OperationalModel.class);
    }
}
