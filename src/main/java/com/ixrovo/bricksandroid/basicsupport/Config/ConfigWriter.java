/*
 * Persists user session, device and DNS values into one private SharedPreferences file whose name
 * and Context come from JkConfigManager. Single-value setters pass through the put*Preference
 * helpers into the synchronized commit*Preference methods. Each of those opens its own editor and
 * calls commit(), so every setter is a separate, blocking write. The bulk methods for login,
 * register and session results, and clearUserInfo, batch many keys into one editor and one commit.
 * They store each token both as given and as its RsaCipher encryption. Exceptions raised while
 * writing are caught inside the writing methods, so callers get no signal that a write did not
 * happen.
 */
package com.ixrovo.bricksandroid.basicsupport.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_PAPAVER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_RegisterResp;
import com.ixrovo.bricksandroid.framework.Library.RsaCipher;

/**
 * All methods are static. The synchronized ones share the ConfigWriter.class lock, so no two of
 * them run at once. clearDeviceInfo and the single-value setters are not synchronized themselves,
 * but their commits go through the locked helpers.
 */
public class ConfigWriter {

    /**
     * 保存用户token 和用户token过期时间
     * @param token
     * @param expire
     */
    static void saveUserToken(String token, long expire) {
        // Token and expiry are two separate commits, so a reader between them can see the new
        // token with the old expiry.
        putStringPreference(JkConfigManager.getAppContext(), "user_token", token);
        putLongPreference(JkConfigManager.getAppContext(), "user_token_expire_time", expire);
    }

    /**
     * 保存rsa 加密后的用户token
     * @param token
     * @param expire
     */
    static void saveEncryptUserToken(String token, long expire) {
        // Writes the same expiry key as saveUserToken, so whichever of the two runs last decides
        // user_token_expire_time for both the plain and the encrypted token.
        putStringPreference(JkConfigManager.getAppContext(), "encrypt_user_token", token);
        putLongPreference(JkConfigManager.getAppContext(), "user_token_expire_time", expire);
    }


    /**
     * 保存web用户的token和过期时间
     * @param webToken
     * @param expire
     */
    static void saveWebUserToken(String webToken, long expire) {
        putStringPreference(JkConfigManager.getAppContext(), "web_user_token", webToken);
        putLongPreference(JkConfigManager.getAppContext(), "web_token_expire_time", expire);
    }


    /**
     * 保存rsa 加密后的web用户token
     * @param webToken
     * @param expire
     */
    static void saveEncryptWebUserToken(String webToken, long expire) {
        // Shares web_token_expire_time with saveWebUserToken, so the later call's expire value
        // wins for both web token keys.
        putStringPreference(JkConfigManager.getAppContext(), "encrypt_web_user_token", webToken);
        putLongPreference(JkConfigManager.getAppContext(), "web_token_expire_time", expire);
    }

    static void saveUid(long uid) {
        putLongPreference(JkConfigManager.getAppContext(), "uid", uid);
    }

