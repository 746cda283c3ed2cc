/*
 * Single holder, reached through getInstance, of the host's two share callbacks and the list of
 * channels the share panel shows. The host sets these before a share and the share code reads them
 * back; nothing here is synchronized.
 */
package com.pingan.anydoor.sdk.extramodule.share;

import com.pingan.anydoor.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's share channels and the listeners that share through them.
 */
public class PAAnydoorShare {
    private static final PAAnydoorShare INSTANCE = new PAAnydoorShare();
    /**
     * Null until the host registers one, so callers must check it before sharing.
     */
    private IShareByHostListener shareByHostListener;
    private IShareActByHostListener shareActByHostListener;
    /**
     * Never null, because the setter swaps null for a new empty list; the caller's list itself is
     * stored and the getter returns it, so edits on either side show up in both.
     */
    private List<ShareItem> shareResData = new ArrayList<ShareItem>();

    public static PAAnydoorShare getInstance() {
        return INSTANCE;
    }

    public IShareByHostListener getShareByHostListener() {
        return shareByHostListener;
    }

    public void setShareByHostListener(IShareByHostListener listener) {
        this.shareByHostListener = listener;
    }

    public IShareActByHostListener getShareActByHostListener() {
        return shareActByHostListener;
    }

    public void setShareActByHostListener(IShareActByHostListener listener) {
        this.shareActByHostListener = listener;
    }

    public List<ShareItem> getShareResData() {
        return shareResData;
    }

    public void setShareResData(List<ShareItem> items) {
        this.shareResData = items == null ? new ArrayList<ShareItem>() : items;
    }
}
