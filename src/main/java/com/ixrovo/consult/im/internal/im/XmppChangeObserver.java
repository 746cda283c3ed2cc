/*
 * Bridges XMPP connection events to every consult chat client held by a ConsultImClient.
 * Constructing an instance registers it with XmppClientManager, and only onDestroy unregisters it.
 * Connect and disconnect events go to each chat client's message listener, skipping clients that
 * have none. Received stanzas go to the ConsultImClient's message receiver.
 */
package com.ixrovo.consult.im.internal.im;

import com.ixrovo.consult.im.ConsultChatClient;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.consult.im.ImMessageChangeListener;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.im.core.xmpp.OnXmppListener;
import com.ixrovo.im.core.xmpp.XmppClientManager;

import java.util.List;

import org.jivesoftware.smack.packet.Stanza;

/**
 * xmpp长连接监听
 */
public class XmppChangeObserver implements OnXmppListener {

    private ConsultImClient mConsultImClient;

    public XmppChangeObserver(ConsultImClient consultImClient) {
        mConsultImClient = consultImClient;
        // 注册xmpp长连接监听
        XmppClientManager.registerOnXmppListener(this);
        LogUtils.log2File("XmppChangeObserver", "registerOnXmppListener...");
    }

    @Override
    public void onStartConnect() {
        // 目前没有提供给端上使用
    }

    @Override
    public void onConnected() {
        // The list is fetched again on every event, so clients added or removed since the last
        // event are taken into account.
        List<ConsultChatClient> consultChatClientList = mConsultImClient.getConsultChatClientSnapList();
        for (ConsultChatClient consultChatClient : consultChatClientList) {
            ImMessageChangeListener imMessageChangeListener = consultChatClient.getMessageListener();
            if (imMessageChangeListener != null) {
                imMessageChangeListener.onConnect();
            }
        }
        LogUtils.log2File("XmppChangeObserver", "on xmpp onConnected...");
    }

    @Override
    public void onDisconnect(int status, String errorMsg) {
        List<ConsultChatClient> consultChatClientList = mConsultImClient.getConsultChatClientSnapList();
        for (ConsultChatClient consultChatClient : consultChatClientList) {
            ImMessageChangeListener imMessageChangeListener = consultChatClient.getMessageListener();
            if (imMessageChangeListener != null) {
                // The status code and error text are passed on unchanged, then logged once after
                // all listeners have run.
                imMessageChangeListener.onDisconnect(status, errorMsg);
            }
        }
        LogUtils.log2File("XmppChangeObserver", "on xmpp onDisconnect..." + status + ":" + errorMsg);
    }

    @Override
    public void onConnectFailed() {
        List<ConsultChatClient> consultChatClientList = mConsultImClient.getConsultChatClientSnapList();
        for (ConsultChatClient consultChatClient : consultChatClientList) {
            // No listener method is called here, so failed connection attempts reach chat clients
            // only through the log below.
            consultChatClient.getMessageListener();
        }
        LogUtils.log2File("XmppChangeObserver", "on xmpp onConnectFailed...");
    }

    @Override
    public void onReceivePacket(Stanza stanza) {
        // Each stanza is written to the log file in its text form before dispatch.
        LogUtils.log2File("XmppChangeObserver", "on xmpp onReceivePacket:" + stanza);
        //回调到具体的接收队列
        mConsultImClient.getMessageReceiver().onReceivePacket(stanza);
    }

    public void onDestroy() {
        XmppClientManager.unregisterOnXmppListener(this);
        LogUtils.log2File("XmppChangeObserver", "on xmpp onDestroy...");
    }
}
