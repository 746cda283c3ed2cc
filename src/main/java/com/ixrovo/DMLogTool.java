/*
 * Holds one global on/off flag; it is on until setEnabled changes it.
 */
package com.ixrovo;

/**
 * Whether the dynamic-module (plugin) log is written; set at launch from the "PluginSwitch" setting.
 */
public class DMLogTool {

    /**
     * volatile makes a write on one thread visible to other threads at once.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
