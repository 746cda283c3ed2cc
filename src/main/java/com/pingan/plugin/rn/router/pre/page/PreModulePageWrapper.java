/*
 * Fixes the plugin and module ids of the guide pages, so callers pass only a page name and params.
 */
package com.pingan.plugin.rn.router.pre.page;

import com.pingan.plugin.rn.router.ModulePageWrapper;

/**
 * The RN pages of the consultation guide: plugin RN_Common_Medical_PreConsult, module PreConsult.
 */
public class PreModulePageWrapper extends ModulePageWrapper {

    public PreModulePageWrapper() {
        super("RN_Common_Medical_PreConsult", "PreConsult");
    }
}
