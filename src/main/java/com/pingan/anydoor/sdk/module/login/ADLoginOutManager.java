/*
 * Sends a logout request to a server that depends on the environment, with at most one request in
 * flight. getLoginOut clears isRequest before calling doNetwork, and both network callbacks set it
 * back, so calls made while a request is pending are dropped.
 */
package com.pingan.anydoor.sdk.module.login;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;

import java.util.Map;

/**
 * 登出
 */

public class ADLoginOutManager {
    private static final String TAG = "ADLoginOutManager";

    /**
     * True when no logout request is pending.
     */
    private boolean isRequest = true;
    private ADLoginOutManager(){}

    public static ADLoginOutManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder {
        private static final ADLoginOutManager INSTANCE = new ADLoginOutManager();
    }

    public void getLoginOut() {
        if (!isRequest) {
            return;
        } else {
            isRequest = false;
        }
        doNetwork();

    }


    private void doNetwork() {
        // Parameters come from HttpConstants. The response is only logged, so success or failure
        // does not change login state here.
        Map<String, String> params = HttpConstants.getAnydoorLoginOutParams();
        IAnydoorNetApi info = NetAPI.getInstance().create(IAnydoorNetApi.class);
        NetAPI.getInstance().sendRequest(info.getLoginOut(getURL(), params),
                new INetCallback<String>() {
                    @Override
                    public void onSuccess(String toaInfo) {
                        isRequest = true;
                        Logger.d(TAG, "result=" + toaInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, String errMessage) {
                        isRequest = true;
                        Logger.d(TAG, "fail:" + errorCode + "/" + errMessage);
                    }

                });


    }

    private String getURL() {
        // Only the environment value "prd" selects the production host; any other value, including
        // null, selects the staging host.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://sso.example/pcenter/logout.do";
        } else {
            return "https://sso-stg.example:56443/pcenter/logout.do";
        }
    }
}
