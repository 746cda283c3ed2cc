/*
 * Shows a plugin's web page in a RYMManifestWebView, driven by CacheWebViewPresenter, with a title
 * bar, a top progress bar, error and black-host screens, a movable floating close button, an
 * optional top or bottom ad banner and a TuCaoView button. Loading starts in enterAnim: when the
 * network is up, initLoadUrl either has the presenter load at once or first fetches login info
 * behind a full-screen overlay until callBack resumes loading or shows an error. The page
 * callbacks onPageStart, onPageFinish and onPageError update progress, title and ads, while script
 * commands arrive as WebViewBusEvent objects on EventBus and are dispatched by numeric type in
 * onEventMainThread. Title text is arbitrated through a shared priority value, and camera,
 * gallery, contact and QR results return through onActivityResult to callbacks held in fields.
 */
package com.pingan.anydoor.hybird.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.activity.view.RYMProgressBar;
import com.pingan.anydoor.hybird.activity.view.title.PAKitchenTitle;
import com.pingan.anydoor.hybird.activity.view.tucao.TuCaoView;
import com.pingan.anydoor.hybird.bridge.ADH5IfCommon;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.bridge.ADH5IfShare;
import com.pingan.anydoor.hybird.bridge.ADH5Interface;
import com.pingan.anydoor.hybird.model.CloseBtnInfo;
import com.pingan.anydoor.hybird.model.NavigationBarInfo;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.presenter.CacheWebViewPresenter;
import com.pingan.anydoor.hybird.utils.AdShowRecorder;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.hybird.utils.QrScanStarter;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hfutils.HFPhotoUtils;
import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.library.hfutils.RequestResult;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFWebChromeClientInterface;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.ContactsLoaderCallbacks;
import com.pingan.anydoor.sdk.common.utils.MFileProvider;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.view.MyProgressbar;
import com.pingan.anydoor.sdk.extramodule.share.listener.IShareH5DataListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.module.login.ADGetLoginInfoManager;
import com.pingan.anydoor.sdk.module.login.ADGetLoginInfoManagerForSaveSouMeId;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件WebView页面
 */
public class CacheableWebViewActivity extends BaseMvpActivity<CacheWebViewPresenter> {

    private static final String TAG = "CacheableWebViewActivity";
    /**
     * Request codes for the camera and gallery launched from the file-chooser dialog;
     * onActivityResult matches them to route the picked image back to the pending web file-chooser
     * callback.
     */
    private static final int PHOTO_TAKE_REQUEST = 110;
    private static final int PHOTO_ALBUM_REQUEST = 111;
    /**
     * Static, so the colour set through setProgressBarColor applies to every instance created
     * afterwards; initView passes it to the bar, and it stays 0 if never set.
     */
    private static int PROGRESS_COLOR;
    int boundMargin;
    int moveOffset;
    /**
     * Right margin of the floating close button in pixels, read from a dimension resource in
     * initCloseBtn; setWebCloseButton uses it as the minimum distance from the right edge and as
     * the button's resting position. It stays 0 until initCloseBtn runs, which happens only when
     * an ad is shown.
     */
    protected int closeRight;
    /**
     * 屏幕宽度
     */
    protected int mScreenWidth;
    /**
     * 关闭按钮是否随滚动移动，Y/N
     */
    protected String canMove = "N";
    /**
     * Request code for the QR scanner started by event type 98; onActivityResult forwards the
     * scanned text (or an empty string) to the scan listener.
     */
    private final int START_ACTIVITY_REQUEST_CODE = 101;
    /**
     * URL passed to the previous onPageStart; comparing it with the new URL decides whether the
     * delayed ad check runs again.
     */
    private String lastUrlPath = "";
    /**
     * Set from the "isFromHost" intent extra in enterAnim and selects which open transition is
     * played.
     */
    boolean isOpenByHost = false;
    private RYMManifestWebView mWebview;
    private FrameLayout mFlRoot;
    private PAKitchenTitle mTitle;
    private RYMProgressBar mProgressBar;
    private ImageView mCacheWebViewCloseTop;
    private View mCloseBtn;
    private View mErrorFrame;
    private Button mKnowBtn;
    private View mCircleLoadingView;
    private TuCaoView mTucaoBtn;
    private FrameLayout mAdContainer;
    private TextView mTvAd;
    private ImageView mCaheWebViewClose;
    private TextView mCacheWebViewTxtADTop;
    private FrameLayout mWebViewADcontainerTop;
    private FrameLayout mWebViewADcontainerBottom;
    private ImageView mCacheWebViewCloseBottom;
    private TextView mCacheWebViewTxtADBottom;
    private ImageView mIvAd;
    private Button mErrBtn;
    private ImageView mErrImage;
    private TextView mErrText;
    private View mBlackHostView;
    /**
     * Error code of the current page, 0 meaning no error: onPageError sets it, onPageStart clears
     * it, and onPageFinish tells the title the page loaded only while it is 0.
     */
    private int mErrCode;
    /**
     * True while the close button sits at the scroll-to-top position (mOffset); the scroll
     * listener flips it so each move between top and scrolled state starts one animation instead
     * of one per scroll event.
     */
    private boolean ismove = true;
    /**
     * Receives share data pushed from the page; created in initEvent, registered with ADH5IfShare
     * in each onResume and unregistered in onDestroy.
     */
    private IShareH5DataListener mH5ShareDataListener;
    private ShareEntity mShareEntity;
    /**
     * JS callback parameter saved by event types 151 and 152, used later to post a 1001 (success)
     * or 1002 (failure) result back to the page.
     */
    private HFJsCallbackParam concactParam;
    /**
     * Animates the bar from 0 to PROGRESS_FIX_NUM on each load start; cancelled once real progress
     * passes that value or the finish animation begins.
     */
    private ObjectAnimator mInitProgressAnim;
    /**
     * Animates from the current progress to 100 on page finish; finish cancels it so it does not
     * keep driving the bar after the activity closes.
     */
    private ObjectAnimator finishProgressAnim;
    /**
     * Full-screen overlay added to the root lazily by setProgressBar while login info is fetched;
     * callBack hides it and removes it once loading can go on.
     */
    private MyProgressbar myProgressbar;
    private String mDirection = "right"; // 手动移动方向，left/right
    private String mPosition = "0"; // 按钮移动比例 取值范围是 0-100 字符串
    /**
     * Horizontal translation in pixels that moves the close button from its resting spot to the
     * position the page asked for; computed in setWebCloseButton and reused by startCloseBtnAnim.
     */
    private float mOffset = 0;
    /**
     * Example: a 1080 px wide screen gives an ad image height of (int)(1080 * 0.266666667) = 288
     * px.
     */
    private static final float ratio = 0.266666667f;//广告图片高宽比
    // 透明statusbar在4.4以上设置
    public static int mTileHSize = 0;
    private boolean isScreenBrightnessAuto = false;
    private int mBrightness = 0;
    /**
     * Guards finish: the title close, back key, script events and the close button can all call
     * finish, and the second and later calls return early so presenter cleanup and the exit
     * transition run once.
     */
    private boolean isFinished = false; // 页面是否关闭
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Picks the camera output file once per instance: a .jpg in the external storage root named
     * after SystemClock.currentThreadTimeMillis, which is the calling thread's CPU time, not the
     * wall clock.
     */
    public CacheableWebViewActivity() {
        fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
    }

    private boolean hasClickCloseAd = false;//是否已经点击关闭了广告
    private boolean hasInvokeOnPageStart = false;//onPageStart是否被调用过
    /**
     * Wall-clock time when the presenter was created; onResume reports the time to first resume
     * from it, and sendStayTDData reports the total stay time from it.
     */
    private long initTime = 0;
    private boolean isInit = false;//wenview初始化耗时数据没有上报过

    /**
     * Resets the timing state as well as creating the presenter, so the first onResume of this
     * instance reports how long the WebView page took to come up.
     */
    @Override
    public CacheWebViewPresenter createPresenter() {
        initTime = System.currentTimeMillis();
        isInit = false;
        return new CacheWebViewPresenter(this);
    }

