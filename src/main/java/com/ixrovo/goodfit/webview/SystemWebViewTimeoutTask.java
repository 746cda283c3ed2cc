/*
 * Stops the view's load and, when host holds a SystemWebViewClient, reports failingUrl to it as an
 * ERROR_CONNECT error, so the client's normal error handling runs.
 */
package com.ixrovo.goodfit.webview;

import android.webkit.WebViewClient;

import com.ixrovo.support.logger.PajkLogger;

class SystemWebViewTimeoutTask implements Runnable {

    SystemWebView host;
    String failingUrl;
    SystemWebView webView;
    
	@Override
	public void run() {
		webView.stopLoading();
		PajkLogger.error("SystemWebView", "SystemWebView: TIMEOUT ERROR!");

        // Report the timeout to the view client
        if (host.viewClient != null) {
        	host.viewClient.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "The connection to the server was unsuccessful.", failingUrl);
        }
	}

	
	
}
