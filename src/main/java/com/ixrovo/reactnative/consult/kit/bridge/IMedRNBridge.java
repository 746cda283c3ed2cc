/*
 * Lifecycle hooks plus one catch-all call. operation receives a method name and its raw arguments
 * for anything a module has no typed method for.
 */
package com.ixrovo.reactnative.consult.kit.bridge;

import com.facebook.react.bridge.ReactContext;

/**
 * The host side of a kit module: BasicMedicJavaModule looks one up by the module's JS name and
 * hands it the context on start and end, and every call it has no typed method for.
 */
public interface IMedRNBridge {

    void initialize(ReactContext context);

    void onDestroy(ReactContext context);

    void operation(ReactContext context, String method, Object... args);
}
