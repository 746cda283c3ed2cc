/*
 * Provides static accessors for stored app configuration. Most values are read through the app
 * context from the SharedPreferences file named by JkConfigManager.getConfigName(), using
 * getString, getLongPref, getIntPref or getBoolPref. A missing key yields an empty string, -1 for
 * longs and ints, or false for booleans. The channel id comes from the first APK entry whose name
 * starts with META-INF/channel; it is cached in a static field and falls back to SJGW. A few
 * getters delegate to MobileApiConfig, JkConfigManager or NetworkUtil instead of preferences.
 */
package com.ixrovo.bricksandroid.basicsupport.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.framework.Library.NetworkUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConfigReader {
    /**
     * Empty means not yet read; getChannelId never stores an empty value, so later calls return
     * the cache without scanning the APK.
     */
    private static String   cachedChannelId = "";

    public enum USER_SOURCE {
        NORMAL,
        WEIXIN,
        QQ,
        WEIBO,
        YIZHANGTONG,
        BayMax,
        YaoGui
    }

    /**
     * Comes from MobileApiConfig, whereas readUid reads the stored uid key directly and gives -1
     * when it was never saved.
     */
    public static long getUid() {
        return MobileApiConfig.GetInstant().getUserId();
    }

    /**
     * The package-private read methods return raw stored values; keys with an encrypt_ prefix are
     * separate entries and are read the same way.
     */
    static long readUid() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(), "uid");
    }

    static String readUserToken() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "user_token");
    }

    static String readEncryptUserToken() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "encrypt_user_token");
    }

    static long readUserTokenExpireTime() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(),
                "user_token_expire_time");
    }

    static long readUserTokenRecvTime() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(),
                "user_token_recv_time");
    }

    static long readEncryptVersion() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(),
                "encrypt_version");
    }

    static String readWebUserToken() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "web_user_token");
    }

    /**
     * Any exception from NetworkUtil is turned into an empty string.
     */
    public static String getDeviceId() {
        try {
            return NetworkUtil.getDeviceId(JkConfigManager.getAppContext());
        } catch (Exception e) {
            return "";
        }
    }

    static String readDeviceTokenNewApi() {
        // Calls getString with the config name directly, which is the same lookup getPrefString
        // performs.
        return ConfigReader.getString(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "device_token_newapi");
    }

    static String readEmDeviceId() {
        return ConfigReader.getString(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "em_device_id");
    }

    public static String get_aid() {
        return MobileApiConfig.GetInstant().get_aid();
    }

    static String readEncryptDeviceTokenNewApi() {
        return ConfigReader.getString(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "encrypt_device_token_newapi");
    }

    static String readMobilePhone() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "mobile_phone");
    }

    static String readEncryptMobilePhone() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "encrypt_mobile_phone");
    }

    static String readSeedKey() {
        return ConfigReader.getString(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "seedkey");
    }

    static String readEncryptSeedKey() {
        return ConfigReader.getString(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "encrypt_seedkey");
    }

    static long readUserLockTime() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(),
                "user_lock_time");
    }

    static boolean readUserIsNewRegister() {
        // Reads false both when the key is absent and when no preferences object is returned.
        return ConfigReader.getBoolPref(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "user_is_newregister");
    }

    static String readUserMergeTicket() {
        return ConfigReader.getString(JkConfigManager.getConfigName(),
                JkConfigManager.getAppContext(), "user_mergeTicket");
    }

    public static String getMamcInfo() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(), "mamc_info");
    }

    public static String getUserChannelName() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(), "user_channel_name");
    }

    public static int getUserChannelId() {
        // Gives -1 when the id was never saved.
        return ConfigReader.getDefaultInt(JkConfigManager.getAppContext(), "user_channel_id");
    }

    static String readLoginCode() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "login_code");
    }

    static String readEncryptLoginCode() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(),
                "encrypt_login_code");
    }

    public static int getUserSource() {
        return ConfigReader.getDefaultInt(JkConfigManager.getAppContext(), "user_source");
    }

    static int readUserGuestType() {
        return ConfigReader.getDefaultInt(JkConfigManager.getAppContext(),
                "user_guest_type");
    }

    public static String getAppId() {
        // The app id is the environment flag held by the JkConfigManager instance.
        return JkConfigManager.getInstance().getEnvFlag();
    }

    public static String getChannelId() {
        // The first call scans the APK; an empty result (no channel entry, a read error or no
        // context) is replaced by the fallback, so the cache is never left empty.
        if (TextUtils.isEmpty(cachedChannelId)) {
            String source = readChannelFromApk(JkConfigManager.getAppContext());
            cachedChannelId = TextUtils.isEmpty(source) ? "SJGW" : source;
        }

        return cachedChannelId;
    }

    private static String readChannelFromApk(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return "";
        }
        // sourceDir is the installed APK's path, which is opened here as a zip archive.
        String sourceDir = applicationInfo.sourceDir;
        String chnnelPath = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            for (Enumeration entries = zipfile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name starts with META-INF/channel, in the order ZipFile
                // lists the entries, wins.
                if (entryName.startsWith("META-INF/channel")) {
                    chnnelPath = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            // A failure to open or read the archive leaves chnnelPath empty, so the method returns
            // an empty string and getChannelId uses its fallback.
            e.printStackTrace();
        } finally {
            // Closed in finally so the archive is released on both the success and the failure
            // path.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(chnnelPath)) {
            return "";
        } else {
            // The channel is everything after the first underscore. META-INF/channel_abc splits
            // into META-INF/channel and abc, and a substring from prefix length 16 plus 1 yields
            // abc; META-INF/channel_a_b yields a_b. A name with no underscore, or only a trailing
            // one such as META-INF/channel_, splits into one piece because split drops trailing
            // empty strings, and gives the fallback.
            String[] ss = chnnelPath.split("_");
            if (ss.length < 2) {
                return "SJGW";
            } else {
                String prefix = ss[0];
                return chnnelPath.substring(TextUtils.isEmpty(prefix) ? 1 : prefix.length() + 1);
            }
        }
    }

    public static String getFirstStartTime() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(), "first_start_time");
    }

    public static long getHttpDnsConfigLastUpdateTime() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(), "dns_conf_update_info");
    }

    public static String getHistoryDNSConfig() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(), "encrpty_history_dns_config");
    }

    public static String getHistoryDnsServerList() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(), "encrpty_history_dns_server_list");
    }

    public static long getHistoryDNSConfigLastModifyTime() {
        return ConfigReader.getDefaultLong(JkConfigManager.getAppContext(), "history_dns_config_time");
    }

    public static String get_vc() {
        return ConfigReader.getPrefString(JkConfigManager.getAppContext(), "vc");
    }

    static String getPrefString(Context context, String key) {
        return getString(JkConfigManager.getConfigName(), context, key);
    }

    static long getDefaultLong(Context context, String key) {
        return getLongPref(JkConfigManager.getConfigName(), context, key);
    }

    static long getLongPref(String prefConfigName, Context context, String key) {
        // Returns 0 when no preferences object comes back and -1 when the key is absent; a value
        // saved under another type makes SharedPreferences throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(prefConfigName, Context.MODE_PRIVATE);
        if (null == sp)
            return 0;
        return sp.getLong(key, -1);
    }

    static int getDefaultInt(Context context, String key) {
        return getIntPref(JkConfigManager.getConfigName(), context, key);
    }

    static int getIntPref(String prefConfigName, Context context, String key) {
        // Same 0 and -1 results as getLongPref.
        SharedPreferences sp = context.getSharedPreferences(prefConfigName, Context.MODE_PRIVATE);
        if (null == sp)
            return 0;
        return sp.getInt(key, -1);
    }

    static boolean getBoolPref(String prefConfigName, Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefConfigName, Context.MODE_PRIVATE);
        if (null == sp)
            return false;
        return sp.getBoolean(key, false);
    }

    /**
     * The general string reader behind getPrefString; an absent key gives an empty string.
     */
    public static String getString(String prefConfigName, Context context,
                                   String key) {
        SharedPreferences sp = context.getSharedPreferences(prefConfigName,
                Context.MODE_PRIVATE);
        if (null == sp)
            return "";
        return sp.getString(key, "");
    }
}
