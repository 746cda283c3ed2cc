/*
 * Callback that ignores replies. onRawResponse always returns true, and handleResult, which
 * onComplete calls after casting to JSONObject, does nothing.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;

import org.json.JSONObject;

public class TTPapaverRefreshOnlineInfo implements JkCallback {

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(int iResult, Object message) {
		handleResult(iResult, (JSONObject) message);
	}

    @Override
    public boolean onRawResponse(JkResponse response) {
        return true;
    }

	public void handleResult(int iResult, JSONObject message) {
	}

    private TTPapaverRefreshOnlineInfo() {
	}
}
