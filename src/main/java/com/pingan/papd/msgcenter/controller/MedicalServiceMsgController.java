/*
 * Finds the message boxes whose messages carry the medical service push action, then either clears
 * their unread counts or opens the first of them. Both public methods query the message database
 * afresh on each call, so nothing is cached between them.
 */
package com.pingan.papd.msgcenter.controller;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.pingan.papd.notfication.PushAction;
import com.pingan.papd.ui.activities.main.MsgBoxActivity;

import java.util.List;

/**
 * The medical service messages (push action MEDICAL_SERVICE_MSG) of the medical home page's
 * message floor.
 */
public class MedicalServiceMsgController {

    private static List<String> boxCodes() {
        // Queried on every call, so a box created after an earlier call is still found; the first
        // code in the returned list is the one openMessageList opens.
        return MessageDatabase.getInstance().messageDao()
                .queryBoxCodesByAction(PushAction.MEDICAL_SERVICE_MSG.pushAction);
    }

    /** Marks the medical service messages read (their boxes' badges clear). */
    public static void markAsRead(Context context) {
        for (String code : boxCodes()) {
            MessageManager.clearUnreadCount(context, code);
        }
    }

    /** Opens the box of the medical service messages, or the message centre when there is none. */
    public static void openMessageList(Context context) {
        List<String> codes = boxCodes();
        // An empty list means no box holds such messages, so the whole message centre opens
        // instead.
        if (!codes.isEmpty()) {
            MessageManager.openMessageBox(context, codes.get(0));
        } else {
            context.startActivity(new Intent(context, MsgBoxActivity.class));
        }
    }
}
