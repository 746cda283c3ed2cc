/*
 * Shared-preference helpers around the account upgrade, kept in the yzt_upgrade file.
 * notifyUpgradeDone sets a flag that isUpgraded, isUpgradeNotifyEnabled and queryUpgradeResult
 * read. The gold and grey flags are read with a false default. The banner postpone methods store
 * an expiry time of now plus one day or seven days. Other helpers check the "YZTUpgradeMoney"
 * setting and open the agreement page.
 */
package com.pingan.papd.ui.activities.login.yzt;

import android.content.Context;

import com.ixrovo.support.util.SharedPreferenceUtil;

/** Keeps whether the user's account has been upgraded to a Yizhangtong account (set once the phone is bound). */
public class YZTUpgradeManager {

    private static final String PREF_FILE = "yzt_upgrade";
    private static final String KEY_UPGRADED = "upgraded";

    /** The upgrade is done: later checks see the account as upgraded. */
    public static void notifyUpgradeDone(Context context) {
        // Only true is ever written; nothing in this class clears the flag.
        SharedPreferenceUtil.putBoolean(context, PREF_FILE, KEY_UPGRADED, true);
    }

    public static boolean isUpgraded(Context context) {
        return SharedPreferenceUtil.getBoolean(context, PREF_FILE, KEY_UPGRADED, false);
    }

    private static final String KEY_GOLD = "gold_user";
    private static final String KEY_GREY = "grey_user";

    /** The user groups the upgrade is offered to, as this device last stored them. */
    public static boolean isGoldUser(Context context) {
        return SharedPreferenceUtil.getBoolean(context, PREF_FILE, KEY_GOLD, false);
    }

    public static boolean isGreyUser(Context context) {
        return SharedPreferenceUtil.getBoolean(context, PREF_FILE, KEY_GREY, false);
    }

    /** The upgrade state as this device knows it (set by notifyUpgradeDone). */
    public static void queryUpgradeResult(Context context, UpgradeResultCallback callback) {
        com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult result =
                new com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult();
        result.isUpgrade = isUpgraded(context);
        // The callback runs synchronously on the caller's thread, always with true as its first
        // argument; a null callback throws NullPointerException.
        callback.onResult(true, result);
    }

    public interface UpgradeResultCallback {
        void onResult(boolean result, com.pingan.papd.ui.activities.login.yzt.model.YZTUpgradeResult upgradeResult);
    }

    /** A reward for upgrading is configured ("YZTUpgradeMoney"). */
    public static boolean hasUpgradeMoney(Context context) {
        // Both a missing and an empty config value count as no reward.
        return !android.text.TextUtils.isEmpty(com.ixrovo.pajkenvirenment.EnvWrapper.getConfigValue("YZTUpgradeMoney"));
    }

    /** The upgrade is still worth pointing out: the account is not upgraded yet. */
    public static boolean isUpgradeNotifyEnabled(Context context) {
        return !isUpgraded(context);
    }

    private static final String KEY_BANNER_POSTPONED_UNTIL = "banner_postponed_until";
    /**
     * The 24L makes the arithmetic long, so products such as 7 * DAY_MS (604,800,000) cannot
     * overflow an int.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Opens the upgrade agreement (the page the settings hold as "YZTUpgradeAgreement"). */
    public static void openAgreement(Context context) {
        com.pingan.papd.utils.SchemeUtil.instance.open(context, "YZTUpgradeAgreement");
    }

    /** "Later": the upgrade banner waits a day. */
    public static void postponeUpgradeBanner(Context context) {
        // Stores an absolute expiry: a call at time T saves T + 86,400,000, and a later call
        // overwrites it.
        SharedPreferenceUtil.saveLong(context, PREF_FILE, KEY_BANNER_POSTPONED_UNTIL, System.currentTimeMillis() + DAY_MS);
    }

    /** The user went on to the upgrade: the banner waits a week. */
    public static void postponeUpgradeBannerLong(Context context) {
        SharedPreferenceUtil.saveLong(context, PREF_FILE, KEY_BANNER_POSTPONED_UNTIL, System.currentTimeMillis() + 7 * DAY_MS);
    }
}
