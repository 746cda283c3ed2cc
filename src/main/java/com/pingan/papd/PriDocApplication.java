package com.pingan.papd;

import com.pingan.BaseApplication;

/**
 * The health app's Application: what has to wait for the storage permission runs in initDeferred.
 */
public class PriDocApplication extends BaseApplication {

    private boolean deferredInitDone;

    /**
     * Hears of each change of the signed-in user: the consult chat logs in as the new one, and a new
     * user's gray settings are asked for.
     */
    private static final com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager.IConfigStat ACCOUNT_LISTENER =
            new com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager.IConfigStat() {
                public void onStart() {
                }

                public void onSuccess() {
                }

                public void onFailure() {
                }

                public void onBusinessError(String message, int code) {
                }

                public void onAccountUpdate(long oldUserId, long newUserId) {
                    com.ixrovo.consult.im.ConsultImClient.get().connect();
                    if (newUserId > 0) {
                        requestGraySettings(
                                com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager.getAppContext(), newUserId);
                    }
                }
            };

    /**
     * Asks for the gray settings (the app's switches) and, for a signed-in user, the pedometer's
     * (decided by the user's id); their answers keep the switches.
     */
    static void requestGraySettings(android.content.Context context, long userId) {
        com.pingan.papd.grayupgrade.PAJKGrayUpgrade.getInstance().requestGraySettings(context);
        if (userId > 0) {
            com.pingan.papd.grayupgrade.PAJKGrayByModel.requestGrey(context, userId);
        }
    }

    /**
     * Runs once, after the launcher has the storage permission (or the user went on without it).
     */
    public void initDeferred() {
        if (deferredInitDone) {
            return;
        }
        deferredInitDone = true;
        // base: the API gateway client: its address (kept when already set), the OS version, then the
        // device key and the saved login (JkConfigManager.init), unless it is set up already
        com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager api =
                com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager.getInstance();
        if (android.text.TextUtils.isEmpty(api.getAppId())) {
            api.setAppId("https://api.service.example/m.api");
        }
        api.setOsVersion(android.os.Build.VERSION.RELEASE);
        if (!api.isApiEnvOk()) {
            com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager.init(this,
                    new com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTMagicNumber());
        }
        // papd: the gray settings, and again at each login (the account listener below)
        requestGraySettings(this, com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig.GetInstant().getUserId());
        // core: the event analysis posts to the collector named in the settings
        com.ixrovo.autoevent.AutoEventManager.init(this);
        // papd: the traffic and page-visit records (JKActivityLifecycleCallbacks feeds them) and their upload jobs
        com.pingan.papd.trafficstatus.PajkTrafficStatus.init(this);
        // media: the download service (KDownloadService) that KDownloadManager.newDownload runs through
        com.pingan.kdownload.KDownloadManager.getInstance().init(this);
        // shared: the app's build settings (cookie domains, CDN) for the shared modules
        com.ixrovo.pajkenvirenment.bridge.BridgeManager.getInstance()
                .setBuildConfigBridge(com.pingan.papd.bridge.BuildConfigBridge.getInstance());
        // reactnative: the RN container's own modules and view managers
        rn.pajk.com.videomodules.videomodule.ReactVideoModules.registerModules();
        rn.pajk.com.basemodules.ReactBaseModules.registerModules();
        // health: the host's executors of the base RN modules' calls
        rn.pajk.com.basemodules.bridge.RnBasicExecutors.register(new com.pingan.papd.health.reactnative.bridgeImpl.base.RnBasicExecutorImpl());
        rn.pajk.com.basemodules.bridge.RnBasicExecutors.register(new com.pingan.papd.health.reactnative.bridgeImpl.base.RnSchemeExecutorImpl());
        rn.pajk.com.basemodules.bridge.RnBasicExecutors.register(new com.pingan.papd.health.reactnative.bridgeImpl.base.RnLocalMessageExecutorImpl());
        // reactnative: the medical RN plugin (its page router, bridge pool, modules, view managers, kit entry)
        com.pingan.plugin.rn.RNMedicalManager.init(this);
        // im: the consult chat logs in as the signed-in user
        com.ixrovo.consult.im.ConsultImClient.get().init(this, new com.ixrovo.consult.im.ConsultImClient.UserInfoProvider() {
            public long userId() {
                return com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig.GetInstant().getUserId();
            }

            public String token() {
                return com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig.GetInstant().getUserToken();
            }
        });
        // im: the consult web page's flag clears when its web view screen closes
        com.pingan.plugin.consultim.CustomServicePageManager.init(this);
        // reactnative: where the consult chat finds its doctors' profiles (the app's database)
        com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper.setHelper(new com.pingan.plugin.consultim.IDoctorProfileHelperImpl());
        com.ixrovo.consult.im.ConsultImClient.get().connect();
        // im, papd: and again at each login (every login saves its account, which posts the account update)
        api.addConfigStat(ACCOUNT_LISTENER);
        // adshare: the share channels (WeChat's SDK, Weibo's stand-in) with the app's keys
        com.ixrovo.sharemodule.sns.ShareConfig.getInstance().setAppContext(this)
                .setWeiXinAppID("YOUR_WEIXIN_APP_ID").setWeiXinAppSecret("YOUR_WEIXIN_APP_SECRET")
                .setWeiBoAppId("YOUR_WEIBO_APP_KEY");
        com.ixrovo.sharemodule.sns.SNSController.getInstance(this).initAll();
        // anydoor: the anydoor SDK (its settings, router, push, mini programs); its host listeners
        // (location, login) only when the gray switch enable_rym_proxy is on
        com.pingan.papd.anydoor.PAJKAnydoor.getInstance().init(this);
        com.pingan.papd.anydoor.PAJKAnydoor.registerHostListeners(this);
        // rest: the image loader the home floors and square lists call straight (ImageLoader.getInstance())
        com.nostra13.universalimageloader.utils.ImageLoaderUtil.getImageLoader(this);
    }

    /** Whether the app is in the foreground (NotificationNew then shows no notification bar entry). */
    public boolean isReady() {
        return com.ixrovo.support.util.PackageInfoUtil.isAppForeground(this);
    }
}
