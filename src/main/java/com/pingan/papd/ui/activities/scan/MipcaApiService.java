/*
 * Wraps the invite-code gateway call in an Observable, which callers subscribe to for the
 * BooleanResp answer.
 */
package com.pingan.papd.ui.activities.scan;

import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

/**
 * Gateway calls of the scan screens.
 */
public class MipcaApiService {

    /** Hands in the invite code the user typed or scanned; value true when it was taken. */
    public static Observable<ApiResponse<BooleanResp>> submitInviteCode(String code) {
        // The code goes out as the single "inviteCode" parameter of user.submitInviteCode, and the
        // reply is read into BooleanResp.
        return JKSyncRequest.send(new Request.Builder()
                .apiName("user.submitInviteCode")
                .param("inviteCode", code)
                .build(), BooleanResp.class);
    }
}
