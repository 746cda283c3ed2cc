/*
 * Lists the two top-bar choices, each with a string value, a flag for showing the H5 bar and a
 * description.
 */
package com.valrato.webviewsetting;

public enum TopBar {
    /**
     * Its value "1" equals the default native_topbar_is_hidden cookie value written by CookieUtil.
     */
    H5_TOPBAR("1", true, "展示H5 TopBar"),
    NATIVE_TOPBAR("0", false, "展示Native TopBar");

    private String value;
    private boolean showH5;
    private String desc;

    TopBar(String value, boolean showH5, String desc) {
        this.value = value;
        this.showH5 = showH5;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowH5() {
        return showH5;
    }

    public String getDesc() {
        return desc;
    }
}
