/*
 * isHomePage compares type with homepage ignoring case, so HomePage matches and a null type does
 * not.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class VMpPreviewContent {
    private static final String TYPE_HOME_PAGE = "homepage";
    public String type;
    public long snapshot;

    public boolean isHomePage() {
        return TYPE_HOME_PAGE.equalsIgnoreCase(type);
    }
}
