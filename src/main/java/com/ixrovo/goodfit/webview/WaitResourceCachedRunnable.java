/*
 * Blocks the calling thread on the fragment's cacheLock until setResourceCached calls notifyAll or
 * the timeout passes, and skips the wait when resourceCached is already true.
 */
package com.ixrovo.goodfit.webview;

import com.ixrovo.support.logger.PajkLogger;

class WaitResourceCachedRunnable implements Runnable {
    long timeout;

    WebViewTabFragment fragment;

    @Override
    public void run() {
        synchronized (fragment.cacheLock) {
            if (!fragment.resourceCached) {
                try {
                    fragment.cacheLock.wait(timeout);
                    PajkLogger.info("waitResourceCached");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
