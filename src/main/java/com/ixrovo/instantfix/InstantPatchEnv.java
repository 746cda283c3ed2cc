/*
 * Package-private static fields with no locking; -1 and a null folder remain until they are set,
 * so getPatchDir returns null before then.
 */
package com.ixrovo.instantfix;

import android.content.Context;

import java.io.File;

/**
 * What InstantLoaderManager.init learnt about the host: its context, version and id, and the
 * folder the patches are kept in.
 */
public class InstantPatchEnv {
    static Context appContext;
    static long hostVersion = -1;
    static long hostId = -1;
    static File patchFolder;

    public static File getPatchDir() {
        return patchFolder;
    }
}
