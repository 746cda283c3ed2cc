/*
 * Passes a string resource and a duration straight to the shared ToastUtil.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;

import com.ixrovo.support.ui.util.ToastUtil;

/**
 * Toasts of the user centre screens.
 */
public class UserCenterToast {

    public static void showToast(Context context, int resId, int duration) {
        ToastUtil.showToast(context, resId, duration);
    }
}
