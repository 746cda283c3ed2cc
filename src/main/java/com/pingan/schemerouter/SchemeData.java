/*
 * Mutable holder for one parsed scheme URL, filled by JkSchemeUtil and read by SchemeRegister and
 * its listeners.
 */
package com.pingan.schemerouter;

import android.webkit.WebView;

public class SchemeData {
    public String host = "";
    public String path = "";
    public String query = "";
    public Object target = "";
    public WebView webView = null;
    public String url = "";
}
