/*
 * A mutable record of one GATT operation: the sender finds the characteristic by the two UUIDs,
 * picks the operation by type, and writes data only for the write types; tag only labels log
 * messages.
 */
package com.android.mltcode.blecorelib.cmd;

import java.util.UUID;

/**
 * One operation on a characteristic of the bracelet: write, read, or turn on its notifications.
 */
public class Command {

    public enum CommandType {
        WRITE, WRITE_NO_RESPONSE, READ, NOTIFY
    }

    public UUID serviceUUID;
    public UUID characteristicUUID;
    public CommandType type;
    public byte[] data;
    public String tag;
    /** ms to wait before the command is sent */
    public int delay;

    public static Command newInstance() {
        return new Command();
    }
}
