/*
 * Callback for a network image load; on success it receives the loaded drawable.
 */
package com.pingan.anydoor.sdk.module.pic;

import android.graphics.drawable.Drawable;

public interface IPicCallBack {
    public void onPicLoadSuccess(Drawable drawable);
    public void onPicLoadFaild();

}
