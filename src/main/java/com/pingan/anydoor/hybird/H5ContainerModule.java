/*
 * Gives the web container one shared instance through which it reaches the SDK's router; getRoute
 * asks the SDK's internal singleton on each call instead of keeping its own copy.
 */
package com.pingan.anydoor.hybird;

import com.pingan.anydoor.route.IRoute;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * The web container module's view of the SDK: the router its pages send "anydoorsdk://" links to.
 */
public class H5ContainerModule {
    private static final H5ContainerModule INSTANCE = new H5ContainerModule();

    public static H5ContainerModule getInstance() {
        return INSTANCE;
    }

    public IRoute getRoute() {
        return PAAnydoorInternal.getInstance().getRymRoute();
    }
}
