/*
 * An init hook with no work in it; calling it any number of times changes nothing.
 */
package com.ixrovo.reactnative.consult.kit.view;

/**
 * The kit's shared views; JKNKitManager.enter calls init once, before any module is made. This
 * app's kit keeps no shared view, so there is nothing to set up.
 */
public final class ViewManager {

    public static void init() {
    }
}
