/*
 * Runs a hybrid H5 page in the inherited WebView and acts as the native side of that page's
 * bridge. onCreate reads the launch intent, registers shareReceiver, installs the WebView clients
 * and loads the URL after a short delay with cookies synced first; onNewIntent repeats this for a
 * reused instance. Calls from the page (menus, camera, close, share, token renewal) become
 * Messages on the NoLeakHandler, and handleMessage does the work. Replies go back by loading
 * javascript: URLs that call pajkOnMessage, jsOnMessage or pajkCallBackMessage. Broadcasts, upload
 * subscriptions and onActivityResult feed the same handler and JS paths, and urlModel holds the
 * URL that loads, reloads and cookie syncs use.
 */
package com.ixrovo.goodfit.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.android.base.monitor.ApmLog;
import com.ixrovo.cameraphontopop.CameraPop;
import com.ixrovo.cameraphontopop.OpenType;
import com.ixrovo.cameraphontopop.OperateOptions;
import com.ixrovo.cameraphontopop.wrapimpl.ISelectPhotosPop;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectFileListener;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.hm.sdk.android.entity.ShareActionData;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.dns.FbAntiSupport;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.sharemodule.entity.SHARE_MEDIA;
import com.ixrovo.sharemodule.entity.ShareResultResp;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.OnSnsResponseListener;
import com.ixrovo.sharemodule.sns.SNSController;
import com.ixrovo.sharemodule.sns.weibo.WeiBoController;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DeviceInfoUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.MD5Util;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;
import com.valrato.webviewsetting.CookieUtil;
import com.valrato.webviewsetting.WebPajkSettings;
import com.valrato.webviewsetting.WhiteDomain;
import com.pingan.common.EventHelper;
import com.pingan.common.PayResult;
import com.pingan.papd.adapter.MenuAdapter;
import com.pingan.papd.tfs.upload.TFSUploadWrapper;
import com.pingan.papd.trafficstatus.PajkTrafficStatus;
import com.pingan.papd.ui.activities.web.CordovaMenuItemList;
import com.pingan.papd.ui.activities.web.WebActControl;
import com.pingan.papd.ui.activities.webviewfunctions.WebViewDownload;
import com.pingan.papd.ui.activities.webviewfunctions.WebViewSelectImageWithPopup;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.JsUtils;
import com.pingan.papd.utils.RealFilePathUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.utils.WebViewIntentUtil;
import com.pingan.repository.upload.UploadServiceWrapper;
import com.pingan.rxjava.RxSchedulersHelper;
import com.pingan.utils.H5Util;
import com.pingan.utils.UrlUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.akita.util.MessageUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends HybridViewActivity implements DialogInterface.OnCancelListener,
        InstanceObjectInterface, NoLeakHandler.HandlerCallback, WebViewSelectImageWithPopup.OnListenerCameraUri,
        IWeiboHandler.Response {

    /**
     * Static, so one value is shared by every instance and outlives any one activity. It stays -1
     * until the page reports a check through setStatusCode; handleMessage then stores 0 for
     * message 38216 and 1 for 38217.
     */
    public static int timeCheckResult = -1;
    /**
     * Built from the runtime class, so subclasses log under their own simple name rather than
     * under WebViewActivity.
     */
    private final String logTag = getClass().getSimpleName();
    protected CookieUtil cookieUtil;
    /**
     * Every request from the page and every async result is funnelled through this handler, which
     * calls back into handleMessage because this activity is passed as its HandlerCallback.
     */
    protected NoLeakHandler handler = new NoLeakHandler(this);
    protected String title;
    /**
     * Holds the URL used for loading, reloading and cookie sync. It is updated on launch, on
     * onNewIntent and on every overridden navigation, so it can differ from webView.getUrl() until
     * a page commits.
     */
    protected UrlModel urlModel = new UrlModel();
    /**
     * Gates notifyJsResult; it is reset to true on create and on every new intent, and no code
     * here ever sets it to false.
     */
    protected boolean jsCallbackEnabled = true;
    /**
     * Read by updateNavigation, together with backIconHidden below. The page changes them through
     * enableCloseButton, disableCloseButton and hideBackIcon, and each of those posts 38195 so the
     * title bar is redrawn on the handler thread.
     */
    protected boolean showCloseButton = false;
    protected boolean backIconHidden = false;
    /**
     * When true, onBackPressed hands the back key to the page's pajkGoBack instead of using
     * WebView history or finishing. onNewIntent resets it to false.
     */
    protected boolean h5BackEnabled = false;
    /**
     * Makes onResume skip the JS resume events on the resume that directly follows onCreate or
     * onNewIntent, because the page is only just being loaded at that point.
     */
    protected boolean firstResume = true;
    // SNS
    protected SNSController snsController;
    protected WeiBoController weiBoController;
    protected CameraPop cameraPop;
    /**
     * Set through onCameraUriReady before the camera opens, and handed to the page for request
     * codes 5 and 6 in onActivityResult.
     */
    Uri cameraUri;
    /**
     * Cookie domain from the "domain" extra; a new CookieUtil is built from it each time it
     * changes.
     */
    protected String domain;
    private String webUrl;
    private String pageTitle = "";
    private ActionBar actionBar;
    private ImageView menuIcon;
    private CordovaMenuItemList menuItemList;
    private MenuAdapter menuAdapter;
    private PopupWindow menuPopup;
    private WebActControl webActControl;
    /**
     * Callback from the older openFileChooser path, answered in onActivityResult for request codes
     * 2 and 5. fileUploadCallbacks below belongs to onShowFileChooser and is answered for codes 3
     * and 6. Each must receive exactly one value and then be cleared, and onCancel answers both
     * with null.
     */
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> fileUploadCallbacks;
    private WebChromeClient chromeClient;
    private SystemWebViewClient webViewClient;
    private ListView menuListView;
    /**
     * Boxed on purpose: null means no camera request has set it yet. Null and false both send a
     * picked photo to TFS upload; only an explicit true uses UploadServiceWrapper.
     */
    private Boolean isPublic;
    /**
     * Raw JSON string from the last showCamera or showCameraWithParams call. It is only replaced
     * when that string parses, and it is passed to the camera as ext params (the gallery path does
     * not get it).
     */
    private String cameraExtParams;
    private boolean topbarVisible = true;
    /**
     * Guards registration of shareReceiver so it is registered once in initFromIntent and
     * unregistered exactly once in onDestroy.
     */
    private boolean receiversRegistered = false;
    /**
     * Captured once in onCreate and never updated by onNewIntent, so the enter and leave analytics
     * events always report the first URL this instance opened.
     */
    private String initialUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initFromIntent sets webUrl, the current URL and cookieUtil before the
        // WebView is set up, and setupWebView, applyTopbarStatus and the delayed load all use the
        // webView made available by initHybridView.
        super.onCreate(savedInstanceState);
        if (isFinishRequired()) {
            finish();
            return;
        }
        initFromIntent();
        super.initHybridView();
        webActControl = new WebActControl(this, handler);
        setupWebView();
        applyTopbarStatus(getIntent());
        initCameraPop();
        // The first load is deferred 200 ms and dropped if the activity is already finishing or
        // has no URL. Cookies are synced just before loadUrl so the first request already carries
        // them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || TextUtils.isEmpty(getCurrentUrl())) {
                    return;
                }
                syncCookies(getCurrentUrl());
                webView.loadUrl(getCurrentUrl());
            }
        }, 200);
        initActionBar();
        // A native_back_button_color query parameter equal to "1" swaps in the white back arrow;
        // any other value or a missing parameter keeps the default icon.
        String natvieBackBtnColor = UrlUtil.getParam(webUrl, "native_back_button_color");
        if (!TextUtils.isEmpty(natvieBackBtnColor) && natvieBackBtnColor.equals("1")) {
            Log.d(logTag, "Set the back icon as white");
            setNativeBackIcon(R.drawable.arrow_back_white);
        }
        initialUrl = webUrl;
    }

    /**
     * Consulted first in onCreate; returning true would finish the activity before any intent or
     * WebView setup runs.
     */
    private boolean isFinishRequired() {
        if (!canProceed()) {
            return false;
        }
        return false;
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // Wires the overflow button in the custom action bar view. It starts hidden and only
        // becomes visible when setMenu receives a non-empty list and posts 38212; getCustomView()
        // must be non-null whenever an action bar exists.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            menuIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.menu_icon);
            if (menuIcon != null) {
                menuIcon.setVisibility(View.GONE);
                menuIcon.setImageResource(R.drawable.system_user_more);
                menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOverflowMenu();
                    }
                });
            }
        }
    }

    /**
     * 显示ActionBar右边的overflow菜单
     */
    private void showOverflowMenu() {
        // Nothing is shown unless setMenu has supplied at least one item.
        if (menuItemList == null || menuItemList.items == null || menuItemList.items.isEmpty()) {
            return;
        }
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        View anchorView = getWindow().getDecorView();

        // The popup is anchored to the top-right corner: x is 15 dp in from the right edge, and y
        // is the top of the visible frame plus the action bar height, minus 25 px so it overlaps
        // the bar slightly. Example: a frame top of 60 px and a bar height of 144 px give y = 179.
        int x = DisplayUtil.dpToPx(this, 15f);
        int y = r.top + getSupportActionBar().getHeight() - 25;

        // + 加载菜单项
        View contentView = getLayoutInflater().inflate(R.layout.action_overflow_popwindow, null);
        menuListView = (ListView) contentView.findViewById(R.id.menu_list);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes menuItemList.items directly, so the adapter must be
                // built from the same list; the chosen item's id is sent to the page.
                sendMenuClick(menuItemList.items.get(position).getId());
            }
        });

        if (!(menuItemList.items == null || menuItemList.items.isEmpty())) {
            menuAdapter = new MenuAdapter(this, menuItemList.items);
            menuListView.setAdapter(menuAdapter);
        }
        // - 加载菜单项

        menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A non-null background lets PopupWindow dismiss on an outside touch on older Android
        // releases; the drawable wraps no bitmap, so nothing is drawn.
        menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        menuPopup.setOutsideTouchable(true);
        menuPopup.setAnimationStyle(android.R.style.Animation_Dialog);

        menuPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, x, y);
    }

    /**
     * Sent only once a page is loaded. The page receives action 9, type 11 with the id; for
     * example, menuId 3 produces data {"menuId": 3}. The popup is dismissed whether or not the
     * message was sent.
     */
    private void sendMenuClick(int menuId) {
        if (getCurrentUrl() != null && webView.getUrl() != null && !TextUtils.isEmpty(webView
                .getUrl())) {
            webView
                    .loadUrl("javascript:pajkOnMessage({\"action\": 9 , \"type\": 11 , \"data\": { \"menuId\": " +
                            menuId + "}});");
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        firstResume = true;
        // Reading extras can throw if the bundle fails to unparcel; an empty domain is used in
        // that case.
        try {
            domain = intent.getStringExtra("domain");
        } catch (Exception e) {
            e.printStackTrace();
            domain = "";
        }
        cookieUtil = new CookieUtil(this, domain);
        title = getTitleFromIntent();
        jsCallbackEnabled = true;
        webView.setVisibility(View.VISIBLE);
        SchemeUtil.clearCache();
        h5BackEnabled = false;
        String url = "";
        try {
            url = intent.getStringExtra("web_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyTopbarStatus(intent);

        if (url != null && !TextUtils.isEmpty(url)) {
            webUrl = url;
            setCurrentUrl(url);
            syncCookies(getCurrentUrl());
            webView.loadUrl(getCurrentUrl());
            PajkLogger.debug("onNewIntent  to load url : " + url);
        }
    }

    /**
     * Created once per activity. The camera branch copies cameraExtParams into the options before
     * opening, while the gallery branch opens with the options as they are. Cancelling does
     * nothing, so the page gets no reply.
     */
    private void initCameraPop() {
        if (cameraPop != null) {
            return;
        }
        cameraPop = new CameraPop(this, new ISelectPhotosPop() {
            @Override
            public void onCamera(OperateOptions mOperateOptions) {
                mOperateOptions.setOpenType(OpenType.OPEN_CAMERA);
                mOperateOptions.setExtParams(cameraExtParams);
                cameraPop.open();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onGallery(OperateOptions mOperateOptions) {
                mOperateOptions.setOpenType(OpenType.OPEN_GALLERY);
                cameraPop.open();
            }
        }, new OnSelectFileListener() {
            @Override
            public void onSelectedAsy(String cameraPhotoPath) {
                // An empty path is only logged, and the page receives no upload result.
                if (TextUtils.isEmpty(cameraPhotoPath)) {
                    PajkLogger.info(logTag, "onSelectedAsy()---> selected imgPath=" + cameraPhotoPath);
                    return;
                }
                // Only an explicit Boolean.TRUE from the last camera request reaches
                // uploadFileToService; null or false use TFS.
                if (isPublic == null || !isPublic) {
                    uploadFileToTfs(cameraPhotoPath);
                    return;
                }
                uploadFileToService(cameraPhotoPath);
            }
        });
    }

    /**
     * Uploads on an IO scheduler and delivers on the main thread. On success the returned string
     * is posted as 38210, which handleMessage passes to notifyUploadResult for the page. On
     * failure a toast shows the error message and the page is not told.
     */
    private void uploadFileToService(String cameraPhotoPath) {
        showLoadingDialog("");
        UploadServiceWrapper.uploadFile(new File(cameraPhotoPath))
                .compose(RxSchedulersHelper
                        .ioToMain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   hideLoadingDialog();
                                   Message.obtain(handler, 38210, s).sendToTarget();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadingDialog();
                                MessageUtil.showShortToast(WebViewActivity.this, throwable
                                        .getMessage());
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * Same scheduling as uploadFileToService, but both outcomes reply to the page through 38210.
     * An empty key on success sends nothing, while a failure sends the throwable's message in the
     * img field, so the page must tell a key from an error text.
     */
    private void uploadFileToTfs(String imgPath) {
        showLoadingDialog("");
        TFSUploadWrapper.upload(imgPath)
                .compose(RxSchedulersHelper.ioToMain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String tfsKey) throws Exception {
                                   hideLoadingDialog();
                                   if (!TextUtils.isEmpty(tfsKey)) {
                                       Message.obtain(handler, 38210, tfsKey).sendToTarget();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadingDialog();
                                Message.obtain(handler, 38210, throwable.getMessage())
                                        .sendToTarget();
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * Reads web_url and domain, falling back to empty strings when reading extras throws, and
     * builds cookieUtil, which syncCookies needs. It also registers shareReceiver once under six
     * separate filters. Because the same receiver object is registered each time, the single
     * unregisterReceiver in onDestroy removes all six.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        title = getTitleFromIntent();
        try {
            webUrl = intent.getStringExtra("web_url");
        } catch (Exception e) {
            e.printStackTrace();
            webUrl = "";
        }
        setCurrentUrl(webUrl);

        try {
            domain = intent.getStringExtra("domain");
        } catch (Exception e) {
            e.printStackTrace();
            domain = "";
        }
        cookieUtil = new CookieUtil(this, domain);

        jsCallbackEnabled = true;
        if (!receiversRegistered) {
            registerReceiver(shareReceiver, new IntentFilter(
                    "action_share_append"));
            registerReceiver(shareReceiver, new IntentFilter("action_pay"
            ));
            registerReceiver(shareReceiver, new IntentFilter(
                    "weixin_open_id"));
            registerReceiver(shareReceiver, new IntentFilter(
                    "action_share_result"));
            registerReceiver(shareReceiver, new IntentFilter(
                    "action_msg_native_to_js"));
            registerReceiver(shareReceiver, new IntentFilter("action_wx_entrust_result"));
            receiversRegistered = true;
        }
    }

    /**
     * topbar_status "show" or "hide" forces the action bar; any other value, including null,
     * defaults to visible unless H5Util reports full-screen mode. The native back control inside
     * the H5 area is always the opposite of the bar's visibility. A null title becomes an empty
     * title, and navigation buttons are refreshed last.
     */
    protected void applyTopbarStatus(Intent intent) { // 支持 topbar_status 参数
        String topbarStatus = "";
        try {
            topbarStatus = intent.getStringExtra("topbar_status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 标识本次打开页面是否需要显示topbar
        if ("show".equals(topbarStatus)) {
            topbarVisible = true;
        } else if ("hide".equals(topbarStatus)) {
            topbarVisible = false;
        } else {
            topbarVisible = !H5Util.isFullScreen(); // 默认h5下隐藏topbar
        }

        if (topbarVisible) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
                showNativeBackInH5(false);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
                showNativeBackInH5(true);
            }
        }

        if (title != null) {
            setTitle(title);
        } else {
            setTitle("");
        }

        updateNavigation();
    }

    /**
     * Always reads the activity's current getIntent(), returning null when there is no "title"
     * extra and "" only if reading the extras throws.
     */
    protected String getTitleFromIntent() {
        try {
            return getIntent().getStringExtra("title");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Applies showCloseButton and backIconHidden to the title bar. When the back icon is shown,
     * its click goes through onBackPressed, so it follows the same page, history and finish order
     * as the hardware key.
     */
    protected void updateNavigation() {
        if (showCloseButton) {
            showCloseButton();
        } else {
            hideCloseButton();
        }
        if (backIconHidden) {
            super.hideBackIcon();
        } else {
            showBackView(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Installs the chrome client, the navigation client and the download listener, clears history,
     * then applies settings: safe browsing (API 26+ only), the cache directory and a user-agent
     * suffix carrying the app version code that the page can detect.
     */
    private void setupWebView() {
        chromeClient = new SystemChromeClient(webView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // pageTitle always keeps the page's own title for sharing, but a title from the
                // intent takes precedence in the title bar.
                pageTitle = title;
                PajkTrafficStatus.record(WebViewActivity.this, title, true);

                if (WebViewActivity.this.title != null) {
                    setTitle(WebViewActivity.this.title);
                } else {
                    setTitle(title);
                }

                updateNavigation();
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar stays visible with the current percentage until the page reports 100.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCloseWindow(WebView view) {
                if (!isFinishing()) {
                    finish();
                }
            }

            // For Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "image/*");
            }

            // For Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            //For Android 4.1
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Keeps the callback until onActivityResult (codes 2 or 5) or onCancel answers it.
                fileUploadCallback = uploadMsg;
                final WebViewSelectImageWithPopup popup = new WebViewSelectImageWithPopup(WebViewActivity.this);
                popup.showImageChooser(null, WebViewActivity.this, WebViewActivity.this);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (fileUploadCallbacks != null) {
                    fileUploadCallbacks.onReceiveValue(null);
                }
                // Any earlier pending callback is answered with null first so the WebView does not
                // stay blocked. Returning true tells the WebView this activity now owns
                // filePathCallback and will answer it in onActivityResult (codes 3 or 6) or
                // onCancel.
                fileUploadCallbacks = filePathCallback;
                WebViewSelectImageWithPopup popup = new WebViewSelectImageWithPopup(WebViewActivity.this);
                popup.showImageChooser(fileChooserParams, WebViewActivity.this, WebViewActivity.this);
                return true;
            }

        };

        // Routes navigation: app scheme URLs and URLs handled by other activities are consumed
        // here; every other URL becomes the current URL, with its cookies synced before the
        // WebView loads it.
        webViewClient = new IceCreamCordovaWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog opens on every page start and is closed by onPageFinished or
                // by any message handleMessage processes.
                showLoadingDialog("");
                PajkTrafficStatus.record(WebViewActivity.this, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PajkLogger.debug("url:" + url);
                // The order of checks matters. Scheme URLs are posted as message 6 and never load.
                // URLs that WebViewIntentUtil sends to an activity also stop here. Only the
                // remaining URLs update the current URL and cookies before the superclass decides
                // on loading.
                hideMoreIcon();
                if (JkSchemeUtil.isSchemeUrl(url)) {
                    Message.obtain(handler, 6, url).sendToTarget();
                    return true;
                }

                if (WebViewIntentUtil.shouldOverrideUrlByActivity(getActivity(), url)) {
                    return true;
                }

                // Optional request logging, switched on by the "webview-http-filter" flag in the
                // "log_status" preferences.
                if (SharedPreferenceUtil.getBoolean(getActivity(), "log_status",
                        "webview-http-filter", false)) {
                    if (WebViewActivity.this.webView != null) {
                        WebViewActivity.this.webView.logHttpRequest(url, url);
                    }
                }
                setCurrentUrl(url);
                syncCookies(getCurrentUrl());
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (error != null) {
                    PajkLogger.debug(logTag, error.toString());
                }
                // The decision to proceed or cancel is left entirely to FbAntiSupport; the
                // analytics event afterwards only records the error and swallows any failure.
                FbAntiSupport.onReceivedSslError(view, handler, error);
                if (error != null) {
                    try {
                        EventHelper.onEvent(view.getContext(), "Pajk_Develop_WebView_Ssl_Error", error.toString());
                    } catch (Throwable throwable) {
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PajkLogger.debug(logTag, "errorCode:" + errorCode + "  description:" + description);

                // 如果是一个scheme的URL,就不显示错误提示
                if (SchemeUtil.isScheme(failingUrl)) {
                    return;
                }

                String eventVal = "errorCode :" + errorCode + "description :" + description + " ;  failingUrl : "
                        + failingUrl;
                try {
                    EventHelper.onEvent(view.getContext(), "Pajk_Develop_WebView_Received_Error", eventVal);
                } catch (Throwable throwable) {
                }

                super.onReceivedError(view, errorCode, description, failingUrl);

                // Message 38184 does nothing in handleMessage besides the hideLoadingDialog call
                // that every message gets, so posting it just closes the loading dialog.
                Message.obtain(handler, 38184)
                        .sendToTarget();
                if (TextUtils.isEmpty(failingUrl)) {
                    Message.obtain(handler, 6, failingUrl)
                            .sendToTarget();
                }

                // The retry button only hides the error view and reloads while a current URL
                // exists; otherwise tapping it does nothing.
                showNetWorkError(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(getCurrentUrl())) {
                            hideNetWorkError();
                            reloadPage();
                        }
                    }
                });
            }

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingDialog();
                // Cookies for the finished URL are logged only in debug environments and only when
                // cookieUtil has been built.
                if (null != cookieUtil && EnvWrapper.isDebug()) {
                    cookieUtil.logCookies(url);
                }
                Message.obtain(handler, 38184).sendToTarget();
            }
        };
        webView.setDownloadListener(new WebViewDownload(this, webView));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.clearHistory();
        // The flag passed to setSafeBrowsing comes from H5SafeBrowseSetting on API 26 and above
        // and is false below that.
        boolean isAccessibilityEnabled = false;
        if (Build.VERSION.SDK_INT >= 26) {
            isAccessibilityEnabled = H5SafeBrowseSetting.isSafeBrowsingEnabled(getApplicationContext());
        }
        new WebPajkSettings()
                .init(webView)
                .setSafeBrowsing(isAccessibilityEnabled)
                .setCacheDir(DirConstants.getCacheDir(mContext))
                .appendUserAgent(" gofitCordova hybridwebview gofitAppVersion/" + LocalUtils.getVersionCode
                        (getApplicationContext()));
    }

    @Override
    public void handleMessage(Message msg) {

        hideLoadingDialog();
        switch (msg.what) {
            case 1:
                LocalUtils.showToast(getApplicationContext(), (String) msg.obj);
                break;
            case 6:
                // Message 6 resolves an app scheme URL only while the loaded page's domain passes
                // WhiteDomain. Before resolving, it stores the page's JS callback under the MD5 of
                // the URL with its query stripped. notifyStepResult and the wx entrust branch of
                // shareReceiver later look callbacks up by MD5 keys built from scheme prefixes.
                if (msg.obj instanceof String) {
                    String url = (String) msg.obj;
                    if (TextUtils.isEmpty(url)) {
                        break;
                    }
                    if (!WhiteDomain.isWhiteDomain(webView.getUrl())) {
                        PajkLogger.debug("Your url ins't call pajkscheme");
                        break;
                    }
                    if (!(callbackStore == null)) {
                        String result = SchemeCallBackWeb.getCallback(url);
                        callbackStore.put(MD5Util.md5(JkSchemeUtil.stripQuery(url)), result);
                    }
                    JkSchemeUtil.resolveScheme(this, webView, url);
                }
                break;
            case 38183:
                // Shows the network error view only when the page is still under 20 percent loaded
                // at the time this message is handled.
                if (webView.getProgress() < 20) {
                    if (TextUtils.isEmpty(getCurrentUrl())) {
                        Message.obtain(handler, 6, null).sendToTarget();
                    }
                    showNetWorkError(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(getCurrentUrl())) {
                                hideNetWorkError();
                                reloadPage();
                            }
                        }
                    });
                }
                break;
            case 38184:
                break;
            // 38192 resyncs cookies and reloads the current URL; 38193 below reloads it without
            // touching cookies.
            case 38192:
                syncCookies(getCurrentUrl());
                webView.loadUrl(getCurrentUrl());
                break;
            case 38193:
                webView.loadUrl(getCurrentUrl());
                break;
            case 38194: {
                // Opens a new instance of this activity with only web_url set, so domain, title
                // and topbar_status fall back to their defaults there.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_url", (String) msg.obj);
                startActivity(intent);
                break;
            }
            case 38195:
                updateNavigation();
                break;
            case 38196:
                renewToken();
                break;
            case 38197:
                notifyJsResult(true);
                break;
            case 38198:
                notifyJsResult(false);
                break;
            case 38199:
                SchemeUtil.instance.open(this, "Cordova_h5");
                break;
            case 38200:
                WebActControl.doSweepstakes(this, (String) msg.obj);
                break;
            case 38201:
                // Handles a result string parsed by PayResult and reported to the page with type
                // "0". Any parse or cast failure is swallowed, so the page gets no payment message
                // in that case. 38208 expects an Integer code (posted by the action_pay broadcast)
                // and reports type "2", and 38209 expects a String and reports type "3".
                try {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    PajkLogger.verbose("PayResult ", (String) msg.obj + " what :" + msg.what);
                    notifyPayResult("0", resultStatus);
                } catch (Exception e) {
                }

                break;
            case 38208:
                try {
                    // 返回码code
                    notifyPayResult("2", String.valueOf(((Integer) msg.obj).intValue()));
                } catch (Exception e) {
                }
                break;
            case 38209:
                try {
                    String respCode = (String) msg.obj;
                    notifyPayResult("3", respCode);
                } catch (Exception e) {
                }
                break;
            case 38210:
                notifyUploadResult((String) msg.obj);
                break;
            case 38211:
                // Parses the camera request JSON; if parsing fails, the previous isPublic and
                // cameraExtParams are kept. The camera popup is shown in every case, anchored on
                // the WebView.
                if (msg.obj != null) {
                    try {
                        isPublic = new JSONObject((String) msg.obj).optBoolean("isPublic");
                        cameraExtParams = (String) msg.obj;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cameraPop.show(webView);
                break;
            case 38212:
                if (menuIcon != null) {
                    menuIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 38213:
                if (menuIcon != null) {
                    menuIcon.setVisibility(View.GONE);
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            case 38214:
                notifyStepResult(msg.arg1, true);
                break;
            case 38215:
                notifyStepResult(msg.arg1, false);
                break;
            case 38216:
                // 38216 and 38217 come only from setStatusCode and set the shared static
                // timeCheckResult.
                PajkLogger.warn("TimeCheckResult ok");
                timeCheckResult = 0;
                break;
            case 38217:
                PajkLogger.warn("TimeCheckResult ko");
                timeCheckResult = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Reports a step count to the JS callback stored for the updatecount scheme. cmd stays null
     * when callbackStore is null. Example: 5230 with true builds data
     * {"today":"5230","isOK":true}, a string count plus a boolean, sent with code 1. If the JSON
     * cannot be built, code -1 is sent with no data, and both outcomes go to the health APM log.
     */
    private void notifyStepResult(int stepResult, boolean bool) {
        String cmd = null;
        if (!(callbackStore == null)) {
            String key = SchemeUtil.getSchemeKey("pajk://updatecount?");
            cmd = callbackStore.get(MD5Util.md5(key));
        }
        try {
            String json = "{\"action\": 1001 ,\"type\": 1 , \"data\": { \"today\":\"" + stepResult + "\", \"isOK\":" +
                    bool + "}}";
            JSONObject jsonObject = new JSONObject(json);
            ExecuteSchemeUtil.callbackWebView(webView, cmd, jsonObject, 1);
            logHealthApm(bool, stepResult, "scheme");
        } catch (JSONException e) {
            ExecuteSchemeUtil.callbackWebView(webView, cmd, null, -1);
            logHealthApm(bool, stepResult, "scheme exception-" + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Sends an upload outcome as action 8, type 10, and only while a page is loaded. The text goes
     * inside the JS string literal as it is, so a key "k1" arrives as data {"img":"k1"}.
     */
    private void notifyUploadResult(String msg) {
        if (getCurrentUrl() != null && webView.getUrl() != null && !TextUtils.isEmpty(webView
                .getUrl())) {
            String json = "javascript:pajkOnMessage({\"action\": 8 ,\"type\": 10 , \"data\": { \"img\":\"" +
                    msg + "\"}});";
            PajkLogger.warn(json);
            webView.loadUrl(json);
        }
    }

    /**
     * isUnionPay and resultStatus are inserted as bare JS values, not strings. For example, ("2",
     * "42") produces {"action": 2, "data": {"type": 2, "code": 42}}, so both must be numeric text
     * for the script to parse. The message is sent only while a page is loaded.
     */
    private void notifyPayResult(String isUnionPay, String resultStatus) {
        if (getCurrentUrl() != null && webView.getUrl() != null && !TextUtils.isEmpty(webView.getUrl())) {
            PajkLogger.warn("doAliPay resultStatus :" + resultStatus);
            String result = "javascript:pajkOnMessage({\"action\": 2 , \"data\": { \"type\": " + isUnionPay + ", " +
                    "\"code\":" + resultStatus + "}});";
            webView.loadUrl(result);
            PajkLogger.warn("doAliPay result logs :" + result);
        }
    }

    // CONTROLLER ACTION

    @Override
    public void requestRenewToken() {
        Message.obtain(handler, 38196).sendToTarget();
    }

    @Override
    public void requestLogin() {
        // Delegates straight to LoginUtil with the fixed code -100, without going through the
        // handler.
        LoginUtil.loginOnApiError(-100);
    }

    private void renewToken() {
        webActControl.doRenewToken();
    }

    @Override
    public void disableCloseButton() {
        showCloseButton = false;
        Message.obtain(handler, 38195).sendToTarget();
    }

    @Override
    public void enableCloseButton() {
        showCloseButton = true;
        Message.obtain(handler, 38195).sendToTarget();
    }

    @Override
    public void hideBackIcon() {
        backIconHidden = true;
        Message.obtain(handler, 38195).sendToTarget();
    }

    @Override
    public void closeWindow(int type) {
        switch (type) {
            case 0:
                closeActivity();
                break;
            case 1:
                // 页面体自毁　1000　ms
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            closeActivity();
                        }
                    }
                }, 1000);
                break;
            case 2:
                if (getClass().getSimpleName()
                        .equalsIgnoreCase(WebViewActivity.class.getSimpleName())) {
                    PajkLogger.verbose("closeActivity is not call");
                } else {
                    closeActivity();
                }
                break;
            default:
                closeActivity();
                break;
        }
    }

    @Override
    public void setH5BackEnabled(Boolean enabled) {
        h5BackEnabled = enabled;
    }

    private void goBackInWeb() {
        // Hands the back action to the page's pajkGoBack function.
        if (webView != null) {
            webView.loadUrl("javascript:pajkGoBack();");
        }
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void setMenu(String options) throws JSONException {
        if (options == null) {
            return;
        }

        menuItemList = CordovaMenuItemList.parse(options);
        if (menuItemList != null && menuItemList.items.size() > 0) {
            Message.obtain(handler, 38212).sendToTarget();
        }
    }

    @Override
    public void hideMenu() {
        // Posts 38213, which hides the icon and dismisses an open menu popup.
        Message.obtain(handler, 38213).sendToTarget();
    }

    @Override
    public NoLeakHandler getHandler() {
        return handler;
    }

    @Override
    public void notifyClose() {
        Message.obtain(handler, 38199)
                .sendToTarget();
    }

    @Override
    public void changeShareData(String options) {
        if (options == null || TextUtils.isEmpty(options)) {
            return;
        }
        PajkLogger.warn("changesharedata :" + options);
        String command = SchemeUtil.buildScheme("pajk://share?", options);
        Message.obtain(handler, 6, command)
                .sendToTarget();

    }

    /** A share button in the title bar: a tap opens the share screen for this page. */
    @Override
    public void showShareMenu() {
        showMoreView(R.drawable.jkrl_share_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.startShareActivity(WebViewActivity.this, pageTitle, null, getCurrentUrl(),
                        null, null, null, null, null, null);
            }
        });
    }

    /** The page's time check: 0 when it passed. */
    @Override
    public void setStatusCode(int statusCode) {
        // A status of 0 becomes 38216 and stores 0 in timeCheckResult; any other status becomes
        // 38217 and stores 1.
        Message.obtain(handler, statusCode == 0 ? 38216 : 38217).sendToTarget();
    }

    @Override
    public void share(JSONObject jsonObject) {
        PajkLogger.debug(logTag, "option jsonObject = " + jsonObject);
        if (jsonObject == null) {
            return;
        }

        ShareActionData shareData = null;
        try {
            shareData = ShareActionData.deserialize(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (shareData == null) {
            return;
        }

        try {
            switch (shareData.share_type) {
                case 1:// 微信好友
                    if (TextUtils.isEmpty(shareData.image_url)) {
                        Message.obtain(
                                handler,
                                1,
                                getString(R.string.share_content_get_error))
                                .sendToTarget();
                        break;
                    }
                    shareImage(this, ImageUtils.getImageFullUrl(shareData.image_url), 1,
                            shareData);

                    break;
                case 2:// 微信朋友圈
                    if (TextUtils.isEmpty(shareData.image_url)) {
                        Message.obtain(
                                handler,
                                1,
                                getString(R.string.share_content_get_error))
                                .sendToTarget();
                        break;
                    }
                    shareImage(this, ImageUtils.getImageFullUrl(shareData.image_url), 2,
                            shareData);

                    break;
                case 3: {// 微博
                    if (TextUtils.isEmpty(shareData.page_desc)
                            && TextUtils.isEmpty(shareData.page_url)) {
                        Message.obtain(
                                handler,
                                1,
                                getString(R.string.share_content_get_error))
                                .sendToTarget();
                        break;
                    }
                    // The Weibo text is the description, one space, then the URL.
                    String str = shareData.page_desc + " " + shareData.page_url;
                    shareToWeibo(str);

                    break;
                }
                default:
                    break;

            }
        } catch (Exception ignore) {
        }
    }

    protected void shareToWeibo(String str) {
        // Binds the Weibo controller to this activity's launch intent and registers this activity
        // as the IWeiboHandler, so results arrive in onResponse. The completion listener passes
        // the result to handleSnsResult.
        weiBoController = WeiBoController.getInstance(this);
        weiBoController.init(getIntent(), this);
        weiBoController.setResponse(getIntent(), this);

        try {
            weiBoController.setResponse(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        weiBoController.sendTextMessage("", str, null, null, null, null,
                new OnSnsResponseListener() {
                    @Override
                    public void response(SnsErrorCode result, String errorInfo) {
                        handleSnsResult(result, errorInfo);
                    }
                });

    }

    /**
     * Only resyncs cookies for the current URL; notifyJsResult calls it before sending a success
     * code.
     */
    private void reloadCurrentUrl() {
        PajkLogger.warn("reloadUrl the activity");
        if (webView.getUrl() != null) {
            syncCookies(getCurrentUrl());
        } else {
            syncCookies(getCurrentUrl());
        }
    }

    public void reloadPage() {
        // Resyncs cookies and reloads whether or not a page is loaded. When one is loaded, the
        // version user-agent suffix is appended again before reloading.
        PajkLogger.warn("reloadUrl the activity");
        if (webView.getUrl() != null) {
            syncCookies(getCurrentUrl());
            if (!TextUtils.isEmpty(" gofitCordova hybridwebview gofitAppVersion/"
                    + LocalUtils.getVersionCode(getApplicationContext())) && webView.getSettings() !=
                    null) {
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() +
                        " gofitCordova hybridwebview gofitAppVersion/" +
                        LocalUtils.getVersionCode(getApplicationContext()));
            }
            webView.reload();
        } else {
            syncCookies(getCurrentUrl());
            webView.reload();
        }
    }

    private void notifyJsResult(boolean success) {
        // Replies to a token renewal for messages 38197 (true) and 38198 (false). Success
        // refreshes cookies first, so the page's next request carries the renewed cookies, then
        // sends code "0"; failure sends "-1". Nothing is sent when callbacks are disabled or there
        // is no WebView.
        if (!jsCallbackEnabled || webView == null) {
            return;
        }
        if (success) {
            reloadCurrentUrl();
            PajkLogger.verbose("tavi javascript:jsOnMessage   0");
            webView
                    .loadUrl("javascript:jsOnMessage({\"action\": 1 ,\"type\": 3 , \"data\": { \"code\":\"0\"}});");
        } else {
            PajkLogger.verbose("tavi javascript:jsOnMessage   -1");
            webView
                    .loadUrl("javascript:jsOnMessage({\"action\": 1 ,\"type\": 3 , \"data\": { \"code\":\"-1\"}});");
        }
    }

    private void syncCookies(String url) {
        // cookieUtil is built in initFromIntent and rebuilt in onNewIntent, so this must not run
        // before onCreate has read the intent.
        cookieUtil.syncCookies(url);
    }

    @Override
    public void onBackPressed() {
        try {
            hideMoreView();
            if (h5BackEnabled) {
                goBackInWeb();
                return;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onResume() {
        PajkLogger.debug("onResume " + this);
        super.onResume();
        try {
            if (webView == null) {
                return;
            }
            webView.onResume();

            if (getCurrentUrl() != null && webView.getUrl() != null && !TextUtils.isEmpty
                    (webView.getUrl
                            ())) {
                if (firstResume == false) {
                    JsUtils.callJsFunction(webView, "dispatchJSEvent", "\"onResume\"");
                    JsUtils.callJsFunction(webView, "window.pajkCallBackEvent", "\"onResume\"");
                    JsUtils.callJsFunction(webView, "pajkOnMessage", "{\"action\": 1}");
                    JsUtils.callJsFunction(webView, "jsOnMessage", "{\"action\": 1}");
                }

            }
        } catch (Exception ignored) {
        }
        firstResume = false;
        if (topbarVisible) {
            showNativeBackInH5(false);
        } else {
            showNativeBackInH5(true);
        }


        // The enter-time event is sent only when the "WebViewEventAnalysis" environment value is
        // exactly "TRUE".
        if (hostContext != null && "TRUE".equals(EnvWrapper.getValue("WebViewEventAnalysis"))) {
            EventHelper.onEvent(hostContext, "pajk_time_enter", "",
                    new Pair<String, Object>("url", initialUrl));
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            JsUtils.callJsFunction(webView, "dispatchJSEvent", "\"onPause\"");
            JsUtils.callJsFunction(webView, "window.pajkCallBackEvent", "\"onPause\"");
        }
        super.onPause();
        boolean nativeBack = topbarVisible;


        if (hostContext != null && "TRUE".equals(EnvWrapper.getValue("WebViewEventAnalysis"))) {
            EventHelper.onEvent(hostContext, "pajk_time_leave", "",
                    new Pair<String, Object>("url", initialUrl));
        }
    }

    @Override
    public void onDestroy() {
        if (receiversRegistered) {
            unregisterReceiver(shareReceiver);
            receiversRegistered = false;
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    @Override
    public void setWebTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showCamera(boolean isPublic) {
        JSONObject o = new JSONObject();
        try {
            o.put("isPublic", isPublic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message.obtain(handler, 38211, o.toString()).sendToTarget();

    }

    @Override
    public void showCameraWithParams(String jsonParam) {
        Message.obtain(handler, 38211, jsonParam).sendToTarget();
    }

    @Override
    public void finish() {
        SchemeUtil.clearCache();
        super.finish();
        // 頁面清理
        ViewGroup vp = (ViewGroup) getWindow().getDecorView();
        vp.removeAllViews();
    }

    @Override
    public void onDownloadProgress(long downloadId, long downloadedByteSize) {
    }

    @Override
    public InstanceObjectInterface getInstanceObject() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setMachineId(String machineId) {
    }

    // support method

    private void notifyOpenId(String openId, int errCode) {

        if (TextUtils.isEmpty(openId)) {
            openId = "";
        }
        if (getCurrentUrl() != null && webView.getUrl() != null && !TextUtils.isEmpty(webView
                .getUrl())) {
            PajkLogger
                    .warn("javascript:pajkOnMessage({\"action\": 8 ,\"type\": 9 , \"data\": { \"openId\":"
                            + JSONObject.quote(openId) + ", \"errCode\":" + errCode + "}});");
            webView
                    .loadUrl("javascript:pajkOnMessage({\"action\": 8 ,\"type\": 9 , \"data\": { \"openId\":"
                            + JSONObject.quote(openId) + ", \"errCode\":" + errCode + "}});");
        }
    }

    /**
     * Normalises text into a JSON object literal for a generated script. Empty input or anything
     * JSONObject cannot parse (arrays included) becomes null. For example, { "a" : 1 } becomes
     * {"a":1}.
     */
    private static String toJsonObjectLiteral(String json) {
        if (TextUtils.isEmpty(json)) {
            return "null";
        }
        try {
            return new JSONObject(json).toString();
        } catch (JSONException e) {
            return "null";
        }
    }

    protected void shareImage(
            Activity activity,
            String url,
            final int shareType,
            final ShareActionData shareData) {
        // Loads the share image, writes it to a local file, and then sends that path to WeChat
        // chat (type 1) or moments (type 2). A missing bitmap or failed write shows the
        // image-load-failed toast. An unsupported WeChat client gets the not-installed toast, and
        // the send result goes through handleSnsResult.
        DisplayImageOptions options = ImageLoaderUtil.getImageOptionsPress(0, 0,
                true);
        ImageLoaderUtil.getImageLoader(this)
                .loadImage(ImageUtils.getImageFullUrl(url),
                        options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                if (loadedImage == null) {
                                    Message.obtain(
                                            handler,
                                            1,
                                            getString(R.string.toast_image_load_failed))
                                            .sendToTarget();
                                    return;
                                }
                                String path = saveShareImage(loadedImage);
                                if (TextUtils.isEmpty(path)) {
                                    Message.obtain(
                                            handler,
                                            1,
                                            getString(R.string.toast_image_load_failed))
                                            .sendToTarget();
                                    return;
                                }
                                snsController = SNSController.getInstance(getActivity());
                                snsController.initAll();
                                switch (shareType) {
                                    case 1:// 微信
                                        if (WeiXinController.getInstance(getActivity())
                                                .isSupported()) {
                                            snsController.sendText("", "",
                                                    "", path, "", null, SHARE_MEDIA.WEIXIN,
                                                    new OnSnsResponseListener() {
                                                        @Override
                                                        public void response(SnsErrorCode result,
                                                                             String errorInfo) {
                                                            handleSnsResult(result, errorInfo);
                                                        }

                                                    });

                                        } else {
                                            Message.obtain(
                                                    handler,
                                                    1,
                                                    getString(R.string.weixin_not_installed))
                                                    .sendToTarget();
                                        }

                                        break;
                                    case 2:// 微信朋友圈

                                        if (WeiXinController.getInstance(getActivity())
                                                .isSupported()) {
                                            try {
                                                snsController.sendText("", "",
                                                        "", path, "", null,
                                                        SHARE_MEDIA.WEIXIN_CIRCLE,
                                                        new OnSnsResponseListener() {
                                                            @Override
                                                            public void response(SnsErrorCode result,
                                                                                 String errorInfo) {
                                                                handleSnsResult(result, errorInfo);
                                                            }
                                                        }

                                                );
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Message.obtain(
                                                    handler,
                                                    1,
                                                    getString(R.string.weixin_not_installed))
                                                    .sendToTarget();
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                            }
                        });
    }

    /**
     * Always writes to the same file name, share_invite.png, under the storage root, so each share
     * overwrites the last. If the file cannot be created at the concatenated path, it creates the
     * directory and uses File(storageRoot, name) instead. It returns the path on success and null
     * when the bitmap is null or writing fails.
     */
    protected String saveShareImage(Bitmap bitmap) {
        // 保存图片
        String output = DirConstants.getStorageRoot(mContext) + "share_invite.png";
        String storageRoot = DirConstants.getStorageRoot(mContext);
        File out = new File(output);
        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (IOException e) {
                File temp = new File(storageRoot);
                if (!temp.exists()) {
                    temp.mkdirs();
                }

                File outTemp = new File(storageRoot,
                        "share_invite.png");
                if (!outTemp.exists()) {
                    try {
                        outTemp.createNewFile();
                        output = outTemp.getPath();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    output = outTemp.getPath();
                }

            }
        }
        FileOutputStream fileOutputStream;
        if (null != bitmap) {
            PajkLogger.debug(logTag, "bitmap got!");
            try {
                fileOutputStream = new FileOutputStream(output);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream);
                PajkLogger.debug(logTag, "file " + output + "output done.");
            } catch (Exception e) {
                e.printStackTrace();
                output = null;
            }
        } else {
            PajkLogger.debug(logTag, "bitmap is NULL!");
            output = null;
        }
        return output;
    }

    protected void handleSnsResult(SnsErrorCode result, String errorInfo) {
        // Turns an SNS result into a toast: success uses the success text, failure shows errorInfo
        // as it is, and every other code is treated as a cancel.
        if (SnsErrorCode.SUCCESS == result) {
            Message.obtain(handler, 1, getString(R.string.toast_share_success)).sendToTarget();
        } else if (SnsErrorCode.FAILED == result) {
            Message.obtain(handler, 1, errorInfo)
                    .sendToTarget();
        } else {
            Message.obtain(handler, 1, getString(R.string.toast_share_cancel)).sendToTarget();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 微博分享的回调
        PajkLogger.verbose("tavi-SnsShareActivity-onResponse:" + baseResponse.errCode + ";" + baseResponse.errMsg);
        switch (baseResponse.errCode) {
            case 0:
                sendShareResult(SnsErrorCode.SUCCESS.ordinal(), null);

                Message.obtain(handler, 1, getString(R.string.toast_share_weibo_success))
                        .sendToTarget();
                break;
            case 1:
                sendShareResult(SnsErrorCode.CANCEL.ordinal(), null);

                Message.obtain(handler, 1, getString(R.string.toast_share_cancel)).sendToTarget();
                break;
            case 2:
                sendShareResult(SnsErrorCode.FAILED.ordinal(), baseResponse.errMsg);
                Message.obtain(handler,
                        1,
                        getString(R.string.toast_share_fail)).sendToTarget();
                break;
            default:
                break;
        }
    }

    protected void sendShareResult(int code, String message) {
        // The same broadcast that shareReceiver listens for, so the page of any registered
        // WebViewActivity receives the result.
        Intent intent = new Intent("action_share_result");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    protected BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        // Handles the six registered actions on the main thread. The first five are an else-if
        // chain. action_share_result is checked separately afterwards. Several checks use
        // constant.endsWith(action), which for the exact actions the filters deliver behaves like
        // equality.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // 调用分享成功消息
            // 增加分享成功的返回
            if ("action_share_append".endsWith(action)) {
                String message = "";
                try {
                    message = intent.getStringExtra("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the message "sweepstakes" triggers 38200 with "DOUBLE_FREE"; other messages
                // are ignored.
                if ("sweepstakes".equals(message)) {
                    Message.obtain(handler, 38200, "DOUBLE_FREE").sendToTarget();
                }
            } else if ("action_pay".endsWith(action)) {
                // 支付
                int errorCode = -1;
                try {
                    // The pay code comes as an int extra named "message", defaulting to -1, and is
                    // posted boxed as 38208.
                    errorCode = intent.getIntExtra("message", -1);
                } catch (Exception e) {
                    // 吃掉
                }
                Message.obtain(handler, 38208, errorCode).sendToTarget();
            } else if ("weixin_open_id".equals(action)) {
                String openId = "";
                try {
                    openId = intent.getStringExtra("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int errCode = -1;
                try {
                    errCode = intent.getIntExtra("code", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyOpenId(openId, errCode);
                PajkLogger.debug("WXOpenIdActivity", "corvoda webView openId=" + openId);
            } else if ("action_msg_native_to_js".equalsIgnoreCase(action)) {
                String operation = intent.getStringExtra("action_msg_key_name");
                Bundle bundle = intent.getBundleExtra("action_msg_key_params");
                if (!TextUtils.isEmpty(operation)) {
                    JsUtils.callJsFunction(webView, "window.pajkCallBackEvent", JSONObject.quote(operation),
                            JsUtils.bundleToJsonString(bundle));
                }
            } else if ("action_wx_entrust_result".equals(action)) {
                String respContent = intent.getStringExtra("message");
                String respType = intent.getStringExtra("code");
                ShowMessageFromWX.Req resp1 = null;
                WXOpenBusinessWebview.Resp resp2 = null;
                // The "code" extra names which WeChat object the "message" JSON holds. resultCode
                // becomes 1 when the content is non-empty and either the Resp has errCode 0 or,
                // when there is no Resp, the Req has both transaction and openId. The page hears
                // about it only if a callback was stored for the global_wx_preentrust scheme.
                if (TextUtils.equals(respType, "ShowMessageFromWX.Req")) {
                    resp1 = GsonUtil.fromJson(respContent, ShowMessageFromWX.Req.class);
                } else if (TextUtils.equals(respType, "WXOpenBusinessWebview.Resp")) {
                    resp2 = GsonUtil.fromJson(respContent, WXOpenBusinessWebview.Resp.class);
                }
                PajkLogger.debug(respContent);

                String cmd = null;
                if (!(callbackStore == null)) {
                    String x = "pajk://global_wx_preentrust";
                    String key = SchemeUtil.getSchemeKey(x);
                    cmd = callbackStore.get(MD5Util.md5(key));
                }
                int resultCode = -1;
                if (!TextUtils.isEmpty(respContent) && (resp2 != null ? resp2.errCode == 0 :
                        !(resp1 == null || TextUtils.isEmpty
                                (resp1.transaction) || TextUtils.isEmpty(resp1.openId)))) {
                    resultCode = 1;
                }
                if (!TextUtils.isEmpty(cmd)) {
                    String clientLoadUrl = "javascript:pajkCallBackMessage(" + cmd + "," + toJsonObjectLiteral(respContent) + "," + resultCode + ");";
                    webView.loadUrl(clientLoadUrl);
                }
            }

            if ("action_share_result".endsWith(action)) {
                // A detail JSON whose action is 30, type 9 and data is present is forwarded to the
                // page unchanged after normalising. Otherwise the code picks the reply: SUCCESS
                // sends shareResult 0, while FAILED and CANCEL send their own ordinal. Any other
                // code, including the default -1, sends nothing.
                int code = -1;
                try {
                    code = intent.getIntExtra("code", -1);
                    PajkLogger.track("share-module", "receive share-action broadcast;code:" + code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = null;
                ShareResultResp resp = null;
                try {
                    message = intent.getStringExtra("result_detail");

                    if (!TextUtils.isEmpty(message)) {
                        resp = GsonUtil.fromJson(message, ShareResultResp.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 调用回调
                if (!TextUtils.isEmpty(message) && resp != null && resp.action == 30 &&
                        resp.type == 9 &&
                        resp.data != null) {
                    webView.loadUrl("javascript:jsOnMessage(" + toJsonObjectLiteral(message) + ");");
                } else if (code == SnsErrorCode.SUCCESS.ordinal()) {
                    webView.loadUrl("javascript:jsOnMessage({\"action\":30,\"type\":9,\"data\":{\"shareResult\":0}});");
                } else if (code == SnsErrorCode.FAILED.ordinal()) {
                    webView
                            .loadUrl("javascript:jsOnMessage({\"action\":30,\"type\":9,\"data\":{\"shareResult\":"
                                    + code + "}});");
                } else if (code == SnsErrorCode.CANCEL.ordinal()) {
                    webView
                            .loadUrl("javascript:jsOnMessage({\"action\":30,\"type\":9,\"data\":{\"shareResult\":"
                                    + code + "}});");
                }
            }
        }
    };

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
        if (fileUploadCallbacks != null) {
            fileUploadCallbacks.onReceiveValue(null);
            fileUploadCallbacks = null;
        }
    }

    @Override
    public void onCameraUriReady(Uri uri) {
        cameraUri = uri;
    }

    @Override
    @TargetApi(21)
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        PajkLogger.debug(logTag, "onActivityResult()---> mCameraPop=" + cameraPop);
        switch (requestCode) {
            case 2:
                if (fileUploadCallback == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    if (fileUploadCallback != null) {
                        fileUploadCallback.onReceiveValue(null);
                        fileUploadCallback = null;
                    }
                    return;
                }

                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {
                    String filePath = RealFilePathUtil.getRealPath(hostContext, result);
                    if (RealFilePathUtil.needCopy(filePath)) {
                        String target = DirConstants.getPapdRoot(mContext) +
                                "uploadimg" + File.separator;
                        RealFilePathUtil.deleteDir(this,
                                DirConstants.getPapdRoot(mContext) +
                                        "uploadimg");
                        try {
                            RealFilePathUtil.copyFile(filePath, target,
                                    "uploadimg" +
                                            filePath.substring(filePath.lastIndexOf(".")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (Build.VERSION.SDK_INT >= 24) {
                            result = FileProvider.getUriForFile(this, getPackageName()
                                            + ".fileProvider",
                                    new File(target + "uploadimg" +
                                            filePath.substring(filePath.lastIndexOf("."))));
                        } else {
                            result = Uri.fromFile(new File(target +
                                    "uploadimg" +
                                    filePath.substring(filePath.lastIndexOf("."))));
                        }
                    } else {
                        File image = new File(filePath);
                        if (image.isFile() && image.exists()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                result = FileProvider.getUriForFile(this, getPackageName()
                                        + ".fileProvider", new File(filePath));
                            } else {
                                result = Uri.fromFile(new File(filePath));
                            }
                        }
                    }
                    fileUploadCallback.onReceiveValue(result);
                    fileUploadCallback = null;
                }
                break;
            case 5:
                if (fileUploadCallback == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    if (fileUploadCallback != null) {
                        fileUploadCallback.onReceiveValue(null);
                        fileUploadCallback = null;
                    }
                    return;
                }
                // Hands back the URI prepared through onCameraUriReady rather than anything in the
                // result intent.
                fileUploadCallback.onReceiveValue(cameraUri);
                fileUploadCallback = null;
                break;
            case 0:
                // Result codes 10 and 13 are reported to the page as code "1"; every other result,
                // cancel included, as code "0".
                if (resultCode == 10 || resultCode == 13) {
                    webView.loadUrl("javascript:jsOnMessage({\"action\": 100 ,\"type\": 1, \"data\": { \"code\":\"1\"}});");
                    Log.d(logTag, "Secure Password the H5 verify successfully");
                } else {
                    webView.loadUrl("javascript:jsOnMessage({\"action\": 100 ,\"type\": 1, \"data\": { \"code\":\"0\"}});");
                    PajkLogger.verbose(logTag, "SecurePWD the H5 verify error: " + String.valueOf(resultCode));
                }
                break;
            case 3:
                if (fileUploadCallbacks == null) {
                    return;
                }
                // Only RESULT_CANCELED is treated as a cancel here; other result codes go to
                // parseResult.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (fileUploadCallbacks != null) {
                        fileUploadCallbacks.onReceiveValue(null);
                        fileUploadCallbacks = null;
                    }
                    return;
                }
                Uri[] results = null;
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                if (results != null) {
                    Uri[] uriNew = new Uri[results.length];
                    String path = DirConstants.getPapdRoot(mContext) +
                            "uploadimg" + File.separator;
                    boolean flag = true;
                    // If any pick already lives in the uploadimg directory, the directory is not
                    // emptied, so that file survives. Each pick needing a copy then becomes
                    // uploadimg plus its index and extension. For example, x.png and y.jpg become
                    // uploadimg0.png and uploadimg1.jpg.
                    for (int i = 0; i < results.length; i++) {
                        String str = RealFilePathUtil.getRealPath(hostContext, results[i]);
                        if (!TextUtils.isEmpty(str)
                                && str
                                .startsWith(path +
                                        "uploadimg")) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        RealFilePathUtil.deleteDir(this,
                                DirConstants.getPapdRoot(mContext) +
                                        "uploadimg");
                    }
                    for (int i = 0; i < results.length; i++) {
                        String str = RealFilePathUtil.getRealPath(hostContext, results[i]);
                        if (!TextUtils.isEmpty(str) && RealFilePathUtil.needCopy(str)) {
                            try {
                                RealFilePathUtil.copyFile(
                                        str,
                                        path,
                                        "uploadimg" + i +
                                                str.substring(str.lastIndexOf(".")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (Build.VERSION.SDK_INT >= 24) {
                                uriNew[i] = FileProvider.getUriForFile(
                                        this,
                                        getPackageName() + ".fileProvider",
                                        new File(path +
                                                "uploadimg" + i
                                                + str.substring(str.lastIndexOf("."))));
                            } else {
                                uriNew[i] = Uri.fromFile(new File(path +
                                        "uploadimg" + i
                                        +
                                        str.substring(str.lastIndexOf("."))));
                            }
                        } else {
                            // Picks with no resolvable path or no real file leave a null slot in
                            // uriNew.
                            if (TextUtils.isEmpty(str)) {
                                continue;
                            }
                            File image = new File(str);
                            if (!image.isFile() || !image.exists()) {
                                continue;
                            }
                            if (Build.VERSION.SDK_INT >= 24) {
                                uriNew[i] = FileProvider.getUriForFile(this,
                                        getPackageName() + ".fileProvider", new File(str));
                            } else {
                                uriNew[i] = Uri.fromFile(new File(str));
                            }
                        }
                    }
                    // When the first converted slot is null, the page gets the chooser's original
                    // URIs instead of the converted array.
                    if (uriNew == null || uriNew.length == 0 || uriNew[0] == null) {
                        fileUploadCallbacks.onReceiveValue(results);
                    } else {
                        fileUploadCallbacks.onReceiveValue(uriNew);
                    }
                    fileUploadCallbacks = null;
                }
                break;
            case 4:
                if (intent != null) {
                    String message = intent.getStringExtra("barcode");
                    // The barcode is quoted through JSONObject.quote, so a missing extra is sent
                    // as an empty string.
                    webView.loadUrl("javascript:pajkOnMessage({\"action\": 400 ,\"type\": 1 , \"data\": { \"barcode\":"
                            +
                            JSONObject.quote(message) + "}});");
                }
                break;
            case 6:
                if (fileUploadCallbacks == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (fileUploadCallbacks != null) {
                        fileUploadCallbacks.onReceiveValue(null);
                        fileUploadCallbacks = null;
                    }
                    return;
                }
                Uri[] uriarray = new Uri[1];
                uriarray[0] = cameraUri;
                fileUploadCallbacks.onReceiveValue(uriarray);
                fileUploadCallbacks = null;
                break;
            case 7:// drm sign result
                if (intent == null) {
                    break;
                }
                // Builds the argument for a page-named callback function. For example, resultCode
                // 0, message "ok", url "k" and device id "d" give callback({"code":"0",
                // "message":"ok", "tfskey":"k", "machineId":"d"}). The values are inserted without
                // escaping, and a missing resultCode defaults to 1.
                String id = DeviceInfoUtil.getDeviceId(getApplicationContext());
                int resultCode1 = intent.getIntExtra("resultCode", 1);
                String tfskey = intent.getStringExtra("url");
                String callbackId = intent.getStringExtra("callback");
                String jsonResult = "({\"code\":\"" + resultCode1 + "\", \"message\":\""
                        + intent.getStringExtra("message")
                        + "\", \"tfskey\":\"" + tfskey + "\", " +
                        "\"machineId\":\"" + id + "\"";

                webView.loadUrl("javascript:" + callbackId + jsonResult + "})");
                break;
            default:
                if (cameraPop != null) {
                    cameraPop.onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void setResult(String cmd, JSONObject result, int errorCode) {
        if (webView != null && !TextUtils.isEmpty(cmd)) {
            webView.loadUrl("javascript:pajkCallBackMessage(" + cmd + "," + result + "," + errorCode +
                    ");");
        } else {
            PajkLogger.warn("setResult is calling,but is failed");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void logHealthApm(boolean result, int step, String scene) {
        // Runs only when "enable-health-apm" is on in the "log_status" preferences. It sends a
        // pedometer record with result, step and scene to the "health" APM channel, and every
        // failure is only printed.
        try {
            if (!SharedPreferenceUtil.getBoolean(this, "log_status",
                    "enable-health-apm", false)) {
                return;
            }
            try {
                String module = "pedometer";
                JSONObject json = new JSONObject();
                json.put("module", module);
                json.put("result", result);
                json.put("step", step);
                json.put("scene", scene);
                PajkLogger.debug(logTag, "Upload to APM: " + json.toString());
                ApmLog.send("health", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both accessors tolerate a null urlModel, which makes the setter a no-op and the getter
     * return "".
     */
    private void setCurrentUrl(String url) {
        if (urlModel == null) {
            return;
        }
        urlModel.setUrl(url);
    }

    public String getCurrentUrl() {
        return urlModel == null ? "" : urlModel.getUrl();
    }

    /**
     * Override point used by isFinishRequired; the base activity always allows the launch to
     * proceed.
     */
    protected boolean canProceed() {
        return true;
    }

    /**
     * Mutable holder for the current URL, shared by the loading, reload, cookie-sync and
     * page-loaded checks.
     */
    protected class UrlModel {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
