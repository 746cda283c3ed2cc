/*
 * Owns one Smack XMPPTCPConnection. connect() queues a single attempt on a private executor, which
 * reads XmppClientManager's server and account fields, connects and logs in, and reports each
 * stage through XmppClientManager's dispatch methods and local broadcasts. Received message
 * stanzas go straight to XmppClientManager.dispatchPacket. mConnection and mConnecting are shared
 * between the calling threads, the executor and Smack's threads, which is why they are volatile.
 * setServer and setAccount must run before connect, because their values are read only when an
 * attempt starts.
 */
package com.ixrovo.im.core.xmpp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.im.core.xmpp.conn.LogWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * One XMPP long connection over TCP: connects and logs in on its own thread with the server and
 * account set in XmppClientManager, and hands each received message to the registered listeners.
 */
public class ImXmppConnection {

    public static final String INTENT_ACTION_ON_CONNECT = "INTENT_ACTION_ON_CONNECT";
    public static final String INTENT_ACTION_ON_DISCONNECT = "INTENT_ACTION_ON_DISCONNECT";
    public static final String INTENT_EXTRA_DISCONNECT_CODE = "INTENT_EXTRA_DISCONNECT_CODE";
    public static final String INTENT_EXTRA_DISCONNECT_REASON = "INTENT_EXTRA_DISCONNECT_REASON";

    private final Context mContext;
    /**
     * A single thread, so queued connect attempts run one after another and never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile XMPPTCPConnection mConnection;
    /**
     * True from connect() until doConnect finishes, whether it succeeds or fails; it blocks a
     * second attempt while the first has not yet logged in.
     */
    private volatile boolean mConnecting;
    private final ImService mImService = new ImService(this);

    ImXmppConnection(Context context) {
        mContext = context;
    }

    public synchronized void connect() {
        // isConnected requires a logged-in session, so an attempt still in progress is caught by
        // mConnecting instead.
        if (mConnecting || isConnected()) {
            return;
        }
        mConnecting = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    private void doConnect() {
        // Runs on the executor thread, as do the connected and failed dispatches below.
        XmppClientManager.dispatchStartConnect();
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setHost(XmppClientManager.sHost)
                    .setPort(XmppClientManager.sPort)
                    .setServiceName(XmppClientManager.sDomain)
                    .setUsernameAndPassword(XmppClientManager.sUserName, XmppClientManager.sPassword)
                    .setResource(XmppClientManager.sResource)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSendPresence(true)
                    .build();
            XMPPTCPConnection connection = new XMPPTCPConnection(config);
            // The roster is not fetched at login.
            Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);
            // Synchronous listener: dispatchPacket and every OnXmppListener.onReceivePacket run on
            // Smack's reading thread for each message stanza.
            connection.addSyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    XmppClientManager.dispatchPacket(packet);
                }
            }, StanzaTypeFilter.MESSAGE);
            connection.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    // Only an abnormal close reports code 1; a null exception message becomes the
                    // text "null".
                    onDisconnected(1, String.valueOf(e.getMessage()));
                }
            });
            // Published before connect so that the failure path below and disConnect can reach and
            // close a half-open connection.
            mConnection = connection;
            connection.connect();
            connection.login();
            LogWrapper.log2File("ImXmppConnection", "logged in as " + connection.getUser());
            // Cleared before the dispatch so a listener reacting to onConnected sees a finished
            // attempt.
            mConnecting = false;
            XmppClientManager.dispatchConnected();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(INTENT_ACTION_ON_CONNECT));
        } catch (Exception e) {
            LogWrapper.log2File("ImXmppConnection", "connect failed: " + e);
            // Closes whatever was built and clears both it and the flag, so a later connect() can
            // start afresh; no broadcast is sent for a failed attempt.
            XMPPTCPConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
            mConnection = null;
            mConnecting = false;
            XmppClientManager.dispatchConnectFailed();
        }
    }

    private void onDisconnected(int code, String reason) {
        XmppClientManager.dispatchDisconnect(code, reason);
        Intent intent = new Intent(INTENT_ACTION_ON_DISCONNECT);
        intent.putExtra(INTENT_EXTRA_DISCONNECT_CODE, code);
        intent.putExtra(INTENT_EXTRA_DISCONNECT_REASON, reason);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public boolean isConnected() {
        XMPPTCPConnection connection = mConnection;
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    public void disConnect() {
        // The field is cleared first, so isConnected turns false and sendStanza throws at once;
        // code 0 is reported only when a connection existed.
        XMPPTCPConnection connection = mConnection;
        mConnection = null;
        if (connection != null) {
            connection.disconnect();
            onDisconnected(0, "disconnect");
        }
    }

    public ImService getImService() {
        return mImService;
    }

    void sendStanza(Stanza stanza) throws SmackException.NotConnectedException {
        XMPPConnection connection = mConnection;
        if (connection == null) {
            throw new SmackException.NotConnectedException();
        }
        connection.sendStanza(stanza);
    }
}
