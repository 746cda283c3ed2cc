/*
 * Sends a request to a URL through SyncApiRequest.getBodyString with a Java-serialized-object
 * Content-Type and ignores the returned body. Both public entry points check the current looper.
 * On the main thread the work is queued on JKThreadPool so the synchronous call does not block the
 * UI; otherwise it runs on the caller's thread. An empty or null url is dropped before any
 * request.
 */
package com.pingan.papd.utils;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.support.util.JKThreadPool;

import java.util.HashMap;
import java.util.Map;

public class HttpUrlUtil {

    /**
     * Runs on the pool thread for sendSerializedRequest and does the same work as doSendRequest.
     */
    static void sendRequestInternal(String url){
        doSendRequest(url);
    }

    public static void sendSerializedRequest(final String url){

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    sendRequestInternal(url);
                }
            };
            JKThreadPool.getInstance().execute(runnable);
        }
        else
        {
            doSendRequest(url);
        }
    }

    private static void doSendRequest(String url){
        if (TextUtils.isEmpty(url)){
            return;
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-java-serialized-object");
        SyncApiRequest.getBodyString(url, headers);
    }

    public static void sendRequestWithHeaders(final String url, @NonNull final Map<String, String> headers){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    doSendRequestWithHeaders(url, headers);
                }
            };
            JKThreadPool.getInstance().execute(runnable);
        }
        else
        {
            doSendRequestWithHeaders(url, headers);
        }
    }

    private static void doSendRequestWithHeaders(String url, @NonNull final Map<String, String> headers){
        if (TextUtils.isEmpty(url)){
            return;
        }

        Map<String, String> mReqHeaders = new HashMap<String, String>();
        mReqHeaders.put("Content-Type", "application/x-java-serialized-object");

        // Caller headers are copied after the default, so a key spelled exactly Content-Type
        // replaces it. Entries with a null key or value are skipped, and the caller's map is not
        // changed.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (key != null && value != null) {
                mReqHeaders.put(key, value);
            }
        }
        SyncApiRequest.getBodyString(url, mReqHeaders);
    }
}
