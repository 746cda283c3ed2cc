/*
 * Static slot for the app's doctor profile store; getHelper returns null until setHelper has been
 * called.
 */
package com.ixrovo.consult.im.internal.db;

/**
 * Holds the app's doctor profile store.
 */
public class DoctorProfileDBHelper {

    private static IDoctorProfileHelper sHelper;

    public static void setHelper(IDoctorProfileHelper helper) {
        sHelper = helper;
    }

    public static IDoctorProfileHelper getHelper() {
        return sHelper;
    }
}
