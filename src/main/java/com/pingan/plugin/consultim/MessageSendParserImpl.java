/*
 * Tags each outgoing message's feature map with appId "43". A null feature map is left alone, and
 * an existing appId is never overwritten, so a value set earlier always wins.
 */
package com.pingan.plugin.consultim;

import com.ixrovo.consult.im.MessageSendParser;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.msg.PajkMessage;
import com.pingan.devlog.DLog;

import java.util.HashMap;

public class MessageSendParserImpl implements MessageSendParser {
    @Override
    public void parser(ImMessage message, PajkMessage msg, PajkMessage.Feature feature, PajkMessage.PajkData data, HashMap<String, String> bizNameDesMap) {
        if (feature == null || feature.containsKey("appId")) {
            return;
        }

        feature.put("appId", "43");

        DLog.tag("MessageSendParserImpl").log("add appId to sending message :" + feature.get("appId"));
    }
}
