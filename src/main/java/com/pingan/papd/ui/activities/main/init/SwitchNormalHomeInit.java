/*
 * Handles a switch of the home page between modes. The common steps (user-id prefetch, user config
 * upload and message-box refresh) always run first, and then initInfo.homeMode picks a
 * mode-specific step.
 */
package com.pingan.papd.ui.activities.main.init;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.ixrovo.support.logger.PajkLogger;

/**
 * Desc: app首页在正常的服务切换过程中
 */
public class SwitchNormalHomeInit implements IHomeInit {

    @Override
    public void init(@NonNull Context context, @NonNull HomeInitInfo initInfo) {
        PajkLogger.info("HomeInit_SwitchNormal", initInfo.toString());
        // 执行正常的主页面切换的逻辑
        handleSwitch(context, initInfo);
    }


    /**
     * 执行切换首页时候的逻辑
     */
    private void handleSwitch(@NonNull Context context, @NonNull HomeInitInfo initInfo) {
        PajkLogger.info("HomeInit_SwitchNormal", "normalHomeSwitch");
        // 切换home初始化信息
        HomeInitManager.prefetchUserId(context);
        MessageSettingManager.uploadUserConfig(context);
        MessageManager.notifyMessageBoxChanged(context);

        // 根据切换的业务.进行切换服务
        switch (initInfo.homeMode) {
            case 1:
                switchHealthInit(context);
                break;
            case 16:
                switchMedicalInit(context);
                break;
            default:
                break;
        }
    }

    /**
     * 切换首页到健康，需要初始化的服务
     */
    private void switchHealthInit(@NonNull Context context) {
        PajkLogger.info("HomeInit_SwitchNormal", "switchHealthInit");
        // 如果有一些服务需要初始化，需要单独写出来
    }


    /**
     * 切换首页到医疗，需要初始化的服务
     */
    private void switchMedicalInit(@NonNull Context context) {
        PajkLogger.info("HomeInit_SwitchNormal", "switchMedicalInit");
        // 如果有一些服务需要初始化，需要单独写出来
    }
}
