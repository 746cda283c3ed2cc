package com.pingan.papd.utils;

import java.util.Collection;

/**
 * Emptiness checks for the lists and texts the server sends (null counts as empty).
 */
public class TranslateUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
