/*
 * Builds and inspects the bracelet's framed packets. pack lays out the header and payload and
 * fills in the checksum last. needsAnswer and isAnswer let CmdHandler hold a command until the
 * matching reply arrives, and the get...Bytes helpers build the individual requests.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.mode.SwithMode;

/**
 * Builds the bracelet's command packets:
 * [0xAE, checksum, 0x01, command, answer flag, 0x00, payload...], where the checksum is the low
 * byte of the sum of bytes 2 to the end, and an answer flag of 1 asks the bracelet to answer with
 * a packet of the same command.
 */
public class DataManager {
    public static final byte HEAD = (byte) 0xAE;
    public static final int CMD_VERSION = 0x01;
    public static final int CMD_BATTERY = 0x02;
    public static final int CMD_HEART_RATE = 0x06;
    public static final int CMD_CANCEL_OTA = 0x08;
    public static final int CMD_DFU_MODE = 0x09;
    public static final int CMD_BLOOD_PRESSURE_ALL_DAY = 0x0B;
    public static final int CMD_HEART_RATE_ALL_DAY = 0x19;

    public static byte[] pack(int cmd, boolean answer, int... payload) {
        byte[] bytes = new byte[6 + payload.length];
        bytes[0] = HEAD;
        bytes[2] = 0x01;
        bytes[3] = (byte) cmd;
        bytes[4] = (byte) (answer ? 1 : 0);
        for (int i = 0; i < payload.length; i++) {
            // Each payload int keeps only its low 8 bits, so an interval of 300 is sent as 44.
            bytes[6 + i] = (byte) payload[i];
        }
        // Computed once every other byte is in place; byte 1 itself is never summed. E.g.
        // getVersionBytes(false) gives AE 02 01 01 00 00, since 1 + 1 = 2.
        bytes[1] = checksum(bytes);
        return bytes;
    }

    public static byte checksum(byte[] bytes) {
        int sum = 0;
        for (int i = 2; i < bytes.length; i++) {
            sum += bytes[i];
        }
        // Summing signed bytes gives the same low byte as summing unsigned ones, so the result
        // matches modulo-256 arithmetic.
        return (byte) (sum & 0xFF);
    }

    /** Whether a written packet waits for the bracelet's answer. */
    public static boolean needsAnswer(byte[] request) {
        return request != null && request.length >= 6 && request[0] == HEAD && request[4] == 1;
    }

    /** Whether a received packet answers the written one (same command). */
    public static boolean isAnswer(byte[] request, byte[] answer) {
        // Only the command byte is compared, so any valid packet with that command counts as the
        // answer, whatever its payload; request must hold at least four bytes.
        return answer != null && answer.length >= 6 && answer[0] == HEAD && answer[3] == request[3];
    }

    public static byte[] getVersionBytes(boolean answer) {
        return pack(CMD_VERSION, answer);
    }

    /** Asks the bracelet to reboot into its bootloader (DFU mode). */
    public static byte[] getDfuModeBytes(boolean answer) {
        return pack(CMD_DFU_MODE, answer, 1);
    }

    public static byte[] getCancelOtaBytes(boolean answer) {
        return pack(CMD_CANCEL_OTA, answer);
    }

    /** @param interval minutes between two measurements */
    public static byte[] getHeartRateAllDayBytes(SwithMode mode, int interval, boolean answer) {
        // The payload is the SwithMode ordinal, then the interval; e.g. ordinal 1, 30 minutes and
        // answer true give AE 3A 01 19 01 00 01 1E.
        return pack(CMD_HEART_RATE_ALL_DAY, answer, mode.ordinal(), interval);
    }

    public static byte[] getBloodPressureAllDayBytes(SwithMode mode, int interval, boolean answer) {
        return pack(CMD_BLOOD_PRESSURE_ALL_DAY, answer, mode.ordinal(), interval);
    }
}
