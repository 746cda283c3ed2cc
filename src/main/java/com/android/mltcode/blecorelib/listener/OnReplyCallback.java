package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.imp.CmdHandler;

/**
 * The outcome of one command written to the bracelet.
 */
public interface OnReplyCallback {

    /** The write failed. */
    void error(CmdHandler cmdHandler, Command packet, String errorMsg);

    /** @param data the bracelet's answer (byte[]), or the bytes written when no answer is awaited */
    void success(CmdHandler cmdHandler, Command packet, Object data);

    /** @return true to send the command again */
    boolean timeout(CmdHandler cmdHandler, Command command);
}
