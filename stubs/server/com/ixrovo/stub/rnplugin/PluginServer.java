// Stand-in for the RN plugin update server (the app's "RNPacketUpdateServer"): lists the published plugins and serves their zips.
package com.ixrovo.stub.rnplugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /plugins answers {"plugins":[{"pluginid","version","url","md5"}]} for what was published;
 * GET /files/{pluginid}-{version}.zip answers that plugin's zip.
 */
public class PluginServer {
    private final HttpServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    static class Plugin {
        String version;
        byte[] zip;
        String md5;
    }

    private PluginServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PluginServer start() throws IOException {
        return new PluginServer();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Publishes a plugin version made of the given files (name, content, name, content...).
     */
    public synchronized void publish(String pluginId, String version, String... files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        Plugin plugin = new Plugin();
        plugin.version = version;
        plugin.zip = bytes.toByteArray();
        plugin.md5 = md5(plugin.zip);
        plugins.put(pluginId, plugin);
    }

    /**
     * Publishes the plugins of a sample file: each plugin id maps to its "version" and its "files"
     * (name to content).
     */
    public void fill(String file) throws IOException {
        Map<String, Map<String, Object>> sample = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)),
                StandardCharsets.UTF_8), new TypeToken<LinkedHashMap<String, LinkedHashMap<String, Object>>>() { }.getType());
        for (Map.Entry<String, Map<String, Object>> plugin : sample.entrySet()) {
            List<String> files = new ArrayList<>();
            for (Map.Entry<?, ?> f : ((Map<?, ?>) plugin.getValue().get("files")).entrySet()) {
                files.add((String) f.getKey());
                files.add((String) f.getValue());
            }
            publish(plugin.getKey(), (String) plugin.getValue().get("version"), files.toArray(new String[0]));
        }
    }

    /**
     * Spoils the published zip of a plugin after its md5 was listed, as a broken transfer would.
     */
    public synchronized void corrupt(String pluginId) {
        byte[] zip = plugins.get(pluginId).zip;
        zip[zip.length / 2] ^= 0x55;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/plugins")) {
            JSONArray list = new JSONArray();
            try {
                for (Map.Entry<String, Plugin> e : plugins.entrySet()) {
                    list.put(new JSONObject().put("pluginid", e.getKey()).put("version", e.getValue().version)
                            .put("url", url() + "/files/" + e.getKey() + "-" + e.getValue().version + ".zip")
                            .put("md5", e.getValue().md5));
                }
                body = new JSONObject().put("plugins", list).toString().getBytes(StandardCharsets.UTF_8);
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        } else if (path.startsWith("/files/")) {
            for (Map.Entry<String, Plugin> e : plugins.entrySet()) {
                if (path.equals("/files/" + e.getKey() + "-" + e.getValue().version + ".zip")) {
                    body = e.getValue().zip;
                    type = "application/zip";
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
