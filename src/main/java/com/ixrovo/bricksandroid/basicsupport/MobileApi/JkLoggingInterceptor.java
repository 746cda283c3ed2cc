/*
 * OkHttp interceptor that times calls tagged with a JkTag, writes one log line per response and
 * forwards one record to the IApmMonitor from JkConfigManager. Untagged requests pass straight
 * through untouched. A call that throws is reported with errno -1 and the exception text, and the
 * exception is then rethrown so the caller still sees it.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.os.SystemClock;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.monitor.IApmMonitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each call that carries a JkTag (api name, sizes, time) and reports it to the APM monitor.
 */
class JkLoggingInterceptor implements Interceptor {
    /**
     * One shared instance serves every client; the interceptor keeps no per-call fields, since all
     * timing lives in locals.
     */
    private static final JkLoggingInterceptor instance = new JkLoggingInterceptor();

    static JkLoggingInterceptor getInstance() {
        return instance;
    }

    static class JkTag {
        private String apiName;
        private long requestSize;
        private String host;

        void setApiName(String apiName) {
            this.apiName = apiName;
        }

        void setRequestSize(long requestSize) {
            this.requestSize = requestSize;
        }

        void setHost(String host) {
            this.host = host;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Only requests whose tag object is a JkTag are measured and reported.
        Object t = chain.request().tag();
        if (!(t instanceof JkTag)) {
            return chain.proceed(chain.request());
        }
        JkTag tag = (JkTag) t;
        // Two clocks are used: uptime measures the duration and is not moved by wall-clock
        // changes, while wall time stamps the record.
        long start = SystemClock.uptimeMillis();
        long now = System.currentTimeMillis();
        IApmMonitor monitor = JkConfigManager.getInstance().getApmMonitor();
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (IOException e) {
            report(monitor, tag, false, now, start, 0, -1, String.valueOf(e));
            throw e;
        }
        // contentLength is -1 when the body length is unknown, so the log and the report can show
        // -1.
        long length = response.body() == null ? 0 : response.body().contentLength();
        Log.i("MobileApi", tag.apiName + " @" + tag.host + " " + response.code() + ", sent " + tag.requestSize
                + ", received " + length + ", " + (SystemClock.uptimeMillis() - start) + " ms");
        report(monitor, tag, response.isSuccessful(), now, start, length, response.code(), null);
        return response;
    }

    private static void report(IApmMonitor monitor, JkTag tag, boolean ok, long now, long start, long length,
                               int errno, String detail) {
        if (monitor == null) {
            return;
        }
        // Monitor failures are swallowed, so reporting never breaks the network call itself.
        try {
            monitor.reportApi(JkConfigManager.getInstance().getAppId(), tag.apiName, ok, now, start,
                    tag.requestSize, length, SystemClock.uptimeMillis() - start, errno, detail);
        } catch (Exception ignored) {
        }
    }
}
