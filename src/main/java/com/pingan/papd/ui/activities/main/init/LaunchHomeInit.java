/*
 * Runs the startup work for the first home launch. init always calls initLaunchServices, which
 * sets cookies and the logging switch, starts user, plugin, pedometer, ad and message services,
 * prepares folders and clears old logs. When showNormalHome is true, init then calls
 * launchNormalHome for the module, message and tab-icon requests. HomeInitManager picks
 * showNormalHome from the action string.
 */
package com.pingan.papd.ui.activities.main.init;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.DMLogTool;
import com.ixrovo.advertmodule.util.startup.StartupAdsManager;
import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.autoevent.AutoEventManager;
import com.ixrovo.hm.sdk.android.logger.CrashLogUtil;
import com.ixrovo.modulebasic.user.UserDataRepository;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.ClearOverdueLogTask;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.StorageUtils;
import com.pingan.gif.GifImageLoaderUtils;
import com.pingan.papd.envgrey.GreyDnsApiService;
import com.pingan.papd.msgcenter.controller.MsgModuleControll;
import com.pingan.papd.msgcenter.controller.ServeMesgController;
import com.pingan.papd.ui.activities.main.FootBarIconManager;

import java.io.File;

/**
 * Desc: app 第一次启动的初始化服务
 */
public class LaunchHomeInit implements IHomeInit {

    /**
     * Defaults to true; the one-argument constructor lets the launch action skip the normal-home
     * requests.
     */
    private boolean showNormalHome = true;

    public LaunchHomeInit() {
    }

    public LaunchHomeInit(boolean showNormalHome) {
        this.showNormalHome = showNormalHome;
    }

    @Override
    public void init(@NonNull Context context, @NonNull HomeInitInfo initInfo) {
        PajkLogger.info("HomeInit_Launch", "LaunchHomeInit: " + initInfo.toString());
        // 初始化app 服务
        initLaunchServices(context, initInfo);
        if (showNormalHome) {
            // 如果展示的是normal的主页面,需要初始化网络请求,必须的模块
            launchNormalHome(context, initInfo.normalHome);
        }
    }

    /**
     * 初始化启动的一些服务
     */
    private void initLaunchServices(@NonNull Context context, @NonNull HomeInitInfo initInfo) {
        PajkLogger.info("HomeInit_Launch", "LaunchHomeInit");
        try {
            // Only IllegalStateException is caught here. Any other exception propagates to
            // dispatchHomeInit, which swallows it, and the remaining steps are skipped.
            HomeInitManager.initCookies(context);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        String plugSwitch = EnvWrapper.getValue("PluginSwitch");
        // Only the exact value "TRUE" enables logging; any other non-empty value disables it, and
        // a missing or empty value enables it.
        if (!TextUtils.isEmpty(plugSwitch)) {
            DMLogTool.setEnabled(plugSwitch.equals("TRUE"));
        } else {
            DMLogTool.setEnabled(true);
        }

        MessageSettingManager.uploadUserConfig(context);
        GreyDnsApiService.fetchAndSaveEnv(context);
        HomeInitManager.prefetchUserId(context);
        HomeInitManager.syncDoctorProfiles(context);
        HomeInitManager.loadUserProfile(context);
        UserDataRepository.getInstance().fetchUserInfoFromServer(context, null);
        // 初始化APK和RN
        HomeInitManager.initApkRn(context);
        // 初始化全局数据收集
        AutoEventManager.init(context);
        // 初始化计步器,并且设定计步器参数,启动计步服务
        HomeInitManager.initPedometer(context);
        // 获取开屏广告
        try {
            // Ad failures are swallowed, so the message services and cleanup below still run.
            StartupAdsManager.getInstance().requestAds(context);
            HomeInitManager.requestTopBannerAd(context);
        } catch (Exception e) {
        }
        // 启动IM消息
        HomeInitManager.startMsgService(context);
        HomeInitManager.startMsgServicePrepareLoadData(context);

        // 加载最新的数据之前清空gif的缓存
        JKThreadPool.getInstance().execute(() -> {
            // The gif cache is cleared on the thread pool rather than on the calling thread.
            GifImageLoaderUtils.getInstance(context).clearCache();
        });

        // 在启动的时候，请求一下本地的推送设置
        MessageSettingManager.queryPushConfigLimit(context);

        // 新数据采集文件夹Ascan
        File sdcardDir = StorageUtils.getFilesDirectory(context);
        // Both folders are created only when the files directory exists. A failure creating one is
        // printed and does not stop the other.
        if (sdcardDir != null) {
            String ascanPath = sdcardDir.getAbsolutePath() + File.separator + "Ascan";
            try {
                FileUtil.createDir(ascanPath, true);
            } catch (Throwable exception) {
                exception.printStackTrace();
            }

            // ASR（语音识别）创建多个文件夹
            String asrFileName = sdcardDir.getAbsolutePath() + File.separator + "asrtest";
            try {
                FileUtil.createDir(asrFileName, true);
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
        }

        // 清除过期的log
        //define how much days log will be keep in phone or tablet
        PajkLogger.setLogKeepDays(5);
        // Logs older than five days are cleared from both the main and the lite log directory on
        // the pool, matching the keep period set just before.
        JKThreadPool.getInstance().execute(new ClearOverdueLogTask(DirConstants.getLogDir(context), 5));
        JKThreadPool.getInstance().execute(new ClearOverdueLogTask(DirConstants.getPajkliteLogDir(context), 5));
        CrashLogUtil.processLogFiles(context.getApplicationContext());
    }


    /**
     * 如果是{@code normalHome = true}，表示展示的是normal的主页面,
     * 因此要加载一些网络请求的模块
     */
    private void launchNormalHome(Context context, boolean normalHome) {
        PajkLogger.info("HomeInit_Launch", "normalHomeLaunch");
        // Runs only when showNormalHome is true. Module config, service messages, tab icons and
        // the message-box refresh are requested in this order.
        MsgModuleControll.requestModuleConfig(context);
        ServeMesgController controller = new ServeMesgController(context);
        controller.requestServeMessages(true, 1002);
        FootBarIconManager.requestTabBarIcon(context);
        MessageManager.notifyMessageBoxChanged(context);
    }
}
