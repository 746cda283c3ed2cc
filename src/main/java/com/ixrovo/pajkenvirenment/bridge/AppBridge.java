package com.ixrovo.pajkenvirenment.bridge;

/** What the host app tells the shared modules: its type (the environment scale 0..4) and the domains its web cookies go to (c: the main one, d: more, comma-separated). */
public interface AppBridge {
    int getAppType();

    String c();

    String d();
}
