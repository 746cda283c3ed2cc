/*
 * Keeps one process-wide controller that builds, swaps and tears down a floating door view for a
 * host activity. The view comes in either a native form (AnydoorView) or a web-based form
 * (AnyDoorH5RootView), chosen by the shared ViewConfig.isH5View flag. A host calls
 * createAnydoorView with its activity and config; the matching init method builds or reuses the
 * view, may attach it to the activity window on the main thread, hands it to the callback, and
 * reports its visibility after the first layout. PluginBusEvent posts received after registration
 * switch forms, release one form or reveal the H5 view, and most setters and getters prefer the
 * native view when both exist. onActivityDestroy must run when the activity ends so the bus
 * registration and all references to the activity, views and callbacks are dropped.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pingan.anydoor.anydoorui.AnyDoorH5RootView;
import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.bulemsg.ADBlueOperationMsgManager;
import com.pingan.anydoor.anydoorui.module.moninotice.ADMonitorNoticeTime;
import com.pingan.anydoor.anydoorui.nativeui.frame.ADLeftScrollListener;
import com.pingan.anydoor.anydoorui.nativeui.frame.ADScrollListener;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.anydoorui.nativeui.utils.AppStatisticUtil;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ClipboardUtils;
import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.ParamInfoInternal;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.extramodule.shake.ADShakeManager;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.util.ArrayList;
import java.util.List;

public class UIManager {

    private final String TAG = UIManager.class.getSimpleName();

    /**
     * Native door view; set by initNativeAnyDoorRootView and nulled by reInitNative, releaseNative
     * and onActivityDestroy. When it is non-null, visibility, padding and plugin calls act on it
     * instead of the H5 view.
     */
    private AnydoorView mAnydoorView;

    /**
     * H5 door view, reused across create calls until releaseH5 or onActivityDestroy nulls it.
     */
    private AnyDoorH5RootView mH5RootView;

    /**
     * Raised while createAnydoorView runs and cleared on each of its exit paths. The posted
     * window-attach runnables also clear it when the view already has a parent.
     */
    private boolean isCreating;

    /**
     * Eagerly built singleton: every caller shares the fields here, so state from one activity
     * stays until onActivityDestroy clears it.
     */
    private static final UIManager instance = new UIManager();

    /**
     * Host activity last accepted by createAnydoorView; the no-arg overload and the bus handler
     * rebuild views for it.
     */
    private Activity mActivity;

    /**
     * Callback from the last accepted create call, reused whenever a view is rebuilt from a bus
     * event or from reInitNative.
     */
    private ICreateAnydoorViewCallback createAnydoorViewCallback;

    /**
     * Set when event 44 arrives and reset by releaseView.
     */
    public boolean mHasH5FinishLoad = false;

    /**
     * Last clipboard text that was uploaded, so checkClipboard sends each qualifying value once
     * until the clipboard changes.
     */
    private String mClipValue = null;

    private ADLeftScrollListener mLeftScrollListener = null;

    private ADScrollListener mScrollListener = null;

    /**
     * Extra listeners that run after the native view is attached to the window; the list is
     * created on first add and may hold duplicates.
     */
    private List<ICreateAnydoorViewCallback> createViewCallbacks = null;

    public static UIManager getInstance() {
        return instance;
    }

    public AnydoorView getAnydoorView() {
        return mAnydoorView;
    }

    public AnyDoorH5RootView getH5AnydoorView() {
        return mH5RootView;
    }

    /**
     * Puts the current screen back to 2 before each creation; switchToScreen() treats 2 as already
     * centred and does nothing.
     */
    private void resetConfig() {
        ViewConfig.getInstance().setmCurrentScreen(2);
    }

    /**
     * Entry point for a host. Registers for bus events, stores the activity, callback and config,
     * then builds the view through the no-arg overload. A repeat call with the same activity
     * returns early so the view is not created twice. A null activity or config only logs.
     */
    public void createAnydoorView(Activity activity, final AnyDoorViewConfig anyDoorViewConfig, ICreateAnydoorViewCallback callback) {
        // Runs on every create call, so isRegistered prevents a second registration of the same
        // instance.
        if (!EventBus.getDefault().isRegistered(UIManager.this)) {
            EventBus.getDefault().register(this);
        }

        boolean needCreat = isCreating;
        isCreating = true;

        resetConfig();
        Logger.i(TAG, "UIManager creatAnydoorView");

        if (null != anyDoorViewConfig && null != activity) {
            if (!isNewActivity(activity)) {  //说明当前要展示的页面和当前展示的页面是同一个，防止页面重复创建。
                Logger.d(TAG, "AnydoorView has already been launched to this activity!");
                isCreating = false;
                return;
            }
            // Activity and callback must be stored before the overload below runs, because that
            // overload reads only these fields.
            mActivity = activity;
            createAnydoorViewCallback = callback;

            ViewConfig.getInstance().setAnyDoorViewConfig(anyDoorViewConfig);
            createAnydoorView();
            isCreating = false;
        } else {
            Logger.i(TAG, "null == anyDoorViewConfig || null == activity");
            isCreating = false;
        }

        return;
    }

    /**
     * Builds the view for the stored mActivity using the config already held in ViewConfig. A
     * direct caller must have set both first; otherwise this only logs and clears isCreating.
     */
    public void createAnydoorView() {
        if (null != ViewConfig.getInstance().getAnyDoorViewConfig() && null != mActivity) {
            // A finishing activity would get a view it is about to destroy, so creation stops
            // here.
            if ((null != mActivity) && mActivity.isFinishing()) {
                Logger.d(TAG, " activity 正在销毁！！！");
                isCreating = false;
                return;
            }

            if (ViewConfig.getInstance().isH5View) {  //h5 anydoor
                Logger.d("TEST", "当前开始显示任意门H5版本");
                // Reports the milliseconds since init finished; for example, mInitFinishTime 1000
                // and a current time of 1450 give 450.
                PAAnydoorInternal.getInstance().getRymTD().waitForCreateView("h5", System.currentTimeMillis() - ViewConfig.getInstance().mInitFinishTime);
                initH5AnyDoorRootView(mActivity, ViewConfig.getInstance().getAnyDoorViewConfig(), createAnydoorViewCallback);

            } else {
                Logger.d("TEST", "当前开始显示任意门Native版本");
                PAAnydoorInternal.getInstance().getRymTD().waitForCreateView("native", System.currentTimeMillis() - ViewConfig.getInstance().mInitFinishTime);
                initNativeAnyDoorRootView(mActivity, ViewConfig.getInstance().getAnyDoorViewConfig(), createAnydoorViewCallback);
            }
            // Posted to the main looper. 1000 / 30 is integer division, so the animator frame
            // delay becomes 33 ms.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.setFrameDelay(1000 / 30);
                }
            });

            // Data refresh runs on the pool thread after the view is requested, and it stops at
            // once when there is no login data.
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final PersonalData personalData = ADPersonalCenterManager.getInstance().getPersonalCenterInfo();

                    if (!ADLoginManager.getInstance().isHasLoginData()) {
                        return;
                    }
                    // Business data is refreshed only for the native form, and only when the
                    // personal data came back non-null.
                    if (!ViewConfig.getInstance().isH5View) {
                        if (personalData != null) {
                            ADCommonBusinessManager.getInstance().updateBizData(null);
                        }
                    }
                    ADPersonalCenterManager.getInstance().requestPCenterInfoForDay();
                }
            });
            return;
        }
        Logger.i(TAG, "null == anyDoorViewConfig || null == activity");
        isCreating = false;
        return;
    }

    /**
     * Starts or refreshes the data modules. With isPreferencesCleared, all shared preferences are
     * wiped and the SDK version is written back first, so later reads see the current version.
     * Does nothing when there is no context.
     */
    public void initModel(boolean isPreferencesCleared, boolean isMonitorImmediately) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (null == context) {
            return;
        }
        if (isPreferencesCleared) {
            PreferencesUtils.clearSharedPre();
            PreferencesUtils.putString(context, "version", AnydoorInfoInternal.SDK_VERSION);
        }
        ADMonitorNoticeTime.getInstance().requstMonitorNoticeTiem(isMonitorImmediately);
        ADPluginManager.init();
        ADAppManager.getInstance().init();
        ADBlueOperationMsgManager.getInstance().init();
    }

    /**
     * Start time of the latest H5 init, used for the duration log and copied into
     * ViewConfig.mCreateH5Time.
     */
    long createTime = -1;

    /**
     * Builds or reuses the H5 view, applies the config visibility, may attach the view to the
     * window, hands it to the callback, and sends one visibility report after the first layout.
     */
    private void initH5AnyDoorRootView(final Activity activity, final AnyDoorViewConfig anyDoorViewConfig, ICreateAnydoorViewCallback callback) {
        Logger.d("rymOffline :create anydoorview" + System.currentTimeMillis());
        createTime = System.currentTimeMillis();
        ViewConfig.getInstance().mCreateH5Time = createTime;
        // Only the first call constructs the view. Later calls keep the activity, callback and
        // bottom padding it was built with, and refresh only its visibility from the new config.
        if (null == mH5RootView) {
            mH5RootView = new AnyDoorH5RootView(activity, anyDoorViewConfig, callback);
            //任意门距离底部距离
            mH5RootView.setmBottonomPadding(anyDoorViewConfig.getmBottomPadding());
            //Todo 写死
            mH5RootView.setBackgroundColor(Color.parseColor("#00000000"));

        }
        mH5RootView.setVisibility(anyDoorViewConfig.isVisible() ? View.VISIBLE : View.INVISIBLE);

        // The window attach happens only in portrait and only when the config asks for it;
        // otherwise the caller places the view through the callback.
        int tmp = activity.getResources().getConfiguration().orientation;
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmp && anyDoorViewConfig.isAddInWindow()) {
            //添加到Window中
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main thread, so it runs after this method returns, when the callback
            // below has already been called.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent is only hidden, so it is never added a
                    // second time.
                    if (mH5RootView != null && mH5RootView.getParent() != null) {
                        mH5RootView.setVisibility(View.INVISIBLE);
                        isCreating = false;
                    } else {
                        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        layoutParam.bottomMargin = anyDoorViewConfig.getmBottomPadding();
                        layoutParam.gravity = Gravity.BOTTOM;
                        // Once attached, the view stays invisible; the handler for event 60 shows
                        // it later if the config allows.
                        if (null != activity && (!activity.isFinishing()) && (null != mH5RootView)) {
                            activity.getWindow().addContentView(mH5RootView, layoutParam);
                            mH5RootView.setVisibility(View.INVISIBLE);
                        }
                    }


                }
            });

        }
        // The duration is the time since createTime plus ViewConfig.mInitTime; for example, 120 ms
        // here plus 300 ms of init gives 420.
        Logger.d("rymOffline:h5初始化耗时：" + (System.currentTimeMillis() - createTime + ViewConfig.getInstance().mInitTime));
        PAAnydoorInternal.getInstance().getRymTD().h5MainInitView(System.currentTimeMillis() - createTime + ViewConfig.getInstance().mInitTime);

        if (null != callback) {
            // When the caller adds the view itself, the view is first detached from any old
            // parent, because a view that has a parent cannot be added to another one.
            if (!anyDoorViewConfig.isAddInWindow() && null != mH5RootView && null != mH5RootView.getParent()) {
                ((ViewGroup) mH5RootView.getParent()).removeView(mH5RootView);
            }
            callback.callback(mH5RootView);
        }

        // The listener removes itself on the first layout, so the report is sent once per init.
        // The visible rect is checked only for a VISIBLE view, so a hidden view reports false.
        if (mH5RootView != null) {
            mH5RootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (null == mH5RootView) return;
                            // removeOnGlobalLayoutListener exists from API 16; older versions need
                            // the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mH5RootView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                mH5RootView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                            boolean isvisibility = false;
                            if (mH5RootView.getVisibility() == View.VISIBLE) {
                                Rect rect = new Rect();
                                isvisibility = mH5RootView.getGlobalVisibleRect(rect);
                            }
                            PAAnydoorInternal.getInstance().getRymTD().viewInitShow("h5", isvisibility, ParamInfoInternal.getInstance().currentPageTitle);
                            Logger.d("sobin", "isvisibility:" + isvisibility);
                        }
                    });
        }

    }

    //initNative
    private void initNativeAnyDoorRootView(final Activity activity, final AnyDoorViewConfig anyDoorViewConfig, final ICreateAnydoorViewCallback callback) {

        // The native view gets the callback only when it is a CreateAnydoorViewCallbackAdapter and
        // the activity is non-null; otherwise it gets null.
        CreateAnydoorViewCallbackAdapter callbackAdapter = null;
        if (null != activity && callback instanceof CreateAnydoorViewCallbackAdapter) {
            callbackAdapter = (CreateAnydoorViewCallbackAdapter) callback;
        } else {
            callbackAdapter = null;
        }

        // A view whose context is a different activity is replaced by one built for this activity;
        // the old view is not detached here.
        if (null == mAnydoorView || activity != mAnydoorView.getContext()) {
            Logger.d(TAG, " 重新创建anydoorview！");
            mAnydoorView = new AnydoorView(activity, callbackAdapter);
        }

        mAnydoorView.setVisibility(anyDoorViewConfig.isVisible() ? View.VISIBLE : View.INVISIBLE);

        //添加到布局
        int tmp = activity.getResources().getConfiguration().orientation;
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmp && anyDoorViewConfig.isAddInWindow()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent is left where it is.
                    if (mAnydoorView != null && mAnydoorView.getParent() != null) {
                        isCreating = false;
                    } else {
                        // Unlike the H5 path, no gravity is set here and the view keeps the
                        // visibility taken from the config.
                        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        layoutParam.bottomMargin = anyDoorViewConfig.getmBottomPadding();

                        // Registered create-view callbacks and statistics run only after a real
                        // attach, so they get a view that already has a window parent.
                        if (null != activity && (!activity.isFinishing()) && (null != mAnydoorView)) {
                            activity.getWindow().addContentView(mAnydoorView, layoutParam);
                            invokeCreateViewCallbacks(mAnydoorView);
                            AppStatisticUtil.execTalkingDataForApps(activity);
                        }
                    }
                }
            });

        }

        if (null != callback) {
            // Same detach rule as the H5 path: when the caller adds the view itself, it is removed
            // from any old parent first.
            if (!anyDoorViewConfig.isAddInWindow() && null != mAnydoorView && null != mAnydoorView.getParent()) {
                ((ViewGroup) mAnydoorView.getParent()).removeView(mAnydoorView);
            }
            callback.callback(mAnydoorView);
        }

        // One report per init, sent on the first layout and tagged "native"; a view that is not
        // VISIBLE reports false.
        if (mAnydoorView != null) {
            mAnydoorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (null == mAnydoorView) return;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mAnydoorView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                mAnydoorView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                            boolean isvisibility = false;
                            if (mAnydoorView.getVisibility() == View.VISIBLE) {
                                Rect rect = new Rect();
                                isvisibility = mAnydoorView.getGlobalVisibleRect(rect);
                            }
                            PAAnydoorInternal.getInstance().getRymTD().viewInitShow("native", isvisibility, ParamInfoInternal.getInstance().currentPageTitle);
                            Logger.d("sobin", "isvisibility:" + isvisibility);
                        }
                    });
        }


    }

    /**
     * Bus handler that switches, reveals or releases the two forms. It receives events only while
     * registered, that is, between createAnydoorView and onActivityDestroy.
     */
    public void onEventMainThread(PluginBusEvent event) {
        switch (event.getType()) {
            case 68://切换到了native ui
                reInitNative();
                break;
            case 44://切换到了h5 ui
                mHasH5FinishLoad = true;
                // Posts event 61 for other subscribers, then runs statistics for the stored
                // activity.
                EventBus.getDefault().post(new PluginBusEvent(61, null));
                AppStatisticUtil.execTalkingDataForApps(mActivity);
                break;
            case 60:
                // The H5 view is shown only if it is hidden now and the stored config is visible,
                // so an earlier setAnyDoorVisible(false) is respected.
                if (mH5RootView != null && mH5RootView.getVisibility() == View.INVISIBLE) {
                    if (ViewConfig.getInstance().getAnyDoorViewConfig().isVisible()) {
                        Logger.d("rymoffline", "rymoffline 设置 h5 可见");
                        mH5RootView.setVisibility(View.VISIBLE);
                    }
                }

                Logger.d("rymoffline", "rymoffline end");
                break;
            case 45:  // release h5 , show native
                Logger.d("TEST", "10秒还未显示任意门H5版本，开始显示Native版本");
                // releaseH5 queues its removal, so mH5RootView stays set until that runnable runs.
                releaseH5();
                if (mAnydoorView != null) {
                    // These flags move later routing to the native form. The native view is shown
                    // only if it exists, is hidden, and the config is visible.
                    ViewConfig.getInstance().isH5View = false;
                    ViewConfig.getInstance().isReleaseH5 = 1;
                    ADMonitorNoticeTime.getInstance().requstMonitorNoticeTiem();
                    if ((mAnydoorView.getVisibility() == View.INVISIBLE || mAnydoorView.getVisibility() == View.GONE)
                            && ViewConfig.getInstance().getAnyDoorViewConfig().isVisible()) {
                        mAnydoorView.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case 46:  // release h5 ,  init native
                releaseH5();
                // The native init runs right away while the H5 removal is still queued.
                initNativeAnyDoorRootView(mActivity, ViewConfig.getInstance().getAnyDoorViewConfig(), createAnydoorViewCallback);
                break;
            case 47:  // release native , init h5
                releaseNative();
                // No break: control falls into default, which does nothing.
                initH5AnyDoorRootView(mActivity, ViewConfig.getInstance().getAnyDoorViewConfig(), createAnydoorViewCallback);
            default:
                break;
        }
    }

    /**
     * Rebuilds the native view. The posted runnable hides and detaches the current view and nulls
     * the field, so the init check creates a fresh AnydoorView. It then re-inits with the stored
     * activity, config and callback. Nothing happens when there is no native view.
     */
    private void reInitNative() {
        if (null != mAnydoorView) {
            //释放 Native
            Logger.d("ddd", "reInitNative");
            mAnydoorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAnydoorView != null) {
                        mAnydoorView.setVisibility(View.INVISIBLE);
                        if (mAnydoorView.getParent() != null) {
                            ((ViewGroup) (mAnydoorView.getParent())).removeView(mAnydoorView);
                        }
                        mAnydoorView = null;
                        initNativeAnyDoorRootView(mActivity, ViewConfig.getInstance().getAnyDoorViewConfig(), createAnydoorViewCallback);
                    }
                }
            });
        }
    }

    /**
     * Hides, detaches and drops the native view on its own message queue. Shake is closed at once,
     * even when there is no native view.
     */
    private void releaseNative() {
        if (null != mAnydoorView) {
            mAnydoorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAnydoorView != null) {
                        mAnydoorView.setVisibility(View.INVISIBLE);
                        if (mAnydoorView.getParent() != null) {
                            ((ViewGroup) (mAnydoorView.getParent())).removeView(mAnydoorView);
                        }
                        mAnydoorView = null;
                    }
                }
            });
        }
        ADShakeManager.getInstance().closeShake();
    }

    /**
     * Tears down the H5 view. Shake is closed first. The posted runnable then removes the shake
     * view from its FrameLayout parent, hides the view, releases its web view before detaching it,
     * and nulls the field.
     */
    private void releaseH5() {
        if (null != mH5RootView) {
            ADShakeManager.getInstance().closeShake();
            mH5RootView.post(new Runnable() {
                @Override
                public void run() {
                    if (mH5RootView != null) {
                        if (mH5RootView.getShakeView() != null) {
                            ((FrameLayout) mH5RootView.getShakeView().getParent()).removeView(mH5RootView.getShakeView());
                        }
                        mH5RootView.setVisibility(View.INVISIBLE);
                        mH5RootView.releaseWebView();

                        if (mH5RootView.getParent() != null) {
                            ((ViewGroup) (mH5RootView.getParent())).removeView(mH5RootView);
                        }
                        mH5RootView = null;
                    }
                }
            });
        }
    }

    /**
     * 监听Activity的生命周期
     */
    public void onActivityResume() {
        // Each resume posts LeftScreenBusEvent 12 and rechecks the clipboard, so text copied while
        // the host was in the background is picked up.
        EventBus.getDefault().post(new LeftScreenBusEvent(12, null));

        checkClipboard();
    }

    /**
     * 检查剪切板
     */
    private void checkClipboard() {
        // Uploads clipboard text once per distinct value, and only when the text is wrapped in
        // ampersands and longer than two characters. For example, "&ab&" is uploaded and stored,
        // and the same text on the next resume only logs. "&&" or "ab&" are neither uploaded nor
        // stored, so they are checked again on each resume.
        String text = ClipboardUtils.getClipContent(PAAnydoorInternal.getInstance().getContext());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.isEmpty(mClipValue) || !(mClipValue.equals(text))) {
            if (text.length() > 2 && text.startsWith("&") && text.endsWith("&")) {
                mClipValue = text;
                Logger.d(TAG, "checkClipboard " + text);
                PAAnydoorInternal.getInstance().getRymTD().openIdUpload(text);
            }
        } else {
            Logger.d(TAG, "checkClipboarded " + text);
        }
    }

    /**
     * Must be called when the host activity ends. It unregisters from the bus, lets the native
     * view clean up, and nulls the singleton's references to the activity, views, listeners and
     * callbacks.
     */
    public void onActivityDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mAnydoorView != null) {
            mAnydoorView.onActivityDestroy();
        }
        createAnydoorViewCallback = null;
        mLeftScrollListener = null;
        mScrollListener = null;
        clearCreateViewCallback();
        mActivity = null;
        mAnydoorView = null;
        if (mH5RootView != null) {
            mH5RootView.releaseWebView();
        }
        mH5RootView = null;

        // ViewConfig is a shared singleton, so its data is cleared here together with the views.
        PermissionUtil.clearRequestResultListener();
        ViewConfig.getInstance().clearData();
        // Runs after mH5RootView was set to null above, so this always takes the else branch and
        // only closes shake; the web view was released above.
        UIManager.getInstance().releaseView();

    }

    /**
     * Resets the H5 load flag. It releases the H5 web view when one exists; otherwise it only
     * closes shake.
     */
    public void releaseView() {
        mHasH5FinishLoad = false;
        if (UIManager.getInstance().getH5AnydoorView() != null) {
            UIManager.getInstance().getH5AnydoorView().releaseWebView();
        } else {
            ADShakeManager.getInstance().closeShake();
        }
    }

    /**
     * Routes by the isH5View flag rather than by which view exists; if the target view is missing,
     * nothing happens.
     */
    public void scrollAnydoorViewTo(int levelY, int currentLevelY) {
        if (ViewConfig.getInstance().isH5View) {
            if (null != mH5RootView) {
                mH5RootView.scrollTo(levelY, currentLevelY);
            }
        } else {
            if (null != mAnydoorView) {
                mAnydoorView.scrollTo(levelY, currentLevelY);
            }
        }
    }

    /**
     * Clamps a host scroll offset to the range 0 to maxDy before forwarding it. maxDy is the child
     * height minus the ScrollView height; for a child of 1500 and a ScrollView of 1000 it is 500.
     * dy -10 scrolls the host to 0 and returns, dy 600 scrolls it to 500 and returns, and dy 200
     * is forwarded. With a null ScrollView, maxDy stays 0 and the value is forwarded unclamped.
     */
    public void onScollHostView(int startY, ScrollView scrollView, int dy, int changeTag) {
        if (null != mAnydoorView) {
            if (mAnydoorView.getVisibility() == View.VISIBLE) {
                int maxDy = 0;
                if (null != scrollView && scrollView.getChildCount() > 0) {
                    maxDy = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
                }
                if (dy <= 0 && scrollView != null) { //dy < 0，滚动越界距离
                    scrollView.scrollTo(scrollView.getScrollX(), 0);
                    return;
                }

                if (dy >= maxDy && scrollView != null) {
                    scrollView.scrollTo(scrollView.getScrollX(), maxDy);
                    return;
                }

                // Only offsets strictly between 0 and maxDy reach the native view.
                mAnydoorView.onHostViewScroll(startY, 0, maxDy, dy, changeTag);
            }
        } else {
            // The H5 view is used only when no native view exists at all, even a hidden one, and
            // only while the H5 view is visible.
            if (null != mH5RootView && mH5RootView.getVisibility() == View.VISIBLE) {
                int maxDy = 0;
                if (null != scrollView && scrollView.getChildCount() > 0) {
                    maxDy = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
                }
                if (dy <= 0 && scrollView != null) { //dy < 0，滚动越界距离
                    scrollView.scrollTo(scrollView.getScrollX(), 0);
                    return;
                }

                if (dy >= maxDy && scrollView != null) {
                    scrollView.scrollTo(scrollView.getScrollX(), maxDy);
                    return;
                }

                mH5RootView.onHostViewScroll(startY, 0, maxDy, dy, changeTag);
            }
        }
    }


    /**
     * Sends a synthetic host scroll with fixed arguments; up and down differ only by swapping the
     * last two values. Routes by isH5View and acts only on a visible view.
     */
    public void setHostViewScroll(boolean isUP) {
        if (ViewConfig.getInstance().isH5View) {
            if (null != mH5RootView && mH5RootView.getVisibility() == View.VISIBLE) {
                if (isUP) {
                    mH5RootView.onHostViewScroll(-1, 0, 20, 0, 20);
                } else {
                    mH5RootView.onHostViewScroll(-1, 0, 20, 20, 0);
                }

            }
        } else {
            if (null != mAnydoorView && mAnydoorView.getVisibility() == View.VISIBLE) {
                if (isUP) {
                    mAnydoorView.onHostViewScroll(-1, 0, 20, 0, 20);
                } else {
                    mAnydoorView.onHostViewScroll(-1, 0, 20, 20, 0);
                }
            }
        }
    }

    /**
     * Stores the visibility in the config first, so the event 45 and 60 paths honour it. It then
     * notifies the bus and applies the change on the main thread.
     */
    public void setAnyDoorVisible(final boolean visible) {
        if (ViewConfig.getInstance().getAnyDoorViewConfig() != null) {
            ViewConfig.getInstance().getAnyDoorViewConfig().setVisible(visible);
        }

        // Event 42 carries the key "AnydoorViewShow" with "Y" or "N".
        EventBus.getDefault().post(new PluginBusEvent(42, new String[]{"AnydoorViewShow", visible ? "Y" : "N"}));
        // View changes must run on the main thread: the call is made directly when already there
        // and posted otherwise.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            setVisible(visible);
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisible(visible);
            }
        });
    }

    /**
     * Applies visibility to the native view when one exists, posting event 64 on show. Otherwise
     * it applies it to the H5 view and closes shake.
     */
    private void setVisible(boolean visible) {
        Logger.d(TAG, "setVisible visible = " + visible + ", any v = " + (mAnydoorView != null) + ", h5 v = " + (mH5RootView != null));
        if (null != mAnydoorView) {
            mAnydoorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                EventBus.getDefault().post(new PluginBusEvent(64, null));
            }
        } else {
            if (null != mH5RootView) {
                mH5RootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                ADShakeManager.getInstance().closeShake();
            } else if (null == mH5RootView) {
                // With no view of either kind, a flag in ViewConfig is set instead.
                ViewConfig.getInstance().isShakeViewVisibility = 1;
            }

        }
    }

    /**
     * Maps "left" to screen 1 and "center" to screen 2. Any other value, including null, targets
     * screen 3, which is refused when ViewConfig reports single-line mode. Snaps use 300 as the
     * duration, and the result is false when there is no native view.
     */
    public Boolean switchToScreen(String screenPosition) {

        if (null == mAnydoorView) {
            return false;
        }
        if ("left".equals(screenPosition)) {
            return mAnydoorView.snapToScreen(1, 300);
        } else if ("center".equals(screenPosition)) {
            return mAnydoorView.snapToScreen(2, 300);
        } else {
            //单行就不能滑动到蓝信了
            if (ViewConfig.getInstance().getSingleLine()) {
                return false;
            } else {
                return mAnydoorView.snapToScreen(3, 300);
            }
        }
    }

    public Boolean switchToScreen() {
        if (null == mAnydoorView) {
            return false;
        }

        // Snaps to screen 2 only when the current screen differs, passing -1 as the duration;
        // returns false otherwise.
        if (null != mAnydoorView && ViewConfig.getInstance().getCurrentScreen() != 2) {
            return mAnydoorView.snapToScreen(2, -1);
        }
        return false;
    }

    /**
     * Prefers the native view. The cast expects FrameLayout.LayoutParams, which is the type the
     * init methods use when they attach a view to the window. Nothing changes before the view has
     * layout params.
     */
    public void setTopPadding(int topPadding) {
        if (null != mAnydoorView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAnydoorView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.topMargin = topPadding;
                mAnydoorView.setLayoutParams(layoutParams);
            }
        } else if (null != mH5RootView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5RootView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.topMargin = topPadding;
                mH5RootView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Same routing and cast as setTopPadding, applied to the bottom margin.
     */
    public void setBottomPadding(int bottomPadding) {
        if (null != mAnydoorView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAnydoorView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.bottomMargin = bottomPadding;
                mAnydoorView.setLayoutParams(layoutParams);
            }
        } else if (null != mH5RootView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5RootView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.bottomMargin = bottomPadding;
                mH5RootView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns 0 when there is no view or the view has no layout params yet.
     */
    public int getTopPadding() {
        int result = 0;
        if (null != mAnydoorView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAnydoorView.getLayoutParams();
            if (null != layoutParams) {
                result = layoutParams.topMargin;
            }
        } else if (null != mH5RootView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5RootView.getLayoutParams();
            if (null != layoutParams) {
                result = layoutParams.topMargin;
            }
        }
        return result;
    }

    /**
     * Same routing as getTopPadding; returns 0 when nothing is available.
     */
    public int getBottomPadding() {
        int result = 0;
        if (null != mAnydoorView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAnydoorView.getLayoutParams();
            if (null != layoutParams) {
                result = layoutParams.bottomMargin;
            }
        } else if (null != mH5RootView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5RootView.getLayoutParams();
            if (null != layoutParams) {
                result = layoutParams.bottomMargin;
            }
        }
        return result;
    }

    public void showMainScreenPluginView(int index, boolean isScrollTop) {
        // Passes false for isShowScreenAnim.
        showMainScreenPluginView(index, isScrollTop, false);
    }

    /**
     * Forwards to whichever view is visible, preferring the native one.
     */
    public void showMainScreenPluginView(int index, boolean isScrollTop, boolean isShowScreenAnim) {

        if (null != mAnydoorView && mAnydoorView.getVisibility() == View.VISIBLE) {
            mAnydoorView.showMainScreenPluginView(index, isScrollTop, isShowScreenAnim);

        } else if (null != mH5RootView && mH5RootView.getVisibility() == View.VISIBLE) {
            //H5 目前不支持滑动到蓝信区域
            if ("left".equals(mH5RootView.mScreenState) || "right".equals(mH5RootView.mScreenState)) {
                return;
            }
            mH5RootView.showScreenAnimView(index, isScrollTop, isShowScreenAnim);
            // Records "center" when isScrollTop is true and "bule" otherwise; the check above
            // reads the same field.
            mH5RootView.mScreenState = (isScrollTop == true) ? "center" : "bule";
        }
    }

    /**
     * Treats the same instance or null as not new. Any other instance counts as new, including a
     * recreated activity, which is a new object.
     */
    private boolean isNewActivity(Activity activity) {
        Logger.d(TAG, "The old activity is " + mActivity + ", the new activity is " + activity);
        if (activity == mActivity) {
            Logger.d(TAG, "The old activity = activity");
            return false;
        } else if (null == activity) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only when the native view exists and is VISIBLE; the H5 view is never considered.
     */
    public boolean isNativeAnydoorVisibility() {
        if (null != mAnydoorView && mAnydoorView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void setLeftScrollListener(ADLeftScrollListener leftScrollListener) {
        mLeftScrollListener = leftScrollListener;
    }

    public ADLeftScrollListener getLeftScrollListener() {
        return mLeftScrollListener;
    }

    /**
     * Returns true only when the account manager is decoupled and switch 19 reads false. Each call
     * that passes the first check also stores the switch value in ViewConfig.needShowHostLeftView.
     */
    public boolean needShouHostLeftScreen() {
        // 是否解耦
        boolean isAccountManagerDecoupled = AnydoorInfoInternal.getInstance().isAccountManagerDecoupled;
        Logger.d(TAG, "needShouHostLeftScreen isAccountManagerDecoupled = " + isAccountManagerDecoupled);
        Logger.d("dddd", "UIManager  isAccountManagerDecoupled=" + isAccountManagerDecoupled);
        if (!isAccountManagerDecoupled) {
            return false;
        }
        ViewConfig.getInstance().needShowHostLeftView = InitialConfig.getInstance().getSwitch(19);
        Logger.d("dddd", "UIManager  开关位=" + InitialConfig.getInstance().getSwitch(19));
        if (ViewConfig.getInstance().needShowHostLeftView) {
            Logger.d(TAG, "needShouHostLeftScreen switch is closed.");
            return false;
        }
        return true;
    }

    /**
     * Ignores null. Duplicates are kept, and each copy is invoked.
     */
    public void addCreateViewCallback(ICreateAnydoorViewCallback callback) {
        if (callback == null) {
            return;
        }
        if (createViewCallbacks == null) {
            createViewCallbacks = new ArrayList<ICreateAnydoorViewCallback>();
        }
        createViewCallbacks.add(callback);
        Logger.d(TAG, "addCreateViewCallback " + callback.toString());
    }

    /**
     * List.remove(Object) drops only the first matching entry.
     */
    public void removeCreateViewCallback(ICreateAnydoorViewCallback callback) {
        if (callback == null) {
            return;
        }
        if (createViewCallbacks == null || createViewCallbacks.isEmpty()) {
            return;
        }
        createViewCallbacks.remove(callback);
        Logger.d(TAG, "removeCreateViewCallback " + callback.toString());
    }

    /**
     * Empties the list but keeps it allocated; onActivityDestroy calls this.
     */
    public void clearCreateViewCallback() {
        if (createViewCallbacks == null || createViewCallbacks.isEmpty()) {
            return;
        }
        createViewCallbacks.clear();
        Logger.d(TAG, "clearCreateViewCallback ");
    }

    /**
     * Called only from the native window-attach path, and null entries are skipped. Callbacks
     * should not add or remove entries during this loop, because the list is iterated directly.
     */
    private void invokeCreateViewCallbacks(View view) {
        if (view == null) {
            return;
        }
        if (createViewCallbacks == null || createViewCallbacks.isEmpty()) {
            return;
        }
        for (ICreateAnydoorViewCallback callback : createViewCallbacks) {
            if (callback != null) {
                Logger.d(TAG, "invokeCreateViewCallbacks " + callback.toString());
                callback.callback(view);
            }
        }
    }

    public void setScrollListener(ADScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public ADScrollListener getScrollListener() {
        return mScrollListener;
    }
}
