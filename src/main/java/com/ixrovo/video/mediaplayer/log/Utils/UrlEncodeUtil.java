/*
 * Percent-encodes one string in the form-encoding style.
 */
package com.ixrovo.video.mediaplayer.log.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {

    /**
     * The value percent-encoded as UTF-8 ("" for null).
     */
    public static String toURLEncoded(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as "+", not "%20"; every Java runtime supports UTF-8.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
