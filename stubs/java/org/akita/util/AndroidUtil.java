// Stand-in for the akita utility library: only the member the app calls.
package org.akita.util;

import android.content.Context;

/**
 * Android helpers.
 */
public class AndroidUtil {

    /** The attribute ids of the app's declare-styleable of that name (its R.styleable array); empty if none. */
    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Object value = Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
            return value instanceof int[] ? (int[]) value : new int[0];
        } catch (ReflectiveOperationException e) {
            return new int[0];
        }
    }
}
