/*
 * JkLoggingInterceptor calls reportApi once per tagged call. A call that throws gives errno -1 and
 * the exception text; otherwise errno is the HTTP code and detail is null.
 */
package com.ixrovo.bricksandroid.basicsupport.monitor;

/**
 * Receives one record per gateway call: the endpoint, api name, success, wall and uptime clocks,
 * the request and response sizes, the duration, the error number and a detail text.
 */
public interface IApmMonitor {
    void reportApi(String endpoint, String api, boolean success, long time, long uptime,
                   long requestSize, long responseSize, long duration, int errno, String detail);
}
