/*
 * Maps the names JS uses for message lists to their numeric push action, given as text.
 */
package com.pingan.plugin.rn.msglist;

import com.pingan.papd.notfication.PushAction;

/**
 * The message lists JS can ask for, by key (the push action's name): their msgType (its number).
 */
public class RNMsgType {

    /** The msgType of the key, or null for a list the app does not keep. */
    public static String get(String key) {
        // Only MEDICAL_SERVICE_MSG is known. The match is exact and case-sensitive, and a null key
        // also gives null.
        if (PushAction.MEDICAL_SERVICE_MSG.name().equals(key)) {
            return String.valueOf(PushAction.MEDICAL_SERVICE_MSG.pushAction);
        }
        return null;
    }
}
