/*
 * ADPluginLoginManager.callBackHostAppLongin passes the plugin's status code through to this
 * method unchanged.
 */
package com.pingan.anydoor.sdk.module.login;

/**
 * The host signs the user in when a plugin asks (0 sign in, 1 verify, 2 one-time-password sign-in).
 */
public interface IHostLoginListener {
    void onCallbackLogin(int statusCode);
}
