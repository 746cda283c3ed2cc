/*
 * Hands a route URI, with a context and an optional answer callback, to whichever module serves
 * it.
 */
package com.pingan.anydoor.route;

import android.content.Context;

/**
 * Sends an "anydoorsdk://anydoor/&lt;module&gt;/&lt;action&gt;?param=..." call to the module that serves it.
 */
public interface IRoute {
    void postEvent(String uri, Context context, IModuleCallback callback);
}
