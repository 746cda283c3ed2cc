// Stand-in for the event analysis collector that the app posts its tracked events to (not to be had here).
package com.ixrovo.stub.events;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Takes posts on /event/upload (form field "s") and /event/exposure (bare body), each the
 * URL-encoded Base64 of a gzipped JSON message, and keeps the events they carry.
 */
public class EventCollector {
    private final HttpServer server;
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> exposures = new ArrayList<>();

    private EventCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/event/upload", e -> serve(e, false));
        server.createContext("/event/exposure", e -> serve(e, true));
    }

    public static EventCollector start() {
        return start(0);
    }

    /** On the given port of 127.0.0.1 (0: any free one). */
    public static EventCollector start(int port) {
        try {
            EventCollector collector = new EventCollector(port);
            collector.server.start();
            return collector;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JSONObject> exposures() {
        return new ArrayList<>(exposures);
    }

    public synchronized List<JSONObject> messages() {
        return new ArrayList<>(messages);
    }

    private void serve(HttpExchange exchange, boolean exposure) throws IOException {
        int status;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!exposure) {
                if (!body.startsWith("s=")) {
                    throw new IllegalArgumentException("no s field");
                }
                body = body.substring(2);
            }
            JSONObject message = new JSONObject(decode(body));
            synchronized (this) {
                messages.add(message);
                JSONArray list = exposure ? message.getJSONArray("data") : message.getJSONArray("37");
                for (int i = 0; i < list.length(); i++) {
                    (exposure ? exposures : events).add(list.getJSONObject(i));
                }
            }
            status = 200;
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static String decode(String field) throws IOException {
        String b64 = URLDecoder.decode(field, "UTF-8").replaceAll("\\s", "");
        byte[] zipped = Base64.getDecoder().decode(b64);
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(zipped))), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
