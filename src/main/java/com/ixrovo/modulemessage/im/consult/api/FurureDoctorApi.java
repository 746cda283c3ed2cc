/*
 * Builds the gateway request for the doctor query and hands it to JKSyncRequest, which returns it
 * as an Observable of the typed answer.
 */
package com.ixrovo.modulemessage.im.consult.api;

import com.ixrovo.modulemessage.im.consult.entity.DoctorInfoResponse;
import com.ixrovo.modulemessage.im.consult.entity.QueryDoctorParam;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * The doctor queries of the message centre on the API gateway.
 */
public class FurureDoctorApi {

    public static final String API_QUERY_DOCTOR_INFO = "futuredoctor.queryDoctorInfo";

    /**
     * The doctor's name and avatar; the param goes as JSON in "param".
     */
    public static Observable<ApiResponse<DoctorInfoResponse>> queryDoctorInfo(QueryDoctorParam param) {
        Request request = new Request.Builder().setApiName(API_QUERY_DOCTOR_INFO)
                .addParam("param", GsonUtil.toJson(param)).build();
        return JKSyncRequest.send(request, DoctorInfoResponse.class);
    }
}
