// Stand-in for the mini-program SDK (not rebuilt).
package com.pingan.mini.sdk.extramodule.share.listener;

import com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity;

public interface IShareByHostListener {
    void shareData(String shareId, ShareEntity entity);
}
