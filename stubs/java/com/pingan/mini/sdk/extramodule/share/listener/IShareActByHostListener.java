// Stand-in for the mini-program SDK (not rebuilt).
package com.pingan.mini.sdk.extramodule.share.listener;

import android.app.Activity;

import com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity;

public interface IShareActByHostListener {
    void shareData(Activity activity, ShareEntity entity);
}
