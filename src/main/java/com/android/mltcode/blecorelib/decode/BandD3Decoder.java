/*
 * Validates each notified packet and forwards it. A packet passes only if it has at least six
 * bytes, starts with the 0xAE head, and has a byte 1 equal to DataManager.checksum of bytes 2
 * onward. Byte 3 becomes the command and bytes 6 onward the payload, handed to the OnDecoder; bad
 * packets are only logged.
 */
package com.android.mltcode.blecorelib.decode;

import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.utils.Arrays;
import com.android.mltcode.blecorelib.utils.DebugLogger;

/**
 * Checks the packets the bracelet notifies (head and checksum) and hands each valid one on.
 */
public class BandD3Decoder {
    private final OnDecoder onDecoder;

    public BandD3Decoder(OnDecoder onDecoder) {
        this.onDecoder = onDecoder;
    }

    public void decode(byte[] value) {
        if (value == null || value.length < 6 || value[0] != DataManager.HEAD || value[1] != DataManager.checksum(value)) {
            DebugLogger.e("BandD3Decoder", "bad packet " + Arrays.bytesToHexString(value, ":"));
            return;
        }
        onDecoder.onDecoded(new CmdBean(value[3] & 0xFF, java.util.Arrays.copyOfRange(value, 6, value.length)));
    }
}
