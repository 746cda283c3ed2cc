/*
 * Carries the modules' network calls two ways. A gateway call is built from the method name and
 * params and sent asynchronously. Its answer is posted to the main thread, where answer parses it
 * and calls the listener once. A plain url goes out as a GET on one shared OkHttp client, and its
 * failures are only logged.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.support.logger.PajkLogger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The modules' network service: gateway methods go through the app's gateway client, the
 * content's first element is read into the caller's class and the listener is told on the main
 * thread (it updates views); plain urls (ad monitors) are fetched
 * with a GET whose answer is not read.
 */
public class NetworkServiceImp implements NetworkService {

    private static final String TAG = "NetworkServiceImp";
    /**
     * One client for all instances, so monitor calls share its connection pool and threads.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @Override
    public <T> void sendRequest(Context context, String method, Map<String, String> params, int securityType,
                                final Class<T> clazz, final OnResponseListener<T> listener) {
        JkRequest.Builder builder = new JkRequest.Builder().setApiName(method);
        if (params != null) {
            builder.putAllParams(params);
        }
        ASyncApiRequest.send(builder.build(), new JkCallback<JSONObject>() {
            @Override
            public void onComplete(final int code, final JSONObject data) {
                // With no listener the answer is dropped before any thread hop.
                if (listener == null) {
                    return;
                }
                // Each answer gets a Handler on the main looper, so the listener always runs on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer(method, code, data, clazz, listener);
                    }
                });
            }
        });
    }

    private static <T> void answer(String method, int code, JSONObject data, Class<T> clazz, OnResponseListener<T> listener) {
        T result = null;
        // Without data or a class the result stays null, and only the code decides success.
        if (data != null && clazz != null) {
            try {
                // Any exception from Gson reports failure once and returns, so the listener never
                // gets two calls.
                result = new Gson().fromJson(data.toString(), clazz);
            } catch (Exception e) {
                PajkLogger.e(TAG, method + ": unreadable content " + e);
                listener.onComplete(false, null, code, "unreadable content");
                return;
            }
        }
        // Success is code 0 alone: code 0 gives (true, result, 0, empty text), and code 5 gives
        // (false, result, 5, "gateway status 5").
        listener.onComplete(code == 0, result, code, code == 0 ? "" : "gateway status " + code);
    }

    @Override
    public void sendRequest(String url) {
        sendRequest(url, null);
    }

    @Override
    public void sendRequest(String url, Map<String, String> headers) {
        Request.Builder builder;
        try {
            // OkHttp rejects a malformed url here, before any call is made, and it is logged and
            // dropped.
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            PajkLogger.e(TAG, "bad url " + url);
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        HTTP.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PajkLogger.w(TAG, "monitor url failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the unread response hands its connection back to the client.
                response.close();
            }
        });
    }
}
