/*
 * Callback the host implements; it gets the current Activity so the host can show its own share
 * screen on top of it.
 */
package com.pingan.anydoor.sdk.extramodule.share.listener;

import android.app.Activity;

import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;

/**
 * The host shares the entity with its own screen over the given activity.
 */
public interface IShareActByHostListener {
    void shareData(Activity activity, ShareEntity entity);
}
