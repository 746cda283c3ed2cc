/*
 * Chooses a patch loader by patch type: type 1 gets a JarPatchLoader, and any other type is logged
 * and yields null.
 */
package com.ixrovo.instantfix.loader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixrovo.instantfix.InstantLogger;
import com.ixrovo.instantfix.InstantPatchInfo;

/**
 * loader factory
 */
public class PatchLoaderFactory {

    /**
     * create patch loader
     *
     * @param context     runtime context
     * @param patchInfo info
     * @return loader
     */
    @Nullable
    public static IPatchLoad createPatchLoader(Context context, InstantPatchInfo patchInfo) {
        try {
            if(patchInfo.getType() == 1)
                return new JarPatchLoader(context, patchInfo);
            else
                InstantLogger.warn("Instant_Patch", "No support patch type: " + String.valueOf(patchInfo.getType()));
        } catch (Exception e) {
            // Construction failures, such as a missing patch class, are caught here. Callers must
            // therefore treat null as meaning either an unsupported type or a failed load.
            InstantLogger.error("Instant_Patch", "Exception when create PatchLoader");
            e.printStackTrace();
        }
        return null;
    }
}
