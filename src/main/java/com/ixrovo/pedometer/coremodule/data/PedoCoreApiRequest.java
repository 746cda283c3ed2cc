/*
 * Builds gateway requests by API name and runs them through one shared pipeline.
 * RxApiResponseHelper checks the response with the stored context, RxSchedulersHelper applies the
 * schedulers, and the result goes to the listener. The typed result reaches onSuccess as an
 * Object, so callers cast it to TimestampInfo or StepAlgorithmParam.
 */
package com.ixrovo.pedometer.coremodule.data;

import android.content.Context;

import com.ixrovo.pedometer.coremodule.data.model.StepAlgorithmParam;
import com.ixrovo.pedometer.coremodule.data.model.TimestampInfo;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Observable;

/**
 * The pedometer's settings calls to the gateway: the clock window and the counting settings.
 */
public class PedoCoreApiRequest {

    /**
     * Used by RxApiResponseHelper for every call and held for this object's lifetime.
     */
    private final Context context;

    public PedoCoreApiRequest(Context context) {
        this.context = context;
    }

    /** The window the device clock must fall in. */
    public void getStepTimestampRange(OnApiResultListener listener) {
        call(JKSyncRequest.send(new Request.Builder().apiName("healthcenter.getStepTimestampRange").build(),
                TimestampInfo.class), listener);
    }

    /** The counting settings; state: whether counting is switched on. */
    public void getStepAlgorithmParam(boolean state, OnApiResultListener listener) {
        // The flag goes out as the request parameter "state".
        call(JKSyncRequest.send(new Request.Builder().apiName("healthcenter.getStepAlgorithmParamV2")
                .param("state", state).build(), StepAlgorithmParam.class), listener);
    }

    /**
     * Errors are reduced to their message text. String.valueOf turns a null message into "null",
     * so onError never receives null.
     */
    private <T> void call(Observable<ApiResponse<T>> request, OnApiResultListener listener) {
        request.compose(RxApiResponseHelper.<T>handleResponse(context))
                .compose(RxSchedulersHelper.<T>applySchedulers())
                .subscribe(listener::onSuccess, e -> listener.onError(String.valueOf(e.getMessage())));
    }
}
