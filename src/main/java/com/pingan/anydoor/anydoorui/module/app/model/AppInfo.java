/*
 * Data for one download-center app, filled from the server's JSON and saved as part of the app
 * list. equals and hashCode let lists of these be compared item by item.
 */
package com.pingan.anydoor.anydoorui.module.app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One app of the download center: its package, where its apk and its page are, how it shows.
 */
public class AppInfo implements Serializable {
    public String appId;
    public String appName;
    public String description;
    public String androidPkg;
    public String androidUrl;
    public String downloadUrl;
    public String appSize;
    public String picSrc;
    public String bgColor;
    public List<ImgInfoVO> bgImgs;
    public String displayIndex;
    public String frontDisplayIndex;

    /** The apk's address: the Android download link, else the download page. */
    public String getDownloadUrl() {
        return TextUtils.isEmpty(androidUrl) ? downloadUrl : androidUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        // Compares only some fields, and uses the effective download address rather than both
        // address fields. appSize, bgImgs and displayIndex are not compared.
        return TextUtils.equals(appId, other.appId) && TextUtils.equals(appName, other.appName)
                && TextUtils.equals(description, other.description) && TextUtils.equals(androidPkg, other.androidPkg)
                && TextUtils.equals(getDownloadUrl(), other.getDownloadUrl()) && TextUtils.equals(picSrc, other.picSrc)
                && TextUtils.equals(bgColor, other.bgColor) && TextUtils.equals(frontDisplayIndex, other.frontDisplayIndex);
    }

    @Override
    public int hashCode() {
        // Uses only appId, which equals also compares, so equal objects get equal hashes.
        return appId == null ? 0 : appId.hashCode();
    }
}
