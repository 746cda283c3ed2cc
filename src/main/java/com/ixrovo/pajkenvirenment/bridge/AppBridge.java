/*
 * BridgeManager's implementation returns EnvWrapper's environment type here.
 */
package com.ixrovo.pajkenvirenment.bridge;

/** What the host app tells the shared modules about itself: its type (the environment scale 0..4). */
public interface AppBridge {
    int getAppType();
}
