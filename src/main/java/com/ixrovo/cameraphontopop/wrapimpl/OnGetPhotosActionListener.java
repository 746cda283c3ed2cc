/*
 * Each method is handed a ready-built intent, and the implementer decides how to start it.
 */
package com.ixrovo.cameraphontopop.wrapimpl;

import android.content.Intent;

/**
 * Starts the screens that a pick goes through.
 */
public interface OnGetPhotosActionListener {
    void openCamera(Intent intent);

    void openGallery(Intent intent);

    void cropPhoto(Intent intent);

    void selectMultiplePhotos(Intent intent);
}
