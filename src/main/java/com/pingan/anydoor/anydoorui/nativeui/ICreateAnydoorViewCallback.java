/*
 * A single method that hands the host the frame view once it has been built.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.view.View;

/**
 * Handed to PAAnydoor.createAnydoorView by the host: gets the SDK's frame view once it is built,
 * for the host to place it (or null-safe to ignore when the frame goes into the window itself).
 */
public interface ICreateAnydoorViewCallback {
    void callback(View view);
}
