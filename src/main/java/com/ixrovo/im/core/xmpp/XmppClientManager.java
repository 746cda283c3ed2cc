/*
 * Static hub of the IM connection: setServer and setAccount fill fields that ImXmppConnection
 * reads when an attempt starts, and the dispatch methods pass each connection event to the
 * registered listeners on the caller's thread. createXmppConnection returns a new connection on
 * every call, with no single-instance guard.
 */
package com.ixrovo.im.core.xmpp;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Stanza;

/**
 * Holds the server and account of the XMPP long connection, creates the connection and hands its
 * events to every registered OnXmppListener.
 */
public class XmppClientManager {

    /**
     * Copy-on-write, so a listener may register or unregister during a dispatch; that dispatch
     * still reaches the list as it was when it began.
     */
    private static final List<OnXmppListener> sListeners = new CopyOnWriteArrayList<>();

    static volatile String sHost;
    static volatile int sPort;
    static volatile String sDomain;
    static volatile String sUserName;
    static volatile String sPassword;
    /**
     * Only the resource has a default; the other fields stay null or 0 until set.
     */
    static volatile String sResource = "android";

    public static void setServer(String host, int port, String domain) {
        sHost = host;
        sPort = port;
        sDomain = domain;
    }

    public static void setAccount(String userName, String password) {
        sUserName = userName;
        sPassword = password;
    }

    public static String getDomain() {
        return sDomain;
    }

    public static void registerOnXmppListener(OnXmppListener listener) {
        // Null is ignored and an equal listener is not added twice, so each event reaches it once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterOnXmppListener(OnXmppListener listener) {
        sListeners.remove(listener);
    }

    public static ImXmppConnection createXmppConnection(Context context) {
        return new ImXmppConnection(context);
    }

    static void dispatchStartConnect() {
        for (OnXmppListener l : sListeners) {
            l.onStartConnect();
        }
    }

    static void dispatchConnected() {
        for (OnXmppListener l : sListeners) {
            l.onConnected();
        }
    }

    static void dispatchDisconnect(int status, String errorMsg) {
        for (OnXmppListener l : sListeners) {
            l.onDisconnect(status, errorMsg);
        }
    }

    static void dispatchConnectFailed() {
        for (OnXmppListener l : sListeners) {
            l.onConnectFailed();
        }
    }

    static void dispatchPacket(Stanza stanza) {
        for (OnXmppListener l : sListeners) {
            l.onReceivePacket(stanza);
        }
    }
}
