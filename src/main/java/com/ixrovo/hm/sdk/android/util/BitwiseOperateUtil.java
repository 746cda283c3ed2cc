/*
 * Combines three masks into one int with shifts and ORs.
 */
package com.ixrovo.hm.sdk.android.util;

/**
 * Packs a source mask: the channel in the low byte, the product in the byte above it and the
 * rest above those.
 */
public class BitwiseOperateUtil {

    public static int calSourceFromMask(int highMask, int prodMask, int channelMask) {
        // For example, (1, 2, 3) gives 0x010203 = 66051. prodMask and channelMask are cut to 8
        // bits; highMask is not.
        return (highMask << 16) | ((prodMask & 0xff) << 8) | (channelMask & 0xff);
    }
}
