/*
 * Chainable request that says how main-page data should be loaded: server source, page code, cache
 * and database flags, a my-services type code and optional preview content. Each setter returns
 * this so calls can chain. copyOne clones every field except mpPreviewContent, so a copy starts
 * outside preview mode.
 */
package com.pingan.papd.medical.mainpage.entity;

public class MPRequest {
    public String serverFrom;
    public String mpCode;
    public boolean startWithCache;
    public boolean loadFromCache;
    public boolean forceLoadFromDb;
    public MpPreviewContent mpPreviewContent;
    public String myServicesTypeCody;

    /**
     * Static entry point so a setter chain can begin without a separate constructor call.
     */
    public static MPRequest newOne() {
        return new MPRequest();
    }

    public MPRequest copyOne() {
        return new MPRequest()
                .setServerFrom(serverFrom)
                .setMpCode(mpCode)
                .setStartWithCache(startWithCache)
                .setForceLoadFromDb(forceLoadFromDb)
                .setMyServicesTypeCody(myServicesTypeCody)
                .setLoadFromCache(loadFromCache);
    }

    public MPRequest setServerFrom(String serverFrom) {
        this.serverFrom = serverFrom;
        return this;
    }

    public MPRequest setMpCode(String mpCode) {
        this.mpCode = mpCode;
        return this;
    }

    public MPRequest setStartWithCache(boolean startWithCache) {
        this.startWithCache = startWithCache;
        return this;
    }

    public MPRequest setLoadFromCache(boolean loadFromCache) {
        this.loadFromCache = loadFromCache;
        return this;
    }

    public MPRequest setForceLoadFromDb(boolean forceLoadFromDb) {
        this.forceLoadFromDb = forceLoadFromDb;
        return this;
    }

    public MPRequest setMyServicesTypeCody(String myServicesTypeCody) {
        this.myServicesTypeCody = myServicesTypeCody;
        return this;
    }

    public MPRequest setMpPreviewContent(MpPreviewContent mpPreviewContent) {
        this.mpPreviewContent = mpPreviewContent;
        return this;
    }

    public boolean isMainPagePreviewMode() {
        // Preview mode is only the presence of preview content; setting it back to null leaves
        // preview mode.
        return mpPreviewContent != null;
    }

    @Override
    public String toString() {
        // mpPreviewContent is not printed.
        return "MPRequest{" +
                "serverFrom='" + serverFrom + '\'' +
                ", mpCode='" + mpCode + '\'' +
                ", startWithCache=" + startWithCache +
                ", loadFromCache=" + loadFromCache +
                ", forceLoadFromDb=" + forceLoadFromDb +
                ", myServicesTypeCody='" + myServicesTypeCody + '\'' +
                '}';
    }
}
