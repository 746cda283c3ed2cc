/*
 * Read-only banner data holder with getters only, filled from JSON. Every field is a string except
 * displayDuration, so times and flags such as isEffective arrive as text for the caller to
 * interpret.
 */
package com.pingan.anydoor.anydoorui.module.banner.model;

import java.io.Serializable;

/**
 * One banner: its image (and kind, e.g. "gif"), link and sign-in need, when and how often it shows.
 */
public class BannerItem implements Serializable {
    private String bannerCode;
    private String imgUrl;
    private String imgType;
    private String linkUrl;
    private String loginType;
    private String isEffective;
    private String startTime;
    private String endTime;
    private String effectiveScene;
    /**
     * The only numeric field. It stays 0 unless the answer sets it.
     */
    private int displayDuration;

    public String getBannerCode() {
        return bannerCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgType() {
        return imgType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getIsEffective() {
        return isEffective;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEffectiveScene() {
        return effectiveScene;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }
}
