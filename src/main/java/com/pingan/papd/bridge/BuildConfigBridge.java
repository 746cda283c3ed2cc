package com.pingan.papd.bridge;

import com.ixrovo.pajkenvirenment.bridge.IBuildConfigBridge;

public class BuildConfigBridge implements IBuildConfigBridge {
    private static BuildConfigBridge instance;

    private BuildConfigBridge() {
    }

    /**
     * Created lazily on first call. The private constructor makes this the only way to get one.
     */
    public static BuildConfigBridge getInstance() {
        if (instance == null) {
            instance = new BuildConfigBridge();
        }
        return instance;
    }

    @Override
    public int getCookieVersion() {
        // Parses the fixed "4", so this returns 4. The fallback 1 applies only if that literal
        // stops being a number.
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
        // A comma-separated list of domains, each with a leading dot.
        return ".partner-one.example,.partner-two.example";
    }

    public String getApiUrl() {
        return "https://api.healthapp.example/m.api";
    }
}
