/*
 * Builds the WritableMap results returned to JavaScript. Every map has a "result" entry, which is
 * either an int code (0 for success) or a string code. A map may also carry a "reason" string, and
 * the ofData variants add a "data" string. The build and ofStat methods are thin aliases of
 * buildResult.
 */
package com.pingan.plugin.rn.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ResultBuilder {

    public static WritableMap buildResult(final int errorCode){
        // An empty reason is passed, so even the success map carries a reason key.
        return buildResult(errorCode,"");
    }

    public static WritableMap buildResult(final int errorCode,final String errorReason){
        WritableMap writableMap = Arguments.createMap();
        //0 means success
        writableMap.putInt("result",errorCode);
        // A null reason leaves the key out entirely, while an empty one is still written.
        if (errorReason != null) {
            writableMap.putString("reason", errorReason);
        }
        return writableMap;
    }

    /**
     * String-coded variant that never adds a reason key.
     */
    public static WritableMap buildResult(final String resultCode){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result",resultCode);
        return writableMap;
    }

    public static WritableMap buildResult(final String resultCode,final String errorReason){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result",resultCode);
        if (errorReason != null) {
            writableMap.putString("reason", errorReason);
        }
        return writableMap;
    }

    public static WritableMap build(final int errorCode) {
        return buildResult(errorCode);
    }

    public static WritableMap build(final int errorCode, final String errorReason) {
        return buildResult(errorCode, errorReason);
    }

    public static WritableMap ofStat(final int errorCode) {
        return buildResult(errorCode);
    }

    public static WritableMap ofStatWithMessage(final int errorCode, final String errorReason) {
        return buildResult(errorCode, errorReason);
    }

    /**
     * A success (result 0) that carries data.
     */
    public static WritableMap ofData(final String data) {
        // Built on buildResult(0), so it also carries an empty reason.
        WritableMap writableMap = buildResult(0);
        writableMap.putString("data", data);
        return writableMap;
    }

    /**
     * A failure (result 1) with its reason and the data to use instead.
     */
    public static WritableMap ofDataWithMessage(final String data, final String errorReason) {
        // Result code 1 comes with the given reason, or with no reason key if that reason is null.
        WritableMap writableMap = buildResult(1, errorReason);
        writableMap.putString("data", data);
        return writableMap;
    }
}
