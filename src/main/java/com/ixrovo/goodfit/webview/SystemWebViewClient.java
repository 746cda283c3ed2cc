/*
 * Serves WebView requests from local files when the h5_cache preference is on (it defaults to on),
 * and otherwise leaves loading to the platform. addCacheEntry fills a map from URL to file path.
 * Both shouldInterceptRequest overloads look the URL up, first exactly and then with query or
 * fragment removed, open the file, and wrap it in a response whose MIME type comes from the file
 * extension. A miss, a missing file or an open failure returns null, so the platform loads the URL
 * itself.
 */
package com.ixrovo.goodfit.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrovo.support.logger.PajkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class SystemWebViewClient extends WebViewClient {

    /**
     * Maps a page URL to a local file path; keys may be full URLs or URLs without query and
     * fragment.
     */
    protected HashMap<String, String> cacheMap = new HashMap<String, String>();

    public SystemWebViewClient() {

    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The SDK check guards the call to didCrash, which exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !detail.didCrash()) {
            // Boom! Renderer Process was killed by the system.
            // 内存不足被杀，若该API返回true，App不会Crash，若返回为false，当前App也会Crash
            return true;
        } else {
            // Renderer Process crashed because of a bug in the WebView implementation, the system has already killed the renderer process.
            // 真的Crash了,由于WebView内部实现中的错误导致的
            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * 外部调用 WebView shouldInterceptRequest
     * 需要子类处理 本地缓存
     * @param view
     * @param url
     * @return
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // The preference is read on every request, and when it is off no lookup happens at all.
        if(!isH5CacheEnabled(view.getContext())) {
            return super.shouldInterceptRequest(view, url);
        }

        WebResourceResponse response = loadLocalCache2(url);

        if(response == null)
            return super.shouldInterceptRequest(view, url);

        return response;
     }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        if(!isH5CacheEnabled(view.getContext())) {
            return super.shouldInterceptRequest(view, request);
        }

        // A null request or URL reaches loadLocalCache2 as null, which getLocalResourcePath
        // rejects. Any runtime exception from the lookup or the file open falls through to the
        // default response below.
        Uri uri = request == null ? null : request.getUrl();

        // 某些URI 会抛运行时异常
        try {
            WebResourceResponse response = loadLocalCache2(uri == null ? null : uri.toString());

            if(response == null)
                return super.shouldInterceptRequest(view, request);

            return response;
        } catch (Exception e) {
        }

        return super.shouldInterceptRequest(view, request);
    }

    public void addCacheEntry(String url, String resourcePath){
        // The first path recorded for a URL wins; later calls with the same URL are ignored.
        if(!cacheMap.containsKey(url)){
            cacheMap.put(url, resourcePath);
        }
    }

    private boolean hasLocalCache(String url){
        boolean ret = cacheMap.containsKey(url);
        if(!ret){
            ret = cacheMap.containsKey(stripQuery(url));
        }
        if (!ret) {
            PajkLogger.debug("SystemWebViewClient", "url ="+ url + "没有本地缓存");
        }
        return ret;
    }

    private String getResourcePath(String url){
        String assetPath = cacheMap.get(url);
        if(assetPath == null){
            assetPath = cacheMap.get(stripQuery(url));
        }
        PajkLogger.error("SystemWebViewClient", "url = " + url  + ", " + "resourcePath = " + assetPath);
        return assetPath;
    }

    /**
     * Cuts at the first ?, or at the first # if there is no ?. For example, a.js?v=2#top and
     * a.js#top both become a.js.
     */
    private String stripQuery(String url) {
        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }

        if (url.contains("#")) {
            return url.substring(0, url.indexOf("#"));
        }

        return url;
    }

    /**
     * 只负责返回一个本地URL 资源地址
     * 具体的加载在 SystemWebViewClient loadLocalCache2()
     * @param url
     * @return
     */
    protected String getLocalResourcePath(String url) {
        String localUrl = null;
        // Null, empty, and one- or two-character URLs never reach the map.
        if (TextUtils.isEmpty(url) || url.length() < 3) {
            return null;
        } else {
            if (hasLocalCache(url)) {
                localUrl = getResourcePath(url);
            }
        }

        return localUrl;
    }

    private WebResourceResponse loadLocalCache2(String url) {
        String assetPath = getLocalResourcePath(url);

        // 地址为空,说明没有本地缓存
        if (assetPath == null) {
            return null;
        }

        InputStream localContent;

        try {
            File file = new File(assetPath);

            if(!file.exists()) {
                return null;
            }

            localContent = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            PajkLogger.error("SystemWebViewClient", "loadLocalCache()--->: Failed to load asset file ....");
            return null;
        }

        // The extension is the text after the last dot, lower-cased; a path with no dot uses the
        // whole path. 3ga and js get fixed types, and everything else comes from MimeTypeMap and
        // may be null. For example, /data/x/App.JS gives text/javascript.
        int suffixDot = assetPath.lastIndexOf('.');
        String ext = suffixDot != -1 ? assetPath.substring(suffixDot + 1) : assetPath;
        ext = ext.toLowerCase(Locale.getDefault());

        String mimeType;

        if(ext.equals("3ga")){
            mimeType = "audio/3gpp";
        }else if(ext.equals("js")) {
            mimeType = "text/javascript";
        }else{
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }

        PajkLogger.debug("SystemWebViewClient", "loadLocalCache()--->: assetPath = " + assetPath);

        // The charset is always UTF-8, even for binary types such as images.
        return new WebResourceResponse(mimeType, "UTF-8", localContent);
    }


    private boolean isH5CacheEnabled(Context context) {
        SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing h5_cache key counts as enabled.
        boolean openH5Cache = mSp.getBoolean("h5_cache", true);
        PajkLogger.info("SystemWebViewClient", "openH5Cache()--->: openH5Cache=" + openH5Cache);
        return openH5Cache;
    }
}