    @Override
    protected void createView(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_cacheable_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            float scale = getResources().getDisplayMetrics().density;
            if (scale > 0) {
                // ceil(25 * density) / density gives about 25 for any positive density: density 3
                // gives 75 / 3 = 25, and density 1.5 gives ceil(37.5) = 38, 38 / 1.5 = 25.33,
                // truncated to 25.
                int h = (int) (Math.ceil(25 * getResources().getDisplayMetrics().density) / scale);
                mTileHSize = h;
            } else {
                mTileHSize = 0;
            }
        } else {
            mTileHSize = 0;
        }
        mFlRoot = (FrameLayout) findViewById(R.id.fl_root);
        mWebViewADcontainerTop = (FrameLayout) findViewById(R.id.webview_ad_container_top);
        mCacheWebViewTxtADTop = (TextView) findViewById(R.id.cache_webview_txt_ad_top);
        mCacheWebViewCloseTop = (ImageView) findViewById(R.id.cache_webview_close_top);
        mWebview = (RYMManifestWebView) findViewById(R.id.webview_webview);
        mWebViewADcontainerBottom = (FrameLayout) findViewById(R.id.webview_ad_container_bottom);
        mCacheWebViewTxtADBottom = (TextView) findViewById(R.id.cache_webview_txt_ad_bottom);
        mCacheWebViewCloseBottom = (ImageView) findViewById(R.id.cache_webview_close_bottom);

        mTitle = (PAKitchenTitle) findViewById(R.id.webview_title);
        mCloseBtn = findViewById(R.id.webview_close);
        mProgressBar = (RYMProgressBar) findViewById(R.id.webview_pro);
        mErrorFrame = findViewById(R.id.webview_error);
        mErrImage = (ImageView) findViewById(R.id.webview_err_img);
        mErrText = (TextView) findViewById(R.id.webview_err_txt);
        mErrBtn = (Button) findViewById(R.id.refreshBtn);
        mBlackHostView = findViewById(R.id.rym_webview_layout_blackhost);
        mKnowBtn = (Button) findViewById(R.id.knowBtn);
        // The black-host screen starts hidden; only onPageBlackHost shows it.
        mBlackHostView.setVisibility(View.GONE);
        mCircleLoadingView = findViewById(R.id.webview_circle_loading);
        // The ad image view is built in code rather than inflated; showADImage adds it to the
        // chosen ad container the first time an image ad is shown.
        mIvAd = new ImageView(this);
        mTucaoBtn = (TuCaoView) findViewById(R.id.float_btn);
        // Registration makes onEventMainThread receive WebViewBusEvent objects; onDestroy
        // unregisters first so no event reaches a torn-down activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Calls updateViews with no ad first so mAdContainer, mTvAd and mCaheWebViewClose point at the
     * top or bottom container before anything else uses them. Without plugin info it returns early
     * and leaves the title bar unconfigured.
     */
    @Override
    protected void initView() {
        updateViews(null, false);
        if (mPresenter.getPluginInfo() == null) {
            return;
        }
        mTitle.setPluginInfo(mPresenter.getPluginInfo());
        // The presenter's flag decides whether the title bar or the floating close button is
        // shown, since the two show and hide as a pair.
        if (mPresenter.isNavigationBarVisible()) {
            showNavigationBar();
        } else {
            hideNavigationBar();
        }
        mProgressBar.setForColor(PROGRESS_COLOR);
        mTitle.setTitleText(mPresenter.getPluginInfo().title);
        mTitle.showMoreButton();
    }


