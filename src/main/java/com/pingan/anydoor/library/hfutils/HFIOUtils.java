/*
 * Closes a Closeable quietly so it can be called from finally blocks: null is skipped and any
 * exception that close throws is swallowed.
 */
package com.pingan.anydoor.library.hfutils;

import java.io.Closeable;

public class HFIOUtils {
    /** Closes the stream, ignoring a failure. */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
