/*
 * Process-wide lookup for the thirteen app services, such as network, image, location and
 * analysis, that the host supplies through one injected ServiceProvider. The single instance is
 * built when the class loads and is reached via get(). Each getter checks the provider on every
 * call: with no provider it answers with the service interface's DEFAULT, and otherwise it
 * forwards to the provider's matching getter. Injection has to happen before callers fetch a
 * service they intend to keep, since a reference fetched earlier stays the DEFAULT.
 */
package com.ixrovo.healthmodulebridge;

import com.ixrovo.healthmodulebridge.service.AnalysisService;
import com.ixrovo.healthmodulebridge.service.AppUpdateService;
import com.ixrovo.healthmodulebridge.service.AutoExposureService;
import com.ixrovo.healthmodulebridge.service.BuildConfigService;
import com.ixrovo.healthmodulebridge.service.EventService;
import com.ixrovo.healthmodulebridge.service.GreyService;
import com.ixrovo.healthmodulebridge.service.ImageService;
import com.ixrovo.healthmodulebridge.service.LocationService;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.healthmodulebridge.service.PluginService;
import com.ixrovo.healthmodulebridge.service.SchemeService;
import com.ixrovo.healthmodulebridge.service.StatusBarService;
import com.ixrovo.healthmodulebridge.service.UserInfoService;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    /**
     * Null until injectServiceProvider is called, and private, so only injection changes it.
     */
    private ServiceProvider serviceProvider;

    private ServiceManager() {
    }

    /**
     * Returns the same instance on every call, whether or not a provider has been injected.
     */
    public static ServiceManager get() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier provider, and passing null switches every getter back to the DEFAULT
     * services.
     */
    public void injectServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public NetworkService getNetworkService() {
        // The provider's return value is not checked, so an override that returns null reaches the
        // caller as null.
        return serviceProvider == null ? NetworkService.DEFAULT : serviceProvider.getNetworkService();
    }

    public ImageService getImageService() {
        return serviceProvider == null ? ImageService.DEFAULT : serviceProvider.getImageService();
    }

    public LocationService getLocationService() {
        return serviceProvider == null ? LocationService.DEFAULT : serviceProvider.getLocationService();
    }

    public AnalysisService getAnalysisService() {
        return serviceProvider == null ? AnalysisService.DEFAULT : serviceProvider.getAnalysisService();
    }

    public SchemeService getSchemeService() {
        return serviceProvider == null ? SchemeService.DEFAULT : serviceProvider.getSchemeService();
    }

    public PluginService getPluginService() {
        return serviceProvider == null ? PluginService.DEFAULT : serviceProvider.getPluginService();
    }

    public UserInfoService getUserInfoService() {
        return serviceProvider == null ? UserInfoService.DEFAULT : serviceProvider.getUserInfoService();
    }

    public BuildConfigService getBuildConfigService() {
        return serviceProvider == null ? BuildConfigService.DEFAULT : serviceProvider.getBuildConfigService();
    }

    public AppUpdateService getAppUpdateService() {
        return serviceProvider == null ? AppUpdateService.DEFAULT : serviceProvider.getAppUpdateService();
    }

    public EventService getEventService() {
        return serviceProvider == null ? EventService.DEFAULT : serviceProvider.getEventService();
    }

    public GreyService getGreyService() {
        return serviceProvider == null ? GreyService.DEFAULT : serviceProvider.getGreyService();
    }

    public AutoExposureService getAutoExposureService() {
        return serviceProvider == null ? AutoExposureService.DEFAULT : serviceProvider.getAutoExposureService();
    }

    public StatusBarService getStatusBarService() {
        return serviceProvider == null ? StatusBarService.DEFAULT : serviceProvider.getStatusBarService();
    }
}
