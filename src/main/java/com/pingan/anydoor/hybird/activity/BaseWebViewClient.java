/*
 * Routes WebView navigation and reports page lifecycle and load failures over the EventBus.
 * shouldOverrideUrlLoading keeps pdf and http links inside the view. It hands anydoorsdk links to
 * the container module's route and sends other schemes out as a view intent. onPageStarted records
 * a start time that classifyNetworkError later reads. Both error callbacks funnel into
 * reportLoadError, which filters and classifies a failure before posting events tagged with the
 * view's hash code.
 */
package com.pingan.anydoor.hybird.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.hybird.utils.WebViewHelper2;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFWebView;
import com.pingan.anydoor.sdk.common.utils.Tools;

public class BaseWebViewClient extends WebViewClient {
    private static String logTag = "RYMWebViewClient";
    /**
     * Written by onPageStarted and read by classifyNetworkError, which uses it to tell whether a
     * host lookup failure came more than two seconds into the load.
     */
    private long lastPageStartTime;

    /**
     * The context is used both to start external intents and to check connectivity in
     * classifyNetworkError. While it is null, non-web links fall back to default handling.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private Context context = null;

    /**
     * 重写继承WebViewClient
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d(logTag, "拦截到 uri：" + url);
        return super.shouldInterceptRequest(view, url);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.i(logTag, "url===>>" + url);
        // Turning null into an empty string lets the prefix checks below run without null tests.
        // An empty URL ends up in the intent branch.
        if (url == null) url = "";
        //pdf文件由webview加载显示
        if (isPdfUrl(url)) {
            // A pdf link is loaded into this same view, and the URL is reported as handled.
            view.loadUrl(url);
            return true;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else if (url.startsWith("anydoorsdk")) {
            // An anydoorsdk link is consumed only when a route is registered. Without a route it
            // falls through and is launched as an external intent, like any other scheme.
            if (H5ContainerModule.getInstance().getRoute() != null) {
                H5ContainerModule.getInstance().getRoute().postEvent(url, context, null);
                return true;
            }
        }
        //打开App链接
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because startActivity from a context that is not an Activity throws
        // without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            // A failed launch, for example when no app handles the scheme, is logged and still
            // returns true, so the WebView does not load the URL itself.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e(e);
            }
            return true;
        }
        // With no context set, the URL goes to the default handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * whether is the url of a pdf file
     *
     * @param url
     * @return
     */
    private boolean isPdfUrl(String url) {
        return url != null ? url.endsWith(".pdf") : false;
    }

    // 页面加载完成
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.i(logTag, "onPageFinished====》");
        WebViewBusEvent event = new WebViewBusEvent(28, url);
        // The view is identified by its hash code as a string, the same tag used by onPageStarted
        // and reportLoadError.
        event.setmWebview(view.hashCode() + "");
        EventBus.getDefault().post(event);

        // The cast requires every view using this client to be an HFWebView. Script injection runs
        // only after the finished event has been posted.
        HFWebView testView = (HFWebView) view;
        if (testView.getMChromeClient() != null) {
            testView.getMChromeClient().injectJs(view);
        }
    }

    // 页面加载开始
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // This is recorded before any error for the load can arrive, which gives
        // classifyNetworkError its reference time.
        lastPageStartTime = System.currentTimeMillis();
        Logger.i(logTag, "onPageStarted====》" + url);
        WebViewHelper2.attach(view);

        WebViewBusEvent event = new WebViewBusEvent(27, url);
        event.setmWebview(view.hashCode() + "");
        EventBus.getDefault().post(event);
    }

    /**
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     * 所有平台在6.0以前有效
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        int viewHashcode = view.hashCode();
        reportLoadError(viewHashcode, errorCode, failingUrl);
    }

    private void reportLoadError(int viewHashCode, int errorCode, String failingUrl){
        //非http开头的url不处理
        if (failingUrl == null || failingUrl.startsWith("http") || failingUrl.startsWith("https")) {

        }
        else {
            Logger.i(logTag, "不是HTTP(s)开头，H5打开异常不处理");
            return;
        }

        //如果图片加载失败，H5打开不视为失败
        if (failingUrl != null && (failingUrl.endsWith(".png") || failingUrl.endsWith(".jpg")
                || failingUrl.endsWith(".jpeg") || failingUrl.endsWith(".gif") || failingUrl.endsWith(".bmp"))) {
            Logger.i(logTag, "图片加载失败，H5打开异常不处理");
            return;
        }

        // The plugin event, with no payload, is posted before the detailed web view event.
        EventBus.getDefault().post(new PluginBusEvent(51, null));

        //播报网络请求错误事件
        WebViewBusEvent event = new WebViewBusEvent(29, failingUrl, classifyNetworkError(errorCode));
        event.setmWebview(viewHashCode + "");
        EventBus.getDefault().post(event);

        Logger.i(logTag, "onReceivedError====》code=" + errorCode);
    }

    /**
     * Android 6.0及以上时，只要sub-resource（如h5中的css、js、图片）加载失败就会触发，会出现多次；
     * error code包含 ERROR_TIMEOUT, ERROR_FAILED_SSL_HANDSHAKE(-11)、ERROR_CONNECT(-6)/ERROR_HOST_LOOKUP(-2)
     *
     * @param view
     * @param request
     * @param error
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // A missing error gives code 0, and a missing request or URL gives an empty path. Only the
        // URL's path, not the full URL, is passed on as failingUrl.
        int errorCode = error == null ? 0 : error.getErrorCode();
        String path = (request == null || request.getUrl() == null) ? "" : request.getUrl().getPath();
        int viewHashCode = view.hashCode();
        reportLoadError(viewHashCode, errorCode, path);
    }

    /**
     * 证书错误回调
     *
     * @param view
     * @param handler
     * @param error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.i(logTag, "onReceivedSslError");
        // The load is cancelled for every certificate error, whatever the error contains.
        handler.cancel();

    }

    /**
     * 根据错误码和网络状态区分错误类型
     *
     * @param errorCode
     * @return
     */
    private int classifyNetworkError(int errorCode) {

        // With no connectivity the result is 5, whatever the error code.
        if (!Tools.isNetworkAvailable(context)) {
            return 5;
        }

        // For example, ERROR_HOST_LOOKUP 2500 ms after onPageStarted gives 1, but at 1500 ms it
        // gives 2. ERROR_TIMEOUT gives 1 at any time. Every other code gives 2.
        if (errorCode == ERROR_TIMEOUT ||
            (errorCode == ERROR_HOST_LOOKUP && (System.currentTimeMillis() - lastPageStartTime) > 2000)) {
            return 1;
        }

        return 2;
    }

}
