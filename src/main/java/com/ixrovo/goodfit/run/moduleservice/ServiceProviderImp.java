/*
 * Supplies the healthmodulebridge layer with this app's service implementations by overriding each
 * factory method of ServiceProvider. Every getter builds a new object per call and keeps nothing,
 * so two calls never return the same instance, and any state a service keeps in its own fields is
 * not shared between the objects handed out. The provider holds no fields, so it needs no setup
 * and its methods can be called in any order.
 */
package com.ixrovo.goodfit.run.moduleservice;

import com.ixrovo.goodfit.run.moduleservice.serviceimp.AppUpdateServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.AutoExposureServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.BuildConfigServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.EventServiceImpl;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.GreyServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.ImageServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.LocationServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.NetworkServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.PluginServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.SchemeServiceImp;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.StatusBarServiceImpl;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.UserInfoServiceImp;
import com.ixrovo.healthmodulebridge.ServiceProvider;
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

public class ServiceProviderImp extends ServiceProvider {
    /**
     * New instance per call; a caller that wants one network service across several requests has
     * to keep the returned object itself.
     */
    @Override
    public NetworkService getNetworkService() {
        return new NetworkServiceImp();
    }

    @Override
    public ImageService getImageService() {
        return new ImageServiceImp();
    }

    @Override
    public LocationService getLocationService(){
        return new LocationServiceImp();
    }

    @Override
    public SchemeService getSchemeService() {
        return new SchemeServiceImp();
    }

    @Override
    public PluginService getPluginService() {
        return new PluginServiceImp();
    }

    /**
     * Returns a new UserInfoServiceImp each time; whatever user data it exposes comes from inside
     * that class, not from this provider.
     */
    @Override
    public UserInfoService getUserInfoService() {
        return new UserInfoServiceImp();
    }

    @Override
    public BuildConfigService getBuildConfigService() {
        return new BuildConfigServiceImp();
    }

    @Override
    public AppUpdateService getAppUpdateService() {
        return new AppUpdateServiceImp();
    }

    /**
     * The class name ends in Impl here, unlike most of its siblings, which matters when searching
     * for the implementation.
     */
    @Override
    public EventService getEventService(){
        return new EventServiceImpl();
    }

    @Override
    public GreyService getGreyService() {
        return new GreyServiceImp();
    }

    @Override
    public AutoExposureService getAutoExposureService() {
        return new AutoExposureServiceImp();
    }

    /**
     * StatusBarServiceImpl also uses the Impl suffix; like every other getter this one constructs
     * a new object on each call.
     */
    @Override
    public StatusBarService getStatusBarService() {
        return new StatusBarServiceImpl();
    }
}
