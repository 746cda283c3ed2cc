/*
 * Makes gateway calls by method name and params, with a typed result delivered to
 * OnResponseListener, and plain url requests with optional headers that return nothing. DEFAULT
 * sends nothing, and its gateway call reports failure at once on the caller's thread.
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;

import java.util.Map;

/**
 * Calls of the API gateway and plain GETs of monitor urls.
 */
public interface NetworkService {

    /**
     * Fallback: nothing is sent and every listener is told of a failure.
     */
    NetworkService DEFAULT = new NetworkService() {
        @Override
        public <T> void sendRequest(Context context, String method, Map<String, String> params, int securityType,
                                    Class<T> clazz, OnResponseListener<T> listener) {
            // A null listener is allowed; the call then simply does nothing.
            if (listener != null) {
                // Reports success false, data null and code -1, so the caller's failure path runs
                // before sendRequest returns.
                listener.onComplete(false, null, -1, "no network service");
            }
        }

        @Override
        public void sendRequest(String url) {
        }

        @Override
        public void sendRequest(String url, Map<String, String> headers) {
        }
    };

    <T> void sendRequest(Context context, String method, Map<String, String> params, int securityType,
                         Class<T> clazz, OnResponseListener<T> listener);

    void sendRequest(String url);

    void sendRequest(String url, Map<String, String> headers);

    interface OnResponseListener<T> {
        /**
         * In the fallback, success is false, data is null and errorCode is -1 in the same call.
         */
        void onComplete(boolean success, T data, int errorCode, String msg);

        /**
         * Told instead of onComplete when the call could not be made at all.
         */
        default void onInernError(int errorCode, String msg) {
        }
    }
}
