/*
 * Base class the host extends to back ServiceManager with real services. Every getter returns the
 * matching service interface's DEFAULT, and none is abstract. A subclass therefore overrides just
 * the services it implements and inherits the rest. ServiceManager forwards to these getters on
 * each call without caching, so whatever an override returns at that moment is what callers
 * receive.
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

/**
 * Abstract yet complete: an empty subclass compiles and gives the same services as leaving the
 * provider null.
 */
abstract public class ServiceProvider {
    public NetworkService getNetworkService() {
        return NetworkService.DEFAULT;
    }

    public ImageService getImageService() {
        return ImageService.DEFAULT;
    }

    public LocationService getLocationService() {
        return LocationService.DEFAULT;
    }

    public AnalysisService getAnalysisService() {
        return AnalysisService.DEFAULT;
    }

    public SchemeService getSchemeService() {
        return SchemeService.DEFAULT;
    }

    /**
     * An override must keep this exact signature, because a method with different parameters is an
     * overload that ServiceManager never calls.
     */
    public PluginService getPluginService(){
        return PluginService.DEFAULT;
    }
    public UserInfoService getUserInfoService() {
        return UserInfoService.DEFAULT;
    }

    public BuildConfigService getBuildConfigService() {
        return BuildConfigService.DEFAULT;
    }

    public AppUpdateService getAppUpdateService() {
        return AppUpdateService.DEFAULT;
    }

    public EventService getEventService() {
        return EventService.DEFAULT;
    }

    public GreyService getGreyService() {
        return GreyService.DEFAULT;
    }

    public AutoExposureService getAutoExposureService() {
        return AutoExposureService.DEFAULT;
    }

    public StatusBarService getStatusBarService() {
        return StatusBarService.DEFAULT;
    }
}
