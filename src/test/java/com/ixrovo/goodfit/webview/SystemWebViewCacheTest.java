/*
 * Checks that SystemWebViewClient serves a request from the H5 update cache when a saved map links
 * the request's URL, without its query, to a local file. For any other URL it returns null,
 * leaving the request to the WebView. Order matters: the file is written, the map is saved, and
 * CheckVersionUtil's cache is initialised from it, all before the WebView and client are created.
 */
package com.ixrovo.goodfit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.ixrovo.goodfit.webview.cache.CheckVersionUtil;
import com.ixrovo.goodfit.webview.cache.H5UpdateCacheMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SystemWebViewCacheTest {

    @Test
    public void pageLoadServesCachedFilesAndLeavesOthersToTheNetwork() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File page = new File(ctx.getFilesDir(), "h5/index.html");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html>cached</html>".getBytes("UTF-8"));
        }
        HashMap<String, String> map = new HashMap<>();
        // The map key has no query string. The intercepted request below carries ?v=2 and still
        // matches this entry, so the query is not part of the lookup.
        map.put("https://h5.test/app/index.html", page.getAbsolutePath());
        new H5UpdateCacheMap(map).save(ctx);
        // initCache runs after save, so the cache it builds includes the entry written just above.
        CheckVersionUtil.getInstance().initCache(ctx, false);

        SystemWebView webView = new SystemWebView(ctx);
        SystemWebViewClient client = new SystemWebViewClient();
        webView.setWebViewClient(client);
        webView.loadUrl("https://h5.test/app/index.html?from=test");

        // The hit is built from the cached file: it has mime type text/html, and its data is the
        // file's bytes, read back as the single line written above.
        WebResourceResponse hit = client.shouldInterceptRequest(webView, "https://h5.test/app/index.html?v=2");
        assertEquals("text/html", hit.getMimeType());
        assertEquals("<html>cached</html>",
                new BufferedReader(new InputStreamReader(hit.getData(), "UTF-8")).readLine());
        // A URL with no map entry yields null, which leaves that request to the WebView's normal
        // loading.
        assertNull(client.shouldInterceptRequest(webView, "https://h5.test/app/other.html"));
    }
}
