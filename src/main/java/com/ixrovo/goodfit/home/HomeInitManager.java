/*
 * Runs the home screen's start-up work once it is shown. Cookie sync goes to the thread pool,
 * plugin setup and downloads run on the caller's thread, and a version-cache check runs five
 * seconds later on its own timer thread. Auto-event tracking and crash log processing follow on
 * the caller's thread. HomeActivity calls it from a timer thread, or through HomeManagerService on
 * a pool thread.
 */
package com.ixrovo.goodfit.home;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.autoevent.AutoEventManager;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.webview.cache.CheckVersionUtil;
import com.ixrovo.hm.sdk.android.logger.CrashLogUtil;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.plugin.ui.PluginManagerUntil;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.download.RNPluginDownloadManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.JKThreadPool;
import com.valrato.webviewsetting.CookieUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeInitManager {

    /**
     * 初始化首页task
     */
    public static void initHome(@NonNull final Context context){
        /*
         * 初始化cookie
         */
        JKThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                initCookies(context);
            }
        });

        //rn & dynamic jar
        initApkRn(context);

        //版本更新检测
        scheduleVersionCheck(context);

        //开启自动埋点
        AutoEventManager.init(context);

        //初始化CrashLog文件
        CrashLogUtil.processLogFiles(context.getApplicationContext());
    }

    /**
     * Returns early when either the web token or the user token is empty; otherwise it syncs
     * cookies for the StoreNew environment URL when that value is set, or for the built-in
     * default.
     */
    static void initCookies(Context context) {
        PajkLogger.info("HomeInitManager", "initCookies");
        //如果没有token，不需要初始化cookie
        if(TextUtils.isEmpty(MobileApiConfig.GetInstant().getWebUserToken())
                || TextUtils.isEmpty(MobileApiConfig.GetInstant().getUserToken())){
            return;
        }
        CookieUtil cookieUtil = new CookieUtil(context, null);
        if (EnvWrapper.getValue("StoreNew") != null) {
            cookieUtil.syncCookies(EnvWrapper.getValue("StoreNew"));
        } else {
            cookieUtil.syncCookies("https://drugstore.dev.example/index.html");
        }
    }

    /**
     * Points the React Native plugin manager at the app's external plugin directory and the
     * RNPacketUpdateServer value, then starts downloads. Release environments always download;
     * others download unless the enable_rn_plugins_predownload preference is false, and it
     * defaults to true. A null context or external directory is logged and skips everything.
     */
    static void initRnPlugins(Context context) {
        if (context == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: context maybe not null!");
            return;
        }

        File fileDir = context.getExternalFilesDir("plugin");
        if (fileDir == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: file maybe not null!");
            return;
        }
        String pluginDir = fileDir.getAbsolutePath();

        DLPluginManagement.getInstance().init(context, pluginDir, EnvWrapper.getValue("RNPacketUpdateServer"));

        //update plugins
        if (EnvWrapper.isRelease()){
            RNPluginDownloadManager.getInstance().download(context.getApplicationContext(), "", null);
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_rn_plugins_predownload", true)) {
                RNPluginDownloadManager.getInstance().download(context.getApplicationContext(), "", null);
            }
        }
    }

    /**
     * Checks the same external directory as initRnPlugins, but only as a guard. It then sets up
     * the plugin manager with the PacketUpdateServer value plus a fixed suffix and asks it to
     * update three named live-video plugins.
     */
    static void initDynamicPlugins(Context context) {
        if (context == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: context maybe not null!");
            return;
        }
        //copy plugin apk
        File fileDir = context.getExternalFilesDir("plugin");
        if (fileDir == null) {
            PajkLogger.error("HomeInitManager", "copyDynamicApk2SDCard: file maybe not null!");
            return;
        }
        PluginManagerUntil.getInstance().init(context, EnvWrapper.getValue("PacketUpdateServer") + "9222111");
        //update plugins
        ArrayList<String> plugins = new ArrayList<>();
        plugins.add("Android_PAPD_Live_videolive");
        plugins.add("Android_PAPD_Live_videoshort");
        plugins.add("Android_PAPD_Live_videorecord");
        PluginManagerUntil.getInstance().updatePlugins(context.getApplicationContext(), plugins, null);
    }

    /**
     * Each call creates a new Timer, whose thread runs the cache check once after five seconds.
     */
    static void scheduleVersionCheck(Context context) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                CheckVersionUtil.getInstance().initCache(context.getApplicationContext(), false);
            }
        }, 5000);
    }


    /**
     * Sets up dynamic plugins before React Native plugins, on the caller's thread.
     */
    static void initApkRn(Context context) {
        PajkLogger.info("HomeInitManager", "initAPKRN");
        initDynamicPlugins(context);
        initRnPlugins(context);
    }
}
