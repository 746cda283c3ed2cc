/*
 * Callback that receives whether a resource is cached; the boxed Boolean may be null.
 */
package com.ixrovo.goodfit.webview.cache;

public interface CordovaResourceSyncInterface {
    void setResourceCached(Boolean data);
}
