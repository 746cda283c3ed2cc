/*
 * Holds, process-wide, the sign-in settings the SDK was started with. It starts as a bean with an
 * empty id and channel, and the setter ignores null, so the getter never returns null.
 */
package com.pingan.anydoor.rymlogin.sdk.common;

import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;

/**
 * The sign-in pages' settings, as the SDK was started with them.
 */
public class Constants {
    private static YztLoginSdkBean yztLoginSdkBean = new YztLoginSdkBean("", "");

    public static YztLoginSdkBean getYztLoginSdkBean() {
        return yztLoginSdkBean;
    }

    public static void setYztLoginSdkBean(YztLoginSdkBean bean) {
        if (bean != null) {
            yztLoginSdkBean = bean;
        }
    }
}
