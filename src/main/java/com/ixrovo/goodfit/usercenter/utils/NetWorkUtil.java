/*
 * Delegates to the shared NetworkUtil, so the user centre and the sport tabs check the network the
 * same way.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;

import com.ixrovo.support.util.NetworkUtil;

/**
 * Network state as the user centre and sport tabs ask for it.
 */
public class NetWorkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
