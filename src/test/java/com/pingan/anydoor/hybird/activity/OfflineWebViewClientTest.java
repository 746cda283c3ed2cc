/*
 * Checks OfflineWebViewClient.shouldInterceptRequest against a real local HTTP server and the
 * plugin cache folder "default" under ADCacheManager's plugin folder. A file already in the cache
 * is answered directly with its bytes and a MIME type. A missing file gets a null answer and is
 * then written into the cache in the background, so a later request for it is answered locally. A
 * path that climbs out of the cache folder is never answered. The SDK is initialised in setup
 * before the cache folder is resolved, and the server runs for each test and is stopped after it.
 */
package com.pingan.anydoor.hybird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.offlinecache.ADCacheManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Offline pages: files in the plugin cache are served locally, missing ones are fetched into it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineWebViewClientTest {
    /**
     * Local server that answers every path with a JS comment naming that path, so a fetched file's
     * content shows which URL produced it.
     */
    private HttpServer server;
    /**
     * The cache root that request paths are resolved against, such as "/app/main.js" becoming
     * default/app/main.js.
     */
    private File cache;

    @Before
    public void start() throws Exception {
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA00200000000_01_APP";
        info.environment = "stg";
        PAAnydoor.getInstance().initAnydoorInfo(RuntimeEnvironment.getApplication(), info, new YztLoginSdkBean("11013", ""));
        cache = new File(ADCacheManager.getInstance().getPluginFolder(), "default");
        // Port 0 lets the system pick a free port, and the URLs are later built from
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = ("/* " + exchange.getRequestURI().getPath() + " */").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Drains the stream in 1 KiB chunks until read returns -1 and decodes the whole thing as
     * UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void cachedFileIsServedAndMissingOneIsFetched() throws Exception {
        File js = new File(cache, "app/main.js");
        js.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(js);
        out.write("var cached = 1;".getBytes("UTF-8"));
        out.close();
        OfflineWebViewClient client = new OfflineWebViewClient();
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        // The host and port in the URL are ignored for a cache hit, because only the path
        // "/app/main.js" is matched against the file written above.
        WebResourceResponse hit = client.shouldInterceptRequest(view, base + "/app/main.js");
        assertEquals("text/javascript", hit.getMimeType());
        assertEquals("var cached = 1;", read(hit.getData()));

        // A cache miss returns null, so the WebView would load it itself, while the client fetches
        // it into the cache.
        assertNull(client.shouldInterceptRequest(view, base + "/app/lib.js"));
        File fetched = new File(cache, "app/lib.js");
        // The fetch runs in the background, so this polls up to 50 times at 100 ms (about 5 s) for
        // the file to appear.
        for (int i = 0; i < 50 && !fetched.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(fetched.exists());
        WebResourceResponse next = client.shouldInterceptRequest(view, base + "/app/lib.js");
        assertNotNull(next);
        // The second answer comes from the cached copy, whose content is the server's echo of the
        // path.
        assertEquals("/* /app/lib.js */", read(next.getData()));
    }

    @Test
    public void pathOutsideTheCacheIsNotServed() throws Exception {
        File secret = new File(ADCacheManager.getInstance().getPluginFolder(), "secret.js");
        OutputStream out = new FileOutputStream(secret);
        out.write("secret".getBytes("UTF-8"));
        out.close();
        OfflineWebViewClient client = new OfflineWebViewClient();
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // "/app/../../secret.js" resolved under default/ would land on pluginFolder/secret.js, a
        // sibling of the cache, and the client must answer null instead of reading it.
        assertNull(client.shouldInterceptRequest(view, "http://127.0.0.1:1/app/../../secret.js"));
    }
}
