// Stand-in for the mini-program SDK (not rebuilt): one share-panel entry.
package com.pingan.mini.sdk.extramodule.share.shareDB;

import android.graphics.drawable.Drawable;

public class ShareItem {
    public String des;
    public String shareId;
    public Drawable drawable;

    public ShareItem(String des, String shareId, Drawable drawable) {
        this.des = des;
        this.shareId = shareId;
        this.drawable = drawable;
    }
}
