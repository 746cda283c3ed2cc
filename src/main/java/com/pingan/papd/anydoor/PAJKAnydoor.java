/*
 * Wraps a floating-entry SDK for the host app: init hands app and environment details to the SDK,
 * registerHostListeners answers its location and login queries, showAnydoorView creates its view,
 * and the remaining methods forward activity lifecycle and list scrolling to it. Most entry points
 * first read the boolean preference enable_rym_proxy and do nothing when it is false, while
 * showMainScreenView and onRecyclerScrolled use the copy cached by init. All state is static and
 * shared through the singleton: the created view, the main-thread handler with its pending delayed
 * show, and the last list position. isReady needs both an SDK context and a view, so it turns true
 * only once showAnydoorView's callback, or setView, has stored one.
 */
package com.pingan.papd.anydoor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.anydoorui.nativeui.CreateAnydoorViewCallbackAdapter;
import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.module.login.IHostAPPLoginStatusListener;
import com.pingan.anydoor.sdk.module.login.IHostLoginListener;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.utils.LocationUtil;

import java.util.regex.Pattern;

public class PAJKAnydoor {

    /**
     * Set through setView, normally from the SDK's create callback; static, so every caller of
     * getInstance shares it.
     */
    private static View view;
    private static Handler handler;
    /**
     * Delayed main-screen show posted by onRecyclerScrolled; non-null only while that post is
     * pending, since run() and the forward-scroll branch clear it.
     */
    private static Runnable delayedRunnable;
    /**
     * Copy of the preference taken in init; logout's later write of false reaches only the methods
     * that read the preference directly.
     */
    private static boolean rymProxyEnabled;

    /**
     * Called by the SDK's host-login callback; it re-sends the logged-in status rather than
     * reading any host state.
     */
    static void refreshLogin() {
        setLoggedInStatus();
    }

    /**
     * Starts at 0 and stores -1 when no row was completely visible on the last scroll, which
     * blocks the forward-scroll branch on the next one.
     */
    private static int lastFirstVisiblePosition;
    private static PAJKAnydoor instance;

    private PAJKAnydoor() {
    }

    public static PAJKAnydoor getInstance() {
        if (instance == null) {
            synchronized (PAJKAnydoor.class) {
                if (instance == null) {
                    instance = new PAJKAnydoor();
                }
            }
        }
        return instance;
    }


