/*
 * Receives a method name, JSON params and a keep-callback flag and reports a boolean; DEFAULT
 * ignores its arguments and always returns true.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import org.json.JSONObject;

public interface IMediaSchemeRegisterBridge {

    IMediaSchemeRegisterBridge DEFAULT = new IMediaSchemeRegisterBridge() {
        @Override
        public boolean cbMessage(String method, JSONObject params, boolean isKeepCallback) {
            return true;
        }

    };

    boolean cbMessage(String method, JSONObject params, boolean isKeepCallback);
}
