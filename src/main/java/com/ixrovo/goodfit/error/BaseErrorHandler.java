/*
 * Reacts to failed gateway responses that JkConfigManager passes in through handle, and picks a
 * recovery step by error code. For codes -180, -320, -340 and -360 it restarts the dispatcher and
 * sends a logout scheme through Utility. It skips that step when GDLoginActivity is already open
 * or another login jump happened within 500 ms. Device-key codes renew or register the key, and
 * codes -490 and -192 start an app update check. The timestamps these debounces compare live in
 * the instance returned by getInstance. Toasts are posted to the main thread through mainHandler.
 */
package com.ixrovo.goodfit.error;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.framework.bricks.security.forbusiness.ScmMagicNumber;
import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTDeviceRegisterKey;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTDeviceRenewDeviceKey;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Response.ApiErrorCode;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.home.appupdate.AppUpdateHelper;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;

public class BaseErrorHandler implements JkConfigManager.IErrorHandler {

    private boolean debugEnabled;
    private Context context;
    static BaseErrorHandler instance;

    /**
     * Creates the instance on the first call, using that caller's context. Later calls return the
     * same instance and ignore their argument.
     */
    public static BaseErrorHandler getInstance(Context tmpContext) {
        if (instance == null) {
            instance = new BaseErrorHandler(tmpContext);
        }
        return instance;
    }

    private int retryCount = 0;
    private long lastRequestTime = 0;
    /**
     * Wall-clock time of the last login jump, or of the last skipped attempt. The -180, -340, -320
     * and -360 branches read and update it; the -4 branch only reads it.
     */
    private long lastLoginTime = 0;
    /**
     * Uptime of the last -192 update check. isInCooldown also reads it.
     */
    private long lastRebootTime = 0;
    /**
     * Wall-clock time of the last -4 registration attempt. It is used to drop repeat attempts
     * within 500 ms.
     */
    private long lastInitTime = 0;

    public BaseErrorHandler(Context context) {
        this.context = context;
        // The test compares two equal literals. So debugging starts disabled, and the preference
        // lookup in the else branch does not run.
        if (TextUtils.equals("4", "4")) {
            this.debugEnabled = false;
        } else {
            try {
                this.debugEnabled = SharedPreferenceUtil.getBoolean(context, "log_status", "pajk-api-response-debug", false);
            } catch (Exception e) {
                this.debugEnabled = false;
            }

            if (!TextUtils.isEmpty("0")) {
                if ("1".compareTo("0") == 0) {
                    this.debugEnabled = true;
                }
            }
        }

        // Bound to the main looper, so runnables posted from any thread, such as the toasts below,
        // run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public boolean handle(JkResponse response) {
        // Delegates to handleError with the request and error code taken from the response itself.
        return handleError(response, response.getRequest(), response.getErrorCode());
    }

    public boolean isInCooldown() {
        // True within 5000 ms of the last -192 check. Because lastRebootTime starts at 0, before
        // any -192 it is true only in the first five seconds of uptime.
        return SystemClock.uptimeMillis() - lastRebootTime < 5000;
    }

    private Handler mainHandler;

    private void logResponse(JkResponse response) {
        PajkLogger.debug("CustomHandler", "Request: " + response.getRequest().toString() + ", Response: " + response.getErrorMessage());
    }

