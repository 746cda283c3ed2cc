/*
 * Formats coupon amounts. Both public methods turn cents into yuan text through yuan, and
 * getThresholdPrice wraps that in a localized string.
 */
package com.ixrovo.video.goods.utils;

import android.content.Context;

import com.ixrovo.video.goods.R;

import java.math.BigDecimal;

/**
 * The texts of a coupon; prices come in cents.
 */
public class CouponsUtils {

    /**
     * The amount off in yuan without trailing zeros, e.g. 1050 gives "10.5".
     */
    public static String getDiscountPrice(Context context, long cents) {
        return yuan(cents);
    }

    /**
     * "No minimum" for 0, else the minimum spend, e.g. 10000 gives "Over ¥100".
     */
    public static String getThresholdPrice(Context context, long cents) {
        // Zero and negative amounts both count as no minimum spend.
        if (cents <= 0) {
            return context.getString(R.string.ls_video_coupon_no_threshold);
        }
        return context.getString(R.string.ls_video_coupon_threshold, yuan(cents));
    }

    private static String yuan(long cents) {
        // movePointLeft(2) divides by 100 exactly, and stripTrailingZeros drops zeros after the
        // point. toPlainString avoids exponent form, so 10000 gives "100" rather than "1E+2".
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
