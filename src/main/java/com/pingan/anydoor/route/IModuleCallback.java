/*
 * Carries a route call's outcome back to its caller: a success flag and a result text.
 */
package com.pingan.anydoor.route;

/**
 * The answer of a route call.
 */
public interface IModuleCallback {
    void callback(boolean isSuccess, String result);
}
