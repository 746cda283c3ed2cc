package com.pingan.plugin.rn.screenshot;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Every change notification is forwarded with the observed collection uri, not the uri of the
 * changed row.
 */
public class ScreenShotContentObserver extends ContentObserver {

    private Uri uri;
    private ScreenShotImageHandler imageHandler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public ScreenShotContentObserver(Uri uri, Handler handler, ScreenShotImageHandler imageHandler) {
        super(handler);
        this.uri = uri;
        this.imageHandler = imageHandler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (imageHandler != null) {
            imageHandler.handleMediaChange(uri);
        }
    }
}
