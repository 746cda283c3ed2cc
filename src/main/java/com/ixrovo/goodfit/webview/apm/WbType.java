/*
 * Holds three static string tags used as web view event type labels.
 */
package com.ixrovo.goodfit.webview.apm;

public class WbType {
    public static String typeLoadH5 = "LOADH5";
    public static String typeSwitchTabH5 = "SWITCHTABH5";
    public static String typeCreated = "CREATED";
}
