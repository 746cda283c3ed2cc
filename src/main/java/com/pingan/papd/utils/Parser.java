/*
 * A thin alias: getQueryParameter passes straight to SchemeUtil.getParam, which decodes the value.
 */
package com.pingan.papd.utils;

/**
 * Reads a link's query parameters.
 */
public class Parser {

    /** The decoded value of the named parameter, or null when the link has none. */
    public static String getQueryParameter(String url, String name) {
        return SchemeUtil.getParam(url, name);
    }
}
