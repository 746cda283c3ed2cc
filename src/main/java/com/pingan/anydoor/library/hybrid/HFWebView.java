/*
 * Builds a WebView preset for the hybrid bridge. Every constructor runs initWebView, which enables
 * JavaScript, DOM storage, databases and app cache, turns off file access, installs an
 * HFWebChromeClient, prepares the injected native functions and registers the view on the
 * EventBus. Native results come back as HFHybridEvent posts, which onEventMainThread filters by
 * the view's hashCode string before building a javascript: URL and loading it. destroy unregisters
 * the view from the bus, so delivery continues until it is called; the back key walks page history
 * before falling through.
 */
package com.pingan.anydoor.library.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;

public class HFWebView extends WebView {

	private static final String TAG = "HFWebView";

	/**
	 * Taken from getSettings() in initWebView; setHFWebViewUserAgent relies on it being set.
	 */
	private WebSettings mWebSettings;

	/**
	 * Created in initWebView, so setHFWebCharomClient normally attaches its listener to the client
	 * already installed, not a new one.
	 */
	protected HFWebChromeClient mHFWebChromeClient;

	public HFWebView(Context context) {
		super(context);
		initWebView(context);
	}

	public HFWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public HFWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	@SuppressLint("NewApi")
	public HFWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		initWebView(context);
	}

	/**
	 * Appends to the current agent string instead of replacing it, so calling this twice appends
	 * the suffix twice.
	 */
	public void setHFWebViewUserAgent(String userAgent) {
		mWebSettings.setUserAgentString(getSettings().getUserAgentString()
				+ userAgent);
	}

	public void setHFWebViewTextZoom() {
		if (mWebSettings != null) {
			// 锁定字体大小
			mWebSettings.setTextZoom(100);
		}

	}

	public void setHFWebViewClient(WebViewClient mHFWebViewClient) {
		setWebViewClient(mHFWebViewClient);
	}

	/**
	 * Receives every HFHybridEvent posted on the bus while this view is registered, and loads the
	 * resulting script into this view.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(HFHybridEvent mEvent) {

		String javascript = null;
		if (mEvent != null) {

			if (getContext() != null && getContext() instanceof Activity
					&& ((Activity) getContext()).isFinishing()) {
				Logger.d(TAG, this + " onEventMainThread :isFinishing");
				return;
			}

			/* 以此判断是不是属于当前webview的回调 */
			if (mEvent.getJsParam() != null
					&& mEvent.getJsParam().getmWebview() != null) {
				if (!mEvent.getJsParam().getmWebview().equals(hashCode() + "")) {
					Logger.d(TAG, "not samewebview:"+this);
					return;
				}
			}

			/* 产生返回的Javascript */
			if (HFNativeFunManager.isCommonModule()) {

				String method = mEvent.getJsCallbackFun();
				String param = mEvent.getJsCallbackParam();

				// The method name is quoted, but the status string and param are spliced in raw,
				// so param must already be valid JavaScript.
				javascript = "javascript:Hyperion._callback('" + method + "',"
						+ mEvent.getStatusString() + "," + param + ")";

			} else {

				int mStatus = mEvent.getStatus();
				HFJsCallbackParam mHFJsCallbackParam = mEvent.getJsParam();

				// Status 1001 appends the return JSON to the success callback and 1002 appends it
				// to the fail callback, each wrapped in try/catch; 1003 loads the return JSON as
				// given. Any other status, or a null param with 1001 or 1002, leaves javascript
				// null.
				if ((mStatus == 1001)
						&& (mHFJsCallbackParam != null)) {

					javascript = "javascript:try{"
							+ mHFJsCallbackParam.getSuccessCallback()
							+ mEvent.getReturnJson() + "}catch(e){}";

				} else if ((mStatus == 1002)
						&& (mHFJsCallbackParam != null)) {
					javascript = "javascript:try{"
							+ mHFJsCallbackParam.getFailCallback()
							+ mEvent.getReturnJson() + "}catch(e){}";

				} else if (mStatus == 1003) {
					javascript = mEvent.getReturnJson();
				}
			}

			Logger.i(TAG, javascript);

			if (getContext() != null && getContext() instanceof Activity
					&& ((Activity) getContext()).isFinishing()) {
				Logger.d(TAG, this + " onEventMainThread loadUrl :isFinishing");
				return;
			}
			loadUrl(javascript);

		} else {
			Logger.i(TAG, "call back js error!");
		}
	}

	@Override
	public void destroy() {
		// 当此webview需要销毁的时候，把eventbus注销
		EventBus.getDefault().unregister(this);
		super.destroy();
	}

	@Override
	public String toString() {
		// The hashCode string is the view id that onEventMainThread compares and that
		// HFWebChromeClient sends with native calls and title events.
		return hashCode() + "";
	}

	private void initWebView(Context context) {

		mWebSettings = getSettings();

		// 告诉WebView启用JavaScript执行。默认的是false。
		mWebSettings.setJavaScriptEnabled(true);

		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 使用默认缓存模式
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// One directory serves both the app cache and the database path.
		String cacheDirPath = context.getFilesDir().getAbsolutePath()
				+ "cache/";

		mWebSettings.setAppCachePath(cacheDirPath);

		// 设置应用缓存最大尺寸
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 20);
		mWebSettings.setAppCacheEnabled(true);

		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebSettings.setDatabasePath(cacheDirPath);
		mWebSettings.setPluginState(WebSettings.PluginState.OFF);

		// 设置是否允许webview使用File协议
		mWebSettings.setAllowFileAccess(false);

		// 设置是否允许通过file url加载的Java脚本执行
		if (Build.VERSION.SDK_INT >= 16) {
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		// During construction the field is still null, so a new client is created here and
		// installed next.
		if (mHFWebChromeClient == null) {
			mHFWebChromeClient = new HFWebChromeClient();
		}

		setWebChromeClient(mHFWebChromeClient);

		// Runs on every construction, before any page can load and trigger the progress-based
		// injection.
		HFNativeFunManager.initInjectedNatvieFunToJS();

		// 使用removeJavascriptInterface防御远程代码执行漏洞。
		fixLoopHole();

		// 当退出所有相关页面关闭后，记得要unregister
		EventBus.getDefault().register(this);

		if (Build.VERSION.SDK_INT >= 11) {
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	/**
	 * 设置WebChromClient
	 * 
	 * @param i
	 */
	public void setHFWebCharomClient(HFWebChromeClientInterface i) {
		if (mHFWebChromeClient == null) {
			mHFWebChromeClient = new HFWebChromeClient();
		}
		mHFWebChromeClient.setHFWebCharomClient(i);
	}

	public HFWebChromeClient getMChromeClient() {
		return mHFWebChromeClient;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through history when possible and only otherwise uses the default key
			// handling.
			boolean flag = this.backHistory()
					|| super.onKeyDown(keyCode, event);

			return flag;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns whether a step back was taken; false leaves the page unchanged.
	 */
	public boolean backHistory() {
		if (super.canGoBack()) {
			super.goBack();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 修复系统留有后门函数
	 */
	public void fixLoopHole() {
		if (Build.VERSION.SDK_INT >= 11) {
			super.removeJavascriptInterface("accessibility");
			super.removeJavascriptInterface("accessibilityTraversal");
			super.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}
}
