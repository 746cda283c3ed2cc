/*
 * Keeps remote configuration in sync at most once per day per app version, unless normal mode is
 * asked for. syncConfig checks the date and version code saved in the "log_status" preferences,
 * then sends two asynchronous requests. The system config reply has its items put into EnvWrapper
 * and is written whole to a config file. The deep-link whitelist reply is decrypted, saved to
 * preferences and put into EnvWrapper as a config entry. loadConfigFiles reads back the base file
 * and ten grey files; adjustForGrey and normalizeType are standalone number helpers.
 */
package com.pingan.config;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;

import com.ixrovo.autoevent.AutoEventManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_SNATCH_ConfigProfile;
import com.ixrovo.bricksandroid.framework.Library.AesHelper;
import com.ixrovo.pajkenvirenment.ConfigParseUtils;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.pajkenvirenment.parseconfig.entity.SystemConfigInfo;
import com.ixrovo.pajkenvirenment.parseconfig.entity.SystemConfigInfoArrayResp;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.PackageInfoUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 配置文件在每天第一次使用的时候同步下。
 */
public class ConfigSync {

    public static ConfigSync create() {
        return new ConfigSync();
    }

    /**
     * 一天请求一次
     */
    private boolean isConfigQueriedToday(Context context) {
        // The check holds only if the current version code is not newer than the one last saved,
        // so an app update forces a fresh query on the same day.
        int lastVersion = SharedPreferenceUtil.getInt(context, "log_status", "key_last_app_version");
        int currentVersion = PackageInfoUtil.getVersionCode(context);
        Pair<Boolean, Integer> appVersionState = Pair.create(lastVersion < currentVersion, currentVersion);
        long lastQueryTime = SharedPreferenceUtil.getLong(context, "log_status",
                "config_last_query_time");
        // Days are counted as Julian days in local time using the raw zone offset in seconds, so
        // daylight saving is not applied; two timestamps match only when they fall on the same
        // such day.
        long todayDay = Time.getJulianDay(System.currentTimeMillis(), TimeZone.getDefault().getRawOffset() / 1000);
        long lastQueryDay = Time.getJulianDay(lastQueryTime, TimeZone.getDefault().getRawOffset() / 1000);
        boolean isQueriedToday = todayDay == lastQueryDay;
        return isQueriedToday && !appVersionState.first;
    }

    /**
     * Called only after a non-empty system config reply in non-normal mode, so the saved time
     * marks the last fetch that updated EnvWrapper.
     */
    private void saveQueryState(Context context) {
        int lastVersion = SharedPreferenceUtil.getInt(context, "log_status", "key_last_app_version");
        int currentVersion = PackageInfoUtil.getVersionCode(context);
        Pair<Boolean, Integer> appVersionState = Pair.create(lastVersion < currentVersion, currentVersion);

        SharedPreferenceUtil.saveLong(context, "log_status", "config_last_query_time",
                System.currentTimeMillis());
        // The version code is written only when it has risen: saved 5 and current 6 writes 6,
        // while a lower current code leaves the higher value.
        if (appVersionState.first) {
            SharedPreferenceUtil.saveInt(context, "log_status", "key_last_app_version",
                    appVersionState.second);
        }
    }

    /**
     * "grey" 加 4，"greyN" 加 (N+1)*4
     */
    public int adjustForGrey(int version, String greyKey) {
        // The prefix is tested before trimming, so a key with leading spaces returns the version
        // unchanged.
        if (TextUtils.isEmpty(greyKey) || !greyKey.startsWith("grey"))
            return version;

        greyKey = greyKey.trim();
        int length = greyKey.length();
        // With version 10: "grey" gives 14, "grey2" gives 10 + 3*4 = 22, and "grey0" also gives
        // 14.
        if (length == 4)
            version += 4;
        else if (length > 4) {
            greyKey = greyKey.substring(4);
            // A suffix that is not an integer, such as "greyX", throws and is ignored, leaving the
            // version as passed in.
            try {
                int grey = Integer.valueOf(greyKey);
                version += (grey + 1) * 4;
            } catch (Exception e) {

            }
        }
        return version;
    }

    public void syncConfig(final Context context, int productType, String productCode,
                           String minimumVersionStr, boolean normalMode) {
        // Normal mode always queries; otherwise a query already made today for this version skips
        // both requests.
        if (isConfigQueriedToday(context) && !normalMode)
            return;

        requestWhiteListScheme(context);
        requestSystemConfig(context, productType, productCode, minimumVersionStr, normalMode);
    }

    public void loadConfigFiles(final Context context) {
        String pre = "";
        // Reads "config.json" for i = 0, then "grey1config.json" through "grey10config.json",
        // eleven files in all, the same names the system config reply is saved under.
        for (int i = 0; i < 11; i++) { // 0-10
            ConfigParseUtils.loadConfigFile(context, pre + "config.json");
            pre = "grey" + (i + 1);
        }
    }

