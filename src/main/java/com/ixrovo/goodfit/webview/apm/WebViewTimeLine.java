/*
 * Carries one timeline stage with string start, end and extra values.
 */
package com.ixrovo.goodfit.webview.apm;

public class WebViewTimeLine {
    public String stage;
    public String startTime;
    public String endTime;
    public String extra;
}
