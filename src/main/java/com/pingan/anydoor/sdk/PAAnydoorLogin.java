/*
 * Exposes the host's sign-in calls through a process-wide singleton that forwards each call to
 * ADLoginManager. The two setters differ only in the flag passed along: true for a state the host
 * itself reports, false for one the SDK obtained. Callers must therefore pick the setter that
 * matches where the state came from. Listeners are stored directly on the manager, replacing any
 * earlier one.
 */
package com.pingan.anydoor.sdk;

import com.pingan.anydoor.sdk.common.utils.SHASignUtils;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.IHostAPPLoginStatusListener;
import com.pingan.anydoor.sdk.module.login.IHostLoginListener;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import java.util.HashMap;

/**
 * The host's sign-in entry to the SDK.
 */
public class PAAnydoorLogin {
    private static final PAAnydoorLogin INSTANCE = new PAAnydoorLogin();

    public static PAAnydoorLogin getInstance() {
        return INSTANCE;
    }

    /** The host's own sign-in state. */
    public boolean setLoginInfo(LoginInfo loginInfo) {
        return ADLoginManager.getInstance().setLoginInfo(loginInfo, true);
    }

    /** A sign-in state the SDK got itself (from its server or a page). */
    public boolean setRYMLoginInfo(LoginInfo loginInfo) {
        return ADLoginManager.getInstance().setLoginInfo(loginInfo, false);
    }

    public boolean clearLoginInfo() {
        return ADLoginManager.getInstance().clearLoginInfo();
    }

    public void setHostLoginListener(IHostLoginListener listener) {
        ADLoginManager.getInstance().hostLoginListener = listener;
    }

    public void setHostAPPLoginSatusListener(IHostAPPLoginStatusListener listener) {
        ADLoginManager.getInstance().hostAPPLoginSatusListener = listener;
    }

    public HashMap<String, String> getSSOSHA1(String ssoTicket, String key) {
        return SHASignUtils.getSSOSHA1(ssoTicket, key);
    }
}