    private void requestSystemConfig(final Context context, int productType, String productCode,
                                     String minimumVersionStr, final boolean normalMode) {
        // The domain parameter is the product type as text and the key is the minimum version
        // string; productCode is not sent and only names the saved file.
        JkRequest request = new JkRequest.Builder()
                .setApiName("sims.getNewSystemConfig")
                .putParam("domain", String.valueOf(productType))
                .putParam("key", minimumVersionStr)
                .build();
        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public boolean onRawResponse(final JkResponse rawResponse) {
                return false;
            }

            @Override
            public void onComplete(int errno, Object result) {
                handleConfigResponse(errno, (JSONObject) result);
            }

            public void handleConfigResponse(int errno, JSONObject info) {
                if (errno == 0 && info != null) {

                    SystemConfigInfoArrayResp response = GsonUtil.fromJson(info, SystemConfigInfoArrayResp.class);
                    // A null reply or an empty value list returns early, so EnvWrapper, the query
                    // state and the file all stay untouched.
                    if (response == null || response.value == null || response.value.size() == 0) {
                        return;
                    }
                    PajkLogger.log("----------------config-item-from--net----start-----------------");
                    // In normal mode the items are not applied and the query state is not saved,
                    // but the file below is still written.
                    if (!normalMode) {
                        for (SystemConfigInfo entity : response.value) {
                            PajkLogger.log("config-item-from--net->", entity.toString());
                            if (entity != null) {
                                try {
                                    EnvWrapper.putConfig(ConfigParseUtils.toConfigEntity(entity));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Runs after all items are put, so the whitelist read from EnvWrapper
                        // reflects this reply.
                        AutoEventManager.setRnWhiteList(EnvWrapper.getConfig("AutoAnalyticsRNWhiteList"));
                        saveQueryState(context);
                    }
                    try {
                        String pre = productCode;
                        // "nogrey" maps to the base name and writes "config.json"; a code such as
                        // "grey3" writes "grey3config.json".
                        if (!TextUtils.isEmpty(pre) && pre.equals("nogrey"))
                            pre = "";
                        ConfigParseUtils.saveConfigFile(context, response.serialize().toString(), pre + "config.json");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PajkLogger.log("----------------config-item-from--net----end-----------------");
                }
            }
        });
    }

    /**
     * 同步deepLink白名单
     */
    private void requestWhiteListScheme(final Context context) {
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("snatch.getConfigInfoByGroup").setMode(2).putParam("groupName",
                "SCHEME-WHITE_LISTS");

        JkRequest request = builder.build();
        ASyncApiRequest.send(request, new JkCallback() {

            @Override
            public boolean onRawResponse(final JkResponse rawResponse) {
                return false;
            }

            @Override
            public void onComplete(int errno, Object result) {
                handleWhiteListResponse(errno, (JSONObject) result);
            }

            public void handleWhiteListResponse(int errno, JSONObject info) {

                if (errno == 0 && info != null) {
                    Api_SNATCH_ConfigProfile profile = Api_SNATCH_ConfigProfile
                            .parseConfigProfile(info);

                    if (profile != null) {
                        try {

                            // The configInfo text is decrypted as bytes and decoded as UTF-8 JSON;
                            // any failure, including a missing "deepLink" key in getString, lands
                            // in the catch and stores nothing.
                            byte[] bt = AesHelper.decryptBytes(profile.configInfo.getBytes());
                            String json = new String(bt, "UTF-8");
                            JSONObject json1 = new JSONObject(json);
                            if (json1 != null) {
                                String deepLink = json1
                                        .getString("deepLink");
                                if (!TextUtils.isEmpty(deepLink)) {
                                    // The list is kept in preferences and also published as a
                                    // config entry with domain "1", key "deepLink", value "YES"
                                    // and the list as content.
                                    SharedPreferenceUtil.saveString(context, "log_status",
                                            "deep_link_white_list_scheme",
                                            deepLink);

                                    ConfigEntity item = new ConfigEntity();
                                    item.domain = "1";
                                    item.configKey = "deepLink";
                                    item.configValue = "YES";
                                    item.content = deepLink;
                                    EnvWrapper.putConfig(item);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
    }

    /**
     * 类型映射：2→0，3→2，4→3，其余不变
     */
    public int normalizeType(int type) {
        // For example, 2 gives 0, 3 gives 2 and 4 gives 3, while 0, 1 and 5 come back unchanged.
        if (type == 2)
            return 0;
        if (type == 3)
            return 2;
        if (type == 4)
            return 3;
        return type;
    }

}
