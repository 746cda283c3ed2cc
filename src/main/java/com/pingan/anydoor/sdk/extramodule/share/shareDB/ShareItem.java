/*
 * Share-panel entry: the two-argument constructor leaves shareId null, and the three-argument one
 * calls it and then sets shareId.
 */
package com.pingan.anydoor.sdk.extramodule.share.shareDB;

import android.graphics.drawable.Drawable;

/**
 * One entry of the share panel: its label, the host's share id and its icon.
 */
public class ShareItem {
    public String des;
    public String shareId;
    public Drawable drawable;

    public ShareItem(String des, Drawable drawable) {
        this.des = des;
        this.drawable = drawable;
    }

    public ShareItem(String des, String shareId, Drawable drawable) {
        this(des, drawable);
        this.shareId = shareId;
    }
}
