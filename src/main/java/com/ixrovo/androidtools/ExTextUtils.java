/*
 * Treats text as empty when trim leaves nothing, so "  " counts as empty.
 */
package com.ixrovo.androidtools;

/** Text checks: empty means null, "" or only blanks. */
public class ExTextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
