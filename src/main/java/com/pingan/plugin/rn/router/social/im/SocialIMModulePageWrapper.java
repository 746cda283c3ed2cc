/*
 * Fixes the plugin and module ids of the social chat pages, so callers pass only a page name and
 * params.
 */
package com.pingan.plugin.rn.router.social.im;

import com.pingan.plugin.rn.router.ModulePageWrapper;

/**
 * The RN pages of the social doctor chat: plugin RN_Common_Medical_SocialDoctor, module SocialDoctor.
 */
public class SocialIMModulePageWrapper extends ModulePageWrapper {

    public SocialIMModulePageWrapper() {
        super("RN_Common_Medical_SocialDoctor", "SocialDoctor");
    }
}
