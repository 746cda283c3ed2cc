/*
 * Singleton that gives the frame module the router stored by initAnydoorInfo, or a fresh RymRoute
 * before that call, so callers never get null.
 */
package com.pingan.anydoor.anydoorui;

import com.pingan.anydoor.route.IRoute;
import com.pingan.anydoor.route.RymRoute;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * The frame module's access to the SDK's router (the one the host set at start).
 */
public class UIModule {
    private static final UIModule INSTANCE = new UIModule();

    public static UIModule getInstance() {
        return INSTANCE;
    }

    public IRoute getRoute() {
        IRoute route = PAAnydoorInternal.getInstance().getRymRoute();
        return route != null ? route : new RymRoute();
    }
}
