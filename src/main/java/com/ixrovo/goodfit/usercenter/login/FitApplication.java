package com.ixrovo.goodfit.usercenter.login;

import com.pingan.papd.PriDocApplication;

/**
 * The Application that the manifest names: the fitness app on top of the health app's.
 */
public class FitApplication extends PriDocApplication {

    public static FitApplication instance;

    /**
     * True from the process start until the first screen has been created.
     */
    public boolean created;

    @Override
    public void onCreate() {
        instance = this;
        created = true;
        super.onCreate();
    }

    /**
     * Starts again what waits for the user's consent and permissions, once the launcher has them.
     */
    public void retryPermissionInit() {
        initDeferred();
    }
}
