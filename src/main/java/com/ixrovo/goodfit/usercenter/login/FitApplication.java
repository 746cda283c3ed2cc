/*
 * Starts the process: it publishes the instance, installs the crash handler and injects the
 * service and bridge providers, then runs the parent's start-up. After that it initialises
 * IWearSDK, registers the shared activity lifecycle callbacks and sets the scheme dispatchers.
 * Keep this order, because the injections are the only steps placed before super.onCreate().
 * retryPermissionInit reruns the parent's deferred start-up later on.
 */
package com.ixrovo.goodfit.usercenter.login;

import com.ixrovo.goodfit.run.moduleservice.ServiceProviderImp;
import com.ixrovo.goodfit.scheme.SchemeRegister;
import com.ixrovo.goodfit.scheme.dispatcher.HeadLineSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.IWearSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.RunMusicSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.RunSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.ScanSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.SportSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.SuitSchemeDispatcher;
import com.ixrovo.goodfit.scheme.dispatcher.UserCenterSchemeDispatcher;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.iwear.support.IWearSDK;
import com.pingan.papd.JKActivityLifecycleCallbacks;
import com.pingan.papd.PriDocApplication;

/**
 * The Application that the manifest names: the fitness app on top of the health app's.
 */
public class FitApplication extends PriDocApplication {

    /**
     * Set first thing in onCreate, so it is null until the Application has been created.
     */
    public static FitApplication instance;

    /**
     * True from the process start until the first screen has been created.
     */
    public boolean created;

    @Override
    public void onCreate() {
        instance = this;
        created = true;
        // a crash is logged, uploaded and shown on BugReportActivity
        Thread.setDefaultUncaughtExceptionHandler(new com.ixrovo.goodfit.error.UncaughtExceptionHandler(this));
        ServiceManager.get().injectServiceProvider(new ServiceProviderImp());
        // papdjobs: the health modules' bridges (links, float video, events...) to the app's classes
        com.ixrovo.healthmodulebridge.BridgeManager.get().injectBridgeProvider(
                new com.ixrovo.goodfit.run.moduleservice.BridgeProviderImp());
        super.onCreate();
        IWearSDK.init(this, "", IWearSDK.APP);
        registerActivityLifecycleCallbacks(JKActivityLifecycleCallbacks.getInstance());
        // All eight dispatchers are set in one call, once per process start.
        SchemeRegister.getInstance().setDispatchers(new IWearSchemeDispatcher(), new SportSchemeDispatcher(),
                new SuitSchemeDispatcher(), new RunSchemeDispatcher(), new RunMusicSchemeDispatcher(),
                new ScanSchemeDispatcher(), new HeadLineSchemeDispatcher(), new UserCenterSchemeDispatcher());
    }

    /**
     * Starts again what waits for the user's consent and permissions, once the launcher has them.
     */
    public void retryPermissionInit() {
        // The deferred start-up belongs to the parent; this method only gives the launcher a name
        // to call.
        initDeferred();
    }
}
