/*
 * Runs HomeManagerService against a local JDK HttpServer that serves a plugin list and a zip, and
 * checks that the service installs the "demo" plugin and then stops itself. The list at /plugins
 * names demo at version 2, with a URL back to the same server, and the RNPacketUpdateServer config
 * points at that list. The test polls until both conditions hold, and tearDown stops the server.
 */
package com.ixrovo.goodfit.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeManagerServiceTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void homeInitInstallsNewerRnPluginFromUpdateServerAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; it is read back into base, so the list's URL
        // and the config both use the real port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/plugins", ("{\"plugins\":[{\"pluginid\":\"demo\",\"version\":\"2\",\"url\":\"" + base
                + "/demo.zip\"}]}").getBytes(StandardCharsets.UTF_8));
        serve("/demo.zip", zip("index.android.bundle", "bundle"));
        server.start();
        ConfigEntity entity = new ConfigEntity();
        entity.configKey = "RNPacketUpdateServer";
        entity.content = base + "/plugins";
        EnvWrapper.putConfig(entity);

        HomeManagerService service = Robolectric.buildService(HomeManagerService.class).create().get();
        // Called directly with a null intent and start id 1, without going through the
        // controller's startCommand.
        service.onStartCommand(null, 0, 1);

        // Up to 100 rounds, each a 100 ms sleep plus 100 ms of looper time, about 10 s in all; the
        // loop stops once the plugin is installed and the service has stopped itself.
        for (int i = 0; i < 100 && !(ReactUtils.isPluginDownloaded(app, "demo")
                && shadowOf(service).isStoppedBySelf()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(ReactUtils.isPluginDownloaded(app, "demo"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Every request to the path gets status 200 and the fixed body; the length is declared up
     * front, whereas a length of 0 would make the JDK server use chunked encoding.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Builds an in-memory zip with one entry; closing the stream before toByteArray writes the
     * central directory, so the bytes form a complete archive.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
