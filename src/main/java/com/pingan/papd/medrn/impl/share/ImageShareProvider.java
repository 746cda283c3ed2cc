/*
 * Lazily created singleton that keeps the application context; the first getInstance call also
 * initializes WeiXinController. shareImage2 forwards an image path with one fixed string used as
 * both title and description.
 */
package com.pingan.papd.medrn.impl.share;

import android.content.Context;

import com.ixrovo.sharemodule.sns.weixin.WeiXinController;

public class ImageShareProvider {

    private Context appContext;

    private static ImageShareProvider instance;

    private ImageShareProvider(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ImageShareProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ImageShareProvider(context);
            WeiXinController.getInstance(instance.appContext).init();
        }
        return instance;
    }

    public void shareImage2(String imgUrl, String type) {
        String title = "我的问诊";
        // The last flag is false only when type is exactly "1"; null or any other value gives
        // true.
        WeiXinController.getInstance(appContext).shareImage(title, title, imgUrl, !"1".equals(type));
    }
}
