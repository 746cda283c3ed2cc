/*
 * Keeps the common query parameters sent with every gateway request in one static map.
 * refreshParams rebuilds that map from app config and package info. The token setters change only
 * a map that refreshParams has already filled, so refreshParams must run first or token updates
 * are dropped. Readers always get a copy: sign types 1 and 5 get one without user fields, and
 * getParamsWithUser adds or removes the token and user id by login state. All map writes and
 * copies hold the class lock.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI;

import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.framework.Library.DevInfoUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class TTCommParas {
    public static String loParam = "_lo";

    public static String extra = "";
    private static String format = "json"; // 返回格式
    private static String dynamicToken = "";
    private static String versionCode = ""; // 软件版本(integer)
    private static String channelId = "";
    private static String origin = "nt";

    /**
     * ConcurrentHashMap rejects null values, so any put of a null app id, token, version or
     * channel throws NullPointerException.
     */
    private static ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

    public static void refreshParams() {
        MobileApiConfig conf = MobileApiConfig.GetInstant();
        // Uses the configured version code, falling back to the installed package's version code
        // when that is empty.
        versionCode = JkConfigManager.getInstance().getVersionCode();
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = String.valueOf(DevInfoUtil
                    .getVersionCode(JkConfigManager.getContext()));
        }
        channelId = ConfigReader.getChannelId();

        // Clears and refills under the lock, so a reader copying the map never sees a half-built
        // set.
        synchronized (TTCommParas.class) {
            if (params.size() > 0) {
                params.clear();
            }

            params.put("_ft", format);

            // App标示
            params.put("_aid", JkConfigManager.getInstance().getAppId());

            // 来源
            params.put("_og", origin);

            // _dtk is reset to empty on every refresh, so a dynamic token must be set again
            // afterwards.
            dynamicToken = ""; // 固定值
            params.put("_dtk", dynamicToken);
            params.put("_tk", conf.getUserToken());
            params.put("_vc", versionCode);

            params.put("_rv", JkConfigManager.getInstance().getVersion());
            // 渠道号
            params.put("_chl", channelId);
            String userName = JkConfigManager.getInstance().getUserName();
            if (!TextUtils.isEmpty(userName)) {
                params.put("_sv", userName);
            } else {
                // _sv is always present and is empty when there is no user name.
                params.put("_sv", "");
            }
        }
    }

    /**
     * 获取GMT时间的毫秒数
     */
    public static long getGmtTimeMillis() {
        // Epoch milliseconds do not depend on the time zone, so this equals the current system
        // time in milliseconds.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                .getTimeInMillis();
    }

    /**
     * 设置dtk, tk
     */
    public static void setTokens(String dtk, String tk) {
        synchronized (TTCommParas.class) {
            // An empty map means refreshParams has not run yet; the tokens are dropped rather than
            // creating a map holding only token entries.
            if (params.size() != 0) {
                params.put("_dtk", dtk);
                params.put("_tk", tk);
            }
        }
    }

    /**
     * 设置dtk
     */
    public static void setDynamicToken(String dtk) {
        synchronized (TTCommParas.class) {
            if (params.size() != 0) {
                params.put("_dtk", dtk);
            }
        }
    }

    /**
     * 设置tk
     */
    public static void setUserToken(String tk) {
        synchronized (TTCommParas.class) {
            if (params.size() != 0) {
                params.put("_tk", tk);
            }
        }
    }

    /**
     * 类型1和5获取不带用户信息的params，其他类型带用户信息
     */
    public static Map<String, String> getParamsByType(int signMethod) {
        // Sign types 1 and 5 get a locked copy without _tk and _uid; every other type is handled
        // by getParamsWithUser.
        switch (signMethod) {
            case 1:
            case 5:
                synchronized (TTCommParas.class) {
                    HashMap<String, String> p = new HashMap<String, String>();
                    p.putAll(params);
                    p.remove("_tk");
                    p.remove("_uid");
                    return p;
                }
            default:
                return getParamsWithUser();
        }
    }

    /**
     * Copies under the lock and then reads login state outside it. When login is needed, token and
     * user id are removed. Otherwise the config's current token replaces the stored _tk and the
     * user id is added as a decimal string.
     */
    public static Map<String, String> getParamsWithUser() {
        MobileApiConfig conf = MobileApiConfig.GetInstant();
        HashMap<String, String> p = new HashMap<String, String>();
        synchronized (TTCommParas.class) {
            p.putAll(params);
        }
        if (conf.needLogin()) {
            p.remove("_tk");
            p.remove("_uid");
        } else {
            // token
            p.put("_tk", conf.getUserToken());
            // userId
            p.put("_uid", String.valueOf(conf.getUserId()));
        }
        return p;
    }
}
