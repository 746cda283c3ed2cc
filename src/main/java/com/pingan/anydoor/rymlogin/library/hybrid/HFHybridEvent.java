/*
 * Holds a bridge call's answer on its way to the page: the call's callbacks, a status code and the
 * text to return. It also picks which page callback receives that answer.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

/**
 * A bridge call's answer on its way back to the sign-in page (1001 success, 1002 fail, 1003 script).
 */
public class HFHybridEvent {
    private final HFJsCallbackParam jsParam;
    private final int status;
    private final String returnJson;

    public HFHybridEvent(HFJsCallbackParam jsParam, int status, String returnJson) {
        this.jsParam = jsParam;
        this.status = status;
        this.returnJson = returnJson;
    }

    public HFJsCallbackParam getJsParam() {
        return jsParam;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return String.valueOf(status);
    }

    public String getReturnJson() {
        return returnJson;
    }

    /**
     * Only status 1001 picks the success callback; 1002, 1003 and any other code pick the fail
     * callback. With no call parameters the name is "".
     */
    public String getJsCallbackFun() {
        if (jsParam == null) {
            return "";
        }
        return status == 1001 ? jsParam.getSuccessCallback() : jsParam.getFailCallback();
    }

    /**
     * Gives the same text as getReturnJson, which ADH5IfManager has already wrapped in
     * parentheses.
     */
    public String getJsCallbackParam() {
        return returnJson;
    }
}
