/*
 * Null-tolerant emptiness check, so callers need no separate null test before asking whether a
 * collection is empty.
 */
package com.pingan.papd.timepicker.utils;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtil {

    /** True when the collection is null or holds nothing. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
