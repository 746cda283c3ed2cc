/*
 * Exposes plugin-side calls of the SDK's public entry as static methods that act on
 * PAAnydoorInternal.
 */
package com.pingan.anydoor.sdk;

/**
 * The plugin side of the SDK's public entry.
 */
public class PAAnydoorPlugin {
    /**
     * Lets the left screen go back to its native view after an event; the web one holds nothing
     * in this build, so only the flag is reset.
     */
    public static void removeLeftWebView() {
        PAAnydoorInternal.getInstance().setLeftViewIsWeb(false);
    }
}
