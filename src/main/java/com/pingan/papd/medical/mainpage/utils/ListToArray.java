/*
 * Unboxes a Long list into a long array in the same order; a null element throws
 * NullPointerException.
 */
package com.pingan.papd.medical.mainpage.utils;

import java.util.List;

public class ListToArray {
    public static long[] toLongArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
