// Stand-in for the app's download file server (tests only): serves files over HTTP on 127.0.0.1 with range requests.
package com.ixrovo.stub.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the bytes put under a path. "Range: bytes=N-" gets 206 with the rest of the file, or 416 when N
 * is past its end; an unknown path gets 404. delayPerChunk slows sending down so a download can be
 * stopped midway.
 */
public class FileServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile long delayPerChunkMillis;
    public final java.util.List<String> rangesAsked = new java.util.concurrent.CopyOnWriteArrayList<>();

    private FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static FileServer start() throws IOException {
        return new FileServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** the address of a path on this server */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void put(String path, byte[] content) {
        files.put(path, content);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] content = files.get(ex.getRequestURI().getPath());
            if (content == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            int from = 0;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null) {
                rangesAsked.add(range);
                Matcher m = RANGE.matcher(range);
                if (m.matches()) {
                    from = Integer.parseInt(m.group(1));
                    if (from >= content.length) {
                        ex.sendResponseHeaders(416, -1);
                        return;
                    }
                    ex.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
                }
            }
            ex.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = from; i < content.length; i += 1024) {
                    out.write(content, i, Math.min(1024, content.length - i));
                    out.flush();
                    if (delayPerChunkMillis > 0) {
                        Thread.sleep(delayPerChunkMillis);
                    }
                }
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }
}
