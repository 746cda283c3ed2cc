package com.pingan.plugin.rn.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ResultBuilder {

    public static WritableMap buildResult(final int errorCode){
        // Reason is sent as an empty string, so this result always has the reason key.
        return buildResult(errorCode,"");
    }

    public static WritableMap buildResult(final int errorCode,final String errorReason){
        WritableMap writableMap = Arguments.createMap();
        //0 means success
        writableMap.putInt("result",errorCode);
        if (errorReason != null) {
            writableMap.putString("reason", errorReason);
        }
        return writableMap;
    }

    /**
     * This variant never sets reason.
     */
    public static WritableMap buildResult(final String resultCode){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result",resultCode);
        return writableMap;
    }

    public static WritableMap buildResult(final String resultCode,final String errorReason){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result",resultCode);
        // A null reason omits the key instead of sending null.
        if (errorReason != null) {
            writableMap.putString("reason", errorReason);
        }
        return writableMap;
    }
}
