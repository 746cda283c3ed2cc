// Stand-in for the native library libbricksframe (TTSignature's JKTA and SetMagicNumber), which can't be had.
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The time-based key that both ends of the gateway derive from the device's seed key: an HMAC-SHA256
 * over the 30-second step of the given time and the app's magic numbers, keyed with the seed.
 */
public final class BricksFrameNative {
    private static long[] magic = new long[4];

    private BricksFrameNative() {
    }

    public static synchronized void SetMagicNumber(long value0, long value1, long value2, long value3) {
        magic = new long[]{value0, value1, value2, value3};
    }

    public static byte[] JKTA(byte[] seedData, int sedLen, long currentTime) {
        long[] m;
        synchronized (BricksFrameNative.class) {
            m = magic;
        }
        ByteBuffer message = ByteBuffer.allocate(8 * 5).putLong(currentTime / 30000L);
        for (long v : m) {
            message.putLong(v);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(seedData, 0, sedLen, "HmacSHA256"));
            return mac.doFinal(message.array());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
