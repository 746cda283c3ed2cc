/*
 * Every public method, whatever its name, delegates to one of the two send overloads, which wrap
 * call in Observable.fromCallable. The request therefore runs blocking on the subscribing thread,
 * and it is sent again for each subscription. An exception thrown inside call reaches onError. A
 * Request is first copied into a JkRequest by its API name and parameters.
 */
package com.pingan.repository;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ResponseParser;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gateway calls as Observables: on subscription the request is sent through SyncApiRequest (signed,
 * errors dispatched), and the answer becomes one ApiResponse: the gateway's code (or the business
 * code of stat.stateList), its message, and the first content element as a T. All the named forms
 * do the same.
 */
public class JKSyncRequest {

    public static <T> Observable<ApiResponse<T>> send(final Request request, final Class<T> type) {
        return Observable.fromCallable(() -> call(request, type));
    }

    /** The same for a request built with the gateway client's own builder. */
    public static <T> Observable<ApiResponse<T>> send(final JkRequest request, final Class<T> type) {
        return Observable.fromCallable(() -> call(request, type));
    }

    public static <T> Observable<ApiResponse<T>> request(JkRequest request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> createObservable(JkRequest request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> requestObservable(JkRequest request, Class<T> type) {
        return send(request, type);
    }

    static <T> ApiResponse<T> call(Request request, Class<T> type) {
        // Only apiName and params are carried over into the JkRequest.
        return call(new JkRequest.Builder().setApiName(request.apiName).putAllParams(request.params).build(), type);
    }

    static <T> ApiResponse<T> call(JkRequest jkRequest, Class<T> type) {
        JkResponse response = SyncApiRequest.execute(jkRequest);
        // The text returned by getErrorMessage is what gets parsed as the JSON answer; empty text
        // leaves json null.
        String body = response.getErrorMessage();
        JSONObject json = TextUtils.isEmpty(body) ? null : GsonUtil.toJSONObject(body);
        int code = response.getErrorCode();
        // A nonzero error code from the response is kept. Only when it is 0 is the code read from
        // the JSON, so a business failure also gives a nonzero code.
        if (code == 0) {
            code = ResponseParser.getStateCode(json);
        }
        String message = null;
        JSONObject stat = ResponseParser.getStat(json);
        if (stat != null) {
            JSONArray states = stat.optJSONArray("stateList");
            JSONObject state = states == null ? null : states.optJSONObject(0);
            // On failure, the msg of the first stateList entry is preferred, falling back to
            // stat's msg. On success, stat's msg is used. Without a stat, the message stays null.
            message = state != null && code != 0 ? state.optString("msg", null) : stat.optString("msg", null);
        }
        T content = null;
        // Content is read only for code 0, and only the first element is decoded: [{a}, {b}]
        // yields a T from {a}. An empty array, or a first entry that is not an object, leaves
        // content null.
        JSONArray array = code == 0 ? ResponseParser.getContent(json) : null;
        JSONObject first = array == null ? null : array.optJSONObject(0);
        if (first != null) {
            content = GsonUtil.fromJson(first, type);
        }
        // Always returns a non-null response, so fromCallable emits one item; a failure shows in
        // the code, not as an error.
        return new ApiResponse<>(code, message, content);
    }

    public static <T> Observable<ApiResponse<T>> execute(Request request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> request(Request request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> sendRequest(Request request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> toObservable(Request request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> requestObservable(Request request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> createObservable(Request request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> sendRequest(JkRequest request, Class<T> type) {
        return send(request, type);
    }

    public static <T> Observable<ApiResponse<T>> toObservable(JkRequest request, Class<T> type) {
        return send(request, type);
    }
}
