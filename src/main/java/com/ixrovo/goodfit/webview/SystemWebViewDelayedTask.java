/*
 * Waits delayMillis on its own monitor, then runs callback on the hybrid activity's UI thread. It
 * skips the callback if releaseView has changed host.generation since expectedGeneration was
 * captured, or if the activity is gone or finishing.
 */
package com.ixrovo.goodfit.webview;

class SystemWebViewDelayedTask implements Runnable {
	
	SystemWebView host;
	int expectedGeneration;
	int delayMillis;
	Runnable callback;

	@Override
	public void run() {
		try {
			synchronized (this) {
				this.wait(delayMillis);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

        if(host.generation != expectedGeneration)
            return;

        if (host.hybridInterface.getActivity() == null || host.hybridInterface.getActivity().isFinishing()) {
            return;
        }
        
        host.hybridInterface.getActivity().runOnUiThread(callback);
	}
}
