/*
 * Wraps the share-success callback API. callShareSuccess serializes the ShareInfo to JSON text and
 * sends it as the shareInfo parameter of an actcenter.shareSuccessCallBack request through
 * JKSyncRequest, returning the typed ShareResult response as an Observable.
 */
package com.pingan.papd.ui.activities.web;

import com.ixrovo.hm.sdk.android.entity.ShareInfo;
import com.ixrovo.hm.sdk.android.entity.ShareResult;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

import org.json.JSONException;

public class WebActApiService {
    public static class WebActApiMethod {
    }

    public static Observable<ApiResponse<ShareResult>> callShareSuccess(final ShareInfo shareInfo) {
        try {
            return JKSyncRequest.request(
                    new Request.Builder()
                            .apiName("actcenter.shareSuccessCallBack")
                            .param("shareInfo", shareInfo.serialize().toString())
                            .build(),
                    ShareResult.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when serialize throws JSONException, so callers get null instead of an
        // Observable and must check for it.
        return null;
    }
}
