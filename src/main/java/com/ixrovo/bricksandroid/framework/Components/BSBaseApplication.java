/*
 * Application subclass that stores itself in a static Context when onCreate runs, so other code
 * can reach the application object without being handed a Context. It also reports whether the
 * installed package carries the debuggable flag.
 */
package com.ixrovo.bricksandroid.framework.Components;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BSBaseApplication extends Application {

    protected static Context sContext;

    /**
     * Returns null until onCreate has run, and the cast assumes the running application is this
     * class or a subclass of it.
     */
    public static BSBaseApplication getInstance() {
        return (BSBaseApplication)sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        sContext = this;
        super.onCreate();
    }

    public boolean isDebuggable() {
        String pkgName = this.getPackageName();
        PackageManager pkm = this.getPackageManager();
        boolean bDebug = false;
        try {
            ApplicationInfo ai = pkm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            bDebug =  0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }catch(Exception e) {
            e.printStackTrace();
            // If the package lookup fails, the method answers true rather than false.
            bDebug = true;
        }

        return bDebug;
    }
}
