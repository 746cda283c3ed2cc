package com.pingan.papd.medical.mainpage.consts;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * The code a widget's view is known by (to nest it in a title or hide it): its booth code.
 */
public class NestingViewType {
    /**
     * Returns the widget's booth code, or an empty string for a null widget or a null code, so
     * callers never get null.
     */
    public static String getViewType(DCWidgetModuleInfo info) {
        return info == null || info.code == null ? "" : info.code;
    }
}
