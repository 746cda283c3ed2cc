/*
 * Set-up hook for the consult pages; init does nothing, so calling it has no effect.
 */
package com.pingan.plugin.rn.page;

import android.app.Application;

/**
 * The consult RN pages. They are opened by RNMedicalManager's router and need no set-up of their
 * own in this app.
 */
public final class RNConsultPageManager {

    public static void init(Application application) {
    }
}
