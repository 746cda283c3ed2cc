/*
 * Holds a format template that wraps one argument in a jsOnMessage call as a javascript: URL.
 */
package com.pingan.schemerouter;

public class JavaScriptCallBack {

    public JavaScriptCallBack() {

    }

    public final String jsCallTemplate="javascript:jsOnMessage(%s)";
}