    static void saveUserGuestType(int guestType) {
        // Calls commitIntPreference directly with the same config name the put helpers use, so the
        // effect equals putIntPreference. Value 1 is what clearUserInfo and clearLoginState write
        // as the reset state.
        commitIntPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "user_guest_type", guestType);
    }

    public static void saveUserChannelName(String channelName) {
        putStringPreference(JkConfigManager.getAppContext(), "user_channel_name", channelName);
    }

    public static void saveUserChannelId(int channelId) {
        putIntPreference(JkConfigManager.getAppContext(), "user_channel_id", channelId);
    }

    public static void saveEncryptVersion(long version) {
        putLongPreference(JkConfigManager.getAppContext(), "encrypt_version", version);
    }

    static void saveEncryptMobilePhone(String mobilePhone) {
        putStringPreference(JkConfigManager.getAppContext(), "encrypt_mobile_phone", mobilePhone);
    }

    static void saveEncryptDeviceTokenNewapi(String encryptDeviceTokenNewapi) {
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "encrypt_device_token_newapi", encryptDeviceTokenNewapi);
    }

    static void saveEmDeviceId(String emDeviceId) {
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "em_device_id", emDeviceId);
    }

    static void saveEncryptSeedkey(String encryptSeedkey) {
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "encrypt_seedkey", encryptSeedkey);
    }

    public static void saveMamcInfo(String mamcInfo) {
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "mamc_info", mamcInfo);
    }

    static void saveEncryptLoginCode(String loginCode) {
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "encrypt_login_code", loginCode);
    }

    /**
     * 清空用户数据
     */
    static synchronized void clearUserInfo() {
        // Resets rather than removes: strings become "", ids and expiry times -1,
        // user_token_recv_time and user_lock_time 0, user_guest_type 1 and user_is_newregister
        // false. Readers therefore see these sentinels instead of their own defaults.
        Context context = JkConfigManager.getAppContext();
        // Device and DNS keys such as em_device_id, encrypt_seedkey and encrpty_history_dns_config
        // are not in this batch and survive the clear.
        try {
            // If getAppContext() returned null, this line throws and the empty catch below drops
            // it, so nothing is written.
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_token", "");
            editor.putString("encrypt_user_token", "");
            editor.putLong("user_token_expire_time", -1);
            editor.putString("web_user_token", "");
            editor.putString("encrypt_web_user_token", "");
            editor.putLong("web_token_expire_time", -1);
            editor.putLong("uid", -1);
            editor.putString("user_channel_name", "");
            editor.putInt("user_channel_id", -1);
            editor.putInt("user_source", -1);
            editor.putString("mamc_info", "");
            editor.putLong("user_token_recv_time", 0);
            editor.putString("encrypt_mobile_phone", "");
            editor.putString("encrypt_login_code", "");
            editor.putInt("user_guest_type", 1);
            editor.putLong("user_lock_time", 0);
            editor.putBoolean("user_is_newregister", false);
            editor.putString("user_mergeTicket", "");
            // All eighteen resets land in one commit, so other readers of the file see either all
            // old values or all new ones.
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 保存用户token, 用户信息, WEB用户token的信息
     * @param loginResp
     */
    static synchronized void saveUserLoginResp(Api_USER_LoginResp loginResp) {
        // There is no null check here, unlike saveUserLoginRespWithSource. A null context throws
        // inside the try and the write is silently dropped.
        Context context = JkConfigManager.getAppContext();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // TextUtils.isEmpty treats null and "" alike. In either case both the plain and the
            // encrypted token key become "" rather than keeping an older token.
            if (!TextUtils.isEmpty(loginResp.token)) {
                editor.putString("user_token", loginResp.token);
                try {
                    // getBytes() uses the platform default charset. If encryption throws, the
                    // plain token is still stored and only encrypt_user_token is blanked, so the
                    // two keys can disagree.
                    String encrypToken = RsaCipher.getInstance().encrypt(loginResp.token.getBytes());
                    editor.putString("encrypt_user_token", encrypToken);
                }catch (Exception e){
                    editor.putString("encrypt_user_token", "");
                }
            } else {
                editor.putString("user_token", "");
                editor.putString("encrypt_user_token", "");
            }
            // The same loginResp.expire value is stored here for the user token and again further
            // down for the web token.
            editor.putLong("user_token_expire_time", loginResp.expire);

            if (!TextUtils.isEmpty(loginResp.webToken)) {
                editor.putString("web_user_token", loginResp.webToken);
                try {
                    String encrypWebToken = RsaCipher.getInstance().encrypt(loginResp.webToken.getBytes());
                    editor.putString("encrypt_web_user_token", encrypWebToken);
                }catch (Exception e){
                    editor.putString("encrypt_web_user_token", "");
                }
            } else {
                editor.putString("web_user_token", "");
                editor.putString("encrypt_web_user_token", "");
            }
            editor.putLong("web_token_expire_time", loginResp.expire);
            editor.putLong("uid", loginResp.uid);
            editor.putString("user_channel_name", loginResp.channelName);
            editor.putInt("user_channel_id", loginResp.channelId);
            // Stores the enum's ordinal, not its name, so reordering ConfigReader.USER_SOURCE
            // changes what already stored values mean.
            editor.putInt("user_source", ConfigReader.USER_SOURCE.NORMAL.ordinal());
            // Receive time comes from this device's clock at save time, in milliseconds since the
            // epoch.
            editor.putLong("user_token_recv_time", System.currentTimeMillis());
            editor.putLong("user_lock_time", loginResp.lockTime);
            editor.putBoolean("user_is_newregister", loginResp.newlyReg);
            editor.putString("user_mergeTicket", loginResp.mergeTicket);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Same token handling as saveUserLoginResp, but this also writes user_guest_type. It does not
     * write user_lock_time or user_mergeTicket, which keep whatever value they had.
     */
    static synchronized void savePapaverLoginResp(Api_PAPAVER_LoginResp loginResp) {
        Context context = JkConfigManager.getAppContext();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(loginResp.token)) {
                editor.putString("user_token", loginResp.token);
                try {
                    String encrypToken = RsaCipher.getInstance().encrypt(loginResp.token.getBytes());
                    editor.putString("encrypt_user_token", encrypToken);
                }catch (Exception e){
                    editor.putString("encrypt_user_token", "");
                }
            } else {
                editor.putString("user_token", "");
                editor.putString("encrypt_user_token", "");
            }
            editor.putLong("user_token_expire_time", loginResp.expire);

            if (!TextUtils.isEmpty(loginResp.webToken)) {
                editor.putString("web_user_token", loginResp.webToken);
                try {
                    String encrypWebToken = RsaCipher.getInstance().encrypt(loginResp.webToken.getBytes());
                    editor.putString("encrypt_web_user_token", encrypWebToken);
                }catch (Exception e){
                    editor.putString("encrypt_web_user_token", "");
                }
            } else {
                editor.putString("web_user_token", "");
                editor.putString("encrypt_web_user_token", "");
            }
            editor.putLong("web_token_expire_time", loginResp.expire);
            editor.putLong("uid", loginResp.uid);
            editor.putString("user_channel_name", loginResp.channelName);
            editor.putInt("user_channel_id", loginResp.channelId);
            editor.putInt("user_source", ConfigReader.USER_SOURCE.NORMAL.ordinal());
            // guest true stores 2 and false stores 3, while clearUserInfo writes 1, so each of the
            // three paths leaves a distinct value.
            editor.putInt("user_guest_type", loginResp.guest?2:3);
            editor.putLong("user_token_recv_time", System.currentTimeMillis());
            editor.putBoolean("user_is_newregister", loginResp.newlyReg);
            editor.commit();
        } catch (Exception e) {

        }
    }
    /**
     * Writes the same keys as saveUserLoginResp except that user_source takes the caller's int as
     * is, with no check against USER_SOURCE's range.
     */
    static synchronized void saveUserLoginRespWithSource(Api_USER_LoginResp loginResp, int source) {
        Context context = JkConfigManager.getAppContext();
        // Returns without writing anything when there is no application context.
        if(context ==null) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(loginResp.token)) {
                editor.putString("user_token", loginResp.token);
                try {
                    String encrypToken = RsaCipher.getInstance().encrypt(loginResp.token.getBytes());
                    editor.putString("encrypt_user_token", encrypToken);
                }catch (Exception e){
                    editor.putString("encrypt_user_token", "");
                }
            } else {
                editor.putString("user_token", "");
                editor.putString("encrypt_user_token", "");
            }
            editor.putLong("user_token_expire_time", loginResp.expire);

            if (!TextUtils.isEmpty(loginResp.webToken)) {
                editor.putString("web_user_token", loginResp.webToken);
                try {
                    String encrypWebToken = RsaCipher.getInstance().encrypt(loginResp.webToken.getBytes());
                    editor.putString("encrypt_web_user_token", encrypWebToken);
                }catch (Exception e){
                    editor.putString("encrypt_web_user_token", "");
                }
            } else {
                editor.putString("web_user_token", "");
                editor.putString("encrypt_web_user_token", "");
            }
            editor.putLong("web_token_expire_time", loginResp.expire);
            editor.putLong("uid", loginResp.uid);
            editor.putString("user_channel_name", loginResp.channelName);
            editor.putInt("user_channel_id", loginResp.channelId);
            editor.putInt("user_source", source);
            editor.putLong("user_lock_time", loginResp.lockTime);
            editor.putBoolean("user_is_newregister", loginResp.newlyReg);
            editor.putString("user_mergeTicket", loginResp.mergeTicket);
            editor.putLong("user_token_recv_time", System.currentTimeMillis());
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Writes only the tokens, expiry, uid, channel, source NORMAL and receive time.
     * user_lock_time, user_is_newregister, user_mergeTicket and user_guest_type are left from
     * before.
     */
    static synchronized void saveUserRegisterResp(Api_USER_RegisterResp registerResp) {
        Context context = JkConfigManager.getAppContext();
        if(context == null) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(registerResp.token)) {
                editor.putString("user_token", registerResp.token);
                try {
                    String encrypToken = RsaCipher.getInstance().encrypt(registerResp.token.getBytes());
                    editor.putString("encrypt_user_token", encrypToken);
                }catch (Exception e){
                    editor.putString("encrypt_user_token", "");
                }
            } else {
                editor.putString("user_token", "");
                editor.putString("encrypt_user_token", "");
            }
            editor.putLong("user_token_expire_time", registerResp.expire);

            if (!TextUtils.isEmpty(registerResp.webToken)) {
                editor.putString("web_user_token", registerResp.webToken);
                try {
                    String encrypWebToken = RsaCipher.getInstance().encrypt(registerResp.webToken.getBytes());
                    editor.putString("encrypt_web_user_token", encrypWebToken);
                }catch (Exception e){
                    editor.putString("encrypt_web_user_token", "");
                }
            } else {
                editor.putString("web_user_token", "");
                editor.putString("encrypt_web_user_token", "");
            }
            editor.putLong("web_token_expire_time", registerResp.expire);
            editor.putLong("uid", registerResp.uid);
            editor.putString("user_channel_name", registerResp.channelName);
            editor.putInt("user_channel_id", registerResp.channelId);
            editor.putInt("user_source", ConfigReader.USER_SOURCE.NORMAL.ordinal());
            editor.putLong("user_token_recv_time", System.currentTimeMillis());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向cache中写入Token信息
     * @param uid
     * @param encryptToken
     * @param encryptWebUserToken
     */
    static synchronized void saveUserSession(long uid,String encryptToken,String encryptWebUserToken,String channelName, int channelId, long expire,int source){
        // The value passed as encryptToken is stored unchanged under user_token, and its RsaCipher
        // encryption goes under encrypt_user_token, the same pair layout the login savers use.
        // encryptWebUserToken is handled the same way for the web keys.
        Context context = JkConfigManager.getAppContext();
        if(context == null) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("uid", uid);
            if (!TextUtils.isEmpty(encryptToken)) {
                editor.putString("user_token", encryptToken);
                try {
                    String encrypToken = RsaCipher.getInstance().encrypt(encryptToken.getBytes());
                    editor.putString("encrypt_user_token", encrypToken);
                }catch (Exception e){
                    editor.putString("encrypt_user_token", "");
                }
            } else {
                editor.putString("user_token", "");
                editor.putString("encrypt_user_token", "");
            }
            editor.putLong("user_token_expire_time", expire);

            if (!TextUtils.isEmpty(encryptWebUserToken)) {
                editor.putString("web_user_token", encryptWebUserToken);
                try {
                    String encrypWebToken = RsaCipher.getInstance().encrypt(encryptWebUserToken.getBytes());
                    editor.putString("encrypt_web_user_token", encrypWebToken);
                }catch (Exception e){
                    editor.putString("encrypt_web_user_token", "");
                }
            } else {
                editor.putString("web_user_token", "");
                editor.putString("encrypt_web_user_token", "");
            }
            // One expire value serves both tokens, as in the login savers.
            editor.putLong("web_token_expire_time", expire);
            editor.putString("user_channel_name", channelName);
            editor.putInt("user_channel_id", channelId);
            editor.putInt("user_source", source);
            editor.putLong("user_token_recv_time", System.currentTimeMillis());
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Five separate commits rather than one batch, so if a later one fails, the earlier keys are
     * already reset. Only encrypt_user_token and its expiry are reset here; user_token and the web
     * token keys are not touched.
     */
    static void clearLoginState() {
        saveEncryptUserToken("", -1);
        saveUid(-1);
        saveUserGuestType(1);
        saveEncryptLoginCode("");
        saveEncryptMobilePhone("");
    }

    /**
     * Removes keys outright instead of writing sentinels, so readers fall back to their own
     * defaults. Removal matches exact names, so the encrypt_-prefixed keys written by
     * saveEncryptDeviceTokenNewapi, saveEncryptSeedkey, saveEncryptMobilePhone and
     * saveEncryptLoginCode are different keys and stay in place.
     */
    static void clearDeviceInfo() {
        Context context = JkConfigManager.getAppContext();
        if(context == null) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(JkConfigManager.getConfigName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("em_device_id");
            editor.remove("device_token_newapi");
            editor.remove("seedkey");
            editor.remove("mobile_phone");
            editor.remove("login_code");
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存最近一次更新dns的时间
     * @param value
     */
    public static void saveDnsConfUpdateTime(long value) {
        // Stored through commitLongPreference, so it must be read back with getLong. getString on
        // this key would throw ClassCastException.
        commitLongPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "dns_conf_update_info", value);
    }

    /**
     * 保存历史dns配置
     * @param history_dns_config
     */
    public static void saveHistoryDnsConfig(String history_dns_config) {
        // The key is spelled encrpty_history_dns_config, and readers must use that exact spelling.
        // A null argument removes the key instead of storing anything.
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "encrpty_history_dns_config", history_dns_config);
    }

    /**
     * 保存历史dns服务器列表
     * @param history_dns_server_list
     */
    public static void saveHistoryDnsServerList(String history_dns_server_list) {
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "encrpty_history_dns_server_list", history_dns_server_list);
    }

    /**
     * 保存历史dns配置的时间
     * @param value
     */
    public static void saveHistoryDnsConfigTime(long value) {
        commitLongPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "history_dns_config_time", value);
    }

    /**
     * 保存首次打开应用的时间
     * @param value
     */
    public static void saveFirstStartTime(String value) {
        // Stored as a String, unlike the long DNS times above, so it is read back with getString.
        commitStringPreference(JkConfigManager.getConfigName(), JkConfigManager.getAppContext(), "first_start_time", value);
    }
    /**
     * The put helpers only supply the config name, so they write to the same file as every other
     * method here.
     */
    static void putStringPreference(Context context, String key, String value) {
        commitStringPreference(JkConfigManager.getConfigName(), context, key, value);
    }

    static void putIntPreference(Context context, String key, int value) {
        commitIntPreference(JkConfigManager.getConfigName(), context, key, value);
    }

    static void putLongPreference(Context context, String key, long value) {
        commitLongPreference(JkConfigManager.getConfigName(), context, key, value);
    }

    static synchronized void commitStringPreference(String configName, Context context, String key, String value) {
        // A null key writes nothing, not even an empty commit.
        if (key == null) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // A null value removes the key, which differs from saving "", the value the clear
            // methods use.
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }
            // commit() blocks until the write finishes, and its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static synchronized void commitIntPreference(String configName, Context context, String key, int value) {
        try {
            SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Unlike the string variant, a null key still runs commit() on an empty editor, which
            // changes nothing.
            if (key != null) {
                editor.putInt(key, value);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static synchronized void commitLongPreference(String configName, Context context, String key, long value) {
        try {
            SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Same null-key behaviour as commitIntPreference: the commit still runs, with nothing
            // staged.
            if (key != null) {
                editor.putLong(key, value);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
