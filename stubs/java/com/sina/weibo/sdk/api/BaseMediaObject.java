// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Something a Weibo message carries. */
public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumb;

    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
