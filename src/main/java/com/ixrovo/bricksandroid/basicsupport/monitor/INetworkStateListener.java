/*
 * JkNetworkMonitor calls it on every connectivity broadcast, even when nothing changed.
 */
package com.ixrovo.bricksandroid.basicsupport.monitor;

/**
 * Told by the network monitor when the device's connectivity changes.
 */
public interface INetworkStateListener {
    void onNetworkStateChanged(boolean isConnected);
}
