/*
 * Declares nothing, so all behavior is inherited unchanged from WebViewActivity.
 */
package com.ixrovo.goodfit.webview;

public class WebViewActivityWithStandardLaunch extends WebViewActivity {

}
