/*
 * Exercises plugin downloads against a local PluginServer stub. Each test starts a server, points
 * DLPluginManagement at a fresh temporary folder and the server's plugins URL, and stops the
 * server afterwards. The first test downloads with an empty id and checks the unpacked bundle, its
 * version and the key-version string. The second shows that a corrupted newer package keeps the
 * installed version, and that a download by id fetches only that plugin.
 */
package com.ixrovo.reactnative.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.stub.rnplugin.PluginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RNPluginDownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PluginServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = PluginServer.start();
        context = RuntimeEnvironment.getApplication();
        // Must run before any download; the TemporaryFolder rule gives each test an empty plugin
        // root, so nothing carries over between tests.
        DLPluginManagement.getInstance().init(context, folder.getRoot().getPath(), server.url() + "/plugins");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPublishedPluginIsDownloadedAndUnpacked() throws Exception {
        server.publish("keep-rn", "3", "Home.jsbundle", "var home = 3;");
        assertFalse(ReactUtils.isPluginDownloaded(context, "keep-rn"));

        // An empty id is not limited to one plugin; here keep-rn is the only one published.
        assertTrue(download(""));

        assertTrue(ReactUtils.isPluginDownloaded(context, "keep-rn"));
        assertEquals("3", DLPluginManagement.getSdVersion(context, "keep-rn"));
        // The bundle name is appended directly, so getSdPath must end with a separator.
        File bundle = new File(DLPluginManagement.getSdPath(context, "keep-rn") + "Home.jsbundle");
        assertEquals("var home = 3;", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
        // The key-version string pairs id and version as "id:version".
        assertEquals("keep-rn:3", DLPluginManagement.getInstance().getKeyVersions(context));
    }

    @Test
    public void aDamagedDownloadKeepsThePluginThatWasThere() throws Exception {
        server.publish("keep-rn", "3", "Home.jsbundle", "var home = 3;");
        assertTrue(download("keep-rn"));

        server.publish("keep-rn", "4", "Home.jsbundle", "var home = 4;");
        server.corrupt("keep-rn");
        // The damaged version 4 reports false and version 3 stays in place.
        assertFalse(download("keep-rn"));
        assertEquals("3", DLPluginManagement.getSdVersion(context, "keep-rn"));

        server.publish("other-rn", "1", "Main.jsbundle", "var other;");
        // The result is not checked; this call only shows that other-rn, published but not asked
        // for, stays absent.
        download("keep-rn");
        assertFalse("only the plugin asked for is fetched", ReactUtils.isPluginDownloaded(context, "other-rn"));
    }

    /**
     * Polls up to 500 × 10 ms, about 5 s, idling the main looper so the callback can run; on
     * timeout result[0] stays null and unboxing it fails the test with NullPointerException.
     */
    private boolean download(String pluginId) throws InterruptedException {
        // A one-slot array, so the lambda can write the result.
        final Boolean[] result = new Boolean[1];
        RNPluginDownloadManager.getInstance().download(context, pluginId, success -> result[0] = success);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
