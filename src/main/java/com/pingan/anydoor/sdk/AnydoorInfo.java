/*
 * Holds the host app's settings for the SDK as public mutable fields with defaults, filled in by
 * the caller and copied into the AnydoorInfoInternal singleton by its init.
 */
package com.pingan.anydoor.sdk;

import android.text.TextUtils;

public class AnydoorInfo {
    //用户PABC的id
    public String userId = "";
    //PABC子账户Id
    public String appDevicedId = "";
    //接入方唯一标识
    public String appId = "";
    //接入方唯一标识
    public String yztAppId = "";
    //插件版本号
    public String dataVersion = "";
    //环境选择
    public String environment = "prd";
    /**
     * Left null by default, unlike the empty-string defaults around it.
     */
    public String isOpenBulueAnima;
    //开启日志
    public String logState = "close";
    //打开插件动画
    public String openPluginAnim = "RIGHT_LEFT";

    // 加速度库初始化完成
    public boolean isInitShake = true;

    // APP识别平板端开
    public boolean isTurnOnPad = true;

    // App的RymTD权限
    public boolean isRymTDLibExist = false;

    //是否具有分享能力
    public boolean isShareAbility = true;

    //PABC子账户Id(任意门唯一UUid)
    public String userUUID = null;

    //是否需要在resume的时候清除cookie
    public boolean isCleanCookie = true;

    //是否要在任意门内部执行与任意门外部gson、线程池相关的预做耗时操作
    public boolean preInitProcess = true;

    /**
     * Not copied by AnydoorInfoInternal.init, so the singleton keeps this default.
     */
    public String wxAppId = "";

    //是否支持账户体系，账户游离
    public boolean isAccountManagerDecoupled = false;

    public boolean isHasYztUser = false;

    public boolean isSaveSourceMemberId;

    /**
     * A null or empty id leaves the current value unchanged; an id longer than 128 characters
     * stores "" instead, so a 129-character id gives "" and a 128-character one is kept.
     */
    public void setUserUUID(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // 超过128位的UUID视为无效
        if (uuid.length() > 128) {
            userUUID = "";
        } else {
            userUUID = uuid;
        }
    }
}
