/*
 * Builds the plain maps React Native hands to JS for a chat message or a medical service message.
 * Each call makes a new map and copies the fields one by one under the keys the JS side reads.
 */
package com.pingan.papd.medrn.impl.im;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.hm.sdk.android.entity.MedicalServiceMessage;

/**
 * A chat message as JS reads it.
 */
public final class MessageConvertUtil {

    public static WritableMap toWritableMap(ImMessage message) {
        WritableMap map = Arguments.createMap();
        // Ids go over as strings so that large integer ids keep every digit, since JS numbers are
        // doubles.
        map.putString("msgId", String.valueOf(message.msgId));
        map.putInt("msgType", message.msgType);
        map.putString("msgText", message.msgText);
        map.putString("msgImgUrl", message.msgImgUrl);
        map.putString("fromId", String.valueOf(message.fromId));
        map.putString("toId", String.valueOf(message.toId));
        map.putString("chatId", String.valueOf(message.chatId));
        // putDouble is the map's widest number type; whole numbers up to 2^53 keep their exact
        // value in it.
        map.putDouble("sendTime", message.sendTime);
        map.putString("nickName", message.nickName);
        map.putString("userIconUrl", message.userIconUrl);
        map.putString("feature", message.feature);
        return map;
    }

    /** A medical service message as the RN message list reads it. */
    public static WritableMap toWritableMap(MedicalServiceMessage message) {
        WritableMap map = Arguments.createMap();
        map.putString("pkId", String.valueOf(message.pkId));
        map.putString("title", message.title);
        map.putString("summary", message.summary);
        map.putDouble("pushTime", message.pushTime);
        return map;
    }
}
