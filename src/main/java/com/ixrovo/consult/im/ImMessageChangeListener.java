/*
 * Implemented by each open chat and handed to ConsultChatClient, which ConsultImClient keeps in
 * its list of chats.
 */
package com.ixrovo.consult.im;

import com.ixrovo.consult.im.msg.ImMessage;

/**
 * What a chat client hears: the connection coming and going, and each new message.
 */
public interface ImMessageChangeListener {

    void onConnect();

    void onDisconnect(int status, String errorMsg);

    void onNotifyNewMessageSync(ImMessage imMessage);
}
