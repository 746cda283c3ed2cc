/*
 * Supplies fixed build settings through IBuildConfigBridge (cookie version, CDN and API addresses,
 * cookie domains) and derives from them the host names getTrustedHosts returns.
 */
package com.pingan.papd.bridge;

import com.ixrovo.pajkenvirenment.bridge.IBuildConfigBridge;

public class BuildConfigBridge implements IBuildConfigBridge {
    private static BuildConfigBridge instance;

    private BuildConfigBridge() {
    }

    public static BuildConfigBridge getInstance() {
        if (instance == null) {
            instance = new BuildConfigBridge();
        }
        return instance;
    }

    @Override
    public int getCookieVersion() {
        // Parses the fixed text 4, so it returns 4; the catch falls back to 1 only for text that
        // isn't an integer.
        int mCookieVer = 1;
        try {
            mCookieVer = Integer.parseInt("4");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mCookieVer = 1;
        }
        return mCookieVer;
    }

    @Override
    public String getCdnUrl() {
        return "https://cdn.appvendor.example/";
    }

    @Override
    public String getCookieDomain() {
        return ".healthapp.example";
    }

    @Override
    public String getExtraCookieDomains() {
        return ".partner-one.example,.partner-two.example";
    }

    public String getApiUrl() {
        return "https://api.healthapp.example/m.api";
    }

    /**
     * The hosts a scanned web link may open without a warning: those of the API and CDN addresses
     * and the cookie domains (exact host names).
     */
    public java.util.Set<String> getTrustedHosts() {
        java.util.Set<String> hosts = new java.util.HashSet<String>();
        for (String url : new String[]{getApiUrl(), getCdnUrl()}) {
            // Uri.getHost yields null for text without a host, and such entries are skipped; hosts
            // are lowercased so lookups with lowercased names match.
            String host = android.net.Uri.parse(url).getHost();
            if (host != null) {
                hosts.add(host.toLowerCase());
            }
        }
        // The two domain settings are joined with a comma and split back, so both lists are
        // handled alike; a leading dot is dropped and empty pieces, such as from a trailing comma,
        // are skipped.
        for (String domain : (getCookieDomain() + "," + getExtraCookieDomains()).split(",")) {
            String host = domain.trim();
            if (host.startsWith(".")) {
                host = host.substring(1);
            }
            if (!host.isEmpty()) {
                hosts.add(host.toLowerCase());
            }
        }
        return hosts;
    }
}
