/*
 * Mutable share payload with public fields, built from four strings or from a page's Bundle; the
 * image, bitmap and thumbnail fields stay null unless callers set them later.
 */
package com.pingan.anydoor.sdk.extramodule.share.shareDB;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * What is shared: title, text, link and image; the message kind 1-4 (4: a web page).
 */
public class ShareEntity {
    public String mTitle;
    public String mDescription;
    public String mUrl;
    public String mImgUrl;
    public String mLoadingImgUrl;
    public Bitmap mBitmap;
    public byte[] mImageData;
    public byte[] mThumbImageData;
    /**
     * Every instance starts at 4, a web page, and neither constructor changes it.
     */
    public int mMsgType = 4;

    public ShareEntity(String title, String description, String url, String imgUrl) {
        this.mTitle = title;
        this.mDescription = description;
        this.mUrl = url;
        this.mImgUrl = imgUrl;
    }

    /** From a page's share data: title, content (or description), url, imageUrl. */
    public ShareEntity(Bundle bundle) {
        // "content" is used when present; "description" applies only when "content" is missing or
        // null. A null bundle throws NullPointerException.
        this(bundle.getString("title"),
                bundle.getString("content", bundle.getString("description")),
                bundle.getString("url"),
                bundle.getString("imageUrl"));
    }
}
