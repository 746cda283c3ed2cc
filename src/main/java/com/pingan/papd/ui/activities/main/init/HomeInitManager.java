/*
 * Static entry points that run home-screen startup work. dispatchHomeInit maps initInfo.action to
 * an IHomeInit implementation, which then calls the package-private helpers here in its own order.
 * The helpers share state through the "log_status" preference group. The health-parameter flag
 * decides whether initPedometer fetches again, and the step-blacklist switch is read both on a day
 * change and when the grey report is built. Network results arrive on callbacks and are written to
 * preferences, the pedometer or local databases.
 */
package com.pingan.papd.ui.activities.main.init;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADApiRequest;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.androidtools.BirthDayTime;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_SIMS_UserProfile;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.UserBasicInfo;
import com.ixrovo.goodfit.webview.cache.CheckVersionUtil;
import com.ixrovo.hm.sdk.android.entity.HealthCenterUserInfo;
import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.ixrovo.modulemessage.im.consult.interceptor.IMMessageInterceptor;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.bridge.BridgeManager;
import com.ixrovo.pedometer.coremodule.NewPedometerUtil;
import com.ixrovo.pedometer.coremodule.newdata.NewPrefUtil;
import com.ixrovo.pedometer.coremodule.newdata.NewStepDataLoadUtil;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.plugin.ui.PluginManagerUntil;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.download.RNPluginDownloadManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.valrato.webviewsetting.CookieUtil;
import com.pingan.common.EventHelper;
import com.pingan.config.ConfigSync;
import com.pingan.db.DBManager;
import com.pingan.papd.health.advertisement.ADBusinessUtils;
import com.pingan.papd.health.repository.HealthCenterApiService;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.ui.activities.main.medical.manager.EnterpriseCacheManager;
import com.pingan.papd.ui.activities.main.medical.manager.PersonalSwitchManager;
import com.pingan.papd.ui.activities.main.medical.repository.EnterpriseSyncTask;
import com.pingan.papd.ui.activities.main.medical.repository.QueryParams;
import com.pingan.papd.utils.StepSharedUtil;
import com.pingan.plugin.DoctorProfileListSync;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Desc: This is a method for initializing the service,
 * but you must use it with {@link IHomeInit}
 */
public class HomeInitManager {


