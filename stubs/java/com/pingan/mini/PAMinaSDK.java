// Stand-in for the mini-program SDK (not rebuilt): no mini-program engine here, so it can't be used.
package com.pingan.mini;

import android.content.Context;

import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.mini.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

public class PAMinaSDK {
    /**
     * This always returns false in this stub, as openPAMina does, and the void methods here ignore
     * their arguments.
     */
    public static boolean canUse() {
        return false;
    }

    public static void initPAMina(Context context, PAMiniConfig config) {
    }

    public static void setPAMinaListener(PAMinaListener listener) {
    }

    public static boolean openPAMina(Context context, String appId, String token) {
        return false;
    }

    public static void hostAppLogOut() {
    }

    public static void saveHostToken(String token) {
    }

    public static String getSDKVersion() {
        return "";
    }

    public static void saveAppLoginType(int type) {
    }

    public static void setShareResData(List<ShareItem> items) {
    }

    public static void setShareByHostListener(IShareByHostListener listener) {
    }

    public static void setShareActByHostListener(IShareActByHostListener listener) {
    }
}
