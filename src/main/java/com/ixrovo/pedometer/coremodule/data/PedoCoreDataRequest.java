/*
 * Runs two gateway calls through the same response and scheduler helpers and reports each through
 * a PedometerNetDataListener as one boolean. The token call stores a non-empty token in
 * preferences under self_token. The upload call sends the step list as Gson JSON and, if the
 * gateway answers true, records the given time as lastSynTime. Any error is reported as false.
 */
package com.ixrovo.pedometer.coremodule.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfo;
import com.ixrovo.pedometer.coremodule.newdata.NewPrefUtil;
import com.pingan.api.request.Request;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import java.util.List;

/**
 * The pedometer's data calls to the gateway: its own token, and sending the counted steps.
 */
public class PedoCoreDataRequest {

    /** The pedometer's token, kept once fetched; the listener learns whether there is one. */
    public static void getPedometerToken(Context context, PedometerNetDataListener listener) {
        JKSyncRequest.send(new Request.Builder().apiName("healthcenter.getPedometerToken").build(), TokenResp.class)
                .compose(RxApiResponseHelper.<TokenResp>handleResponse(context))
                .compose(RxSchedulersHelper.<TokenResp>applySchedulers())
                .subscribe(token -> {
                    // An empty or missing token counts as failure, and the token already stored is
                    // left as it was.
                    boolean ok = !TextUtils.isEmpty(token.value);
                    if (ok) {
                        NewPrefUtil.putString(context, "self_token", token.value);
                    }
                    listener.onResult(ok);
                }, e -> listener.onResult(false));
    }

    /** Sends the steps; on success the time they were read becomes the last sync time. */
    public static void uploadWalkData(Context context, long currentTime, List<WalkDataInfo> walkData, PedometerNetDataListener listener) {
        // The whole list is sent as one JSON string in the walkDataList parameter.
        JKSyncRequest.send(new Request.Builder().apiName("healthcenter.saveOrUpdateBatchPersonalWalkData")
                .param("walkDataList", new Gson().toJson(walkData)).build(), BooleanResp.class)
                .compose(RxApiResponseHelper.<BooleanResp>handleResponse(context))
                .compose(RxSchedulersHelper.<BooleanResp>applySchedulers())
                .subscribe(resp -> {
                    // The caller's currentTime is stored, not the time of the answer, so the sync
                    // point marks when the data was read.
                    if (resp.value) {
                        NewPrefUtil.putLong("new_log_status", context, "lastSynTime", currentTime);
                    }
                    // Unlike the token call, a null listener is allowed here.
                    if (listener != null) {
                        listener.onResult(resp.value);
                    }
                }, e -> {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                });
    }

    /**
     * Response type for the token call. Only value is read, and an empty one is treated as no
     * token.
     */
    static class TokenResp {
        public String value;
    }
}
