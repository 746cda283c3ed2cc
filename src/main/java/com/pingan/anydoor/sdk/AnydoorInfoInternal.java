/*
 * Keeps one eagerly built instance that extends the host's settings with device and app details.
 * init copies chosen fields from the caller's AnydoorInfo, fills device id, model and OS version
 * from helpers, and sets the verify key on RSACoder for the chosen environment. Fields that init
 * does not copy keep this singleton's own defaults.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

import com.pingan.anydoor.common.configure.AnydoorConfigKeys;
import com.pingan.anydoor.library.hfendecrypt.RSACoder;
import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.sdk.common.talkingdata.statistics.AnyDoorStatistics;
import com.pingan.anydoor.sdk.common.utils.Tools;

public class AnydoorInfoInternal extends AnydoorInfo {

    public static final boolean KAN_YUN_ENV = true;
    public static final String DATE = "2019-12-27";
    /**
     * Not final, and read both at field initialization and again in init, so a change made before
     * init reaches sdkVersion.
     */
    public static String SDK_VERSION = "4.3.5.1227";//插件版本号

    //应用程序版本号
    public String appVersion = "1.0.0";
    //获取终端唯一标识
    public String deviceId = "";
    //设备类型
    public String deviceType = "";
    //操作系统版本  2.3.3
    public String osVersion = "";
    //当前插件版本号
    public String sdkVersion = SDK_VERSION;
    //是否有分享能力
    public boolean isHasShareAbility;
    //加速度库初始化完成
    public boolean isInitShake;
    //通知数据后的返回
    public String mMonitorNoticeTimeData = "";
    //回退数据
    public String mPluginData = "";
    //单例
    private static AnydoorInfoInternal instance = new AnydoorInfoInternal();

    public static AnydoorInfoInternal getInstance() {
        return instance;
    }

    /**
     * Each call overwrites the copied fields, so the last AnydoorInfo passed in wins.
     */
    public void init(Context context, AnydoorInfo info) {
        deviceId =  AnyDoorStatistics.getDeviceId(context);
        deviceType = "android_" + HFDeviceUtils.getModel();
        osVersion = Tools.getOSVersion();

        userId = info.userId;
        appDevicedId = info.appDevicedId;
        appId = info.appId;
        appVersion = HFAppUtils.getVersionName(context);
        dataVersion = info.dataVersion;
        environment = info.environment;
        isOpenBulueAnima = info.isOpenBulueAnima;
        logState = info.logState;

        isTurnOnPad = info.isTurnOnPad;
        openPluginAnim = info.openPluginAnim;
        // This assigns the field declared in this class, which hides AnydoorInfo.isInitShake; code
        // that reads it through an AnydoorInfo reference sees the parent field, whose default is
        // true.
        isInitShake = info.isInitShake;
        // The caller's isShareAbility goes into isHasShareAbility, so the inherited isShareAbility
        // keeps its default.
        isHasShareAbility = info.isShareAbility;
        sdkVersion = SDK_VERSION;
        isCleanCookie = info.isCleanCookie;

        // A static on RSACoder, so the environment from the most recent init applies to the whole
        // process.
        RSACoder.verifySignKey = AnydoorConfigKeys.getVerifySignKey(info.environment);

        isHasYztUser = info.isHasYztUser;
        isSaveSourceMemberId = info.isSaveSourceMemberId;
        //是否支持账户分离
        isAccountManagerDecoupled = info.isAccountManagerDecoupled;
        // Routed through setUserUUID, so a null or empty id keeps the previous value and one over
        // 128 characters becomes "".
        setUserUUID(info.userUUID);
    }

}
