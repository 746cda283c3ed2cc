/*
 * Two-valued outcome of a library operation: SUCCESS or FAIL.
 */
package com.android.mltcode.blecorelib.mode;

public enum ResultMode {
    SUCCESS, FAIL
}
