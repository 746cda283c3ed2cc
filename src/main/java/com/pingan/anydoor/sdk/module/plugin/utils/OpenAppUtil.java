/*
 * Helps open another app for a plugin whose entry points to one: getUriParas picks the link or
 * package from the PluginInfo, isAppInstalled asks the PackageManager, startLaunch starts the
 * activity, and jumpAppTD reports the jump through TDManager. The methods that need a context take
 * it from PAAnydoorInternal and return false or null instead of throwing when it is missing.
 */
package com.pingan.anydoor.sdk.module.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;

/**
 * Opens another app for a jump-app plugin.
 */
public class OpenAppUtil {
    private static final String TAG = "OpenAppUtil";

    /** The link to open the app at, or the package alone when there is no link; null when neither. */
    public static String getUriParas(PluginInfo info) {
        if (info == null) {
            return null;
        }
        // A link made only of spaces is not empty to TextUtils, so it comes back as "" after trim
        // instead of falling through to the package.
        if (!TextUtils.isEmpty(info.getJumpingLink())) {
            return info.getJumpingLink().trim();
        }
        return TextUtils.isEmpty(info.getJumpAppPackageAndroid()) ? null : info.getJumpAppPackageAndroid();
    }

    public static boolean isAppInstalled(String pkg) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra details; only whether the lookup throws matters here.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void jumpAppTD(String event, String pkg, String link, String pluginUid, String ideaId, String category) {
        HashMap<String, String> map = new HashMap<String, String>();
        // HashMap keeps null values, so a missing package, link or id reaches TDManager as null
        // instead of being left out.
        map.put("TgtAppPkg", pkg);
        map.put("TgtLink", link);
        map.put("PluginId", pluginUid);
        map.put("IdeaId", ideaId);
        map.put("Category", category);
        TDManager.setSDKLinkTalkData("跳转app", event, map);
    }

    /**
     * Starts the app: at the uri when given, else its launcher screen. False when it is not
     * installed or can't be started.
     */
    public static boolean startLaunch(String pkg, String uri, String action, String extra, PluginInfo info) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            Intent intent;
            // With a link, ACTION_VIEW is tied to pkg with setPackage, so no other app that
            // handles the same link is picked; without one, the launcher intent is used, which is
            // null when the package has no launcher activity or is not installed.
            if (!TextUtils.isEmpty(uri)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage(pkg);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            }
            // Checking first that some activity takes the intent turns a missing target into a
            // false return instead of an ActivityNotFoundException.
            if (intent == null || context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                return false;
            }
            // The context may not be an Activity, and starting an activity from any other context
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        }
    }
}
