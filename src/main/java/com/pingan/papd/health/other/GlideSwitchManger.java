/*
 * A process-wide flag, false until setEnabled is called. It is volatile, so a value set on one
 * thread is seen by reads on others.
 */
package com.pingan.papd.health.other;

/**
 * The switch whether images load through Glide's Android implementation; the gray-upgrade settings
 * (glide_implement_switch) set it.
 */
public class GlideSwitchManger {

    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        GlideSwitchManger.enabled = enabled;
    }
}
