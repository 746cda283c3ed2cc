// Stand-in for the app's download file server and its fixed media and picture hosts (tests only): serves files
// over HTTP on 127.0.0.1, or over HTTPS at the hosts' names (media()), with range requests.
package com.ixrovo.stub.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

/**
 * Serves the bytes put under a path. "Range: bytes=N-" gets 206 with the rest of the file, or 416 when N
 * is past its end; an unknown path gets 404. delayPerChunk slows sending down so a download can be
 * stopped midway.
 */
public class FileServer {

    /**
     * Only the open-ended form bytes=N- is read. A range such as bytes=0-99, a suffix range or
     * several ranges is ignored and the whole file is sent with 200, whereas a server that follows
     * the HTTP range rules answers 206 with just those bytes.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    /** The fixed hosts that the app puts in front of its media and picture paths. */
    static final String[] MEDIA_HOSTS = {"media-cdn.example", "cdn.example", "image-cdn.example", "static.cdn.example"};
    private static FileServer media;
    /** The system property that holds the media hosts' files for every Robolectric sandbox of the JVM. */
    private static final String MEDIA_FILES = FileServer.class.getName() + ".media";

    private final HttpServer server;
    private final Map<String, byte[]> files;
    public volatile long delayPerChunkMillis;
    public final java.util.List<String> rangesAsked = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** With no server, files are put where another one serves them. */
    private FileServer(HttpServer server, Map<String, byte[]> files) {
        this.server = server;
        this.files = files;
        if (server != null) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", this::handle);
            server.start();
        }
    }

    public static FileServer start() throws IOException {
        return new FileServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), new ConcurrentHashMap<>());
    }

    /**
     * The server behind MEDIA_HOSTS, one for the JVM: HTTPS on port 443 of a loopback address of its own,
     * which it writes with the hosts' names into the JVM's hosts file (jdk.net.hosts.file), with a
     * certificate for those names made here, which the JVM then trusts (and nothing else: nothing here
     * talks to the outside). Each Robolectric sandbox (e.g. the native graphics' one) has its own copy of this
     * class: the first to ask starts the server, and the others put their files into its (a system property).
     */
    @SuppressWarnings("unchecked")
    public static synchronized FileServer media() throws Exception {
        Map<String, byte[]> served = (Map<String, byte[]>) System.getProperties().get(MEDIA_FILES);
        if (media == null && served != null) {
            media = new FileServer(null, served);
        }
        if (media == null) {
            SecureRandom random = new SecureRandom();
            InetAddress ip = InetAddress.getByAddress(new byte[]{127, (byte) (1 + random.nextInt(250)),
                    (byte) random.nextInt(256), (byte) (1 + random.nextInt(250))});
            KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
            X500Principal name = new X500Principal("CN=" + MEDIA_HOSTS[0]);
            cert.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
            cert.setIssuerDN(name);
            cert.setSubjectDN(name);
            cert.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
            cert.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
            cert.setPublicKey(pair.getPublic());
            cert.setSignatureAlgorithm("SHA256WithRSA");
            GeneralName[] names = new GeneralName[MEDIA_HOSTS.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = new GeneralName(GeneralName.dNSName, MEDIA_HOSTS[i]);
            }
            cert.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(cert.generate(pair.getPrivate()).getEncoded()));
            char[] password = "media".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("media", pair.getPrivate(), password, new Certificate[]{certificate});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("media", certificate);
            File trustFile = File.createTempFile("media-trust", ".p12");
            trustFile.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trusted.store(out, password);
            }
            // clients that make their own trust managers (OkHttp) read the default trust store
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "media");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // the JDK's TLS checks its key exchange groups once, against every provider; Conscrypt, which
            // Robolectric puts first, throws on some of them, so that check runs while it stands aside
            Provider first = Security.getProviders()[0];
            Security.removeProvider(first.getName());
            try {
                tls.createSSLEngine();
            } finally {
                Security.insertProviderAt(first, 1);
            }
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            media = new FileServer(server, new ConcurrentHashMap<>());
            System.getProperties().put(MEDIA_FILES, media.files);
            Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), ("127.0.0.1 localhost\n"
                    + ip.getHostAddress() + " " + String.join(" ", MEDIA_HOSTS) + "\n").getBytes());
        }
        return media;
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
            // A request for bytes=0- gets 200, not 206, yet keeps its Content-Range header: for a
            // 10-byte file that is Content-Range bytes 0-9/10 on a 200 response, while HTTP
            // servers answer a range they can satisfy with 206.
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
