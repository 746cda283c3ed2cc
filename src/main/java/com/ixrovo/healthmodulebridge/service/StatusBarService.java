/*
 * Declares status-bar calls for color, immersive mode, height and hiding, each given the current
 * Activity; DEFAULT does nothing.
 */
package com.ixrovo.healthmodulebridge.service;

import android.app.Activity;

public interface StatusBarService {

    StatusBarService DEFAULT = new StatusBarService() {
        @Override
        public void setStatusBarColor(Activity activity, String textColorType) {

        }

        @Override
        public void openStatusBarImmersiveStyle(Activity activity, boolean needUpdate) {
        }

        // With DEFAULT, layouts that pad by this height get no offset.
        @Override
        public int getStatusBarHeight(Activity activity) {
            return 0;
        }

        @Override
        public void hideStatusBar(Activity activity) {

        }
    };

    void setStatusBarColor(Activity activity, String color);

    void openStatusBarImmersiveStyle(Activity activity,boolean needUpdate);

    int getStatusBarHeight(Activity activity);

    void hideStatusBar(Activity activity);
}
