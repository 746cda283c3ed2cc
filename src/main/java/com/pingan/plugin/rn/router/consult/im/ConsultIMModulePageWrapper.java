/*
 * Fixes the plugin and module ids of the consult chat pages, so callers pass only a page name and
 * params.
 */
package com.pingan.plugin.rn.router.consult.im;

import com.pingan.plugin.rn.router.ModulePageWrapper;

/**
 * The RN pages of the consult chat: plugin RN_Common_Medical_ConsultIM, module ConsultIM.
 */
public class ConsultIMModulePageWrapper extends ModulePageWrapper {

    public ConsultIMModulePageWrapper() {
        super("RN_Common_Medical_ConsultIM", "ConsultIM");
    }
}
