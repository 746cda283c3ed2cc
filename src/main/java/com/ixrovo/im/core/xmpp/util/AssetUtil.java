/*
 * Reads a whole asset into memory in 4096-byte chunks and decodes it as UTF-8. The stream is
 * closed by try-with-resources, and any failure, such as a missing asset, yields null.
 */
package com.ixrovo.im.core.xmpp.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtil {

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String loadJson(AssetManager am, String fileName) {
        try (InputStream in = am.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
