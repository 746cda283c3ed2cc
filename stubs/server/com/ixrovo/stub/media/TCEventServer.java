// Stand-in for the com.tendcloud event SDK's collecting server (tests only): takes the posted event batches on 127.0.0.1.
package com.ixrovo.stub.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts POST /events with a JSON body {appId, channel, events: [...]}: keeps each event with its
 * batch's appId and channel and answers 200; a body that is not such JSON gets 400.
 */
public class TCEventServer {

    private final HttpServer server;
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private TCEventServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", this::handle);
        server.start();
    }

    public static TCEventServer start() throws IOException {
        return new TCEventServer();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            int code = 200;
            try {
                JSONObject batch = new JSONObject(body.toString("UTF-8"));
                JSONArray list = batch.getJSONArray("events");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject event = list.getJSONObject(i);
                    event.put("appId", batch.opt("appId"));
                    event.put("channel", batch.opt("channel"));
                    events.add(event);
                }
            } catch (Exception e) {
                code = 400;
            }
            ex.sendResponseHeaders(code, -1);
        } finally {
            ex.close();
        }
    }
}
