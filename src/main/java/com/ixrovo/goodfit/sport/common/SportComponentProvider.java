/*
 * Factory contract that creates a typed sport component for a given context.
 */
package com.ixrovo.goodfit.sport.common;

import android.content.Context;

public interface SportComponentProvider<T extends ISportComponent> {
    T createComponent(Context context);
}
