/*
 * Plain holder with public fields and no logic; both flags are false until set.
 */
package com.ixrovo.usercenter.sdk.android.util;

/**
 * The analytics switch kept as JSON under "enable_keji_tcagent": the server's (gray) status and
 * the local status. The screens send their analytics event while grayStatus is on and clear both
 * when sending fails.
 */
public class SwitchStatus {
    public boolean grayStatus;
    public boolean localStatus;
}
