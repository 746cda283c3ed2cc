/*
 * Bridge that forwards every JS logger call to PajkLogger and sends nothing back.
 */
package com.pingan.papd.medrn.impl.log;

import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;
import com.ixrovo.support.logger.PajkLogger;

import java.util.Arrays;

/**
 * The app's log for the kit's logger module: each call is written under its method name.
 */
public class RNLoggerImpl implements IMedRNBridge {

    @Override
    public void initialize(ReactContext context) {
    }

    @Override
    public void onDestroy(ReactContext context) {
    }

    @Override
    public void operation(ReactContext context, String method, Object... args) {
        // The tag is RN plus the method name, for example RN.info; the arguments print as [a, b],
        // or as null when args is null.
        PajkLogger.log("RN." + method, Arrays.toString(args));
    }
}
