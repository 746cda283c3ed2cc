/*
 * An immutable pair: the command byte (0..255) and the payload after the six-byte header, as built
 * by BandD3Decoder.
 */
package com.android.mltcode.blecorelib.decode;

/**
 * One packet received from the bracelet: its command and payload.
 */
public class CmdBean {
    public final int cmd;
    public final byte[] payload;

    public CmdBean(int cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload;
    }
}
