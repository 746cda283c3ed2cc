/*
 * A plain mutable holder passed from HomeManager.scheduleHomeInit to HomeInitManager; the
 * three-argument constructor fills action, mode and restore flag and leaves normalHome at its
 * default.
 */
package com.pingan.papd.ui.activities.main.init;

/**
 * What a home initialization is asked to do: the action ("action_main_launch",
 * "action_main_launch_without", "action_main_ab_switch"), whether the normal home is shown, the
 * home mode (1 health, 16 medical) and whether the home is restored.
 */
public class HomeInitInfo {

    public String action;

    public boolean normalHome = true;

    public int homeMode;

    public boolean isRestore;

    /**
     * Leaves action null and homeMode 0; callers set the public fields directly.
     */
    public HomeInitInfo() {
    }

    public HomeInitInfo(String action, int homeMode, boolean isRestore) {
        this.action = action;
        this.homeMode = homeMode;
        this.isRestore = isRestore;
    }

    @Override
    public String toString() {
        return "HomeInitInfo{action=" + action + ", normalHome=" + normalHome + ", homeMode=" + homeMode
                + ", isRestore=" + isRestore + "}";
    }
}
