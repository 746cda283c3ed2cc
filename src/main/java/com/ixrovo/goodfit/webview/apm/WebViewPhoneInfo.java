/*
 * Declares an empty web view phone-info type with no fields or behavior.
 */
package com.ixrovo.goodfit.webview.apm;

public class WebViewPhoneInfo {
}
