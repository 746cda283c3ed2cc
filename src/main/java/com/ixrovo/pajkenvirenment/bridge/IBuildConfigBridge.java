/*
 * Implemented by the host and registered with BridgeManager. Until then, BridgeManager's default
 * returns version 1 and empty strings.
 */
package com.ixrovo.pajkenvirenment.bridge;

/** The host app's build settings that the shared modules read: cookie version and domains, CDN address. */
public interface IBuildConfigBridge {
    int getCookieVersion();

    String getCdnUrl();

    /** The main domain the web cookies go to, e.g. ".x.example". */
    String getCookieDomain();

    /** More cookie domains, comma-separated. */
    String getExtraCookieDomains();
}
