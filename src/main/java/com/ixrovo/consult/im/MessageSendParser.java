/*
 * Receives the outgoing message along with its PajkMessage, feature, data and bizNameDesMap in a
 * single call.
 */
package com.ixrovo.consult.im;

import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.PajkMessage;

import java.util.HashMap;

/**
 * Lets the host add to a chat message before it is sent (e.g. its feature map).
 */
public interface MessageSendParser {

    void parser(ImMessage message, PajkMessage msg, PajkMessage.Feature feature, PajkMessage.PajkData data, HashMap<String, String> bizNameDesMap);
}
