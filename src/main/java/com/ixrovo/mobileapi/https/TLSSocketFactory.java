/*
 * Wraps one SSLSocketFactory and passes each call through to it. Every createSocket overload runs
 * the new socket through enableTls, so each socket handed out has only TLS 1.2 and 1.3 enabled,
 * where the device supports them. Cipher suites are returned as the delegate reports them, and the
 * private constructor leaves INSTANCE as the only instance.
 */
package com.ixrovo.mobileapi.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** The system's TLS socket factory with TLS 1.2 and 1.3 switched on where the device has them (older Androids have them off by default). */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Captures the default factory once, when the class loads. A later
     * HttpsURLConnection.setDefaultSSLSocketFactory does not change what INSTANCE delegates to.
     */
    public static final TLSSocketFactory INSTANCE = new TLSSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());

    private final SSLSocketFactory delegate;

    private TLSSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Keeps only TLSv1.2 and TLSv1.3 from the supported list. For example, supported {TLSv1,
     * TLSv1.1, TLSv1.2} gives enabled {TLSv1.2}, so the older protocols are turned off. Sockets
     * that are not SSLSocket come back unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String protocol : ssl.getSupportedProtocols()) {
                if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) {
                    enabled.add(protocol);
                }
            }
            // When neither version is supported, the socket keeps its default protocols instead of
            // getting an empty protocol list.
            if (!enabled.isEmpty()) {
                ssl.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