    boolean handleError(final JkResponse response, final JkRequest request, final int error) {
        // Code 0 is only logged and reported as handled.
        if (error == 0) {
            logResponse(response);
            return true;
        }

        logResponse(response);

        switch (error) {
            // For the papaver.isVoiceLoginOpen API this code is accepted silently. For any other
            // API, the request is marked for retry and the dispatcher restarted before the login
            // jump below.
            case -180: {
                boolean should = "papaver.isVoiceLoginOpen".compareTo(request.getApiName()) == 0;
                // 失败安全
                if (!should) {
                    PajkLogger.debug("CustomHandler", "Fail safe!");
                    JkConfigManager.getInstance().markRetry();
                    JkConfigManager.getInstance().startDispatcher();
                }

                if (should) {
                    return true;
                }

                // No jump is made while GDLoginActivity is already in the activity list.
                if (ActivityListManager.containsActivity(GDLoginActivity.class)) {
                    PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login screen.");
                    return true;
                }

                // Debounce: lastLoginTime is refreshed even when an attempt is skipped, so a
                // steady burst keeps being dropped. For example, calls at 0, 300 and 700 ms give
                // one jump, since 700 - 300 = 400 < 500.
                synchronized (this) {
                    long cur = System.currentTimeMillis();
                    if (cur - lastLoginTime < 500) {
                        lastLoginTime = cur;
                        PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login time out.");
                        return true;
                    }
                    lastLoginTime = cur;
                }

                JkConfigManager.getInstance().startDispatcher();
                PajkLogger.info("CustomHandler", "Start to Login ...");
                // Sends the logout scheme tagged with this code. The -320, -340 and -360 branches
                // make the same call with their own code.
                Utility.sendLogoutScheme(context, -180);

                return true;
            }
            case -183:
                // drop through
            case -182: {
                // Both -183 and -182 renew the device key and report the error as handled.
                TTDeviceRenewDeviceKey.renew();
                return true;
            }
            case -4:
                // A login jump or registration attempt in the last 500 ms suppresses this one.
                // lastInitTime is stamped before the checks below, so even a request those checks
                // drop starts a new 500 ms window.
                synchronized (this) {
                    long cur = System.currentTimeMillis();
                    if (cur - lastLoginTime < 500) {
                        PajkLogger.info("CustomHandler", "Skip JkConfigManager.Init() due to Login screen.");
                        return true;
                    }
                    if (cur - lastInitTime < 500) {
                        PajkLogger.info("CustomHandler", "Skip JkConfigManager.Init() due to JkConfigManager.Init().");
                        return true;
                    }
                    lastInitTime = cur;
                }

                // Noneed register again!!!
                if (GateWayMethod.deviceRegisterKey.compareTo(request.getApiName()) == 0) {
                    // When the failing request is the deviceRegisterKey call itself, or a
                    // registration is already in progress, no new registration is started.
                    return true;
                }
                if (TTDeviceRegisterKey.isRegistering()) {
                    return true;
                }

                JkConfigManager.getInstance().startDispatcher();
                TTDeviceRegisterKey.register();
                return true;
            case -490: {
                //下载最新的APP
                AppUpdateHelper.checkAppUpdate(this.context, false);
                // Starts an update check without a forced prompt, yet returns false, unlike the
                // other branches that act.
                return false;
            }
            case -380:
            case -370: {
                // Codes -380 and -370 only restart the dispatcher.
                JkConfigManager.getInstance().startDispatcher();
                return true;
            }
            case -360:
                JkConfigManager.getInstance().markRetry();
                JkConfigManager.getInstance().startDispatcher();
                // For the config-group request, the stored keys and login are cleared and
                // JkConfigManager is re-initialised instead of jumping to login.
                if ("snatch.getConfigInfoByGroup".compareTo(request.getApiName()) == 0) {
                    MobileApiConfig.GetInstant().clearDtkAndSeedKey();
                    MobileApiConfig.GetInstant().logout();
                    JkConfigManager.init(FitApplication.getAppContext(), ScmMagicNumber.getValue());
                    return true;
                }
                // Uses the same login-screen check and 500 ms debounce as the -180 branch.
                if (ActivityListManager.containsActivity(GDLoginActivity.class)) {
                    PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login screen.");
                    return true;
                } else {
                    synchronized (this) {
                        long cur = System.currentTimeMillis();
                        if (cur - lastLoginTime < 500) {
                            lastLoginTime = cur;
                            PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login time out.");
                            return true;
                        }
                        lastLoginTime = cur;
                    }
                }
                PajkLogger.info("CustomHandler", "Start to Login ...");
                Utility.sendLogoutScheme(context, -360);
                return true;
            case -340:
                JkConfigManager.getInstance().markRetry();
                JkConfigManager.getInstance().startDispatcher();
                if (ActivityListManager.containsActivity(GDLoginActivity.class)) {
                    PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login screen.");
                    return true;
                } else {
                    synchronized (this) {
                        long cur = System.currentTimeMillis();
                        if (cur - lastLoginTime < 500) {
                            lastLoginTime = cur;
                            PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login time out.");
                            return true;
                        }
                        lastLoginTime = cur;
                    }
                }

                // The toast is posted through mainHandler so it shows on the UI thread. The logout
                // scheme is sent right after posting, without waiting for the toast.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenteredToast(BSBaseApplication.getContext(), "用户已在其他地方登录", Toast.LENGTH_SHORT);
                    }
                });

                PajkLogger.info("CustomHandler", "Start to Login ...");
                Utility.sendLogoutScheme(context, -340);
                return true;
            case -320:
                JkConfigManager.getInstance().markRetry();
                JkConfigManager.getInstance().startDispatcher();
                if (ActivityListManager.containsActivity(GDLoginActivity.class)) {
                    PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login screen.");
                    return true;
                } else {
                    synchronized (this) {
                        long cur = System.currentTimeMillis();
                        if (cur - lastLoginTime < 500) {
                            lastLoginTime = cur;
                            PajkLogger.info("CustomHandler", "Skip jumpLogin due to Login time out.");
                            return true;
                        }
                        lastLoginTime = cur;
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the text ApiErrorCode gives for this code. error is final, so the
                        // anonymous runnable can read it.
                        ToastUtil.showCenteredToast(BSBaseApplication.getContext(), ApiErrorCode.getErrorString(error), Toast.LENGTH_SHORT);
                    }
                });

                PajkLogger.debug("Start to Login ...");
                Utility.sendLogoutScheme(context, -320);
                return true;
            case -192: {
                JkConfigManager.getInstance().startDispatcher();
                // Uses uptime rather than wall-clock time, with a 1000 ms window. lastRebootTime
                // is updated only when the check goes ahead.
                long now = SystemClock.uptimeMillis();
                if (now - lastRebootTime < 1000) {
                    return true;
                }
                lastRebootTime = now;
                //下载最新的APP
                AppUpdateHelper.checkAppUpdate(this.context, false);
                return true;
            }
            // Codes -310 and -260, like any unlisted code, return false without taking any action.
            case -310: {
                return false;
            }
            case -260: {
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
