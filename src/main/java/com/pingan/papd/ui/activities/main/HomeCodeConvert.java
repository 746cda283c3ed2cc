package com.pingan.papd.ui.activities.main;

import android.text.TextUtils;

/**
 * Maps home codes to home page names.
 */

public class HomeCodeConvert {

    /**
     * Converts a home code to its page name.
     *
     * @param iCode  home code
     * @return  the page name, or "20001" for an empty or unknown code
     */
    public static String convert(String iCode) {
        // "20001" maps to "hthmain" and "20002" to "medmain". Any other code, or an empty one,
        // returns "20001" itself, not a page name.
        String bCode = "20001";
        if (TextUtils.isEmpty(iCode)) {
            return bCode;
        }
        if ("20001".equals(iCode)) {
            bCode = "hthmain";
        } else if ("20002".equals(iCode)) {
            bCode = "medmain";
        }
        return bCode;
    }
}
