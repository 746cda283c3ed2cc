/*
 * Supplies the top Activity; DEFAULT always returns null, so callers must null-check before using
 * it.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

import android.app.Activity;

public interface IActivityUtilsBridge {
    IActivityUtilsBridge DEFAULT = new IActivityUtilsBridge() {
        @Override
        public Activity getTopActivity() {
            return null;
        }
    };

    Activity getTopActivity();
}
