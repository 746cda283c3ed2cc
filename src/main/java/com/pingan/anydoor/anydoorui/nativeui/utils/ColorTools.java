/*
 * Turns "r,g,b" or "r,g,b,a" text into an ARGB int, returning 0 for missing or malformed text.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours as the plugin lists give them: "r,g,b" (or "r,g,b,a").
 */
public class ColorTools {
    /** The colour, or 0 when the text is none. */
    public static int parseRGBColor(String rgb) {
        if (TextUtils.isEmpty(rgb)) {
            return 0;
        }
        try {
            String[] p = rgb.trim().split(",");
            int r = Integer.parseInt(p[0].trim());
            int g = Integer.parseInt(p[1].trim());
            int b = Integer.parseInt(p[2].trim());
            // An alpha of 1 or less is taken as a fraction and one above 1 as 0–255. "0.5" gives
            // round(127.5) = 128, "200" gives 200, and a missing alpha gives 255.
            int a = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * (Float.parseFloat(p[3].trim()) <= 1f ? 255 : 1)) : 255;
            return Color.argb(a, r, g, b);
        } catch (Exception e) {
            return 0;
        }
    }
}
