/*
 * Builds the futuredoctor.queryTargetImDoctor gateway request with a single doctorId parameter and
 * sends it through JKSyncRequest, which parses the reply into a TargetImDoctorResult wrapped in an
 * ApiResponse. A new request is built on every call.
 */
package com.pingan.papd.medrn.imoperator.api;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * Gateway calls of the consult chat entry.
 */
public class DoctorManagerApiService {

    /** The doctor a consult chat with the given doctor (or choose key) is opened with. */
    public static Observable<ApiResponse<TargetImDoctorResult>> queryTargetImDoctor(String doctorId) {
        return JKSyncRequest.send(new Request.Builder()
                .apiName("futuredoctor.queryTargetImDoctor")
                .param("doctorId", doctorId)
                .build(), TargetImDoctorResult.class);
    }
}
