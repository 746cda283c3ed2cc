/*
 * Both public methods pick an SmsManager and end in one private helper, which splits the text:
 * divideMessage cuts it into parts that each fit one message, and more than one part goes out as a
 * multipart send. The application context is kept, so an instance can outlive the activity that
 * made it.
 */
package com.framework.bricks.components.utils;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;

/**
 * Sends a text message from this phone (needs SEND_SMS; without it Android throws and the caller
 * reports the failure), from the default SIM or from the SIM in a given slot.
 */
public class JKSMSManager {

    /** One SIM card of the phone: the slot it sits in. */
    public static class SimSlotInfo {
        public int slotId;
    }

    private final Context context;

    public JKSMSManager(Context context) {
        // Falls back to the context passed in when getApplicationContext gives null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void sendSms(String number, String text) {
        // A null service centre leaves the SIM's default centre in use.
        send(SmsManager.getDefault(), number, null, text);
    }

    /** Sends from the SIM in slotId; the last argument (a send option) is not used. */
    public void sendSmsWithSlot(int slotId, String number, String serviceCenter, String text, int option) {
        SmsManager manager = SmsManager.getDefault();
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // An empty slot, or a missing subscription service, leaves the default SmsManager in
            // place.
            android.telephony.SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (info != null) {
                manager = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
            }
        } catch (SecurityException e) {
            // no phone-state permission: the default SIM sends it
        }
        send(manager, number, serviceCenter, text);
    }

    private static void send(SmsManager manager, String number, String serviceCenter, String text) {
        ArrayList<String> parts = manager.divideMessage(text);
        // A single part goes out as the original text; the null intents mean no sent or delivered
        // report comes back.
        if (parts.size() > 1) {
            manager.sendMultipartTextMessage(number, serviceCenter, parts, null, null);
        } else {
            manager.sendTextMessage(number, serviceCenter, text, null, null);
        }
    }
}
