/*
 * Fixes the plugin and module ids of the doctor pages, so callers pass only a page name and
 * params.
 */
package com.pingan.plugin.rn.router.doctors;

import com.pingan.plugin.rn.router.ModulePageWrapper;

/**
 * The RN pages of the doctor lists and details: plugin RN_Common_Medical_Doctors, module Doctors.
 */
public class DoctorsModulePageWrapper extends ModulePageWrapper {

    public DoctorsModulePageWrapper() {
        super("RN_Common_Medical_Doctors", "Doctors");
    }
}
