/*
 * Opens links through SchemeUtil and wraps small resource and TextView drawable helpers.
 * openWebPage, openWebView and openPage all end in openUrl, so every link goes through the same
 * scheme test.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.pingan.papd.utils.SchemeUtil;

/**
 * Opens the user centre's links: a scheme link (gofit:// or pajk://) runs as one, a web address
 * opens in the app's web view.
 */
public class UserCenterUtils {

    public static void openUrl(Context context, String url) {
        // Null or empty links are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeUtil.isScheme(url)) {
            SchemeUtil.openUrl(null, context, url);
        } else {
            SchemeUtil.openLink(context, url);
        }
    }

    public static void openWebPage(Context context, String url) {
        openUrl(context, url);
    }

    public static void openWebView(Context context, String url) {
        openUrl(context, url);
    }

    public static void openPage(Context context, String url) {
        openUrl(context, url);
    }

    public static int getDimen(Context context, int dimenRes) {
        // Rounds the dimension to whole pixels, as getDimensionPixelSize does.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** Puts the drawable (null: none) at the right of the text, at its own size. */
    public static void setRightDrawable(TextView textView, Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] current = textView.getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        textView.setCompoundDrawables(current[0], current[1], drawable, current[3]);
    }

    public static void setRightDrawableRes(TextView textView, int drawableRes) {
        setRightDrawable(textView, getDrawable(textView.getContext(), drawableRes));
    }
}
