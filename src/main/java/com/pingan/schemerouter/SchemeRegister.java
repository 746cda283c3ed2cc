/*
 * Singleton registry that routes one app-scheme URL to the first matching handler. openScheme
 * parses the URL and drops it if it has no host. Otherwise it tries listeners by host and, only if
 * none matches, scheme bases by host plus path fragment or by host fragment. Both lists are public
 * and mutable, and registration order decides which handler wins when several could match.
 */
package com.pingan.schemerouter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SchemeRegister {
    private static SchemeRegister instance;
    /**
     * Searched in index order; the first listener whose host equals the URL's host, ignoring case,
     * claims it.
     */
    public List<ISchemeListener> listeners = new ArrayList();
    public List<ISchemeBase> schemeBases = new ArrayList();

    private SchemeRegister() {
    }

    public static SchemeRegister getInstance() {
        if (instance == null) {
            synchronized (SchemeRegister.class) {
                if (instance == null) {
                    instance = new SchemeRegister();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public boolean openScheme(Object target, Context context, String url) {
        SchemeData schemeData = JkSchemeUtil.parseScheme(url);
        schemeData.target = target;
        if (TextUtils.isEmpty(schemeData.host)) {
            return false;
        }
        // A listener match ends dispatch, so scheme bases registered for the same host are never
        // reached.
        if (!getInstance().dispatchListener(context, schemeData)) {
            return getInstance().dispatchBase(context, target, schemeData, url);
        }
        return true;
    }

    public boolean dispatchListener(Context mContext, SchemeData schemeData) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ISchemeListener iSchemeListener = this.listeners.get(i);
            // handle's return value is ignored; matching the host is enough for this method to
            // report success.
            if (iSchemeListener != null && iSchemeListener.getHost().equalsIgnoreCase(schemeData.host)) {
                iSchemeListener.handle(schemeData);
                return true;
            }
        }
        return false;
    }


    public boolean dispatchBase(Context context, Object targetView, SchemeData schemeData, String url) {
        for (int i = 0; i < this.schemeBases.size(); i++) {
            ISchemeBase iSchemeBase = this.schemeBases.get(i);
            if (iSchemeBase != null) {
                if (iSchemeBase.getHost().equalsIgnoreCase(schemeData.host)) {
                    // getPathCount must not exceed getPaths().length, since it bounds the index
                    // into that array.
                    for (int j = 0; j < iSchemeBase.getPathCount(); j++) {
                        // Matching is a substring test, so a registered path list also matches
                        // doctorlist; the earliest index wins and is passed as paramNum.
                        if (schemeData.path.contains(iSchemeBase.getPaths()[j])) {
                            // The handler gets the URL trimmed and parsed again, while the
                            // matching above used the untrimmed parse.
                            iSchemeBase.handleScheme(context, targetView, j, Uri.parse(url.trim()));
                            return true;
                        }
                    }
                } else {
                    for (int x = 0; x < iSchemeBase.getPathCount(); x++) {
                        if (schemeData.host.contains(iSchemeBase.getPaths()[x])) {
                            iSchemeBase.handleScheme(context, targetView, x, Uri.parse(url.trim()));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
