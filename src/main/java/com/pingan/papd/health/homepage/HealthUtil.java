/*
 * Static colour-parsing helpers for the home page floors. parseColorList is the same call as
 * parseColors.
 */
package com.pingan.papd.health.homepage;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Helpers of the health home page floors.
 */
public class HealthUtil {

    /**
     * The colours of an operator's colour text: comma-separated entries, each hex RGB or ARGB,
     * with or without a leading "#" or "0x" ("0xFF5722,#80FFFFFF"); entries that are no colour are
     * left out. Null when the text holds none.
     */
    public static ArrayList<Integer> parseColors(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ArrayList<Integer> colors = new ArrayList<>();
        for (String part : text.split(",")) {
            String hex = part.trim();
            // Prefixes are stripped because every entry is re-prefixed with # below, which
            // Color.parseColor requires.
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
                hex = hex.substring(2);
            }
            // Color.parseColor accepts only 6 or 8 hex digits after #, so other lengths are
            // skipped early. For example, FFF is dropped.
            if (hex.length() != 6 && hex.length() != 8) {
                continue;
            }
            try {
                // Six characters that are not hex make parseColor throw, and the entry is left
                // out.
                colors.add(Color.parseColor("#" + hex));
            } catch (IllegalArgumentException e) {
                // not a colour
            }
        }
        // An empty result becomes null, so callers only need to test for null.
        return colors.isEmpty() ? null : colors;
    }

    public static ArrayList<Integer> parseColorList(String text) {
        return parseColors(text);
    }
}
