/*
 * A null collection counts as empty, as does one with no elements.
 */
package com.ixrovo.consult.im.internal;

import java.util.Collection;

public final class Utils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
