/*
 * Two constant version strings, held in a class that can't be instantiated.
 */
package com.ixrovo.reactnative.conts;

/**
 * Versions the RN pages are told about: the React Native SDK the app carries and the JS foundation
 * built for it.
 */
public final class RnConst {
    public static final String SDK_VERSION = "0.20.1";
    public static final String FOUNDATION_VERSION = "0.20.1";

    private RnConst() {
    }
}
