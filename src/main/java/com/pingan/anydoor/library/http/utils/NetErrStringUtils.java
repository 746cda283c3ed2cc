/*
 * Maps a failed request's HTTP code or IOException to a short user-facing message in Chinese.
 */
package com.pingan.anydoor.library.http.utils;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A short message for a failed request.
 */
public class NetErrStringUtils {

    public static String getErrString(Context context, int code) {
        // Every code of 500 and up shares one message; 404 has its own; any other code gets a
        // generic message with the number appended in parentheses.
        if (code >= 500) {
            return "服务器异常";
        }
        if (code == 404) {
            return "请求地址不存在";
        }
        return "网络请求失败(" + code + ")";
    }

    public static String getErrString(Context context, IOException e) {
        // Timeouts and unresolved hosts get their own messages; every other IOException gets the
        // generic one without a code.
        if (e instanceof SocketTimeoutException) {
            return "网络请求超时";
        }
        if (e instanceof UnknownHostException) {
            return "网络不可用";
        }
        return "网络请求失败";
    }
}
