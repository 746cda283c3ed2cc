/*
 * Gives empty bodies for both callbacks, so a host overrides only what it needs. AnydoorView calls
 * changeMainViewHigth on every real show or fold of the plugin row, passing its own height.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.view.View;

/**
 * A create callback that the frame also tells when its main view's touch height changes (true:
 * the touch area grows to the given height, false: back to it); the host overrides what it needs.
 */
public class CreateAnydoorViewCallbackAdapter implements ICreateAnydoorViewCallback {
    @Override
    public void callback(View view) {
    }

    public void changeMainViewHigth(boolean expand, int height) {
    }
}
