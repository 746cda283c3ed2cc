/*
 * Serves an offline H5 package from local storage by intercepting WebView resource requests.
 * onPageStarted picks the package folder, either from a stored preference or from ADCacheManager's
 * plugin folder. shouldInterceptRequest maps js, css, png and html URLs to files under that
 * folder, and plugin or app image URLs to files under a pluginImg folder, starting a download when
 * a file is missing. The first image request after the folder is known triggers a one-time timing
 * report and a plugin event. Page-level HTML, HTTP and certificate errors post a PluginBusEvent on
 * top of the base client's handling.
 */
package com.pingan.anydoor.hybird.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hfcache.utils.ManifestTools;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.offlinecache.ADCacheManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OfflineWebViewClient extends BaseWebViewClient{
	/**
	 * This is the root folder of the offline package. It stays empty until onPageStarted or the
	 * first intercepted request resolves it, and every package lookup is confined inside it.
	 */
	String nativePath;
	/**
	 * The field is volatile because WebView calls shouldInterceptRequest on a background thread
	 * while the other callbacks run on the UI thread. This class sets it to true and never clears
	 * it.
	 */
	volatile boolean imageReported = false;

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {
		// A request can arrive before onPageStarted has run, so the folder is also resolved lazily
		// here.
		if (TextUtils.isEmpty(nativePath)) {
			resolveNativePath();
		}
		
		Logger.d("rymOffline shouldInterceptRequest 拦截url:" + url);
		
		// 注意！ 实现加载到图片就认为是首屏更新的逻辑
		// MAAM_PLUGINIMG or MAAM_APPIMG
		if ( (url.contains("MAAM_PLUGINIMG") || url.contains("MAAM_APPIMG") || url.endsWith(".png")) && !imageReported && !TextUtils.isEmpty(nativePath)) {
			
			// This block is reached for a plugin or app image URL, or any png, once nativePath is
			// known. The flag is set before the reports run, so later images skip the block.
			Logger.d("rymOffline 拦截到图片，发送展示webview通知");
			imageReported = true;
			// The report measures elapsed time from when the view started loading the H5. When a
			// focus load time has been recorded, a second report measures from that time instead.
			PAAnydoorInternal.getInstance().getRymTD().h5MainInitEnd("normal", System.currentTimeMillis() - ViewConfig.getInstance().mWebviewLoadH5Time);
			Logger.d("rymOffline:time(initAnydoor-->initFinish)：" + (ViewConfig.getInstance().mInitTime));
			Logger.d("rymOffline:time(initFinish-->create)：" + (ViewConfig.getInstance().mCreateH5Time - ViewConfig.getInstance().mInitFinishTime));
			Logger.d("rymOffline:time(create-->createViewFinish)：" + (ViewConfig.getInstance().mCreateH5FinishTime - ViewConfig.getInstance().mCreateH5Time));
			Logger.d("rymOffline:time(createViewFinish-->load)：" + (ViewConfig.getInstance().mWebviewLoadH5Time- ViewConfig.getInstance().mCreateH5FinishTime));
			Logger.d("rymOffline:time(load-->showh5)"+(System.currentTimeMillis()-ViewConfig.getInstance().mWebviewLoadH5Time));
			if (ViewConfig.getInstance().mWebviewFocusLoadH5Time != 0) {
				Logger.d("rymOffline:time(focusload-->showh5)"+(System.currentTimeMillis()-ViewConfig.getInstance().mWebviewFocusLoadH5Time));
				PAAnydoorInternal.getInstance().getRymTD().h5MainInitEnd("normal", System.currentTimeMillis() - ViewConfig.getInstance().mWebviewFocusLoadH5Time);
			}
			
			// After this event the same request continues into the resource lookup below.
			EventBus.getDefault().post(new PluginBusEvent(60, null));
		}

		if (url.endsWith(".js") || url.endsWith(".css") || url.endsWith(".png") || url.endsWith("html")) { // 判断请求是否为js、css、png或html文件
			// 将url转为资源名
			String resName = ManifestTools.trimDomain(ManifestTools.trimParams(ManifestTools.trimHTTPHeader(url)));

			// With no name or no package folder there is nothing to look up, so the request goes
			// to the network.
			if (TextUtils.isEmpty(resName) || TextUtils.isEmpty(nativePath)) {
				return super.shouldInterceptRequest(view, url);
			}
			
			String localPath = nativePath + File.separator + resName;

			// Both paths are compared in canonical form, so a name containing .. segments that
			// resolves outside the package is sent to the network instead of being read.
			if (!isInsideFolder(nativePath, localPath)) {
				return super.shouldInterceptRequest(view, url);
			}

			Logger.d("rymOffline: 本地path = " + localPath);

			try {
				FileInputStream fis = new FileInputStream(localPath);

				// The MIME type is chosen from the local path's suffix. js and css are declared as
				// UTF-8, while png and html get an empty encoding.
				WebResourceResponse response = null;
				if (localPath.endsWith(".js")) {
					Logger.d("rymOffline 成功拦截js并返回本地资源"+url);
					response = new WebResourceResponse("text/javascript","UTF-8", fis);
				}else if (localPath.endsWith(".css")) {
					Logger.d("rymOffline 成功拦截css并返回本地资源"+url);
					response = new WebResourceResponse("text/css","UTF-8", fis);
				}else if (localPath.endsWith(".png")) {
					Logger.d("rymOffline 成功拦截png并返回本地资源"+url);
					response = new WebResourceResponse("image/png","", fis);
				}else if (localPath.endsWith(".html")) {
					Logger.d("rymOffline 成功拦截html并返回本地资源"+url);
					response = new WebResourceResponse("text/html","", fis);
				}else {
					return super.shouldInterceptRequest(view, url);
				}
				return response;
			} 
			catch (FileNotFoundException e) {
				Logger.d("rymOffline 本地无资源，执行下载："+url);
				// For a missing file, a download into the same local path is started, and this
				// request then falls through to the network load at the end.
				downloadResource(url, localPath);
			}
		} else if (url.contains("MAAM_PLUGINIMG") || url.contains("MAAM_APPIMG")) {

			String resName = ManifestTools.trimDomain(ManifestTools.trimParams(ManifestTools.trimHTTPHeader(url)));
			// Plugin and app images are looked up under pluginImg in the plugin folder rather than
			// in the package folder, and are stored as the resource name plus .png.
			File pluginFolder = ADCacheManager.getInstance().getPluginFolder();

			if (TextUtils.isEmpty(resName) || pluginFolder == null) {
				return super.shouldInterceptRequest(view, url);
			}

			String imgFolder = pluginFolder.getAbsolutePath() + File.separator + "pluginImg";
			String png_path = imgFolder + File.separator + resName + ".png";

			// The same containment check is applied, this time against the image folder.
			if (!isInsideFolder(imgFolder, png_path)) {
				return super.shouldInterceptRequest(view, url);
			}

			Logger.d("rymOffline: 本地path = " + png_path);

			try {
				FileInputStream fis = new FileInputStream(png_path);
				WebResourceResponse response = null;
				Logger.d("rymOffline 成功拦截png并返回本地资源"+url);
				response = new WebResourceResponse("image/png","", fis);
				return response;
			}
			catch (FileNotFoundException e) {
				Logger.d("rymOffline 本地无资源，执行下载："+url);
				downloadResource(url, png_path);
			}
		}
		// This line is reached for URLs that match neither branch, and after a download has been
		// started for a missing file.
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.d("rymOffline onPageStarted");
		// The stored preference is read again on every page start and overwrites any earlier path.
		nativePath = PreferencesUtils.getString(view.getContext().getApplicationContext(), "h5_nativepath", "");

		// When no preference is stored, the folder falls back to the one derived from the cache
		// manager.
		if (TextUtils.isEmpty(nativePath)) {
			resolveNativePath();
		}
		Logger.d("rymOffline: mNaviteFilePath=" + nativePath);
		// The folder is settled before the base client's start handling runs.
		super.onPageStarted(view, url, favicon);
	}
	
	private void resolveNativePath() {
		// For example, plugin folder /p with version name v2 gives /p/v2, and an empty version
		// name gives /p/default.
		String version = ADCacheManager.getInstance().getFileFolderName();

		File pluginFolder = ADCacheManager.getInstance().getPluginFolder();
		if (pluginFolder == null) {
			return;
		}

		// With no version name, the "default" subfolder is used. With no plugin folder, nativePath
		// is left unset.
		if (!TextUtils.isEmpty(version) && pluginFolder != null) {
			nativePath = pluginFolder.getAbsolutePath() + File.separator + version;
		}
		else {
			// 本地缓存不存在版本描述符
			nativePath = pluginFolder.getAbsolutePath() + File.separator + "default";
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.d("rymOffline:onPageFinished:"+(System.currentTimeMillis()));
		super.onPageFinished(view, url);
	};

	/**
	 * For example, folder /pkg and path /pkg/../etc/x resolve to /pkg and /etc/x, which lack the
	 * /pkg/ prefix, so the result is false. Adding the separator stops /pkg2/x from matching /pkg.
	 * An IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Download failures are swallowed. The caller has already let the current request go to the
	 * network.
	 */
	private void downloadResource(String url, String localFilePath){
		try {
			DownloadNetManager.download(url, new File(localFilePath), null);
		} catch (Exception e) {
		}
	}

	/**
	 *
	 * @param view
	 * @param errorCode
	 * @param description
	 * @param failingUrl  pre-6
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.d("rym-h5", "rymOffline " + errorCode + ", f u = " + failingUrl);
		// Only failing URLs that contain .html post the plugin event. Other resources are left to
		// the base client's reporting.
		if (!TextUtils.isEmpty(failingUrl) && failingUrl.contains(".html")) {
			EventBus.getDefault().post(new PluginBusEvent(46, null));
		}
	}

	/**
	 * 6.0以后使用，监测h5内资源网络返回错误
	 * html加载错误时切到Native显示
	 * @param view
	 * @param request
	 * @param errorResponse
	 */
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		if (errorResponse == null)
			return;
		int statusCode = errorResponse.getStatusCode();
		Logger.d("rym-h5", "rymOffline " + statusCode + ", f u = " + (request != null ? request.getUrl() : ""));
		// 只处理状态码不在200~399之间的html请求
		if ((statusCode >= 400 || statusCode < 200) && request != null && request.getUrl() != null && request.getUrl().getPath() != null) {

			if (request.getUrl().getPath().contains(".html")) {
				// A failing message_bar.html is replaced with a blank page, and no switch event is
				// posted for it.
				if (request.getUrl().getPath().contains("message_bar.html")) {
					view.loadUrl("about:blank");//加载一个空白页面，不显示错误页面
				} else {
					Logger.d("rym-h5", "webView加载错误，切到Native显示");
					EventBus.getDefault().post(new PluginBusEvent(46, null));
				}
			}
		}
	}

	/**
	 * 证书错误时取消加载，强制切原生页面
	 * @param view
	 * @param handler
	 * @param error
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The base client already logs and cancels the load. This override adds the same plugin
		// event that is posted for HTML load errors.
		super.onReceivedSslError(view, handler, error);
		Logger.d("rym-h5", "rymOffline onReceivedSslError");
		handler.cancel();
		EventBus.getDefault().post(new PluginBusEvent(46, null));
	}
}
