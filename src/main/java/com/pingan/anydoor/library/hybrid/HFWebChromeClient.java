/*
 * Adapts WebView chrome callbacks for the hybrid container. Page loads drive repeated injection of
 * the native-bridge scripts. JS prompt() calls are routed to HFNativeFunManager, whose string
 * answer is returned to the page. Titles are checked to detect error pages, and the result is
 * either a blank page or a posted event. Progress, titles and file-chooser requests are forwarded
 * to an optional HFWebChromeClientInterface, which must be set through setHFWebCharomClient before
 * they reach anyone.
 */
package com.pingan.anydoor.library.hybrid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class HFWebChromeClient extends WebChromeClient
{

    private static final String TAG = "HFWebChromeClient";

    /**
     * Set once the first injection for the current load has run; it is cleared whenever progress
     * falls to 25 or below.
     */
    private boolean mIsInjectedJSA = false;

    /**
     * Set once the second, late injection at 90% or more has run, so each load gets at most two
     * injections.
     */
    private boolean mIsInjectedJSB = false;

    private HFWebChromeClientInterface mHFWebChromeClientInterface;

    /**
     * Never cleared, so the event for the bundled preanydoor page is posted at most once for each
     * client instance.
     */
    private volatile boolean mHasShowWebview = false;

    private static final String ANYDOOR_TITLE = "任意门";

    /**
     * Selects which of the two branches in onReceivedTitle runs.
     */
    private boolean isH5WebView = false;// 标志是本地还是h5，默认是本地webview

    /**
     * Only matters for H5 views: a failing title blanks the page instead of posting an event.
     */
    private boolean isBlueBar = false;

    public void setH5WebView(boolean isH5WebView)
    {
        this.isH5WebView = isH5WebView;
    }

    public void setBlueBarType(boolean isBlueBar)
    {
        this.isBlueBar = isBlueBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {

        try
        {
            if (view instanceof HFWebView)
            {
                HFWebView mHFWebView = (HFWebView) view;

                // Worked trace for one load: progress 10 clears both flags. Progress 40 injects
                // both scripts and sets A. Progress 70 does nothing. Progress 95 injects again and
                // sets B. Progress 100 does nothing more. If the first report is already 100, the
                // A branch wins because it is checked first.
                if (newProgress <= 25)
                {
                    this.mIsInjectedJSA = false;
                    this.mIsInjectedJSB = false;

                }
                else if (!this.mIsInjectedJSA)
                {

                    mHFWebView.loadUrl(HFNativeFunManager.getInjectedJSString());

                    // 添加通用的JS代码
                    mHFWebView.loadUrl(HFNativeFunManager.getCommonInjectedJS());

                    this.mIsInjectedJSA = true;
                    this.mIsInjectedJSB = false;
                }
                else if (newProgress >= 90 && !this.mIsInjectedJSB)
                {
                    mHFWebView.loadUrl(HFNativeFunManager.getInjectedJSString());
                    mHFWebView.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                    this.mIsInjectedJSB = true;
                }
            }

            // Fires only on the first 100% report whose URL is exactly the bundled asset page.
            if (newProgress == 100 && !mHasShowWebview
                    && "file:///android_asset/preanydoor/index.html".equals(view.getUrl()))
            {
                mHasShowWebview = true;
                EventBus.getDefault().post(
                        new PluginBusEvent(60, null));
            }

            // The listener sees progress after injection, and it sees it even when the view is not
            // an HFWebView.
            if (mHFWebChromeClientInterface != null)
            {
                mHFWebChromeClientInterface.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
        catch (Exception e)
        {
            Logger.d(TAG, e.toString());
        }
        catch (Throwable e)
        {
            Logger.d(TAG, e.toString());
        }
    }

    /**
     * Same two loads as the automatic injection in onProgressChanged, but the flags are not
     * touched.
     */
    public void injectJs(WebView view)
    {
        view.loadUrl(HFNativeFunManager.getInjectedJSString());

        // 添加通用的JS代码
        view.loadUrl(HFNativeFunManager.getCommonInjectedJS());

    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result)
    {

        // Every prompt is treated as a bridge call. The message goes to doNativeCall along with
        // the page host and an identifier built from the view's hash code. The returned string
        // becomes the prompt's value.
        Logger.d(TAG, "onJsPrompt : " + message);

        result.confirm(HFNativeFunManager
                .doNativeCall(message, getDomain(url), view.hashCode() + ""));

        // 因为我们已经处理了JSCall，所以我们应该告诉用户已经处理了
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        // Denies location access and asks the WebView not to remember the decision, so each
        // request is refused again.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        // 设置网页头部的图标
        super.onReceivedIcon(view, icon);
    }

    /**
     * Returns the host part of the URL. It returns null for empty input and for input that
     * java.net.URL rejects; the exception is logged, not rethrown.
     */
    private String getDomain(String url)
    {

        String domain = null;

        if (!TextUtils.isEmpty(url))
        {
            try
            {
                URL urlobj = new URL(url);
                domain = urlobj.getHost();
            }
            catch (MalformedURLException e)
            {
                Logger.e(e);
            }

        }

        return domain;

    }

    public void setHFWebCharomClient(HFWebChromeClientInterface i)
    {
        mHFWebChromeClientInterface = i;
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        if (!isH5WebView)
        {
            // Local views publish their title on the bus, tagged with the same hash-code
            // identifier used for bridge calls.
            WebViewBusEvent event = new WebViewBusEvent(158, title);
            event.setmWebview(view.hashCode() + "");
            EventBus.getDefault().post(event);
        }

        // 如果版本小于6.0 如果404还有界面展示 设置为空白 6.0之后api直接有方法判断
        if (Build.VERSION.SDK_INT < 23
                && (title.contains("404") || title.contains("500") || title.contains("Error")))
        {
            // Only on versions below API 23, where the code does not use a separate error check:
            // any title mentioning 404, 500 or Error blanks the page.
            view.loadUrl("about:blank");
        }

        // 如果是h5的webview
        if (isH5WebView)
        {

            // For H5 views, a title not recognised as an Anydoor title counts as a failed load.
            if (!isAnydoorTitle(view, title))
            {
                if (isBlueBar)
                {
                    view.loadUrl("about:blank");
                }
                else
                {
                    // 发消息去兼容失败界面，更新原生titlebar
                    Logger.d(TAG, "HFWebChromeClient onReceivedTitle EVENT_CHANGE_TO_NATIVE");
                    EventBus.getDefault().post(
                            new PluginBusEvent(46, null));
                }
            }

        }

        // Listener failures are only logged, so a faulty listener cannot break title handling.
        try
        {
            if (mHFWebChromeClientInterface != null)
            {
                mHFWebChromeClientInterface.receiveTitle(title);
            }
        }
        catch (Exception e)
        {
            Logger.d(TAG, e.toString());
        }
        catch (Throwable e)
        {
            Logger.d(TAG, e.toString());
        }
    }

    private boolean isAnydoorTitle(WebView view, String title)
    {
        // h5中走到404界面的title是，任意门+404
        Logger.d(TAG, "HFWebChromeClient isAnydoorTitle title = "
                + title);
        String webTitle = null;
        if (view != null)
        {
            webTitle = view.getTitle();
            Logger.d(TAG, "HFWebChromeClient isAnydoorTitle webTitle = "
                    + webTitle);
        }
        // True if the reported title contains ANYDOOR_TITLE. It is also true if that title carries
        // no error marker and the view's own title contains ANYDOOR_TITLE. Example: a title of
        // ANYDOOR_TITLE plus "404" passes the first test. A title of "Error" fails even when the
        // view's title matches.
        if (!TextUtils.isEmpty(title))
        {
            if (title.contains(ANYDOOR_TITLE))
            {
                return true;
            }
            else if (!title.contains("404") && !title.contains("500") && !title.contains("Error")
                    && !TextUtils.isEmpty(webTitle) && webTitle.contains(ANYDOOR_TITLE))
            {
                return true;
            }
        }
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        Logger.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
        if (mHFWebChromeClientInterface != null)
        {
            mHFWebChromeClientInterface.takePhoto(uploadMsg, null);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        Logger.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
        if (mHFWebChromeClientInterface != null)
        {
            mHFWebChromeClientInterface.takePhoto(uploadMsg, null);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        Logger.d(TAG,
                "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        if (mHFWebChromeClientInterface != null)
        {
            mHFWebChromeClientInterface.takePhoto(uploadMsg, null);
        }
    }

    // 支持多张上传
    @Override
    public boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams)
    {

        Logger.d(TAG,
                "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

        if (mHFWebChromeClientInterface != null)
        {
            // The single-Uri slot is null and the array callback is passed. Returning true claims
            // the request, so the listener has to answer filePathCallback; otherwise the page gets
            // no result, and with no listener set, nothing answers it at all.
            mHFWebChromeClientInterface.takePhoto(null, filePathCallback);
        }

        return true;
    }

}
