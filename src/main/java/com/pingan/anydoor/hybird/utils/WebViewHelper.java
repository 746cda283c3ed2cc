/*
 * Configures, navigates and tears down one RYMManifestWebView. initWebview must run first: it
 * applies settings, installs an OfflineWebViewClient for tag "h5" or a BaseWebViewClient
 * otherwise, and creates the DownloadHelper2 that delDownloadFile uses. webviewGoBack walks back
 * history, with special cases for a login page and about:blank entries. releaseWebView detaches
 * listeners, destroys the view on a posted task and clears the installed client's context.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.os.Build;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.anydoor.hybird.activity.BaseWebViewClient;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.OfflineWebViewClient;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.plugin.ADPluginLoginManager;

import java.lang.reflect.Field;

public class WebViewHelper {

    public static final String LOG_WEBVIEW = "adrWebview";
    private RYMManifestWebView mWebview;
    private Context mContext;
    /**
     * Chooses the client type in initWebview and the client cleared in releaseWebView; the
     * two-argument constructor leaves it empty, which means BaseWebViewClient.
     */
    private String mTag="";
    /**
     * Process-wide switch read by initWebview; it only takes effect on KITKAT and later.
     */
    public static boolean debugWebview = false;
    private final static String TAG = "WebViewHelper";
    private OfflineWebViewClient mMainWebViewClient;
    private DownloadHelper2 mDownloadHelper;
    private BaseWebViewClient mWebviewClient;


    public WebViewHelper(RYMManifestWebView webview, Context context) {
        mWebview = webview;
        mContext = context;
    }

    public WebViewHelper(RYMManifestWebView webview, Context context,String tag) {
        mWebview = webview;
        mContext = context;
        mTag = tag;
    }

    public void initWebview() {
        // With no view or settings nothing is set up: mDownloadHelper stays null and no client is
        // created.
        if(mWebview != null && mWebview.getSettings() != null){
        	
            mWebview.getSettings().setDatabaseEnabled(true);
			String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			mWebview.getSettings().setGeolocationEnabled(true);
			mWebview.getSettings().setGeolocationDatabasePath(dir);
			mWebview.getSettings().setDomStorageEnabled(true);
            String env = AnydoorInfoInternal.getInstance().environment;

            mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setSavePassword(false);
			
			// 给webview实体类添加带SDK版本的useragent
            mWebview.setHFWebViewUserAgent("/anyDoor_V" + AnydoorInfoInternal.SDK_VERSION);

            //解决>5.0访问https时不能加载http图片等内容的问题，http脚本不加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an https page load some http subresources such as
                // images, while still blocking others.
                mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
            }

            // This setting is static and applies to every WebView in the process, not just this
            // one.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && debugWebview) {
                WebView.setWebContentsDebuggingEnabled(true);
            }



            if(mTag.equals("h5")){
            	
            	mMainWebViewClient = new OfflineWebViewClient();
            	mMainWebViewClient.setContext(mContext);
                mWebview.setWebViewClient(mMainWebViewClient);
                
    		} else {
    			mWebviewClient = new BaseWebViewClient();
    			mWebviewClient.setContext(mContext);
                mWebview.setWebViewClient(mWebviewClient);
    		}

            mDownloadHelper = new DownloadHelper2();

            mWebview.setDownloadListener(mDownloadHelper);

            /**
             * 1. 有的网页加载完后字很小
             * 2. 点击页面中间部份，页面宽度放大
             */
             mWebview.getSettings().setLoadWithOverviewMode(true);

            // Clears the stored returnUrl preference every time a view is initialized.
            PreferencesUtils.putString(mContext, "returnUrl", "");


        }
    }





    public void delDownloadFile() {
        mDownloadHelper.deleteDownloadedFile();
    }

    /**
     * 处理webview的返回
     */
    public boolean webviewGoBack(CacheableWebViewActivity activity) {

        if (mWebview != null && mWebview.canGoBack()) {
            WebBackForwardList backForwardList = mWebview.copyBackForwardList();

            // stripQuery returns an empty string for URLs without a query, so the two exempt pages
            // below are recognized only when their URL carried one.
            String currentUrl = WebUrlParams.stripQuery(mWebview.getUrl());

            if(backForwardList!=null){
                // getCurrentIndex is the position of the current page, so index - 1 is the entry a
                // back step would reach.
                int size = backForwardList.getCurrentIndex();
                if(size>=1){
                    WebHistoryItem backItem = backForwardList.getItemAtIndex(size-1);
                    if(backItem!=null){
                        String url = backItem.getUrl();
                        String loginUrl = ADPluginLoginManager.getH5LoginURL();

                        // Finishing the activity does not end the method; it still goes back and
                        // returns true.
                        if(url!=null && url.startsWith(loginUrl) && !currentUrl.endsWith("pinganone/pa/fiveKeyRegisterEntry.view") && !currentUrl.endsWith("pinganone/pa/paResetIndexMobileAndPc.screen")){
                            activity.finishActivty();
                        }

                        //about:blank页面再返回一次(目的是回到原始的case，黑色页面无任何交互)
                        if("about:blank".equals(url)){
                            // Example: history [A, about:blank, B] with B current gives index 2,
                            // so the method returns false instead of stepping into the blank
                            // entry. Deeper histories step back once and re-evaluate by recursion.
                            if(size==2){//如果是都是blank页面返回继续返回，防止死循环
                                return false;
                            }
                            mWebview.goBack();// 没有获取到返回界限，继续返回
                            return webviewGoBack(activity);
                        }
                    }
                }
            }

            mWebview.goBack();// 返回前一个页面
            return true;
        }
        return false;
    }


    /**
     * 销毁webview
     */
    public void releaseWebView() {
        if (mWebview != null) {
            Logger.d(TAG, "onDestroy() mWebView != null");

            mWebview.stopLoading();
            mWebview.loadUrl("about:blank");

            Object tag = mWebview.getTag();

            // A view tagged "voice" also asks the voice module to clean its recording state,
            // passing no params, Activity or callback.
            if (tag!=null && "voice".equals(tag)){
                //强制关闭录音识别框
                QrScanStarter.cleanRecord("", null, null);
            }

            mWebview.setDownloadListener(null);
            mWebview.setWebChromeClient(null);
            mWebview.setWebViewClient(null);

            // Pending callbacks on the view's handler are dropped so none runs against a view
            // about to be destroyed.
            if (mWebview.getHandler() != null) {
                mWebview.getHandler().removeCallbacksAndMessages(null);
            }

            // Detaching and destroying happen on a posted task. The view leaves its parent before
            // destroy, and the field is nulled only here, so it stays non-null until the task
            // runs.
            mWebview.post(new Runnable() {
                @Override
                public void run() {

                    if(mWebview == null){
                        return;
                    }

                    mWebview.removeAllViews();
                    ViewParent parent = mWebview.getParent();
                    if (parent != null && parent instanceof ViewManager) {
                        ViewManager parentView = (ViewManager) parent;
                        parentView.removeView(mWebview);
                        parent = null;
                    }

                    try {
                        mWebview.destroy();
                    } catch (Exception e) {
                        Logger.e(TAG, "webview destroy error: " + e);
                    }


                    mWebview = null;
                }
            });
            
        } 
        // Clears the context from whichever client initWebview installed for this tag, even when
        // mWebview was already null.
        if(mTag.equals("h5")){
        	if(mMainWebViewClient != null){
        		mMainWebViewClient.setContext(null);
        	}
		}else {
			if(mWebviewClient != null){
				mWebviewClient.setContext(null);
			}
        }
 
 
    }


    /**
     * Follows private fields by reflection: from WebView.mWebViewCore, through the type of
     * mBrowserFrame, to its static sConfigCallback, then sets that object's mWindowManager to the
     * given manager. A missing field or a null callback leaves everything unchanged, and
     * exceptions are only logged at info level.
     */
    public static void setConfigCallback(WindowManager windowManager) {
        try {
            Field f_mWebViewCore = WebView.class
                    .getDeclaredField("mWebViewCore");
            Field o_mWebViewCore = f_mWebViewCore.getType().getDeclaredField("mBrowserFrame");
            Field f_sConfigCallback = o_mWebViewCore.getType()
                    .getDeclaredField("sConfigCallback");
            f_sConfigCallback.setAccessible(true);
            Object configCallback = f_sConfigCallback.get(null);

            if (configCallback == null) {
                return;
            }

            Field f_mWindowManager = f_sConfigCallback.getType()
                    .getDeclaredField("mWindowManager");

            f_mWindowManager.setAccessible(true);
            f_mWindowManager.set(configCallback, windowManager);

        } catch (Exception e) {
            Logger.i(e.toString());
        }


    }


}
