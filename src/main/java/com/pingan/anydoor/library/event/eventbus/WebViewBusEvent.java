/*
 * Carries a type code and param plus an optional int or string extra. The target WebView is not a
 * constructor argument; it is set afterwards with setmWebview and stays null until then.
 */
package com.pingan.anydoor.library.event.eventbus;

/**
 * A message to a web page's screen: a type code, its values and the target WebView's hashCode (null: any).
 */
public class WebViewBusEvent {
    private final int type;
    private final Object param;
    private String strParam;
    private int intParam;
    /**
     * Subscribers compare it against a WebView's hashCode text, as the presenter does.
     */
    private String mWebview;

    public WebViewBusEvent(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public WebViewBusEvent(int type, Object param, String strParam) {
        this(type, param);
        this.strParam = strParam;
    }

    public WebViewBusEvent(int type, Object param, int intParam) {
        this(type, param);
        this.intParam = intParam;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }

    public String getStrParam() {
        return strParam;
    }

    public int getIntParam() {
        return intParam;
    }

    public String getmWebview() {
        return mWebview;
    }

    public void setmWebview(String webview) {
        this.mWebview = webview;
    }
}
