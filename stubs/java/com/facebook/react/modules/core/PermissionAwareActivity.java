// Stand-in: React Native's interface for an activity that answers permission questions (newer than the served 0.20.1).
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

    /**
     * React Native's interface also declares checkPermission, checkSelfPermission and
     * requestPermissions; this stub has only this method.
     */
    boolean shouldShowRequestPermissionRationale(String permission);
}
