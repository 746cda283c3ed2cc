/*
 * Chooses between a stored value and an incoming one, keeping the stored value when the incoming
 * one carries nothing.
 */
package com.pingan.papd.medical.mainpage.utils;

import android.text.TextUtils;

/**
 * Takes a new value only when there is one: an empty or null new value keeps the old.
 */
public class UpdateContentWithoutNull {
    /**
     * For strings an empty value counts as missing too. For Long and Object only null does, so 0L
     * or "" as an Object replaces the old value.
     */
    public static String updateString(String oldValue, String newValue) {
        return TextUtils.isEmpty(newValue) ? oldValue : newValue;
    }

    public static Long updateLong(Long oldValue, Long newValue) {
        return newValue == null ? oldValue : newValue;
    }

    public static Object updateObject(Object oldValue, Object newValue) {
        return newValue == null ? oldValue : newValue;
    }
}
