/*
 * Host-set callback; ADPluginLoginManager passes it the uid of the plugin that needs sign-in.
 */
package com.pingan.anydoor.sdk.module.login;

/**
 * Opens the SDK's own sign-in page for a plugin that needs it.
 */
public interface IAnydoorLoginListener {
    void onAnydoorLogin(String pluginUid);
}
