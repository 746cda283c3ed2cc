/*
 * Forwards the JSON extra of the broadcast to IMMessageManager and does nothing else.
 */
package com.ixrovo.modulemessage.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the chat messages the consult IM announces (".ACTION_IM_MSG_NOTIFY" with their JSON) and
 * hands them to IMMessageManager.
 */
public class IMMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_IM_MSG_JSON = "extra_im_msg_json";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this call, whereas a receiver's context is only valid
        // during onReceive; a missing extra is passed on as null.
        IMMessageManager.receiveIMMessage(context.getApplicationContext(), intent.getStringExtra(EXTRA_IM_MSG_JSON));
    }
}