    /**
     * Shows the ad as an image when its type is "img" and as HTML text for any other type, then
     * makes the whole container clickable. Taps within 1500 ms of the previous one are dropped,
     * and ads without an open type do nothing; otherwise the presenter opens the ad target.
     */
    private void showPluginAd(final PluginAdInfo info) {
        if ("img".equals(info.getType())) {
            showADImage(info);
        } else {
            showADText(info);
        }

        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickTimeSpanUtil.isFastDoubleClick(1500)) {
                    return;
                }
                if (info == null || TextUtils.isEmpty(info.getOpenType())) {
                    return;
                }
                mPresenter.openPluginAd(info);
            }
        });
    }

    /**
     * Renders the ad text as HTML in the container currently chosen by updateViews, makes the
     * container visible and switches the close icon to the blue cross used over text ads.
     */
    private void showADText(PluginAdInfo info) {
        mTvAd.setText(Html.fromHtml(info.getContext()));
        mAdContainer.setVisibility(View.VISIBLE);
        mCaheWebViewClose.setImageDrawable(getResources().getDrawable(R.drawable.chahao_blue));
    }

    /**
     * Ensures mIvAd is added only once: a view that already has a parent cannot be added again, so
     * later calls only make the container visible.
     */
    private boolean hasShowADImage = false;

    /**
     * On the first call the container is not made visible here; it appears only when imageLoader
     * reports a successful load. With no image URLs nothing is added and the flag stays false, so
     * a later call tries again.
     */
    private void showADImage(final PluginAdInfo info) {
        if (hasShowADImage) {
            mAdContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (info.getImgUrl() != null && info.getImgUrl().length > 0) {
            int screenWidth = HFDeviceUtils.getScreenWidth(getApplicationContext());
            // Full screen width with a fixed height-to-width ratio; FIT_XY then stretches the
            // image to exactly that box.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * ratio));
            flp.bottomMargin = 1;
            mIvAd.setScaleType(ImageView.ScaleType.FIT_XY);
            mAdContainer.addView(mIvAd, 1, flp);
            imageLoader(info.getImgUrl()[0], mIvAd);
            hasShowADImage = true;
        }
    }


    /**
     * 设置导航栏是否可见
     *
     * @param mOpenMoreVisibility
     */
    public static void setNavigationBarVisible(boolean mOpenMoreVisibility) {
        // Stored in a static field of CacheWebViewPresenter, so it affects every page opened
        // afterwards, not just the current one.
        CacheWebViewPresenter.navigationBarVisible = mOpenMoreVisibility;
    }

    /**
     * 设置进度条的颜色
     *
     * @param color
     */
    public static void setProgressBarColor(int color) {
        // Static, so call it before the page is opened; initView reads it when the view is set up.
        PROGRESS_COLOR = color;
    }

    /**
     * Reuses this activity for a new plugin intent: the ad-closed flag is cleared so ads can be
     * checked again, and the presenter must parse the new intent before loadUrl so it loads the
     * new URL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hasClickCloseAd = false;
        if (intent != null) {
            mPresenter.parseIntent(intent);
            mPresenter.loadUrl();
        }
    }

    /**
     * Reads the host flag, plays the matching open transition, caches the screen width, then
     * starts loading or, with no network, shows the no-network error screen.
     */
    @Override
    protected void enterAnim() {
        isOpenByHost = getIntent().getBooleanExtra("isFromHost", false);
        mScreenWidth = HFDeviceUtils.getScreenWidth(getApplicationContext());
        if (isOpenByHost) {
            if ("RIGHT_LEFT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            } else if ("LEFT_RIGHT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
            }
        } else {
            overridePendingTransition(R.anim.in_from_bottom, 0);
        }

        if (Tools.isNetworkAvailable(this)) {
            initLoadUrl();
        } else {
            // Nothing has loaded yet, so the WebView tag keeps the intended URL; getShareEntity
            // falls back to the tag when getUrl is empty.
            mWebview.setTag(mPresenter.getPluginInfo().url);
            mErrorFrame.setVisibility(View.VISIBLE);
            // Error code 5 selects the no-network image and is stored as the retry button's tag,
            // so a retry goes through presenter reload rather than initLoadUrl.
            setErrImg(5);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 根据记录状态决定先获取登录信息还是直接加载url
     */
    public void initLoadUrl() {
        if (ADOpenPluginManager.getInstance().isNotRequestLogin()) {
            mPresenter.loadUrl();
            startProgress();
            ADOpenPluginManager.getInstance().releaseRecorde();
            ADOpenPluginManager.getInstance().setNotRequestLogin(false);
            return;
        }
        //ADOpenPluginManager.getInstance().isRecorde()判断是否存在记录
        if (ADOpenPluginManager.getInstance().isRecorde() && isRquest()) {
            // The save-source-member-id variant is used while that mode is on and saving has not
            // yet succeeded; otherwise the access-ticket variant is used.
            if (AnydoorInfoInternal.getInstance().isSaveSourceMemberId && !ADLoginManager.getInstance().isSaveSourceMemberIdSuccess()) {
                getLoginInfoManagerInPluginForSaveSouMemId();
            } else {
                getLoginInfoManagerInPlugin();
            }

        } else {
            mPresenter.loadUrl();
            startProgress();
        }
        ADOpenPluginManager.getInstance().releaseRecorde();
    }

    /**
     * True in two cases: host-user mode with no login info or an empty accessTicket, or
     * save-source-member-id mode still pending with a non-empty mamcSsoTicket. Every other state
     * returns false, for example host-user mode that already has an accessTicket.
     */
    private boolean isRquest() {
        if (AnydoorInfoInternal.getInstance().isHasYztUser) {
            if (ADLoginManager.getInstance().getLoginInfo() == null || TextUtils.isEmpty(ADLoginManager.getInstance().getLoginInfo().accessTicket)) {
                return true;
            }
        } else if (AnydoorInfoInternal.getInstance().isSaveSourceMemberId && !ADLoginManager.getInstance().isSaveSourceMemberIdSuccess()) {
            if (ADLoginManager.getInstance().getLoginInfo() == null || TextUtils.isEmpty(ADLoginManager.getInstance().getLoginInfo().mamcSsoTicket)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取有无accessTicket
     */
    private void getLoginInfoManagerInPlugin() {
        // The overlay goes up before the asynchronous request; callBack hides it when the result
        // arrives.
        setProgressBar();
        ADGetLoginInfoManager.getInstance().getLoginInfo(PAAnydoorInternal.getInstance().getContext(), null, new IModuleCallback() {
            @Override
            public void callback(boolean isSu, String result) {
                callBack(isSu, result);
            }
        });
    }

    /**
     * 获取有无MAMC_SSO_TICKET，存sourceMemberId时使用
     */
    private void getLoginInfoManagerInPluginForSaveSouMemId() {
        setProgressBar();
        ADGetLoginInfoManagerForSaveSouMeId.getInstance().getLoginInfo(PAAnydoorInternal.getInstance().getContext(), null, new IModuleCallback() {
            @Override
            public void callback(boolean isSu, String result) {
                callBack(isSu, result);
            }
        });
    }

    private void setProgressBar() {
        if (myProgressbar == null) {
            myProgressbar = new MyProgressbar(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            myProgressbar.setLayoutParams(layoutParams);
            mFlRoot.addView(myProgressbar);
        }
        myProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the login-info result. It does nothing once the activity is finishing. Success with
     * a result removes the overlay and starts loading; success with a null result opens the login
     * upgrade page. Failure shows the error screen with code 2 when the result is the server-error
     * text and code 6 otherwise; code 6 makes the retry button run initLoadUrl again instead of
     * reloading.
     */
    private void callBack(boolean isSu, String result) {
        if (isFinishing()) {
            return;
        }
        if (myProgressbar != null) {
            myProgressbar.setVisibility(View.GONE);
        }
        // Only the presence of the result is logged, not its content.
        Logger.d(TAG, "isSu = " + isSu + ", result = " + (result != null));
        if (isSu) {
            if (result != null) {
                if (myProgressbar != null) {
                    mFlRoot.removeView(myProgressbar);
                }
                mPresenter.loadUrl();
                startProgress();
            } else {
                if (null != mPresenter) {
                    Logger.d(TAG, "isSu =  弹出登录升级页面");
                    mPresenter.showLoginUpgrade();
                }
            }
        } else {
            mWebview.setTag(mPresenter.getPluginInfo().url);
            mErrorFrame.setVisibility(View.VISIBLE);
            if (result.equals("服务器异常")) {
                setErrImg(2);
            } else {
                setErrImg(6);
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Public wrapper around finish, used by event type 152 after another plugin opens.
     */
    public void finishActivty() {
        finish();
    }

    public WebView getWebview() {
        return mWebview;
    }

    public boolean getIsOpenByHost() {
        return isOpenByHost;
    }

    /**
     * Refreshes the title with priority 2, so the page title wins over the lower-priority custom
     * title, then runs the progress bar to 100 and hides the loading circle. The title bar is told
     * the page loaded only when no error was recorded since the last onPageStart.
     */
    public void onPageFinish() {
        setKitchenTitleText(2); // 网页加载后显示网页的title
        startFinishProgress();
        if (mErrCode == 0) {
            mTitle.onPageLoaded();
        }
        hideCircleProgressBar();
    }

    /**
     * Resets error state, shows the progress bar and gives the title the URL, then checks ads
     * after 200 ms unless the user has closed an ad. The first delayed check always asks for the
     * ad. Later checks run only when the presenter has an ad URL rule and the URL differs from the
     * previous one: from "a" to "b" checks again, while reloading "b" does not.
     */
    public void onPageStart(final String url) {
        mErrCode = 0;
        mErrorFrame.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTitle.setCurUrl(url);

        if (hasClickCloseAd) {
            //已经点击了关闭广告，不再检查广告
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {  //延时200毫秒检查广告
            @Override
            public void run() {
                if (!hasInvokeOnPageStart) {
                    //保证onPageStart第一调用时，显示广告
                    Logger.i("yztest", "第一次加载检查是否需要显示广告");
                    showPluginAD(mPresenter.getPluginAdInfo());
                    hasInvokeOnPageStart = true;
                    Logger.i("yztest", "lastUrl = " + lastUrlPath);
                    Logger.i("yztest", "url = " + url);
                    lastUrlPath = url;
                    return;
                }

                Logger.i("yztest", "lastUrl = " + lastUrlPath);
                Logger.i("yztest", "url = " + url);
                //保证url不同时调用
                if (!TextUtils.isEmpty(mPresenter.getAdUrlRule()) && !TextUtils.isEmpty(lastUrlPath) && !lastUrlPath.equals(url)) {
                    Logger.i("yztest", "检查是否需要显示广告");
                    showPluginAD(mPresenter.getPluginAdInfo());
                }
                lastUrlPath = url;  //记录本次加载的url
            }
        }, 200);
    }

    /**
     * Shows the error screen and retry button with the image for this code. The current URL goes
     * into the tag before a blank page replaces the failed one, so retry and share fallback still
     * know which page failed.
     */
    public void onPageError(int errCode) {
        mErrorFrame.setVisibility(View.VISIBLE);
        mErrBtn.setVisibility(View.VISIBLE);
        mBlackHostView.setVisibility(View.GONE);
        setErrImg(errCode);
        this.mErrCode = errCode;
        mWebview.setTag(mWebview.getUrl());
        mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    /**
     * Hides the error screen and shows the black-host screen, whose button closes the plugin.
     */
    public void onPageBlackHost() {
        mErrorFrame.setVisibility(View.GONE);
        mBlackHostView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // Registered on every resume; onDestroy unregisters the same listener.
        ADH5IfShare.regH5ShareDataListener(mH5ShareDataListener);
        // Reported once per instance: if createPresenter ran at 1000 ms and the first resume at
        // 1350 ms, TimeConsume is "350".
        if (!isInit) {
            //上报WebView组件初始化耗时
            Map<String, String> map = new HashMap<String, String>();
            map.put("TimeConsume", (System.currentTimeMillis() - initTime) + "");
            if (mPresenter != null && mPresenter.pluginInfo != null) {
                map.put("PluginId", mPresenter.pluginInfo.pluginUid);
                map.put("Category", AnydoorConfigConstants.getClassTypeStr());

            } else {
                map.put("PluginId", "");
                map.put("Category", AnydoorConfigConstants.getClassTypeStr());
            }
            TDManager.setTalkingData("插件耗时", "WebView组件初始化", map);
            isInit = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    /**
     * Back is always consumed here and turned into backPress, which either steps back in page
     * history or closes the plugin.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * When the presenter cannot step back in the page history, the plugin closes. Otherwise the
     * title shows its left close button, the custom title is requested at priority 1, and page-set
     * share data is dropped so sharing falls back to the defaults.
     */
    private void backPress() {
        if (!mPresenter.goBack()) {
            mPresenter.onClose();
            finish();
        } else {
            setKitchenTitleCloseBtnVisible();
            setKitchenTitleText(1); // 返回显示自定义title
            if (mPresenter.shareData != null) {
                mPresenter.shareData.clear();
                mPresenter.shareData = null;
            }
        }
    }

    /**
     * Teardown order: EventBus first so no late event touches released views, then the close
     * analytics for the protocol plugin, stay time and presenter cleanup, listener and view
     * release, and the WebView is detached from its parent before destroy. The login overlay is
     * removed after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (mPresenter != null) {
            if (mPresenter.getPluginInfo() != null && ("PAAdrProtocolView".equals(mPresenter.getPluginInfo().getPluginUid()))) {
                Map<String, String> e = new HashMap<String, String>();
                e.put("PluginId", mPresenter.getPluginInfo().getPluginUid());
                e.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
                e.put("Category", AnydoorConfigConstants.getClassTypeStr());
                TDManager.setPluginLinkTalkingData("插件内容页", "协议关闭", e);
            }
            sendStayTDData();
            mPresenter.onDestroy();
        }
        ADH5IfShare.unregH5ShareDataListener(mH5ShareDataListener);
        PermissionUtil.clearRequestResultListener();
        mH5ShareDataListener = null;
        if (mTucaoBtn != null) {
            mTucaoBtn.setImageDrawable(null);
            mTucaoBtn = null;
        }
        if (mTitle != null) {
            mTitle.release();
            mTitle = null;
        }

        if (mIvAd != null) {
            mIvAd.setImageDrawable(null);
        }

        mShareEntity = null;
        if (mWebview != null) {
            ViewGroup varViewGroup = (ViewGroup) mWebview.getParent();
            if (null != varViewGroup) {
                varViewGroup.removeView(mWebview);
            }
            mWebview.removeAllViews();
            mWebview.destroy();
        }
        // Cleared so the TuCaoView exposure is tracked again by the next showTucao.
        isShowTalkingToCao = false;
        super.onDestroy();
        if (myProgressbar != null) {
            mFlRoot.removeView(myProgressbar);
        }
    }

    /**
     * Reports the time from presenter creation to destroy; it is called only from onDestroy after
     * the presenter null check, and an empty plugin id is sent when plugin info is missing.
     */
    private void sendStayTDData() { //插件停留
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("TimeConsume", (System.currentTimeMillis() - initTime) + "");
        if (mPresenter.pluginInfo != null) {
            eventData.put("PluginId", mPresenter.pluginInfo.pluginUid);
            eventData.put("Category", AnydoorConfigConstants.getClassTypeStr());
        } else {
            eventData.put("PluginId", "");
            eventData.put("Category", AnydoorConfigConstants.getClassTypeStr());
        }
        TDManager.setTalkingData("插件耗时", "插件停留", eventData);
    }

    /**
     * Exit path shared by every close route. The host flag is read again from the intent. The
     * progress animation is cancelled so it stops driving the bar, and the exit transition is
     * chosen from the same openPluginAnim setting as enterAnim, or slides down when not opened by
     * the host.
     */
    @Override
    public void finish() {

        Logger.i("ADShakeManager", "走到了CacheableViewActivity的finish方法");
        if (isFinished) {
            return;
        }
        boolean isFromHost = getIntent().getBooleanExtra("isFromHost", false);
        isFinished = true;
        if (mProgressBar != null) {
            mProgressBar.clearAnimation();
        }
        if (finishProgressAnim != null && finishProgressAnim.isRunning()) {
            finishProgressAnim.cancel();
            finishProgressAnim = null;
        }
        super.finish();
        if (null != mPresenter) {
            mPresenter.onFinish();
        }
        if (isFromHost) {
            if ("RIGHT_LEFT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if ("LEFT_RIGHT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else {
            overridePendingTransition(0, R.anim.out_to_bottom);
        }
    }


    //-----------------------------ad part begin-----------------------------
    private void updateViews(PluginAdInfo adInfo, boolean bool) {
        if (mPresenter != null && mPresenter.getPluginAdInfo() != null
                && mPresenter.getPluginAdInfo().getPosition() != null
                && "plugin_down".equals(mPresenter.getPluginAdInfo().getPosition())) {
            mWebViewADcontainerTop.setVisibility(View.GONE);
            mWebViewADcontainerBottom.setVisibility(View.VISIBLE);
            mAdContainer = mWebViewADcontainerBottom;
            mTvAd = mCacheWebViewTxtADBottom;
            mCaheWebViewClose = mCacheWebViewCloseBottom;
        } else {
            if (bool) {
                mWebViewADcontainerTop.setVisibility(View.VISIBLE);
                mWebViewADcontainerBottom.setVisibility(View.GONE);
            }
            mAdContainer = mWebViewADcontainerTop;
            mTvAd = mCacheWebViewTxtADTop;
            mCaheWebViewClose = mCacheWebViewCloseTop;
        }
        if (adInfo == null) {
            return;
        }
        showPluginAd(adInfo);
        initCloseBtn();
    }

    /**
     * With an ad, it records the show time under the ad code, shows it, sends an exposure event
     * and sets the close icon handler. Closing sets hasClickCloseAd, so onPageStart stops checking
     * ads until a new intent arrives. With no ad, the currently chosen container is hidden.
     */
    public void showPluginAD(final PluginAdInfo adInfo) {
        if (adInfo != null) {
            Logger.i("yztest", "显示广告");
            //记录广告展示时间：广告code码加展示时间毫秒
            AdShowRecorder.saveShowTime(this, adInfo.getAdCode(), System.currentTimeMillis());
            updateViews(adInfo, true);
            mCaheWebViewClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hasClickCloseAd = true;
                    mAdContainer.setVisibility(View.GONE);
                    PluginAdManager.getInstance().pluginAdATD(getIntent(), adInfo, "关闭广告点击", mPresenter.getAdTrackData());
                }
            });
            PluginAdManager.getInstance().pluginAdATD(getIntent(), adInfo, "广告曝光", mPresenter.getAdTrackData());
        } else {
            Logger.i("yztest", "不显示广告");
            mAdContainer.setVisibility(View.GONE);
        }

    }

    //-----------------------------ad part end-----------------------------


    @Override
    protected void initEvent() {
        mTitle.setPAKitchenTitleListener(new PAKitchenTitle.PAKitchenTitleListener() {
            @Override
            public void onBack() {
                backPress();
            }

            @Override
            public void onClose() {
                mPresenter.onClose();
                finish();
            }

            @Override
            public ShareEntity getShareEntity() {

                // Share data precedence: first the entity pushed by the page through the share
                // listener, when the title reports H5 share data; then the presenter's shareData
                // if valid; then defaults from the presenter with the current URL, or the tag when
                // getUrl is empty. Every URL goes through adUrl to gain the pluginId parameter.
                if (mTitle.hasH5ShareData()) {
                    if (mShareEntity != null) {
                        return mShareEntity;
                    }
                }

                if (mPresenter.isShareDataValid(mPresenter.shareData)) {
                    return new ShareEntity(mPresenter.shareData.get("title"),
                            mPresenter.shareData.get("content"),
                            adUrl(mPresenter.shareData.get("url")),
                            mPresenter.shareData.get("imageUrl"));
                }

                String url = mWebview.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = (String) mWebview.getTag();
                }
                return new ShareEntity(
                        mPresenter.getTitle(),
                        mPresenter.getShareContent(),
                        adUrl(url),
                        mPresenter.getShareImageUrl());
            }

            @Override
            public void onRefresh() {
                mPresenter.reload();
                startProgress();
            }

            @Override
            public void onMenuClick() {
                mPresenter.onMenuClick();
            }

            @Override
            public boolean isShareEnabled() {
                return mPresenter.isShareEnabled(mTitle.hasH5ShareData());
            }

            @Override
            public void onTrack(String category, String event) {
                // Without resources or a presenter there is nothing to report.
                if (getResources() == null || mPresenter == null) {
                    return;
                }
                Map<String, String> e = new HashMap<String, String>();
                e.put("PluginId", mPresenter.getPluginInfo().pluginUid);
                e.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
                e.put("Category", AnydoorConfigConstants.getClassTypeStr());
                e.put("PageURL", mWebview.getUrl() != null ? mWebview.getUrl() : mPresenter.getPluginInfo().getUrl());
                // The image-button exposure event goes out through setTalkingData after a default
                // navigation URL is filled in; every other event goes through
                // setPluginLinkTalkingData.
                if ("图片按钮曝光".equals(event)) {
                    if (TextUtils.isEmpty(mPresenter.getPluginInfo().navigationUrl)) {
                        // Writing the default into the shared plugin info makes the
                        // navigation-icon click handler open the same URL.
                        mPresenter.getPluginInfo().navigationUrl = "https://portal.example/userCenter/index.html";
                    }
                    TDManager.setTalkingData(category, event, e);
                    e.put("ClickURL", mPresenter.getPluginInfo().navigationUrl);
                } else {
                    TDManager.setPluginLinkTalkingData(category, event, e);
                }
            }

            // Injects a script that builds a JSON command naming setH5ShareData, reads the share
            // data set on the element with id shareAnyDoor (or an empty string), and hands it to
            // prompt. The WebView's toString is embedded so a reply can be matched to this
            // WebView; event type 105 compares its webview field with the same value.
            @Override
            public void requestH5ShareData() {
                String script = "JSON.stringify({\"method\":\"setH5ShareData\","
                        + "\"types\":[\"string\",\"string\",\"string\"],"
                        + "\"args\":[\"\",\"\",{\"title\":(document.getElementById('shareAnyDoor'))?((document.getElementById('shareAnyDoor').dataset)?"
                        + "(document.getElementById('shareAnyDoor').dataset.share):''):'',"
                        + "\"webview\":\"" + mWebview.toString() + "\"}]})";
                mWebview.loadUrl("javascript:var s = prompt(" + script + ")");
            }
        });
        // The navigation icon is shown only when isShowIcon is "Y" in any case; tapping it opens
        // the navigation URL as a new plugin, with the default URL when none is set, and records
        // the click.
        if ("Y".equalsIgnoreCase(mPresenter.getPluginInfo().isShowIcon)) {
            mTitle.setNavigationImage(mPresenter.getPluginInfo().navigationImg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mPresenter.getPluginInfo().navigationUrl)) {
                        mPresenter.getPluginInfo().navigationUrl = "https://portal.example/userCenter/index.html";
                    }
                    PluginInfo pluginInfo = new PluginInfo();
                    pluginInfo.setUrl(mPresenter.getPluginInfo().navigationUrl);
                    ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
                    HashMap<String, String> mDic = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(mPresenter.getPluginInfo().pluginUid)) {
                        mDic.put("PluginId", mPresenter.getPluginInfo().pluginUid);
                    } else {
                        mDic.put("PluginId", "");
                    }
                    mDic.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
                    mDic.put("Category", mPresenter.getPluginInfo().getCategory());
                    mDic.put("PageURL", mPresenter.getPluginInfo().getUrl());
                    mDic.put("ClickURL", pluginInfo.getUrl());
                    TDManager.setPluginLinkTalkingData("新导航", "图片按钮", mDic);
                }


            });

        }
        //返回顶部时执行动画
        webViewScroolChangeListener(mWebview);
        mWebview.setHFWebCharomClient(new HFWebChromeClientInterface() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress up to PROGRESS_FIX_NUM is ignored because startProgress already
                // animates 0 to 50; above it the real value takes over: 30 is ignored, while 70
                // cancels the start animation and sets the bar to 70.
                if (newProgress > PROGRESS_FIX_NUM) {
                    try {
                        if (mInitProgressAnim != null && mInitProgressAnim.isRunning()) {
                            mInitProgressAnim.cancel();
                        }
                        mProgressBar.setProgress(newProgress);
                    } catch (Exception e) {
                        Logger.d("CacheableWebView", e.toString());
                    } catch (Throwable e) {
                        Logger.d("CacheableWebView", e.toString());
                    }
                }
            }

            @Override
            public void receiveTitle(String title) {

            }

            // Stores whichever file-chooser callback is non-null, then asks for camera and storage
            // permissions under code 106 and opens the picker on success, either at once or after
            // the user grants them. When both callbacks are non-null nothing happens.
            @Override
            public void takePhoto(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadCallbackAboveL) {
                if (uploadCallbackAboveL != null && uploadMsg != null) {
                } else {
                    if (uploadCallbackAboveL != null) {
                        mUploadCallbackAboveL = uploadCallbackAboveL;
                    }
                    if (uploadMsg != null) {
                        mUploadMessage = uploadMsg;
                    }
                    PermissionUtil.checkPermission(CacheableWebViewActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 106, null, new PermissionUtil.ResultSuccessListener() {
                        @Override
                        public void success(int requestCode, String[] permissionNames) {
                            showPickerDialog();
                        }
                    }, new RequestResult(new PermissionUtil.ResultListener() {
                        @Override
                        public void success(int requestCode, String[] permissionNames) {
                            if (106 == requestCode) {
                                showPickerDialog();
                            }

                        }

                        @Override
                        public void failed(int requestCode, String[] permissionNames) {
                            ToastUtils.showMessage(CacheableWebViewActivity.this, "请打开相关权限");
                        }
                    }));

                }
            }

            // Item 0 starts the camera writing to fileUri, and item 1 opens the gallery.
            // Cancelling passes null to the pending callback and clears it, so the page's
            // file-chooser request is completed.
            private void showPickerDialog() {
                AlertDialog dialog = new AlertDialog.Builder(CacheableWebViewActivity.this)
                        .setTitle("选择图片：")
                        .setItems(new String[]{"相机", "图库"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                imageUri = Uri.fromFile(fileUri);

                                                //修改uri
                                                if (Build.VERSION.SDK_INT >= 24) {
                                                    imageUri = MFileProvider.getUriForFile(CacheableWebViewActivity.this, CacheableWebViewActivity.this.getPackageName() + ".anydoor.fileProvider", fileUri);
                                                }
                                                Logger.d("file:", "file:" + imageUri);
                                                HFPhotoUtils.takePicture(CacheableWebViewActivity.this, imageUri, PHOTO_TAKE_REQUEST);//启动照相
                                                break;
                                            case 1:
                                                HFPhotoUtils.openPic(CacheableWebViewActivity.this, PHOTO_ALBUM_REQUEST);//启动文件图片
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                        ).create();
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        } else if (mUploadCallbackAboveL != null) {

                            mUploadCallbackAboveL.onReceiveValue(null);
                            mUploadCallbackAboveL = null;
                        }

                    }
                });
            }
        });
        mErrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 根据错误码处理相应操作
                try {
                    // The tag holds the code last given to setErrImg. Code 6 (login info failed)
                    // reruns initLoadUrl; any other code, or a missing or non-Integer tag caught
                    // below, reloads the page and restarts progress.
                    int tag = (Integer) mErrBtn.getTag();
                    if (tag == 6) {
                        initLoadUrl();
                        return;
                    }
                } catch (Exception e) {
                }

                mPresenter.reload();
                startProgress();
            }
        });
        // Button on the black-host screen; it closes the plugin the same way as the close button.
        mKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClose();
                }

                finish();
            }
        });
        // The floating close button gets a handler only when the presenter enables it.
        if (mPresenter.isCloseButtonEnabled()) {
            mCloseBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPresenter.onClose();
                    finish();
                }
            });
        }
        // Returning true swallows every touch, so the page underneath cannot be tapped while the
        // loading circle is shown.
        mCircleLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Called with share data from the page: the URL gains the pluginId parameter, the entity
        // is kept for getShareEntity, and the title refreshes its share state. Runtime errors from
        // a malformed bundle are logged and dropped.
        mH5ShareDataListener = new IShareH5DataListener() {
            @Override
            public void onUpdate(Bundle mBundle) {
                try {
                    mBundle.putString("url", adUrl(mBundle.getString("url")));
                    mShareEntity = new ShareEntity(mBundle);
                    mTitle.updateShare(getWebview(), false);
                } catch (RuntimeException e) {
                    Logger.e(TAG, e.toString());
                }
            }
        };

        // Back handling here runs only on ACTION_UP so one press gives one backPress, but both the
        // down and up events are consumed so the WebView does not act on them itself.
        mWebview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Logger.d(TAG, "WEBVIEW ONKEY");
                        backPress();
                    }
                    return true;
                }
                return false;
            }
        });

        showTucao();
    }


    private boolean isShowTalkingToCao = false;//用来标识，吐槽曝光打印埋点是否需要被重新调用

    /**
     * Shows the TuCaoView only when the presenter has data for it: a default drawable first, then
     * the icon loaded asynchronously. The exposure event is sent once per instance even though
     * event type 153 calls this again; a tap is handed to the presenter.
     */
    private void showTucao() {
        final TuchaoInfo tuchaoInfo = mPresenter.getTuchaoInfo();
        if (tuchaoInfo != null) {
            mTucaoBtn.initData(tuchaoInfo);
            mTucaoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ad_default));
            imageLoader(tuchaoInfo.getIconImg(), mTucaoBtn);
            if (isShowTalkingToCao == false) {
                mPresenter.trackTuchaoShow(tuchaoInfo);
                isShowTalkingToCao = true;
            }
            mTucaoBtn.setTuCaoListener(new TuCaoView.TuCaoListener() {
                @Override
                public void onTuCaoClick(final TuchaoInfo tuchaoInfo) {
                    mPresenter.onTuchaoClick(tuchaoInfo);
                }
            });
        }
    }

    private String adUrl(String url) {
        if (url != null && mPresenter != null && mPresenter.getPluginInfo() != null) {
            if (url.contains("?")) {
                url += "&pluginId=" + mPresenter.getPluginInfo().pluginUid;
            } else {
                url += "?pluginId=" + mPresenter.getPluginInfo().pluginUid;
            }
        } else {
            url = "";
        }
        return url;
    }


    /**
     * Called by EventBus on the main thread for each WebViewBusEvent. Events that name a WebView
     * are ignored unless the name equals this WebView's hashCode as a string; events naming none
     * reach every open instance. Each case handles one numeric command type from the page.
     */
    public void onEventMainThread(WebViewBusEvent mWebViewBusEvent) {
        if (mWebViewBusEvent.getmWebview() != null && !mWebViewBusEvent.getmWebview().equals("" + mWebview.hashCode())) {
            return;
        }
        switch (mWebViewBusEvent.getType()) {
            case 55:
                // Type 55: exactly "y" makes the floating close button visible; any other
                // non-empty value makes it invisible.
                setCloseButtonIsShow((String) mWebViewBusEvent.getParam());
                break;
            case 93: {
                // Type 93: the page asks for the same back handling as the back key.
                backPress();
            }
            break;
            case 94:
                // Type 94: "y" shows the title bar and takes the optional title text, "n" hides it
                // and clears the title, both in any case; the title is then refreshed at priority
                // 2.
                if (mWebViewBusEvent.getParam() == null) {
                    return;
                }
                String mIsVisible = (String) mWebViewBusEvent.getParam();
                if (!TextUtils.isEmpty(mIsVisible)) {
                    if (mIsVisible.equalsIgnoreCase("y")) {
                        mTitle.setVisibility(View.VISIBLE);
                        if (mWebViewBusEvent.getStrParam() != null) {
                            mPresenter.setTitle(mWebViewBusEvent.getStrParam());
                        }
                    } else if (mIsVisible.equalsIgnoreCase("n")) {
                        mTitle.setVisibility(View.GONE);
                        mPresenter.setTitle("");
                    }
                }
                setKitchenTitleText(2);
                break;
            case 97:
                // Type 97: configures the title-bar buttons and title from a NavigationBarInfo.
                setNavigationBar((NavigationBarInfo) mWebViewBusEvent.getParam());
                break;
            case 98: {
                if (!isFinishing()) {
                    // Type 98: starts the QR scanner unless closing; the result comes back under
                    // START_ACTIVITY_REQUEST_CODE.
                    QrScanStarter.startQrActivity(START_ACTIVITY_REQUEST_CODE, this);
                }
            }
            break;
            case 151: {
                // Type 151: contact pick. The callback parameter is kept for onActivityResult;
                // with the account and contact permissions (code 102) the phone-number picker
                // opens, and on denial a dialog points to the settings.
                concactParam = (HFJsCallbackParam) mWebViewBusEvent.getParam();
                if (!isFinishing()) {
                    PermissionUtil.checkPermission(this, new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 102, null, new PermissionUtil.ResultSuccessListener() {
                        @Override
                        public void success(int requestCode, String[] permissionNames) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }
                    }, new RequestResult(new PermissionUtil.ResultListener() {
                        @Override
                        public void success(int requestCode, String[] permissionNames) {
                            if (102 == requestCode) {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                startActivityForResult(intent, 102);
                            }

                        }

                        @Override
                        public void failed(int requestCode, String[] permissionNames) {
                            if (102 == requestCode) {
                                askPermissionDialog();
                            }
                        }
                    }));
                }
            }
            break;
            case 152: {
                // Type 152: open another plugin. pluginUrl from the JSON overrides the URL on the
                // presenter's own PluginInfo object, or on a new one when there is none. After a
                // successful open, 1001 is posted; "Y" for isCloseCurPlugin then closes this page,
                // "N" keeps it, and any other value, including a missing key (optString gives ""),
                // also posts 1002 with a wrong-value message.
                concactParam = (HFJsCallbackParam) mWebViewBusEvent.getParam();
                try {
                    JSONObject jsonObject = new JSONObject(mWebViewBusEvent.getStrParam());
                    String value = jsonObject.optString("pluginUrl");
                    PluginInfo pluginInfo = mPresenter.getPluginInfo();
                    if (pluginInfo == null) {
                        pluginInfo = new PluginInfo();
                        pluginInfo.navigationVersion = "2"; //表示打开新的webview页面
                    }
                    if (!TextUtils.isEmpty(value)) {
                        pluginInfo.url = value;
                    }
                    String value2 = jsonObject.optString("isCloseCurPlugin");
                    boolean flag = ADOpenPluginManager.getInstance().openPlugin(pluginInfo, value);
                    if (flag) {
                        ADH5IfManager.postEventJson(concactParam, 1001, "{\"success\":\"open plugin successfully\"}");
                        if ("Y".equalsIgnoreCase(value2)) {
                            finishActivty();
                        } else if ("N".equalsIgnoreCase(value2)) {
                        } else {
                            ADH5IfManager.postEventJson(concactParam, 1002, "{\"fail\":\"[isCloseCurPlugin] value is wrong\"}");
                        }

                    } else {
                        ADH5IfManager.postEventJson(concactParam, 1002, "{\"fail\":\"open plugin failed\"}");

                    }
                } catch (Exception e) {
                    Logger.e(e);
                    ADH5IfManager.postEventJson(concactParam, 1002, "{\"fail\":\"open plugin failed\"}");
                }
            }
            break;
            case 105:
                // Type 105: the param is JSON with title and webview fields; getString throws when
                // either is missing, and that is logged below.
                String mData = (String) mWebViewBusEvent.getParam();//获得json串
                try {
                    JSONObject mJsonObject = new JSONObject(mData);
                    String mContent = mJsonObject.getString("title");
                    String mFromWebview = mJsonObject.getString("webview");

                    // The title is applied only to the WebView that asked for it. At priority 1 it
                    // is shown only if the current priority is 1 or lower: after onPageFinish set
                    // priority 2, this call changes nothing on screen.
                    if (mWebview.toString().equals(mFromWebview) && !TextUtils.isEmpty(mContent)) {
                        mPresenter.setTitle(mContent);
                        setKitchenTitleText(1); // 接收js消息设置自定义title
                    }

                    // Resets priority to 0 and clears the presenter title, so the next title
                    // update of any priority is accepted.
                    defaultKitchenTitlePriority();//把priority恢复到初始值0

                    Map<String, String> e = new HashMap<String, String>();
                    e.put("URL", mWebview.getUrl());
                    if (mPresenter.getPluginInfo() != null) {
                        e.put("PluginId", mPresenter.getPluginInfo().pluginUid);
                        e.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
                        e.put("Category", mPresenter.getPluginInfo().getCategory());
                    } else {
                        e.put("PluginId", "");
                        e.put("IdeaId", "");
                    }
                    e.put("PageTitle", mContent);
                    TDManager.setPluginLinkTalkingData("插件内容页", "插件页面访问", e);

                } catch (Exception e) {
                    Logger.e(e);
                }
                break;
            case 80:
                // Types 80 and 81 show or hide the touch-blocking loading circle.
                showCircleProgressBar();
                break;
            case 81:
                hideCircleProgressBar();
                break;
            case 31: {
                // Type 31: a CloseBtnInfo sets whether the close button follows scrolling, its
                // position percentage and its direction, then moves it; other param types are
                // ignored.
                Object param = mWebViewBusEvent.getParam();
                if (param instanceof CloseBtnInfo) {
                    CloseBtnInfo closeBtnInfo = (CloseBtnInfo) param;
                    this.canMove = closeBtnInfo.canMove;
                    this.mPosition = closeBtnInfo.position;
                    this.mDirection = closeBtnInfo.direction;
                    setWebCloseButton();
                }
            }
            break;
            case 153:
                // Type 153: checks the ad and the TuCaoView again, for example after the
                // presenter's data changes.
                showPluginAD(mPresenter.getPluginAdInfo());
                showTucao();
                break;
            case 154:

                if (mWebViewBusEvent.getParam() == null) {
                    return;
                }
                // Type 154: switches to full-screen layout when the param is "y".
                modificationFullWindow((String) mWebViewBusEvent.getParam());
                break;

            case 155: //走打开任意门页面子流程
                Logger.i(TAG, "走打开任意门页面子流程");
                // Type 155: with an accessTicket already present, login info is fetched again and
                // the page loads in callBack; without one, the login upgrade page opens.
                if (ADLoginManager.getInstance().getLoginInfo() != null && !TextUtils.isEmpty(ADLoginManager.getInstance().getLoginInfo().accessTicket)) {
                    getLoginInfoManagerInPlugin();
                    break;
                }
                if (null != mPresenter) {
                    Logger.d(TAG, "isSu =  走打开任意门页面子流程");
                    mPresenter.showLoginUpgrade();
                }
                break;

            case 156:
                try {
                    JSONObject jsonObject = new JSONObject(mWebViewBusEvent.getStrParam());
                    Logger.i("dev01", "setLoadingControlListener====》" + jsonObject.toString());
                    // Type 156: showOrNot 0 shows the loading circle and 1 hides it; a missing key
                    // reads as 0 through optInt and therefore shows it.
                    int showOrNot = jsonObject.optInt("showOrNot");
                    if (showOrNot == 0) {
                        showCircleProgressBar();
                        Logger.i("showOrNot", "showOrNot=>" + showOrNot);
                    } else if (showOrNot == 1) {
                        hideCircleProgressBar();
                        Logger.i("showOrNot", "showOrNot=>" + showOrNot);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            case 158:
                // Type 158: refreshes the title at priority 2.
                setKitchenTitleText(2); // 网页加载后显示网页的title
                break;

            case 100:
                // Type 100: "y" in any case shows the title's left close button; other values
                // leave it unchanged.
                if ("y".equalsIgnoreCase(mWebViewBusEvent.getStrParam())) {
                    setKitchenTitleCloseBtnVisible();
                }
                break;
            case 159:
                // Type 159: a Boolean param shows or hides the title bar together with the
                // opposite state of the floating close button; null is ignored.
                Boolean isShowHeadView = (Boolean) mWebViewBusEvent.getParam();
                if (isShowHeadView != null) {
                    if (isShowHeadView) {
                        showNavigationBar();
                    } else {
                        hideNavigationBar();
                    }
                }
                break;
        }
    }

    /**
     * 设置全屏显示
     *
     * @param value
     */
    private void modificationFullWindow(String value) {
        // Acts only on "y" in any case and never switches back. The title bar is hidden; on API 21
        // and later the layout extends under transparent status and navigation bars and the root's
        // margins are set to zero; on API 19 and 20 the translucent bar flags are used instead.
        if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("y")) {
            if (mTitle.getVisibility() == View.VISIBLE) {
                mTitle.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                //清除半透明状态栏和导航栏标志
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                //内容延伸到状态栏和导航栏下
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //状态栏设置透明
                window.setStatusBarColor(Color.TRANSPARENT);
                //导航栏
                window.setNavigationBarColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlRoot.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mFlRoot.setLayoutParams(layoutParams);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //透明navigation和ststusBar
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Shown when contact permission is denied: one button only dismisses, the other opens the
     * app's permission settings through PermissionUtil.
     */
    private void askPermissionDialog() {
        new AlertDialog.Builder(this).setTitle("未获得授权获取通讯录").
                setMessage("请在手机\"设置\"-\"应用程序管理\"-\"应用\"-\"权限管理\"-\"获取联系人\"中打开").
                setNegativeButton("好", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openSettingActivity(CacheableWebViewActivity.this);
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * 根据js参数设置导航栏
     *
     * @param info
     */
    private void setNavigationBar(NavigationBarInfo info) {
        // Each of the more, personal and share buttons is shown for "Y" in any case and hidden for
        // anything else, including null. A non-null title replaces the presenter title, and the
        // title is refreshed at priority 2.
        if (info == null) {
            return;
        }

        if ("Y".equalsIgnoreCase(info.getIsShowMore())) {
            mTitle.showMoreButton();
        } else {
            mTitle.hideMoreButton();
        }

        if ("Y".equalsIgnoreCase(info.getIsShowPersonal())) {
            mTitle.setPersonalVisible(true);
        } else {
            mTitle.setPersonalVisible(false);
        }

        if ("Y".equalsIgnoreCase(info.getIsShowShare())) {
            mTitle.setShareVisible(true);
        } else {
            mTitle.setShareVisible(false);
        }

        if (info.getTitle() != null) {
            mPresenter.setTitle(info.getTitle());
        }
        setKitchenTitleText(2); // 接收js消息,设置自定义title
    }

    /**
     * Shows the bar for "y" in any case but hides it only for lowercase "n"; empty or other values
     * change nothing.
     */
    protected void setNaviBarIsShow(String mIsVisible) {
        if (TextUtils.isEmpty(mIsVisible)) {
            return;
        }
        if (mIsVisible.equalsIgnoreCase("y")) {
            showNavigationBar();
        } else if (mIsVisible.equals("n")) {
            hideNavigationBar();
        }
    }

    /**
     * The title bar carries its own close control, so showing it hides the floating close button
     * and hiding it shows the floating button.
     */
    private void showNavigationBar() {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            setCloseButtonIsShow("n");
        }
    }

    private void hideNavigationBar() {
        if (mTitle != null) {
            mTitle.setVisibility(View.GONE);
            setCloseButtonIsShow("y");
        }
    }


    /**
     * Runs only when the title's left close button turns visible, so the title refresh at priority
     * 2 happens once rather than on every back step.
     */
    private void setKitchenTitleCloseBtnVisible() {
        if (mWebview == null || mTitle == null) {
            return;
        }
        if (mTitle.getLeftCloseBtnVisible() != View.VISIBLE) {
            mTitle.setLeftCloseBtnVisible(View.VISIBLE);
            setKitchenTitleText(2); // 显示网页的title
        }
    }


    /**
     * Same as setKitchenTitleCloseBtnVisible, but refreshes at priority 1 so a custom title set at
     * that level shows.
     */
    public void setKitchenTitleCloseBtnVisibleByOnStart() {
        if (mWebview == null || mTitle == null) {
            return;
        }
        if (mTitle.getLeftCloseBtnVisible() != View.VISIBLE) {
            mTitle.setLeftCloseBtnVisible(View.VISIBLE);
            setKitchenTitleText(1); // 显示自定义title
        }
    }

    /**
     * Priority of the last applied title: 1 is a custom title, 2 the page title, 0 after a reset.
     * setKitchenTitleText applies a title only when its priority is at least this value, so after
     * the page title (2) a custom title request (1) is ignored until event type 105 resets it.
     */
    int curPriority = 1; //最近一次设置header title的优先级

    private void defaultKitchenTitlePriority() {
        curPriority = 0;
        mPresenter.setTitle("");
    }

    /**
     * 根据此页面的状态,设置header title
     */
    private void setKitchenTitleText(int priority) {
        if (mWebview == null || mTitle == null) {
            return;
        }

        //优先级不低于当前优先级时才更新标题
        if (priority >= curPriority) {
            curPriority = priority;
            mTitle.setTitleText(mPresenter.getTitle());
        }
    }

    /**
     * Moves the close button to a percentage of the screen width measured from the side in
     * mDirection, clamped to 0–100. Example: width 1080, position "50", "right", closeRight 30 and
     * a 100 px button give distance 540, target x 440, resting x 950 and mOffset -510. With "left"
     * and "10", x is 108 and mOffset -842. Any other direction targets x 0; a non-numeric position
     * is logged and the button stays put.
     */
    protected void setWebCloseButton() {
        try {
            double pos = Double.parseDouble(mPosition);
            if (pos < 0) {
                pos = 0;
            } else if (pos > 100) {
                pos = 100;
            }
            double mDes = mScreenWidth * pos / 100.0;
            int x = 0;
            if (mDirection.equals("right")) {
                if (mDes < closeRight) {
                    mDes = closeRight;
                }
                x = (int) (mScreenWidth - mDes - mCloseBtn.getWidth());
            } else if (mDirection.equals("left")) {
                x = (int) mDes;
            }
            mOffset = x - (mScreenWidth - closeRight - mCloseBtn.getWidth());
            ObjectAnimator animator = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(), mOffset);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.start();
        } catch (NumberFormatException mE) {
            Logger.e("adrWebview", mE);
        }
    }

    /**
     * Exactly "y" means VISIBLE and anything else INVISIBLE, which keeps the button's layout
     * space; an empty value or a missing button is ignored, and nothing changes when the state
     * already matches.
     */
    private void setCloseButtonIsShow(String mIsVisible) {
        if (mCloseBtn == null || TextUtils.isEmpty(mIsVisible)) {
            return;
        }
        int mStatus = "y".equals(mIsVisible) ? View.VISIBLE : View.INVISIBLE;
        if (mCloseBtn.getVisibility() == mStatus) {
            return;
        }

        mCloseBtn.setVisibility(mStatus);
    }

    /**
     * Places the close button below the ad: the container is measured with unspecified bounds to
     * get its natural height even before layout, and that height is added to the top margin. The
     * right margin also becomes closeRight, the value setWebCloseButton measures from.
     */
    private void initCloseBtn() {
        closeRight = (int) getResources().getDimension(R.dimen.rym_webview_closebtn_marginRight);
        int closeTop = (int) getResources().getDimension(R.dimen.rym_webview_closebtn_marginTop);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();
        mAdContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        param.topMargin = closeTop + mAdContainer.getMeasuredHeight();
        param.rightMargin = closeRight;
        mCloseBtn.setLayoutParams(param);
        mCloseBtn.setContentDescription("closeButton");
        mCloseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rym_anydoor_webview_close_btn));
        if (mPresenter.isCloseButtonEnabled()) {
            // The width from display metrics replaces the value set in enterAnim before the close
            // button is positioned.
            getScreenWidth();
        }

    }

    /**
     * Leaves mScreenWidth unchanged when no window manager or display is available.
     */
    private void getScreenWidth() {
        DisplayMetrics mDm = new DisplayMetrics();
        if (getWindowManager() == null || getWindowManager().getDefaultDisplay() == null) {
            return;
        }
        getWindowManager().getDefaultDisplay().getMetrics(mDm);
        mScreenWidth = mDm.widthPixels;
    }

    /**
     * Only a canMove of "Y" in any case animates the button; "N" and other values ignore
     * scrolling. Back at vertical position 0 it moves to mOffset, and once scrolled away it
     * returns to its resting spot; ismove makes each change start one animation.
     */
    protected void webViewScroolChangeListener(RYMManifestWebView mWebView) {
        if (mWebView == null) {
            return;
        }

        mWebView.setOnCustomScroolChangeListener(new RYMManifestWebView.OnCustomScroolChangeListener() {
            @Override
            public void onScroolChange(int t, int y, int oldT, int oldY) {

                if (canMove.equalsIgnoreCase("N")) {
                    return;
                } else if (canMove.equalsIgnoreCase("Y")) {
                    if (y == 0) {
                        if (!ismove) {
                            ismove = true;
                            startCloseBtnAnim(false);
                        }
                    } else if (ismove) {
                        startCloseBtnAnim(true);
                        ismove = false;
                    }
                }
            }
        });
    }

    /**
     * 返回顶部时的，关闭按钮执行动画
     *
     * @param isShow
     */
    protected void startCloseBtnAnim(boolean isShow) {
        // false moves the button to the page-chosen offset; true moves it back to translation 0,
        // its resting position. Both take 300 ms with acceleration.
        ObjectAnimator animator = null;
        if (!isShow) {
            animator = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(), mOffset);
        } else {
            animator = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(), 0);
        }
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Stores the code as the retry button's tag and picks the image and text. Code 1 is a timeout,
     * code 5 no network, and any other code, including 2 and 6, uses the server-error visuals;
     * every code except 5 also sends an error event with the plugin id, URL and error source.
     */
    private void setErrImg(int errCode) {
        HashMap<String, String> eventData = new HashMap<String, String>();
        eventData.put("PluginId", mPresenter.pluginInfo.pluginUid);
        eventData.put("Category", AnydoorConfigConstants.getClassTypeStr());
        eventData.put("PageURL", mWebview.getUrl());
        eventData.put("ErrorSource", ADH5IfCommon.getPluginError());

        mErrBtn.setTag(errCode);
        if (errCode == 1) {
            mErrImage.setImageDrawable(getResources().getDrawable(R.drawable.rym_timeout));
            mErrText.setText(getResources().getString(R.string.rym_web_time_out));
            TDManager.setTalkingData("插件异常", "网络超时", eventData);
        } else if (errCode == 5) {
            mErrImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_net));
            mErrText.setText(getResources().getString(R.string.rym_webview_no_net));
        } else {
            mErrImage.setImageDrawable(getResources().getDrawable(R.drawable.rym_server_exception));
            mErrText.setText(getResources().getString(R.string.rym_web_server_error));
            TDManager.setTalkingData("插件异常", "服务器异常", eventData);
        }

    }

    /**
     * Split point of the progress bar: startProgress animates up to this value, and only real
     * progress above it is shown.
     */
    private static final int PROGRESS_FIX_NUM = 50;

    /**
     * Each load start animates the bar from 0 to 50 over 400 ms through the progressValue
     * property, giving feedback before the WebView reports real progress.
     */
    private void startProgress() {
        mInitProgressAnim = ObjectAnimator.ofInt(this, "progressValue", 0, PROGRESS_FIX_NUM);
        mInitProgressAnim.setDuration(400);
        mInitProgressAnim.start();
    }

    /**
     * Below 100, any running start animation is cancelled and the bar animates from its current
     * value to 100 over 200 ms, then hides when the animation ends; at 100 it hides at once.
     */
    private void startFinishProgress() {
        if (mProgressBar.getProgress() < 100) {
            if (mInitProgressAnim != null && mInitProgressAnim.isRunning()) {
                mInitProgressAnim.cancel();
            }
            finishProgressAnim = ObjectAnimator.ofInt(this, "progressValue", mProgressBar.getProgress(), 100);
            finishProgressAnim.setDuration(200);
            finishProgressAnim.start();
            finishProgressAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Setter matching the progressValue property name used by startProgress and
     * startFinishProgress.
     */
    private void setProgressValue(int value) {
        mProgressBar.setProgress(value);
    }

    private void showCircleProgressBar() {
        mCircleLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideCircleProgressBar() {
        mCircleLoadingView.setVisibility(View.GONE);
    }


    /**
     * URI handed to the camera for the photo; it is the result returned to the page when the
     * camera reports RESULT_OK.
     */
    private Uri imageUri;
    public static final int DEFAULT = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;
    /**
     * 拍照图片文件
     */
    private File fileUri;


    /**
     * Pending file-chooser callbacks, the single-URI form and the URI-array form; each is set in
     * takePhoto and cleared once a value, possibly null, is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult=" + requestCode + ";data=" + data);
        // QR result: the "result" extra goes to the scan listener, or an empty string when no data
        // came back, for example when the scan was cancelled.
        if (requestCode == START_ACTIVITY_REQUEST_CODE) {
            if (data != null && data.getExtras() != null) {
                String barCode = data.getExtras().getString("result");
                if (ADH5Interface.getScanQRCodeListener() != null) {
                    ADH5Interface.getScanQRCodeListener().scanQRCode(barCode);
                }
            } else {
                if (ADH5Interface.getScanQRCodeListener() != null) {
                    ADH5Interface.getScanQRCodeListener().scanQRCode("");
                }
            }
            return;
        } else if (102 == requestCode && resultCode == RESULT_OK) {
            // Contact result: a loader reads the picked contact and posts 1001 or 1002 with its
            // result to the saved callback parameter. Nothing is posted if the pick was cancelled
            // or no parameter was saved.
            if (data != null && concactParam != null) {
                ContactsLoaderCallbacks mContactsLoaderCallbacks = new ContactsLoaderCallbacks(new IModuleCallback() {
                    @Override
                    public void callback(boolean isSu, String result) {
                        if (isSu) {
                            ADH5IfManager.postEventJson(concactParam, 1001, result);
                        } else {
                            ADH5IfManager.postEventJson(concactParam, 1002, result);
                        }
                    }
                }, this, data.getData());
                // restartLoader replaces any loader left from an earlier pick with one for this
                // contact URI; the following initLoader on the same id then reuses that loader.
                getLoaderManager().restartLoader(0, null, mContactsLoaderCallbacks);
                getLoaderManager().initLoader(0, null, mContactsLoaderCallbacks);
            }

            return;
        } else if (requestCode == PHOTO_TAKE_REQUEST || requestCode == PHOTO_ALBUM_REQUEST) {
            // Photo result: with no pending callback there is nobody to answer. The array-form
            // callback gets its URIs from onActivityResultAboveL; the single-URI form gets
            // imageUri for a camera shot, the data URI for a gallery pick, or null when cancelled.
            if ((null == mUploadMessage) && (mUploadCallbackAboveL == null)) {
                return;
            }
            Uri result = null;
            if (requestCode == PHOTO_TAKE_REQUEST) {
                if (resultCode == RESULT_OK) {
                    result = imageUri;
                }
            } else if (null != data && resultCode == RESULT_OK) {
                result = data.getData();
            }
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {//5.0以下的
                Logger.d("4.0result", "4.0:" + result);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Builds the URI array for the array-form callback and always clears it afterwards. With
     * RESULT_OK and data, clip items are collected, but a non-null data string replaces them with
     * that single URI; with RESULT_OK and no data, as with a camera shot written to imageUri, that
     * URI is used; any other result delivers null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if ((requestCode != PHOTO_TAKE_REQUEST && requestCode != PHOTO_ALBUM_REQUEST) || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null && intent.getData() != null) {
                String dataString = intent.getDataString();
                ClipData clipData = null;
                if (Build.VERSION.SDK_INT >= 16) {
                    clipData = intent.getClipData();
                }
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                results = new Uri[]{imageUri};
            }
        }
        if (results != null && results[0] != null) {
            Logger.d("5.0result", "5.0:" + results[0].toString());
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    /**
     * Loads the image asynchronously and skips empty URLs. On success only the ad image gets extra
     * handling: its container and view become visible on the main thread, which is when a
     * first-time image ad appears. A failed load leaves that ad hidden.
     */
    private void imageLoader(final String imgUrl, final ImageView imageView) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        PicManager.getIPAAnydoorPic().loadPic(this, imgUrl, imageView, new IPicCallBack() {
            @Override
            public void onPicLoadSuccess(Drawable resource) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageView == null) {
                            return;
                        }
                        if (imageView == mIvAd) {
                            if (mAdContainer != null) {
                                mAdContainer.setVisibility(View.VISIBLE);
                                mIvAd.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPicLoadFaild() {

            }
        });
    }

    /**
     * Forwards grant results to PermissionUtil.handlePermissions, the counterpart of the
     * checkPermission calls made under codes 106 and 102.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.handlePermissions(requestCode, permissions, grantResults);
    }
}
