/*
 * Implements the scheme native callback; the message handler has an empty body and ignores every
 * argument.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import com.ixrovo.healthmodulebridge.SchemeNativeCallBack;

import org.json.JSONObject;

public class SchemeNativeCallBackImp implements SchemeNativeCallBack {
    @Override
    public void pajkCallBackMessage(String name, JSONObject messageObj, int subscription) {

    }
}
