// Stand-in API gateway (see Gateway): the interface through which each area of the app adds its gateway methods.
package com.ixrovo.stub.gateway;

/**
 * Implemented by com.ixrovo.stub.gateway.&lt;Area&gt;Methods (public, no-argument constructor), which
 * the Gateway finds by name when it starts and asks to register its methods.
 */
public interface GatewayMethods {
    void register(Gateway gateway);
}