    /**
     * dispatch home init method
     */
    public static void dispatchHomeInit(@NonNull Context context, @NonNull HomeInitInfo initInfo) {
        // Any exception from creation or init is printed and swallowed, so a failing initializer
        // does not reach the caller. A null action makes the string switch throw, and that also
        // ends here.
        try {
            IHomeInit homeInit = createHomeInit(initInfo.action);
            if (homeInit != null) {
                homeInit.init(context, initInfo);
            } else {
                // Reached for any action string that createHomeInit does not match.
                PajkLogger.error("HomeInitManager", "homeInit is null!!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * create home init
     *
     * @param action
     */
    private static IHomeInit createHomeInit(String action) {
        IHomeInit homeInit = null;
        // Matching is exact and case-sensitive. Each call returns a fresh instance, and an unknown
        // action returns null.
        switch (action) {
            case "action_main_launch":
                homeInit = new LaunchHomeInit();
                break;
            // Passing false makes LaunchHomeInit run only its launch services and skip
            // launchNormalHome.
            case "action_main_launch_without":
                homeInit = new LaunchHomeInit(false);
                break;
            case "action_main_ab_switch":
                homeInit = new SwitchNormalHomeInit();
                break;
            default:
                break;
        }
        return homeInit;
    }

    /**
     * Update configuration information in the background every time[启动的时候更新配置，是为了能够更新到最新的配置]
     */
    public static void updateConfigFromServer(Context context) {
        PajkLogger.info("HomeInitManager", "updateConfigInfoFromServer");
        // The app type is normalized, then adjusted for grey release with an empty argument. The
        // result is passed as the type to syncConfig.
        int type = BridgeManager.getInstance().getAppBridge().getAppType();
        int normalize = ConfigSync.create().normalizeType(type);
        int typeForBranch = ConfigSync.create().adjustForGrey(normalize, "");
        ConfigSync.create().syncConfig(context, typeForBranch, "", "", false);
    }


    /**
     * Set common cookies of the application[设置一些共有cookies]
     */
    static void initCookies(Context context) {
        PajkLogger.info("HomeInitManager", "initCookies");
        // Cookies are synced only when both the web token and the user token are non-empty. If
        // either is missing, the call ends with nothing written.
        if (TextUtils.isEmpty(MobileApiConfig.GetInstant().getWebUserToken())) {
            return;
        } else if (TextUtils.isEmpty(MobileApiConfig.GetInstant().getUserToken())) {
            return;
        }
        CookieUtil cookieWeb = new CookieUtil(context, null);
        // The environment value "StoreNew" names the page whose cookies are synced; without it, a
        // fixed default page is used.
        if (EnvWrapper.getValue("StoreNew") != null) {
            cookieWeb.syncCookies(EnvWrapper.getValue("StoreNew"));
        } else {
            cookieWeb.syncCookies("https://drugstore.dev.example/index.html");
        }
    }


    /**
     * start Im Message Service
     */
    static void startMsgService(Context context) {
        // startService can throw, for example when the system refuses to start a service while the
        // app is in the background. The catch keeps the rest of startup running.
        try {
            Intent startServiceEveryTimeIntent = new Intent(context, MsgCenterService.class);
            startServiceEveryTimeIntent.setAction("action_start_msg_service_every_time");
            context.startService(startServiceEveryTimeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * start Im Prepared message service
     */
    static void startMsgServicePrepareLoadData(Context context) {
        try {
            // Resets the stored exit time to 0 before the service is asked to prepare its data.
            SharedPreferenceUtil.saveInt(context, "log_status", "exit_app_time", 0);
            Intent startServiceEveryTimeIntent = new Intent(context, MsgCenterService.class);
            startServiceEveryTimeIntent.setAction("action_start_msg_service_prepare_load_data");
            context.startService(startServiceEveryTimeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In plugin RN download and installation
     */
    static void initRnPlugins(Context context) {
        if (context == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: context maybe not null!");
            return;
        }

        // getExternalFilesDir returns null when shared storage is not available, and plugin setup
        // is abandoned in that case.
        File file = context.getExternalFilesDir("plugin");
        if (file == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: file maybe not null!");
            return;
        }

        String savePath = file.getAbsolutePath();
        // The plugin manager gets its save path and update server here, before any download below
        // is started.
        DLPluginManagement.getInstance().init(context, savePath, EnvWrapper.getValue("RNPacketUpdateServer"));

        // Debug builds always prefetch. Otherwise prefetch runs unless the default preference
        // "enable_rn_plugins_predownload" has been set to false, because a missing key counts as
        // true.
        if (EnvWrapper.isDebugMode()) {
            RNPluginDownloadManager.getInstance().startDownload(context.getApplicationContext(), "", null);
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean enablePrefetch = sharedPreferences.getBoolean("enable_rn_plugins_predownload", true);
            if (enablePrefetch) {
                RNPluginDownloadManager.getInstance().startDownload(context.getApplicationContext(), "", null);
            }
        }
    }


    /**
     * add plugin
     */
    static void initPlugins(Context context) {
        if (context == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: context maybe not null!");
            return;
        }

        File file = context.getExternalFilesDir("plugin");
        if (file == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: file maybe not null!");
            return;
        }

        // A fixed suffix is appended to the update server value to form the address given to the
        // plugin manager. The three listed plugin ids are then downloaded.
        PluginManagerUntil.getInstance().init(context, EnvWrapper.getValue("PacketUpdateServer") + "9222111");
        ArrayList<String> plugItemIds = new ArrayList<String>();
        plugItemIds.add("Android_PAPD_Live_videolive");
        plugItemIds.add("Android_PAPD_Live_videoshort");
        plugItemIds.add("Android_PAPD_Live_videorecord");
        PluginManagerUntil.getInstance().downloadPlugins(context.getApplicationContext(), plugItemIds, null);
    }


    /**
     * Initialize pedometer
     */
    static void initPedometer(Context context) {
        // Steps run in this order: the health-parameter request, the step service start,
        // day-change bookkeeping, the step data load and grey report, and finally a delayed cache
        // check.
        NewPrefUtil.setEnabled(context, true);

        // Health parameters are fetched until one fetch has returned data. fetchHealthParams sets
        // this flag, and a failed request leaves it false, so the next start retries.
        boolean fetchHealthCenterParams = SharedPreferenceUtil.getBoolean(context.getApplicationContext(),
                "log_status",
                "key_is_get_hc_user_health_para", false);
        if (!fetchHealthCenterParams) {
            fetchHealthParams(context);
        }


        NewPedometer.getInstance().init(context);
        NewPedometer.getInstance().startStepService(context);

        // True on the first start of a new day. Only then are the blacklist switch, crash counter,
        // reboot report and stored day refreshed.
        boolean isFirstTime = StepSharedUtil.hasDayChanged(context);
        if (isFirstTime) {
            boolean isBlackListSwitchOn = SharedPreferenceUtil.getBoolean(context,
                    "log_status",
                    "enable-pedometer-stepblacklist", false);
            NewPedometerUtil.setStepBlacklistEnabled(context, isBlackListSwitchOn);

            NewStepDataLoadUtil.saveServiceCrashInfo(context, 0);
            NewStepDataLoadUtil.reportReboot(context);
            // getRawOffset is in milliseconds while Time.getJulianDay takes seconds, hence the
            // division; for example, UTC+8 gives 28800000 / 1000 = 28800.
            int currentJulianDay = Time.getJulianDay(System.currentTimeMillis(), TimeZone.getDefault().getRawOffset() / 1000);
            SharedPreferenceUtil.saveInt(context,
                    "log_status",
                    "check_day_int",
                    currentJulianDay);
        }


        NewStepDataLoadUtil.loadStepData(context, 17, null, true);
        reportStepGreyConfig(context);

        // The web cache check runs once, five seconds later, on the Timer's own background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CheckVersionUtil.getInstance().initCache(context.getApplicationContext(), false);
            }
        }, 5 * 1000);
    }


    /**
     * Asks the ad booth for the home's top banner (SP001); an answer opens it full screen.
     */
    static void requestTopBannerAd(final Context context) {
        new ADApiRequest(context).request(Collections.singletonList("SP001"), new OnADResultListener() {
            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                // A null response is ignored; only a real answer is passed to launchTopBanner.
                if (response == null) {
                    return;
                }
                ADBusinessUtils.launchTopBanner(context, response);
            }

            @Override
            public void onError(String errorMessage) {
                PajkLogger.error("HomeInitManager", "Failed to query the splash top ad.");
            }
        });
    }


    /**
     * Report gradation statistics parameters to the background  for pedometers
     */
    static void reportStepGreyConfig(Context context) {
        if (context == null) {
            return;
        }

        // Most values are strings such as "true", but PedoStepBlacklist goes in as a Boolean
        // object.
        HashMap<String, Object> params = new HashMap<String, Object>();


        params.put("PedoUseSDK", String.valueOf(true));
        params.put("PedoMultiProcess", String.valueOf(true));
        // The chip-compensation key is present only on devices that report support for it.
        if (NewPedometer.getInstance().isChipCompensationSupported(context)) {
            params.put("PedoChipCompensation", String.valueOf(NewPedometer.getInstance().isChipCompensationEnabled(context)));
        }
        params.put("PedoDisableTransparentActivity", String.valueOf(NewPedometer.getInstance().isTransparentActivityDisabled(context)));
        params.put("PedoStepBlacklist", SharedPreferenceUtil.getBoolean(context,
                "log_status",
                "enable-pedometer-stepblacklist", false));

        EventHelper.trackWithMap(context, "step_service_grey", params);


    }

    /**
     * Get stored user health parameters from user's config
     */
    static void fetchHealthParams(Context context) {
        PajkLogger.info("HomeInitManager", "Get User Health Para from user");
        HealthCenterApiService.getUserHealthInfo()
                .compose(RxApiResponseHelper.handleResponse(context.getApplicationContext()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer<HealthCenterUserInfo>() {
                    @Override
                    public void accept(HealthCenterUserInfo healthCenterUserInfo) throws Exception {
                        // A null body changes nothing and leaves the fetched flag unset, so the
                        // fetch is tried again on a later start.
                        if (healthCenterUserInfo != null) {
                            // All three values must be positive to be stored and pushed to the
                            // pedometer. If any one of them is 0, the profile is treated as
                            // incomplete.
                            if (healthCenterUserInfo.height > 0 && healthCenterUserInfo.weight > 0 && healthCenterUserInfo.birth > 0) {
                                //若获取到的都是大于0的,则代表用户设置了身高体重,用于计算步行消耗解决方案
                                SharedPreferenceUtil.saveBoolean(context,
                                        "log_status",
                                        "pedometer_setting_ok", true);

                                SharedPreferenceUtil.saveInt(context,
                                        "log_status",
                                        "pedometer_setting_height",
                                        healthCenterUserInfo.height);
                                SharedPreferenceUtil.saveInt(context,
                                        "log_status",
                                        "pedometer_setting_weight",
                                        healthCenterUserInfo.weight);
                                SharedPreferenceUtil.saveLong(context,
                                        "log_status",
                                        "pedometer_setting_birthday",
                                        healthCenterUserInfo.birth);

                                NewPedometerUtil.setHeight(context, healthCenterUserInfo.height);
                                NewPedometerUtil.setWeight(context, healthCenterUserInfo.weight);
                                NewPedometerUtil.setBirthday(context, BirthDayTime.fromMillis(healthCenterUserInfo.birth));

                            } else {
                                // Incomplete data resets every stored setting to zero, so values
                                // from an earlier profile are not reused.
                                SharedPreferenceUtil.saveBoolean(context,
                                        "log_status",
                                        "pedometer_setting_ok", false);

                                SharedPreferenceUtil.saveInt(context,
                                        "log_status",
                                        "pedometer_setting_height", 0);
                                SharedPreferenceUtil.saveInt(context,
                                        "log_status",
                                        "pedometer_setting_weight", 0);
                                SharedPreferenceUtil.saveLong(context,
                                        "log_status",
                                        "pedometer_setting_birthday", 0L);
                            }

                            // The flag is set for both outcomes, so initPedometer stops fetching
                            // once any body has arrived.
                            SharedPreferenceUtil.saveBoolean(context.getApplicationContext(),
                                    "log_status",
                                    "key_is_get_hc_user_health_para", true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped silently; because the flag stays unset, the next
                    // initPedometer call fetches again.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    public static void syncEnterpriseData(Context context) {
        QueryParams queryParams = new QueryParams.Builder().setContext(context).build();
        EnterpriseSyncTask sync = new EnterpriseSyncTask();
        sync.sync(queryParams);
    }

    public static void refreshMedicalCaches() {
        EnterpriseCacheManager.getInstance().reset();
        PersonalSwitchManager.getInstance().disableSwitch();
    }


    public static void loadUserProfile(final Context context) {
        JkRequest request = new JkRequest.Builder()
                .setApiName("sims.getUserProfile")
                .build();
        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public void onComplete(int errorcode, Object data) {
                // Only a successful call (error code 0) that carries a body is handled; failures
                // are ignored.
                if (errorcode == 0 && data != null) {
                    // The body is parsed as a JSONObject into the profile model, and its avatar
                    // URL is cached separately before the database write.
                    Api_SIMS_UserProfile info = GsonUtil.fromJson((JSONObject) data, Api_SIMS_UserProfile.class);
                    if (info != null) {
                        LastUserInfoManager.saveAvatarUrl(context, info.imgUrl);
                    }

                    try {
                        String json;
                        // The profile model is turned into JSON and read back as the SDK's
                        // UserProfile type. Any failure in that conversion or in the database
                        // write is printed and skipped.
                        json = (info == null) ? "" : GsonUtil.toJson(info);
                        UserProfile profile = UserProfile.deserialize(json);
                        DBManager.getInstance(context).saveOrUpdate(profile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public boolean onRawResponse(JkResponse response) {
                return false;
            }
        });
    }


    /**
     * init rn/apk
     */
    static void initApkRn(Context context) {
        PajkLogger.info("HomeInitManager", "initAPKRN");
        // APK plugins are set up before RN plugins, and both stop early when external storage is
        // unavailable.
        initPlugins(context);
        initRnPlugins(context);
    }

    public static void prefetchUserId(Context context) {
        // The returned id is discarded; only the getter call is made.
        MobileApiConfig.GetInstant().getUserId();
    }


    static void syncDoctorProfiles(Context context) {
        new DoctorProfileListSync().startSync(null);
        // The IM user repair callback is registered right after the doctor profile sync is
        // started.
        registerImUserRepair();
    }

    private static void registerImUserRepair() {
        IMMessageInterceptor.getInstance().setCallback(info -> {
            if (info == null) {
                return;
            }
            String doctorId = info.getDoctorId();
            // The doctor id must parse to a non-zero long. "123" gives 123, while null,
            // non-numeric text or "0" leave 0 and end the callback.
            long _id = 0;
            try {
                _id = Long.parseLong(doctorId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (_id == 0) {
                return;
            }
            // An existing local user is updated in place; otherwise a new record is created. In
            // both cases the id, nickname and avatar are overwritten from the message.
            UserBasicInfo userBasicInfo = RoomDatabase.getImUserDaoFact().getLocalImUser(_id);
            if (userBasicInfo == null) {
                userBasicInfo = new UserBasicInfo();
            }
            userBasicInfo.uId = _id;
            userBasicInfo.nickName = info.getDoctorName();
            userBasicInfo.userIconUrl = info.getAvatar();
            Log.d("HomeInitManager", "IMMessageModel_DEBUG--reparationImUser-->saveDB: userBasicInfo=" + GsonUtil.toJson(userBasicInfo));
            RoomDatabase.getImUserDaoFact().updateOrInsertLocalImUser(userBasicInfo);
        });
    }

    /**
     * Handles results the same way as the anonymous listener in requestTopBannerAd, but its
     * package-visible context field must be assigned before any callback arrives.
     */
    static final class TopBannerAdListener implements OnADResultListener {
        Context context;

        @Override
        public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
            if (response == null) {
                return;
            }
            ADBusinessUtils.launchTopBanner(this.context, response);
        }

        @Override
        public void onError(String errorMessage) {
            PajkLogger.error("HomeInitManager", "Failed to query the splash top ad.");
        }
    }
}
