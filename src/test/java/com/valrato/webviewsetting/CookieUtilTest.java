/*
 * Checks that CookieUtil.clearCookies can run twice on the same worker thread and that a cookie
 * set between the two calls is gone afterwards. Each call waits at most ten seconds, so a clear
 * that never finishes fails with a timeout instead of hanging, and the finally block always shuts
 * the pool down.
 */
package com.valrato.webviewsetting;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clearsCookiesTwiceFromOnePoolThread() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            CookieManager.getInstance().setCookie("https://m.example.com", "_tk=first");
            pool.submit(() -> CookieUtil.clearCookies(context)).get(10, TimeUnit.SECONDS);
            CookieManager.getInstance().setCookie("https://m.example.com", "_tk=second");
            pool.submit(() -> CookieUtil.clearCookies(context)).get(10, TimeUnit.SECONDS);
        } finally {
            pool.shutdown();
        }
        assertNull(CookieManager.getInstance().getCookie("https://m.example.com"));
    }
}
