/*
 * A single static request with no parameters; JKSyncRequest turns the reply into an Observable of
 * HealthCenterUserInfo.
 */
package com.pingan.papd.health.repository;

import com.ixrovo.hm.sdk.android.entity.HealthCenterUserInfo;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * The health centre's requests about the user.
 */
public class HealthCenterApiService {

    /** The user's height, weight and birthday as the health centre keeps them. */
    public static Observable<ApiResponse<HealthCenterUserInfo>> getUserHealthInfo() {
        // The API name string is the only thing that selects the endpoint; no user id is passed.
        return JKSyncRequest.request(new Request.Builder().setApiName("healthcenter.getUserInfo").build(), HealthCenterUserInfo.class);
    }
}
