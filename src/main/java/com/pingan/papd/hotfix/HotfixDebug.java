/*
 * Builds the one-line hot-fix status shown on the debug screen.
 */
package com.pingan.papd.hotfix;

import com.ixrovo.instantfix.InstantLoaderManager;
import com.ixrovo.instantfix.InstantPatchEnv;
import com.ixrovo.instantfix.InstantPatchInfo;

/**
 * What the debug screen tells of the hot-fix patch.
 */
public class HotfixDebug {

    /**
     * The loaded patch's details, or a note that none is loaded. The hot-fix framework is asked
     * only once it was started (its patch folder is known), as it loads its native library first.
     */
    public static String getDebugInfo() {
        if (InstantPatchEnv.getPatchDir() == null) {
            return "Hot fix not started";
        }
        InstantPatchInfo info = InstantLoaderManager.getPatchInfo();
        // Three possible outcomes: not started, started with no patch (a null info), or the patch
        // info's own toString.
        return info == null ? "No patch loaded" : info.toString();
    }
}
