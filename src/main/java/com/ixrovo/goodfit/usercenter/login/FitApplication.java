package com.ixrovo.goodfit.usercenter.login;

import com.ixrovo.goodfit.run.moduleservice.ServiceProviderImp;
import com.ixrovo.healthmodulebridge.ServiceManager;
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
        ServiceManager.get().injectServiceProvider(new ServiceProviderImp());
        super.onCreate();
    }

    /**
     * Starts again what waits for the user's consent and permissions, once the launcher has them.
     */
    public void retryPermissionInit() {
        initDeferred();
    }
}
