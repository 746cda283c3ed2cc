/*
 * Callback contract only: connect, disconnect with a code and reason, and notices of new, delayed
 * or sent messages. The lists are raw ArrayLists, so their element type is set by whoever fills
 * them.
 */
package com.ixrovo.im.core.xmpp;

import java.util.ArrayList;

/**
 * Receives the IM broadcasts that ImBroadcastReceiver unpacks.
 */
public interface ImNotifyMsgListener {

    void onConnect();

    void onDisconnect(int code, String reason);

    void onNotifyNewMessageSync(long fromId, long msgId, int part, ArrayList msgIdArray, int msgFromType);

    void onNotifyMsgSendStatus(long msgId, long realMsgId, int status, int part, long msgSendTime);

    void onNotifyNewDelayMessageSync(long fromId, long msgId, int part, ArrayList msgIdArray, int msgFromType, int delayTime);
}
