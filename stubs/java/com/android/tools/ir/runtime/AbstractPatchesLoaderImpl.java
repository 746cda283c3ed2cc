// Stand-in for the Instant Run runtime's patch loader base, which a patch jar's AppPatchesLoaderImpl extends.
package com.android.tools.ir.runtime;

/**
 * A patch names the classes it replaces; the loader then sets each one's $change field.
 */
public abstract class AbstractPatchesLoaderImpl {
    public abstract String[] getPatchedClasses();
}
