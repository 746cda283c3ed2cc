/*
 * A read-only holder for one ad's settings. The fields have getters only, so they must be filled
 * from outside, and getImgUrl returns the stored array itself.
 */
package com.pingan.anydoor.hybird.model.pluginad;

/**
 * An ad over a plugin page: text or image ("img"), where it sits ("plugin_down": below the page)
 * and how it opens.
 */
public class PluginAdInfo {
    private String adCode;
    private String type;
    private String context;
    private String[] imgUrl;
    private String openType;
    private String position;

    public String getAdCode() {
        return adCode;
    }

    public String getType() {
        return type;
    }

    public String getContext() {
        return context;
    }

    public String[] getImgUrl() {
        return imgUrl;
    }

    public String getOpenType() {
        return openType;
    }

    public String getPosition() {
        return position;
    }
}
