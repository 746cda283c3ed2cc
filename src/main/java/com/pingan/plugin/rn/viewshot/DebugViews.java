/*
 * Holds one process-wide Matrix instance, shared through a static field.
 */
package com.pingan.plugin.rn.viewshot;

import android.graphics.Matrix;

public final class DebugViews {
    public static final Matrix matrix = new Matrix();
}
