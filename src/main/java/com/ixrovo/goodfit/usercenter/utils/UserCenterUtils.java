package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.papd.utils.SchemeUtil;

/**
 * Opens the user centre's links: a scheme link (gofit:// or pajk://) runs as one, a web address
 * opens in the app's web view.
 */
public class UserCenterUtils {

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeUtil.isScheme(url)) {
            SchemeUtil.openUrl(null, context, url);
        } else {
            SchemeUtil.openLink(context, url);
        }
    }
}
