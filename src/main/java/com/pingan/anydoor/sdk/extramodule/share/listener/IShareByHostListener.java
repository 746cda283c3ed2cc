/*
 * Callback the host implements; the id it gets can be a ShareItem's shareId, naming the channel to
 * use.
 */
package com.pingan.anydoor.sdk.extramodule.share.listener;

import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;

/**
 * The host shares the entity through the channel with this id.
 */
public interface IShareByHostListener {
    void shareData(String shareId, ShareEntity entity);
}
