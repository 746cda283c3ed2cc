/*
 * Singleton whose one method passes context, token and callback unchanged to
 * ADGetLoginInfoManager, so both ways in share a single request path.
 */
package com.pingan.anydoor.sdk.module.login;

import android.content.Context;

import com.pingan.anydoor.route.IModuleCallback;

/**
 * Fetches the sign-in state when the host keeps the source member id: the same request, made
 * with the ticket held from before.
 */
public class ADGetLoginInfoManagerForSaveSouMeId {
    private static final ADGetLoginInfoManagerForSaveSouMeId INSTANCE = new ADGetLoginInfoManagerForSaveSouMeId();

    public static ADGetLoginInfoManagerForSaveSouMeId getInstance() {
        return INSTANCE;
    }

    public void getLoginInfo(Context context, String toaToken, IModuleCallback callback) {
        // Nothing is added here; the caller gets the result only through the callback.
        ADGetLoginInfoManager.getInstance().getLoginInfo(context, toaToken, callback);
    }
}
