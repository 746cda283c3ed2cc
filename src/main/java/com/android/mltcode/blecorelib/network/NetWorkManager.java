/*
 * Sends signed form or query requests over HTTP and reports the result through a RequestCallback.
 * request() adds a "sign" entry to the caller's map, builds a GET or POST call and enqueues it on
 * one shared OkHttpClient. The query helpers pick the dev or production base URL from an isTest
 * flag and always send by POST. Results arrive later, on OkHttp's worker thread rather than the
 * caller's thread.
 */
package com.android.mltcode.blecorelib.network;

import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkManager {

    private String productionUrl = "http://router.vendor.example";
    private String devUrl = "http://dev-router.vendor.example";
    private String signKey = "YOUR_SIGN_KEY";
    /**
     * One client is reused for every request, so all calls share its connection pool and
     * dispatcher.
     */
    OkHttpClient client = new OkHttpClient();

    private static NetWorkManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NetWorkManager getInstance() {
        if (instance == null) {
            instance = new NetWorkManager();
        }
        return instance;
    }

    private NetWorkManager() {

    }

    public void request(final String requestMethod, final HashMap<String, String> params, String surl, final RequestCallback callback) {
        // The sign is computed from the map before "sign" is put into it, and the map is changed
        // in place, so the caller's map holds "sign" afterwards.
        params.put("sign", HttpResultParser.sign(params, signKey));

        String url = surl;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        StringBuilder parammes = new StringBuilder();
        Request.Builder builder;
        // Only the exact string "GET" gives a query-string request; keys and values are appended
        // as given, in HashMap order, e.g. {a=1,b=2} gives "?a=1&b=2" or "?b=2&a=1".
        if ("GET".equals(requestMethod)) {
            parammes.append("?");
            for (; iterator.hasNext(); ) {
                Map.Entry<String, String> kev = iterator.next();
                parammes.append(kev.getKey()).append("=").append(kev.getValue());
                if (iterator.hasNext()) {
                    parammes.append("&");
                }
            }
            builder = new Request.Builder().get().url(url + parammes.toString());
        } else {
            // Every other method string becomes a POST with a form body; the query string built
            // alongside it is only used in the debug log line.
            parammes.append("?");
            FormBody.Builder paramBuilder = new FormBody.Builder();
            for (; iterator.hasNext(); ) {
                Map.Entry<String, String> kev = iterator.next();
                paramBuilder.add(kev.getKey(), kev.getValue());
                parammes.append(kev.getKey()).append("=").append(kev.getValue());
                if (iterator.hasNext()) {
                    parammes.append("&");
                }
            }
            builder = new Request.Builder().post(paramBuilder.build()).url(url.toString());
        }

        Request request = builder.build();
        DebugLogger.d("NetWorkManager", url + parammes.toString());
        // The call is asynchronous, so request() returns before either callback method runs.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                DebugLogger.d("NetWorkManager", "http request fail");
                callback.onFail();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string and passed to onSuccess whatever the HTTP
                // status code; only transport failures reach onFail.
                String resposeStr = response.body().string();
                DebugLogger.d("NetWorkManager", "http request : " + resposeStr);
                callback.onSuccess(resposeStr);
            }
        });
    }

    public void post2(HashMap<String, String> map, String surl, RequestCallback callback) {
        request("POST", map, surl, callback);
    }

    /**
     * isTest chooses the dev base URL, otherwise production; the path is the same for both.
     */
    public void queryMaxVersion(HashMap<String, String> params, boolean isTest, RequestCallback callback) {

        String url = (isTest ? devUrl : productionUrl) + "/router/device/pckApi/queryMaxVersion";
        post2(params, url, callback);
    }

    public void querySdkConfig(HashMap<String, String> params, boolean isTest, RequestCallback callback) {
        // These fixed entries are added before post2, so they are covered by the sign computed in
        // request().
        params.put("osType", "2");
        params.put("merchantCode", "jk");
        String url = (isTest ? devUrl : productionUrl) + "/router/device/sdkConfigureApi/query";
        post2(params, url, callback);
    }
}
