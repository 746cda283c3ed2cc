/*
 * Compares two objects with null handling: two nulls are equal, and a null first argument equals
 * nothing else. Otherwise the first argument's own equals decides.
 */
package com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.camera.utils;

public class ObjectUtils
{
    public static boolean areEqual(Object thiz, Object that)
    {
        if (thiz == null && that == null) return true;
        else if (thiz == null) return false;

        return thiz.equals(that);
    }
}
