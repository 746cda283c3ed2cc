/*
 * Web page screen that adds nothing to WebViewActivity.
 */
package com.pingan.papd.ui.activities;

import com.ixrovo.goodfit.webview.WebViewActivity;

public class InsuranceWebActivity extends WebViewActivity {

}
