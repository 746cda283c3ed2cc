/*
 * Queues task on the host's hybrid executor, then loads url only if it is whitelisted.
 */
package com.ixrovo.goodfit.webview;

class SystemWebViewLoadTask implements Runnable {

	SystemWebView view;
	String url;
	Runnable task;
	SystemWebView hybridHost;

	@Override
	public void run() {
		hybridHost.hybridInterface.getExecutor().execute(task);
		view.loadWhitelistedUrl(url);
	}
}
