package com.ixrovo.pajkenvirenment.bridge;

/** The host app's build settings that the shared modules read: cookie version and domains, CDN address. c() and d() are the short names of getCookieDomain() and getExtraCookieDomains(). */
public interface IBuildConfigBridge {
    int getCookieVersion();

    String getCdnUrl();

    /** The main domain the web cookies go to, e.g. ".x.example". */
    String getCookieDomain();

    /** More cookie domains, comma-separated. */
    String getExtraCookieDomains();

    default String c() {
        return getCookieDomain();
    }

    default String d() {
        return getExtraCookieDomains();
    }
}
