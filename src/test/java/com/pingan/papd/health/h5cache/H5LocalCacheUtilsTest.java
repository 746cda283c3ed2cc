/*
 * Shows that H5LocalCacheUtils saves and reads back a page's values only for allowed key prefixes.
 * Each result reaches the page as a loaded URL whose text carries JSON, so the test searches the
 * WebView's last loaded URL.
 */
package com.pingan.papd.health.h5cache;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5LocalCacheUtilsTest {

    @Test
    public void pageSavesAndReadsBackOnlyUnderAllowedPrefixes() {
        Context c = RuntimeEnvironment.getApplication();
        WebView page = new WebView(c);

        H5LocalCacheUtils.saveCache(c, page, "{\"key\":\"duojin_step\",\"value\":\"42\"}");
        // A successful save reports success true in the URL loaded into the page.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"success\":true"));
        H5LocalCacheUtils.loadCache(c, page, "{\"key\":\"duojin_step\"}");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"value\":\"42\""));

        H5LocalCacheUtils.saveCache(c, page, "{\"key\":\"other_step\",\"value\":\"1\"}");
        // The key other_step is refused while duojin_step is accepted. Reading the refused key
        // back then gives an empty value rather than the one sent.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"success\":false"));
        H5LocalCacheUtils.loadCache(c, page, "{\"key\":\"other_step\"}");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"value\":\"\""));
    }
}
