/*
 * Keeps one process-wide XMPP long connection for the consult module, created lazily through a
 * singleton holder. Building the singleton registers an XMPP listener, and each onConnected
 * callback routes back into getImXmppConnection. That method creates the connection on first use
 * and calls connect again whenever the connection reports it is not connected. onDestroy
 * unregisters the listener, disconnects and clears the field, so a later getImXmppConnection
 * builds a fresh connection.
 */
package com.ixrovo.consult.im.internal.conn;

import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.internal.common.Singleton;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.im.core.xmpp.ImXmppConnection;
import com.ixrovo.im.core.xmpp.OnXmppListener;
import com.ixrovo.im.core.xmpp.XmppClientManager;

import org.jivesoftware.smack.packet.Stanza;

/**
 * Description:问医生中  xmpp的长连接管理模块
 */
public class ConsultXmppConnectionManager {

    private static Singleton<ConsultXmppConnectionManager> sDefault = new Singleton<ConsultXmppConnectionManager>() {
        @Override
        protected ConsultXmppConnectionManager create() {
            return new ConsultXmppConnectionManager();
        }
    };
    /**
     * Volatile so that a write from one thread is visible to calls on other threads.
     */
    private volatile ImXmppConnection mImXmppConnection;

    /**
     * Only forces the singleton to be built so its listener gets registered; it does not open the
     * connection itself.
     */
    public static final void init() {
        //初始化下
        get();
    }

    public static final ConsultXmppConnectionManager get() {
        return sDefault.get();
    }

    private OnXmppListener mOnXmppListener = new OnXmppListener() {
        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnected() {
            getImXmppConnection();
        }

        @Override
        public void onDisconnect(int status, String errorMsg) {

        }

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onReceivePacket(Stanza stanza) {

        }
    };


    private ConsultXmppConnectionManager() {
        XmppClientManager.registerOnXmppListener(mOnXmppListener);
    }

    private void initXmppConnection() {
        // Create XmppConnection with the app context.
        mImXmppConnection = XmppClientManager.createXmppConnection(ConsultImClient.get().getAppContext());
        // To connect
        mImXmppConnection.connect();
        LogUtils.log2File("ConsultXmppConnection", "Init XmppConnection and create im binder...");
    }

    public ImXmppConnection getImXmppConnection() {
        if (mImXmppConnection == null) {
            initXmppConnection();
        }
        if (!mImXmppConnection.isConnected()) {
            mImXmppConnection.connect();
        }
        return mImXmppConnection;
    }

    public void onDestroy() {
        XmppClientManager.unregisterOnXmppListener(mOnXmppListener);
        mImXmppConnection.disConnect();
        mImXmppConnection = null;
    }
}
