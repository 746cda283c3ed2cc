/*
 * An update offer as the update service returns it. getVersion returns the integer version, and
 * versionName is the text shown for it.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * The newest app version the update service offers: its number, texts, package and whether it must be installed.
 */
public class AppUpdateInfo implements Serializable {
    public int version;
    public String versionName;
    public String desc;
    public String forceDesc;
    public boolean forceUpgrade;
    public String downloadUrl;
    public String installationPackageMd5;

    public int getVersion() {
        return version;
    }
}
