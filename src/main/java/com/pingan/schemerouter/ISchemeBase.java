/*
 * Contract for a handler that SchemeRegister picks by host or by path fragment, then calls with
 * the index of the path that matched.
 */
package com.pingan.schemerouter;

import android.content.Context;
import android.net.Uri;

public interface ISchemeBase {
    String getHost();

    String[] getPaths();

    int getPathCount();

    boolean handleScheme(Context context,Object targetView,int paramNum, Uri params);
}
