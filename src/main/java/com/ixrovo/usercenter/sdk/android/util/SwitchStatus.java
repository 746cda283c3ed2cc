package com.ixrovo.usercenter.sdk.android.util;

/**
 * The analytics switch kept as JSON under "enable_keji_tcagent": the server's (gray) status and
 * the local status, with the on/allowed flags that the login screens read and clear.
 */
public class SwitchStatus {
    public boolean grayStatus;
    public boolean localStatus;
    public boolean enabled;
    public boolean allowed;
    public boolean active;
    public boolean a;
    public boolean b;
}
