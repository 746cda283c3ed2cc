package com.pingan.anydoor.library.http.config;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A setting for the SDK's server: when set (e.g. to a server on this machine), every request of
 * the SDK's client goes to that scheme, host and port instead of the one its address names; the
 * path and query stay. Unset, requests go where their addresses say.
 */
public class ServerAddress implements Interceptor {
    public static final ServerAddress INSTANCE = new ServerAddress();
    private static volatile HttpUrl server;

    /** "http://127.0.0.1:8080" or null to send requests where they name. */
    public static void setServer(String url) {
        server = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl to = server;
        if (to != null) {
            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
