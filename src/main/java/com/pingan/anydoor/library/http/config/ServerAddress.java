/*
 * Acts as an OkHttp interceptor and URL rewriter that points traffic at an override server. The
 * override lives in one volatile static HttpUrl, so setServer takes effect for later requests on
 * any thread. intercept applies it to every request through the client, and the public rewrite
 * does the same for plain URL strings such as picture addresses.
 */
package com.pingan.anydoor.library.http.config;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A setting for the SDK's server: when set (e.g. to a server on this machine), every request of
 * the SDK's client and every picture it loads go to that scheme, host and port instead of the
 * one their address names; the path and query stay. Unset, they go where their addresses say.
 */
public class ServerAddress implements Interceptor {
    public static final ServerAddress INSTANCE = new ServerAddress();
    private static volatile HttpUrl server;

    /** "http://127.0.0.1:8080" or null to send requests where they name. */
    public static void setServer(String url) {
        // An empty string clears the override. A string HttpUrl cannot parse also becomes null and
        // so clears it rather than failing.
        server = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
    }

    /** The address as the setting sends it (unchanged when unset or not a web address). */
    public static String rewrite(String url) {
        if (server == null || url == null) {
            return url;
        }
        // Input that isn't an http or https address parses to null and is returned untouched, in
        // its original untrimmed form.
        HttpUrl parsed = HttpUrl.parse(url.trim());
        return parsed == null ? url : rewrite(parsed).toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        // Reading the volatile field once keeps a concurrent setServer(null) from clearing it
        // between the check and the build. Only scheme, host and port are swapped, so path /a?b=1
        // keeps its path and query.
        HttpUrl to = server;
        return to == null ? url : url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
    }
}
