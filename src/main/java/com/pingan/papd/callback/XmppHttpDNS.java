/*
 * Creates its single instance eagerly; preload and release do nothing.
 */
package com.pingan.papd.callback;

public class XmppHttpDNS {

    private static XmppHttpDNS instance = new XmppHttpDNS();

    public static void preload() {
    }

    public static void release() {
    }

}
