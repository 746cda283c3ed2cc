/*
 * Fixes the plugin and module ids of the robot chat pages, so callers pass only a page name and
 * params.
 */
package com.pingan.plugin.rn.router.robot;

import com.pingan.plugin.rn.router.ModulePageWrapper;

/**
 * The RN pages of the robot coach chat: plugin RN_Common_Medical_RobotIM, module Crater.
 */
public class RobotIMModulePageWrapper extends ModulePageWrapper {

    public RobotIMModulePageWrapper() {
        super("RN_Common_Medical_RobotIM", "Crater");
    }
}
