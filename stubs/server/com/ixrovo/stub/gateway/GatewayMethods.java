// Stand-in API gateway (see Gateway): the interface through which each part adds its gateway methods.
package com.ixrovo.stub.gateway;

/**
 * Implemented by com.ixrovo.stub.gateway.&lt;Part&gt;Methods (public, no-argument constructor), which
 * the Gateway finds by name when it starts and asks to register its methods.
 */
public interface GatewayMethods {
    void register(Gateway gateway);
}
