// Stand-in for the mini-program SDK (not rebuilt): its share entity.
package com.pingan.mini.sdk.extramodule.share.shareDB;

import android.graphics.Bitmap;

public class ShareEntity {
    public String mTitle;
    public String mDescription;
    public String mUrl;
    public String mImgUrl;
    public String mLoadingImgUrl;
    public Bitmap mBitmap;
    public byte[] mImageData;
    public byte[] mThumbImageData;
    public int mMsgType;
}
