/*
 * Keeps a fixed set of plugin ids and reports whether a given id is in it. Ids must match exactly,
 * case included.
 */
package com.ixrovo.reactnative;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The RN plugins whose version may be chosen by hand on the debug package manager screen: the
 * plugins the app opens.
 */
public class LocalVersionConttrollWhiterList {

    /**
     * Built once when the class loads and never changed afterwards, so reads need no lock.
     */
    private static final Set<String> PLUGIN_IDS = new HashSet<>(Arrays.asList(
            "RN_Common_Medical_ConsultIM",
            "RN_Common_Medical_Doctors",
            "RN_Common_Medical_PreConsult",
            "RN_Common_Medical_PrivateIM",
            "RN_Common_Medical_RobotIM",
            "RN_Common_Medical_SocialDoctor",
            "RN_GOFIT_Sport",
            "RN_GOFIT_Suit"));

    public static boolean isInWhiteList(String pluginId) {
        // A null id returns false without the set being asked.
        return pluginId != null && PLUGIN_IDS.contains(pluginId);
    }
}
