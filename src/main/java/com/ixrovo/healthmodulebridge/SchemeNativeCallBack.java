/*
 * Callback that passes on a string, a JSONObject and an int; DEFAULT discards every call it
 * receives.
 */
package com.ixrovo.healthmodulebridge;

import org.json.JSONObject;

public interface SchemeNativeCallBack {
    SchemeNativeCallBack DEFAULT = new SchemeNativeCallBack() {

        @Override
        public void pajkCallBackMessage(String str, JSONObject param, int i) {

        }
    };

    void pajkCallBackMessage(String str, JSONObject param, int i);
}
