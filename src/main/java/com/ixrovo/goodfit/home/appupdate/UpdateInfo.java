/*
 * Mutable state for one update flow: status code, whether the check and the download were
 * automatic, and the server's package info.
 */
package com.ixrovo.goodfit.home.appupdate;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public int updateStatus;
    public boolean isAutoCheck;
    public boolean isAutoDownload;

    public AppUpdateInfo appUpgradeInfo;

    public UpdateInfo() {
        reset();
    }

    public void reset() {
        updateStatus = 0;
        isAutoCheck = false;
        isAutoDownload = false;
        appUpgradeInfo = null;
    }
}
