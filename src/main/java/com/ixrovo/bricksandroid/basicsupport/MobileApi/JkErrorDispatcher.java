/*
 * Reacts to failed gateway responses. An error code below -100 from a request sent during a retry,
 * or before the last init started, is relabeled -3; the manager's error handler then gets the
 * first chance to take the response. For -183 and -182, a device-key renewal is triggered, each
 * throttled to once per 30 s with its own timestamp. For -300, a user and web token renewal runs
 * unless the manager is in fallback. Both methods synchronize on the class, so only one response
 * is processed at a time.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTDeviceRenewDeviceKey;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserRenewUserTokenAndWebToken;

class JkErrorDispatcher
{
    /**
     * Guards the two renewal timestamps across both dispatch methods.
     */
    private static Object lock;
    /**
     * Separate timestamps let -182 and -183 be throttled independently; both start at 0, so the
     * first renewal of each passes.
     */
    private static long lastNetworkRenewTime;
    private static long lastDeviceRenewTime;
    
    synchronized static void dispatchError(final JkResponse jkResponse) {
        final JkConfigManager instance = JkConfigManager.getInstance();
        final JkRequest request = jkResponse.getRequest();
        int errorCode;
        // errors of requests sent while retrying or before the last init are reported as -3
        if (jkResponse.getErrorCode() < -100 && (instance.isRetry() || request.getTimestamp() < instance.getLastInitTime())) {
            errorCode = -3;
        }
        else {
            errorCode = jkResponse.getErrorCode();
        }
        // The handler sees the response with its original code; the -3 relabel only changes which
        // switch case runs below.
        if (instance.handleResponse(jkResponse)) {
            return;
        }
        // -183, -182 and -300 are all below -100, so a relabeled stale error lands on -3 and
        // triggers no renewal. Example: a -183 from a request stamped 1000, after an init that
        // started at 2000, becomes -3.
        switch (errorCode) {
            case -183: {
                synchronized (JkErrorDispatcher.lock) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Example: a renewal at 100000 blocks further ones until 130000; a call at
                    // 120000 sees 20000 < 30000 and returns.
                    if (currentTimeMillis - JkErrorDispatcher.lastDeviceRenewTime < 30000L) {
                        return;
                    }
                    // The time is recorded before renewing, so the 30 s window applies even if
                    // renew throws.
                    JkErrorDispatcher.lastDeviceRenewTime = currentTimeMillis;
                    TTDeviceRenewDeviceKey.renew();
                }
                break;
            }
            case -182: {
                synchronized (JkErrorDispatcher.lock) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - JkErrorDispatcher.lastNetworkRenewTime < 30000L) {
                        return;
                    }
                    JkErrorDispatcher.lastNetworkRenewTime = currentTimeMillis;
                    TTDeviceRenewDeviceKey.renew();
                }
                break;
            }
            case -300: {
                // No token renewal happens while shouldFallback holds.
                if (instance.shouldFallback()) {
                    return;
                }
                TTUserRenewUserTokenAndWebToken.GetInstant().DoWork(false);
                break;
            }
            // These listed codes get no built-in action, the same as any unlisted code.
            case -181:
            case -180:
            case -161:
            case -160:
            case -108:
            case -107:
            case -106:
            case -105:
            case -104:
            case -103:
            case -102:
            case -101:
            case -4:
            case -3:
            case -2:
            case -1:
            case 0:
            default: {
                break;
            }
        }
    }
    
    /**
     * Makes the same decision as dispatchError, written as its complement. The two differ only for
     * a code of exactly -100, which becomes -3 here when retrying or stale, and which both
     * switches ignore anyway.
     */
    synchronized static void dispatchErrorAlt(final JkResponse jkResponse) {
        final JkConfigManager instance = JkConfigManager.getInstance();
        final JkRequest request = jkResponse.getRequest();
        int errorCode;
        if (jkResponse.getErrorCode() > -100 || (!instance.isRetry() && request.getTimestamp() >= instance.getLastInitTime())) {
            errorCode = jkResponse.getErrorCode();
        }
        else {
            errorCode = -3;
        }
        if (instance.handleResponse(jkResponse)) {
            return;
        }
        switch (errorCode) {
            case -183: {
                synchronized (JkErrorDispatcher.lock) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - JkErrorDispatcher.lastDeviceRenewTime < 30000L) {
                        return;
                    }
                    JkErrorDispatcher.lastDeviceRenewTime = currentTimeMillis;
                    TTDeviceRenewDeviceKey.renew();
                }
                break;
            }
            case -182: {
                synchronized (JkErrorDispatcher.lock) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - JkErrorDispatcher.lastNetworkRenewTime < 30000L) {
                        return;
                    }
                    JkErrorDispatcher.lastNetworkRenewTime = currentTimeMillis;
                    TTDeviceRenewDeviceKey.renew();
                }
                break;
            }
            case -300: {
                if (instance.shouldFallback()) {
                    return;
                }
                TTUserRenewUserTokenAndWebToken.GetInstant().DoWork(false);
                break;
            }
            case -181:
            case -180:
            case -161:
            case -160:
            case -108:
            case -107:
            case -106:
            case -105:
            case -104:
            case -103:
            case -102:
            case -101:
            case -4:
            case -3:
            case -2:
            case -1:
            case 0:
            default: {
                break;
            }
        }
    }
    
    static {
        JkErrorDispatcher.lock = new Object();
        JkErrorDispatcher.lastNetworkRenewTime = 0L;
        JkErrorDispatcher.lastDeviceRenewTime = 0L;
    }
}