    /**
     * getContext may throw before the SDK is initialized; that counts as not ready, the same as a
     * missing context or view.
     */
    public boolean isReady() {
        try {
            if (PAAnydoorInternal.getInstance().getContext() == null || (view == null)) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Does nothing unless isReady, so before a view exists neither the SDK teardown runs nor the
     * handler is cleared. Removing all handler callbacks cancels a pending delayed show;
     * onRecyclerScrolled builds a new handler when needed.
     */
    public void destroy() {
        if (!isReady()) {
            return;
        }
        PAAnydoor.getInstance().onActivityDestory();
        if (null!=view) {
            view =null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (delayedRunnable != null) {
            delayedRunnable = null;
        }
    }

    /**
     * Returns -1 when already ready and 1 after passing the info to the SDK. Because readiness
     * also needs a view, a call made before showAnydoorView has delivered one initializes the SDK
     * again.
     */
    public int init(Context application) {
        if (isReady()) {
            return -1;
        }
        rymProxyEnabled = isRymProxyEnabled(application);
        PajkLogger.info("开始初始化任意门");

        PackageInfo pi = null;
        try {
            pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AnydoorInfo anydoorInfo = new AnydoorInfo();
        anydoorInfo.isHasYztUser = true;
        anydoorInfo.appId = "YOUR_ANYDOOR_APP_ID";
        // versionName is used when the package lookup succeeded; otherwise the lookup error was
        // printed and 1.0.0 is sent.
        if (pi != null) {
            anydoorInfo.dataVersion = pi.versionName;
        } else {
            anydoorInfo.dataVersion = "1.0.0";
        }

        anydoorInfo.environment = getEnvironment();
        anydoorInfo.logState = "close";
        anydoorInfo.isShareAbility = false;

        YztLoginSdkBean yztLoginSdkBean = new YztLoginSdkBean("11013", "");
        PAAnydoor.getInstance().initAnydoorInfo(application, anydoorInfo, yztLoginSdkBean);

        return 1;
    }

    /**
     * Reads key enable_rym_proxy from the preference group others, false when absent; logout
     * writes it back to false.
     */
    public static boolean isRymProxyEnabled(Context context) {
        return SharedPreferenceUtil.getBoolean(context.getApplicationContext(), "others", "enable_rym_proxy", false);
    }

    /**
     * Requires the preference to be on. Location requests from the SDK are answered synchronously
     * from LocationUtil; login queries always get status 1, and a host-login callback re-sends
     * that same status.
     */
    public static void registerHostListeners(Context context) {

        if (!isRymProxyEnabled(context)) {
            return;
        }

        PAAnydoorLocationManager.getInstance().setRequestLocationListener(new PAAnydoorLocationManager.RequestLocationListener() {
            @Override
            public void requestLocation() {

                LocationInfo info = new LocationUtil(context).getLocationInfo(context);
                PAAnydoorLocationManager.getInstance().setLocationInfo(info.longitude, info.latitude, "BMap", info.cityname, info.cityCode);
            }
        });

        PAAnydoorLogin.getInstance()
                .setHostLoginListener(new IHostLoginListener() {
                    @Override
                    public void onCallbackLogin(int statusCode) {
                        PAJKAnydoor.refreshLogin();
                    }
                });
        // 任意门判断宿主登陆状态
        PAAnydoorLogin.getInstance()
                .setHostAPPLoginSatusListener(new IHostAPPLoginStatusListener() {
                    @Override
                    public int getHostAPPLoginStatus() {
                        return 1;
                    }
                });

        // Pushes the logged-in status now, so the SDK holds one without waiting for a host-login
        // callback.
        setLoggedInStatus();
    }

    private static void setLoggedInStatus() {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.status = 1;
        PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
    }

    public static void showAnydoorView(final Activity activity, final ICreateAnydoorViewCallback callback) {
        if (!isRymProxyEnabled(activity.getApplication())) {
            return;
        }

        float density = activity.getApplicationContext().getResources().getDisplayMetrics().density;
        AnyDoorViewConfig mAnyDoorViewConfig = new AnyDoorViewConfig();
        // Bottom padding is 48 dp in pixels, rounded by adding 0.5 before truncating: at density
        // 3.0 that is 144.5, giving 144.
        mAnyDoorViewConfig.setmBottomPadding((int) (48 * density + 0.5));//根据你的控件高度来设置
        mAnyDoorViewConfig.setVisible(true);
        mAnyDoorViewConfig.setAddInWindow(false);
        // The frame is kept as this entry's view (isReady, destroy) and handed on to the host.
        PAAnydoor.getInstance().createAnydoorView(activity, mAnyDoorViewConfig, new CreateAnydoorViewCallbackAdapter() {
            @Override
            public void callback(View view) {
                getInstance().setView(view);
                if (callback != null) {
                    callback.callback(view);
                }
            }

            @Override
            public void changeMainViewHigth(boolean expand, int height) {
                // Height changes reach the caller only when its callback is a
                // CreateAnydoorViewCallbackAdapter; other ICreateAnydoorViewCallback
                // implementations don't receive them.
                if (callback instanceof CreateAnydoorViewCallbackAdapter) {
                    ((CreateAnydoorViewCallbackAdapter) callback).changeMainViewHigth(expand, height);
                }
            }
        });
        setVisible(activity.getApplicationContext(), true);
    }

    public static void setVisible(Context context, boolean visible) {
        if (isRymProxyEnabled(context.getApplicationContext())) {
            PAAnydoor.getInstance().setAnyDoorVisible(visible);
        }
    }

    public static void showMainScreenView() {
        // getContext is called only as a probe: if it throws, the SDK is not usable and nothing is
        // shown.
        if (rymProxyEnabled) {
            try {
                PAAnydoorInternal.getInstance().getContext();
            } catch (Exception ex) {
                return;
            }
            PAAnydoor.getInstance().showMainScreenPluginView(700, false);
        }
    }

    /**
     * The recycler view must use a LinearLayoutManager, or the cast below throws. A forward move
     * of the first completely visible row shows the plugin view at once, and landing on row 0 or 1
     * without moving forward schedules a delayed show. For example, last 2 and now 5 shows
     * immediately and cancels any pending show; last 1 and now 0 schedules; last -1 and now 3 only
     * records 3.
     */
    public static void onRecyclerScrolled(Context context, RecyclerView recyclerView) {
        if (rymProxyEnabled) {

            if (recyclerView == null) {
                return;
            }

            try {
                PAAnydoorInternal.getInstance().getContext();
            } catch (Exception ex) {
                return;
            }

            // Created lazily and set to null by destroy, so the first scroll after destroy makes a
            // fresh handler.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition != -1 &&
                    lastFirstVisiblePosition != -1 &&
                    firstVisiblePosition - lastFirstVisiblePosition > 0) {
                if (handler != null && delayedRunnable != null) {
                    delayedRunnable = null;
                    handler.removeCallbacksAndMessages(null);
                }
                PAAnydoor.getInstance().showMainScreenPluginView(700, false);
            } else if (firstVisiblePosition == 0 || firstVisiblePosition == 1) {
                // The delay comes from the AnyDoorDelaySecond config value in seconds, defaulting
                // to 1 when empty.
                String allDelaySecond = EnvWrapper.getConfigValue("AnyDoorDelaySecond");
                if (TextUtils.isEmpty(allDelaySecond)) {
                    allDelaySecond = "1";
                }
                // matches() needs the whole text to fit, so only an optional sign followed by a
                // single digit is accepted: 3 gives 3000 ms, while 12 or 2.5 fall back to 1 and
                // give 1000 ms.
                Pattern compile = Pattern.compile("^[-+]?[0-9]");
                boolean matches = compile.matcher(allDelaySecond).matches();
                if (!matches) {
                    allDelaySecond = "1";
                }
                // A pending delayed show keeps the last position unchanged
                if (handler == null || delayedRunnable != null) {
                    return;
                }
                delayedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before showing so a later return to the top can schedule a new
                        // delayed show.
                        delayedRunnable = null;
                        PAAnydoor.getInstance().showMainScreenPluginView(700, true);
                    }
                };
                handler.postDelayed(delayedRunnable, Integer.valueOf(allDelaySecond) * 1000);
            }
            // Recorded on every pass that reaches here, including -1, so the next scroll compares
            // against this one.
            lastFirstVisiblePosition = firstVisiblePosition;
        }
    }

    /**
     * Acts only while the preference is on: tears down via destroy, turns the preference off so
     * the preference-gated methods stop acting, then clears the SDK's login info if the SDK has a
     * context; failures are logged, not rethrown.
     */
    public void logout(Context context) {
        if (isRymProxyEnabled(context.getApplicationContext())) {
            this.destroy();
            SharedPreferenceUtil.putBoolean(context, "others", "enable_rym_proxy", false);
            try {
                if (PAAnydoorInternal.getInstance().getContext() != null) {
                    PAAnydoorLogin.getInstance().clearLoginInfo();
                }
            } catch (Exception ex) {
                PajkLogger.error(ex.getMessage());
            }
        }
    }

    /**
     * Forwards the resume to the SDK only while the preference is on and the SDK has a context;
     * onFinish and onStop below follow the same pattern, and an SDK exception is logged.
     */
    public void onResume(Context context) {
        if (isRymProxyEnabled(context.getApplicationContext())) {
            try {
                if (PAAnydoorInternal.getInstance().getContext() != null) {
                    PAAnydoor.getInstance().onActivityResume();
                }
            } catch (Exception ex) {
                PajkLogger.error(ex.getMessage());
            }
        }
    }

    public void onFinish(Context context) {
        if (isRymProxyEnabled(context.getApplicationContext())) {
            try {
                if (PAAnydoorInternal.getInstance().getContext() != null) {
                    PAAnydoor.getInstance().onActivityFinish();
                }
            } catch (Exception ex) {
                PajkLogger.error(ex.getMessage());
            }
        }
    }

    public void onStop(Context context) {
        if (isRymProxyEnabled(context.getApplicationContext())) {
            try {
                if (PAAnydoorInternal.getInstance().getContext() != null) {
                    PAAnydoor.getInstance().onActivityStop();
                }
            } catch (Exception ex) {
                PajkLogger.error(ex.getMessage());
            }
        }
    }

    /**
     * Env types 0 to 2 map to stg2, and 3 and 4 to prd; any other value keeps the initial prd.
     */
    public static String getEnvironment() {
        String ret = "prd";
        switch (EnvWrapper.getEnvType()) {
            case 0:
            case 1:
            case 2:
                ret = "stg2";
                break;
            case 3:
            case 4:
                ret = "prd";
                break;
        }
        return ret;
    }
}
