/*
 * Launch screen activity: onCreate finishes at once when the task is brought to front; otherwise
 * it shows the logo layout, opens StepHeadNameActivity and finishes. The rest of the class holds a
 * staged startup flow. The privacy buttons lead to onAgreePrivacy, which records consent and runs
 * checkPermissions. Permission answers lead to navigateNext, which goes to the guide on first
 * start, to login when needed, or to autoLoginInit, which loads a startup ad on a pool thread. The
 * ad callback, a 2 second ad timer and a 3 second splash timer all end in onAdProcessDone or
 * onDefaultImageDone; these set adFinished and call dispatch under a shared lock to open a stored
 * scheme or the home page.
 */
package com.ixrovo.goodfit.startup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.advertmodule.util.startup.IStartupAdsManager;
import com.ixrovo.advertmodule.util.startup.StartupAdsManager;
import com.ixrovo.advertmodule.util.startup.StartupAdsRlView;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepHeadNameActivity;
import com.ixrovo.goodfit.webview.WebViewHasTitleActivity;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.hm.sdk.android.util.BitmapHelper;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.user.UserDataRepository;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.permission.PermissionManifest;
import com.ixrovo.support.permission.PermissionSharePreference;
import com.ixrovo.support.permission.PermissionValidator;
import com.ixrovo.support.ui.dialog.BaseConfirmDialog;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.usercenter.sdk.android.util.SwitchStatus;
import com.valrato.permission.PermissionWrapper;
import com.pingan.common.EventHelper;
import com.pingan.papd.PriDocApplication;
import com.pingan.papd.adsdevice.AdGlanceUtil;
import com.pingan.papd.hmp.home.enterprise.EnterpriseModel;
import com.pingan.papd.sparta.Sparta;
import com.pingan.papd.ui.activities.login.widget.ProtocolWindow;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.utils.LocationUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JKLogoActivity extends Activity {

    private static final String logTag = "JKLogoActivity";

    /**
     * 存储卡读写权限、电话权限和定位权限
     */
    private String[] allPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 定位权限
     */
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Static, so one value is shared by every instance. When true, checkPermissions shows a
     * rationale dialog first instead of requesting permissions straight away.
     */
    public static boolean showRationale = false;

    private Context context;
    private ImageView contentImage;
    private LinearLayout contentLayout;
    private RelativeLayout splashLayout;
    private View layoutView;
    private View agreementView;
    private Dialog privacyDialog = null;
    /**
     * Set true just before dispatch runs. onActivityResult reads it so closing the ad web page
     * does not dispatch again once the ad flow has already ended.
     */
    private boolean adFinished = false;
    /**
     * Written by the ad timer thread when 2 seconds pass. The ad callback reads it and drops an ad
     * that arrives after the default flow has started.
     */
    private boolean adTimedOut = false;

    /**
     * Scaled splash image for business users, built by canShowBizImage and recycled in onDestroy.
     */
    private Bitmap bizBitmap = null;
    private StartupManager startupManager = null;
    /**
     * Single-thread scheduler for the ad timeout. The ad callback calls shutdownNow on it, which
     * cancels the pending timeout.
     */
    private ScheduledThreadPoolExecutor adTimer = null;
    private ScheduledThreadPoolExecutor splashTimer = null;
    private LocationInfo location = null;
    /**
     * Set by openAdUrl when an ad click is a scheme URL. dispatch then opens this scheme instead
     * of the home page.
     */
    private String scheme = null;
    /**
     * Guards the two completion methods. These can be entered from the UI thread, the splash timer
     * thread or the ad callback's thread.
     */
    private Object lock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, String.format("Launch flag: %02x", getIntent().getFlags()));
        // When the launcher brings an existing task to front, this activity closes immediately, so
        // the running task is shown as it was instead of starting over.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Lets the content draw under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Log.d(logTag, "onCreate");
        layoutView = getLayoutInflater().inflate(R.layout.activity_logo, null);
        setContentView(layoutView);
        // onCreate goes straight to StepHeadNameActivity and finishes, so it starts none of the
        // privacy, permission or ad steps itself.
        startActivity(new Intent(this, StepHeadNameActivity.class));
        finish();
    }

    /**
     * Handles the two privacy buttons. Agree goes directly to onAgreePrivacy. Disagree opens a
     * second confirm dialog, where the positive button still agrees and the negative one records
     * refusal and closes the activity.
     */
    private void onClick(View source) {
        if (source.getId() == R.id.btnDisagree) {
            EventHelper.onEvent(this, "pajk_app_privacy_protocol_refuse");
            // Any privacy dialog already showing is closed before the field is replaced, so two
            // never stack.
            dismissPrivacyDialog();
            privacyDialog = ConfirmDialog.builder(this).setContent(R.string.privacy_disagree_content)
                    .setNegativeText(R.string.privacy_disagree_protocol)
                    .setPositiveText(R.string.privacy_agree_protocol)
                    .setListener(new BaseConfirmDialog.DialogButtonClickListener() {
                        @Override
                        public boolean onNegativeClick() {
                            EventHelper.onEvent(JKLogoActivity.this, "pajk_app_privacy_protocol_dialogbox_refuse");
                            onRefuseAgreement();
                            return super.onNegativeClick();
                        }

                        @Override
                        public boolean onPositiveClick() {
                            EventHelper.onEvent(JKLogoActivity.this, "pajk_app_privacy_protocol_dialogbox_agree");
                            onAgreePrivacy();
                            return super.onPositiveClick();
                        }
                    }).build();
            // From API 23 on, the confirm dialog's status bar is made transparent so it blends
            // with the dialog window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PajkStatusBar.setTransparentStatusBar(privacyDialog.getWindow());
                PajkStatusBar.setStatusBarColor(privacyDialog.getWindow(), Color.TRANSPARENT);
            }
            privacyDialog.show();
            EventHelper.onEvent(this, "pajk_app_privacy_protocol_dialogbox_onload");
        } else if (source.getId() == R.id.btnAgree) {
            EventHelper.onEvent(this, "pajk_app_privacy_protocol_agree");
            onAgreePrivacy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Storage comes first: once it is granted, initDeferred runs and location is checked. Granted
     * location continues at once; otherwise there is either a rationale dialog or a request under
     * code 4097 or 4098. Both codes are answered in onRequestPermissionsResult, and every path
     * ends in navigateNext or in opening app settings and finishing.
     */
    private void checkPermissions() {
        PriDocApplication application = (PriDocApplication) getApplication();
        if (PermissionWrapper.hasStoragePermissions(JKLogoActivity.this)) {
            application.initDeferred();
            if (PermissionChecker.hasPermissions(this, locationPermissions)) {
                navigateNext();
            } else if (showRationale) {
                // The rationale dialog's button leads to the denied dialog. Its positive button
                // opens app settings and closes this screen; any other button carries on without
                // location.
                PermissionHelper.showRationaleDialog(this, locationPermissions, 4098, (dialog, which) ->
                        PermissionHelper.showDeniedDialog(this, locationPermissions, (dialog1, which1) -> {
                            if (which1 == Dialog.BUTTON_POSITIVE) {
                                PermissionHelper.openAppSettings(JKLogoActivity.this);

                                finish();
                            } else {
                                navigateNext();
                            }
                        }));
            } else {
                ActivityCompat.requestPermissions(this, locationPermissions, 4098);
            }

        } else {
            // 没有权限,弹框提示申请权限
            if (!showRationale) {
                // Below API 23 permissions are granted at install, so the flow continues without
                // asking. "MNC" is the codename of the M preview, which is treated like API 23 and
                // above.
                if (Build.VERSION.SDK_INT < 23
                        && !"MNC".equals(Build.VERSION.CODENAME)) {
                    application.initDeferred();
                    navigateNext();
                } else {
                    // Code 4097 asks for storage, phone state and fine location together.
                    ActivityCompat.requestPermissions(JKLogoActivity.this, allPermissions, 4097);
                }
            } else {

                // showRationaleDialog's return value picks the branch. When it is true, the same
                // API check runs again, and on API 23 and above a denied dialog for the storage
                // set is shown.
                if (PermissionHelper.showRationaleDialog(JKLogoActivity.this, allPermissions, 4097, (dialog, which) ->
                        PermissionHelper.showDeniedDialog(JKLogoActivity.this, allPermissions, (dialog1, which1) -> {
                            if (which1 == Dialog.BUTTON_POSITIVE) {
                                PermissionHelper.openAppSettings(JKLogoActivity.this);
                                finish();
                            } else {
                                // On decline, the stored state for each permission key is set
                                // false before the flow continues without those permissions.
                                for (int i = 0; i < allPermissions.length; i++) {
                                    PermissionSharePreference.putState(JKLogoActivity.this, PermissionManifest.getPermissionKey(allPermissions[i]), false);
                                }
                                application.initDeferred();
                                navigateNext();
                            }
                        }))) {
                    if (Build.VERSION.SDK_INT < 23
                            && !"MNC".equals(Build.VERSION.CODENAME)) {
                        application.initDeferred();
                        navigateNext();
                    } else {
                        // In this denied dialog the button test is inverted compared with the
                        // others: any non-positive button continues, and positive opens settings.
                        PermissionHelper.showDeniedDialog(JKLogoActivity.this, PermissionWrapper.STORAGE_PERMISSIONS, (dialog, which) -> {
                            if (which != Dialog.BUTTON_POSITIVE) {
                                application.initDeferred();
                                navigateNext();

                            } else {
                                PermissionHelper.openAppSettings(JKLogoActivity.this);
                                finish();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4097) {

            ArrayList<String> deniedPermissions = new ArrayList<>();
            boolean allStoragePermissionGrant = true;
            boolean locationPermissionGrant = true;
            // A denied storage permission is added to the list and reported as a deny. A granted
            // one is reported as permitted, but if PermissionValidator finds it not usable,
            // storage still counts as failed even though nothing is added to the list.
            for (String permission : PermissionWrapper.STORAGE_PERMISSIONS) {

                if (!PermissionChecker.hasPermission(this, permission)) {
                    deniedPermissions.add(permission);
                    allStoragePermissionGrant = false;
                    //system deny or reject
                    Log.i(logTag, "request permission result：" + permission + " not granted");
                    PermissionHelper.reportPermissionEvent(this, "pajk_syspermion_deny", permission);
                } else {
                    PermissionHelper.reportPermissionEvent(this, "pajk_syspermion_permit", permission);
                    if (!PermissionValidator.isUsable(this, permission)) {
                        allStoragePermissionGrant = false;
                    }
                }
            }

            // Fine location is checked on its own and joins the denied list, but it does not
            // affect the storage result.
            if (!PermissionChecker.hasPermission(this, locationPermissions[0])) {
                locationPermissionGrant = false;
                deniedPermissions.add(locationPermissions[0]);
            }

            // initDeferred runs in both branches, so deferred app setup happens whether or not
            // storage was fully granted.
            if (allStoragePermissionGrant) {
                ((PriDocApplication) getApplication()).initDeferred();
                if (!locationPermissionGrant) {
                    // show request locationPermissions dialog
                    PermissionHelper.showDeniedDialog(this, locationPermissions, (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PermissionHelper.openAppSettings(this);
                            finish();
                        } else {
                            navigateNext();
                        }

                    });
                } else {
                    navigateNext();
                }
            } else {
                ((PriDocApplication) getApplication()).initDeferred();
                String[] requestPermissions;
                // The list can be empty when every storage permission is granted but one fails
                // isUsable and location is granted. In that case the dialog names all three
                // permissions.
                if (deniedPermissions.size() < 1) {
                    requestPermissions = allPermissions;
                } else {
                    try {
                        // The list is copied into an array of exactly its size. Any failure falls
                        // back to the full permission set.
                        requestPermissions = new String[deniedPermissions.size()];
                        deniedPermissions.toArray(requestPermissions);
                    } catch (Throwable e) {
                        requestPermissions = allPermissions;
                    }
                }

                // show request permission dialog
                PermissionHelper.showDeniedDialog(this, requestPermissions, (dialog, which) -> {
                    // The positive button sends the user to app settings and closes this screen.
                    // Any other button continues without the missing permissions.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        PermissionHelper.openAppSettings(this);
                        finish();
                    } else {
                        navigateNext();
                    }
                });
            }
        } else if (requestCode == 4098) {
            // need to check again
            if (!PermissionChecker.hasPermission(this, locationPermissions[0])) {
                // user rejects permission
                PermissionHelper.showDeniedDialog(this, locationPermissions, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        PermissionHelper.openAppSettings(this);
                        finish();
                    } else {
                        navigateNext();
                    }
                });

            } else {
                // Location was granted after a 4098 request. Storage was already confirmed in
                // checkPermissions before that request, so the flow moves on.
                navigateNext();
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult");
        // Request code 1 is the ad web page opened by openAdUrl. Returning from it ends the ad
        // flow only if nothing else has ended it already.
        if (requestCode == 1) { // Return from AD webview
            if (!adFinished) {
                Log.d(logTag, "AD Webview closed!");
                onAdProcessDone();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish in this class plays the right_in / left_out_launch transition.
        super.finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out_launch);
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();
        // The null and isRecycled checks keep a bitmap from being recycled twice.
        if (bizBitmap != null && !bizBitmap.isRecycled()) {
            bizBitmap.recycle();
            bizBitmap = null;
        }
    }


    private void navigateNext() {
        // commonInit must run first, because context, location and startupManager are used by
        // every branch below.
        commonInit();
        // The first-start flag defaults to true when missing. The first run reports, clears the
        // flag and opens the guide; later runs skip this branch.
        if (SharedPreferenceUtil.getBoolean(this, "default_settings", "key_first_start_app", true)) {
            new AdGlanceUtil().report(context, true);
            Log.d(logTag, "===>Goto GuideActivity. APP is First Start.");
            SharedPreferenceUtil.putBoolean(context, "default_settings", "key_first_start_app", false);
            StartupManager.gotoGuideActivity(this);
            finish();
        } else if (MobileApiConfig.GetInstant().needLogin()) {
            Log.d(logTag, "===>Goto JKLoginActivity. User need login!");
            // Unlike the guide branch, this branch leaves the activity open after starting login.
            StartupManager.gotoLogin(this);
        } else {
            autoLoginInit();
        }
    }

    private void commonInit() {
        Log.d(logTag, "commonInit");
        context = this;
        // Later read by loadAdInfo for the ad request coordinates.
        location = new LocationUtil(this).getLastLocation(this);
        startupManager = new StartupManager(this);
        startupManager.saveUserAgent(context);
        startupManager.saveOaid(context);
        // Analytics runs on a pool thread so the reads and sends stay off the UI thread.
        JKThreadPool.getInstance().execute(this::reportAnalytics);
    }

    private void autoLoginInit() {
        Log.d(logTag, "autoLoginInit");
        contentImage = (ImageView) findViewById(R.id.img_content);
        // The content layout id comes from the com.ixrovo.scan resource package.
        contentLayout = (LinearLayout) findViewById(com.ixrovo.scan.R.id.layout_content);
        splashLayout = (RelativeLayout) findViewById(R.id.layout_splash);
        // Views are looked up on the calling thread before the ad request moves to a pool thread;
        // the results later go to showAdView and showBizLogo.
        JKThreadPool.getInstance().execute(this::loadAdInfo);
    }

    private void dispatch() {
        Log.d(logTag, "dispatch");
        // Sparta's upload starts on every dispatch, before either target is chosen.
        Sparta.getInstance(this).startUpload();
        if (!TextUtils.isEmpty(scheme)) {
            Log.d(logTag, "===>Goto Home page with scheme!");
            // The scheme branch finishes this activity before executing the scheme. The home
            // branch leaves closing to checkGotoHome.
            finish();
            StartupManager.executeScheme(this, scheme);
        } else {
            Log.d(logTag, "===>checkGotoHome.");
            StartupManager.checkGotoHome(this);
        }
    }

    private void onAdProcessDone() {
        // Setting the flag and calling dispatch happen under the lock, so dispatch calls from
        // different threads never overlap.
        synchronized (lock) {
            Log.d(logTag, "AD Process Done");
            adFinished = true;
            dispatch();
        }
    }

    private void onDefaultImageDone() {
        // Reached from the ad timeout on the UI thread, from the splash timer's own thread, or
        // directly from the ad callback when there is no ad and no business image.
        synchronized (lock) {
            Log.d(logTag, "Default Image Done");
            adFinished = true;
            dispatch();
        }
    }

    /**
     * Builds the ad view from StartupAdsManager and routes its close to closeAdView and its clicks
     * to openAdUrl, pausing the ad while the target opens. The view is prepared before it is added
     * and started only after the fade-in begins.
     */
    private void showAdView(ADNewModel.Api_ADROUTER_AdMatched ad, boolean isFullScreen) {
        PajkLogger.logDebug(logTag, "showAdView");
        StartupAdsRlView adView = StartupAdsManager.getInstance().createAdView(this, ad, isFullScreen);
        adView.setCallBack(new IStartupAdsManager.IStartupCallback() {
            @Override
            public void onClose() {
                closeAdView(adView);
            }

            @Override
            public void onClick(View view, ADNewModel.Api_ADROUTER_Creative creative, String clickUrl) {
                openAdUrl(creative, clickUrl);
                adView.pause();
            }
        });
        adView.prepare();
        LinearLayout.LayoutParams layoutParams;
        if (isFullScreen) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Height 0 with a weight lets the LinearLayout hand the ad its weighted share of free
            // space. The 8.1 is relative to the sibling weights set in the layout.
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 8.1f;
        }
        contentLayout.addView(adView, layoutParams);
        fadeInContent();
        adView.start();
    }

    private void fadeInContent() {
        // Alpha goes to 0 before the view is shown, so the view appears invisible and then fades
        // to full opacity over 300 ms.
        contentLayout.setAlpha(0f);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.animate().alpha(1.0f).setDuration(300);
    }

    private void loadAdInfo() {
        Log.d(logTag, "Get AD Info");
        // The timer is created before the request, so a callback that comes back early can already
        // shut it down.
        adTimer = new ScheduledThreadPoolExecutor(1);
        // Reads location.latitude and longitude, which commonInit set.
        StartupAdsManager.getInstance().requestStartupAd(this,
                location.latitude, location.longitude,
                (model, isFullScreen) -> {
                    Log.d(logTag, "getStartupADModel done!");
                    adTimer.shutdownNow();
                    // If the 2 second timeout already fired and began the default flow, a late ad
                    // is discarded so dispatch does not run a second time.
                    if (adTimedOut) {
                        PajkLogger.logInfo(logTag, "Get ad model from startup manager timeout, not show it!");
                        return;
                    }
                    if (model != null) {
                        Log.d(logTag, "Get ad model from startup manager!");
                        // View work and the status report are posted to the UI thread, because the
                        // callback may arrive on another thread.
                        runOnUiThread(() -> {
                            showAdView(model, isFullScreen);
                            startupManager.reportStartupStatus();
                        });
                        reportStartPageOnload(true);
                    } else {
                        PajkLogger.logInfo(logTag, "The ad info is empty");
                        // The business image needs both the stored business-user flag and a
                        // loadable bitmap; canShowBizImage also builds bizBitmap as a side effect.
                        // The splash timer ends this path after 3 seconds.
                        if (SharedPreferenceUtil.getBoolean(
                                context, "log_status", "key_is_biz_user", false)
                                && canShowBizImage()) {
                            startSplashTimer();
                            runOnUiThread(() -> {
                                showBizLogo();
                                startupManager.reportStartupStatus();
                            });
                        } else {
                            PajkLogger.logInfo(logTag, "Not biz user!");
                            // With no ad and no business image, the flow ends immediately on the
                            // callback's thread.
                            startupManager.reportStartupStatus();
                            onDefaultImageDone();
                        }
                        reportStartPageOnload(false);
                    }
                });

        // A shut-down timer here means the callback already returned, so no timeout is scheduled.
        if (adTimer.isTerminating() || adTimer.isTerminated() || adTimer.isShutdown()) {
            Log.w(logTag, "Time shutdown before start");
        } else {
            Log.d(logTag, "Start AD timer");
            try {
                // After 2000 ms without an answer, the flag is set, so a late callback is ignored,
                // and the default flow runs on the UI thread.
                adTimer.schedule(() -> {
                    PajkLogger.logInfo(logTag, "Get AD timeout!");
                    adTimedOut = true;
                    runOnUiThread(() -> {
                        startupManager.reportStartupStatus();
                        onDefaultImageDone();
                    });
                }, 2000, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException | NullPointerException e) {
                // Do nothing if error happen
            }
        }
    }

    private void closeAdView(StartupAdsRlView adView) {
        Log.d(logTag, "Close AD View");
        // The ad view is released before the flow moves on.
        adView.release();
        onAdProcessDone();
    }

    private void openAdUrl(ADNewModel.Api_ADROUTER_Creative creative, String url) {
        // An empty click URL ends the ad flow as if the ad were closed.
        if (TextUtils.isEmpty(url)) {
            PajkLogger.logInfo(logTag, "The AD url is null");
            onAdProcessDone();
            return;
        }
        // A creative's deeplink, when it has one, is used in place of the click url.
        if (creative != null) {
            // A creative's deeplink, when it has one, is used in place of the click URL.
            if (!TextUtils.isEmpty(creative.deeplink)) {
                url = ADUtils.getDeepLinkUrl(creative, true);
            }
        }
        if (SchemeUtil.isScheme(url)) {
            Log.d(logTag, "Jump scheme url: " + url);
            // A scheme URL is stored for dispatch to open instead of home, and the ad flow ends at
            // once.
            scheme = url;
            onAdProcessDone();
        } else {
            Log.d(logTag, "Open AD url: " + url);
            Intent intent = new Intent(JKLogoActivity.this, WebViewHasTitleActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("topbar_status", "show");
            // Other URLs open in a web page with a visible top bar. Returning from it with request
            // code 1 ends the ad flow in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    private void showBizLogo() {
        Log.d(logTag, "Show Biz Logo");
        // The business flag is checked again. Nothing is shown when bizBitmap is null, and nothing
        // else ends the flow except the splash timer.
        if (SharedPreferenceUtil.getBoolean(
                context, "log_status", "key_is_biz_user", false)) {
            if (bizBitmap != null) {
                contentImage.setImageBitmap(bizBitmap);
                // The image is sized to its own bitmap and centred, so its size comes from the
                // scale applied in canShowBizImage.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentImage.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentImage.setLayoutParams(layoutParams);
                splashLayout.setVisibility(View.VISIBLE);
                fadeInContent();
            }
        }
    }

    private void startSplashTimer() {
        splashTimer = new ScheduledThreadPoolExecutor(1);
        // After 3 seconds the flow ends on this timer's own thread, not on the UI thread.
        splashTimer.schedule(this::onDefaultImageDone, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns true only when a splash path is stored, the download flag is set and a scaled bitmap
     * could be built. The bitmap is loaded from storage only while bizBitmap is still null.
     */
    private boolean canShowBizImage() {
        String splashUrl = SharedPreferenceUtil.getString(context, "log_status", "splash_pic");
        Log.d(logTag, "canShowBizImage: splashUrl=" + splashUrl);
        if (TextUtils.isEmpty(splashUrl)) {
            return false;
        }
        boolean isBizPicLoadFinish = SharedPreferenceUtil.getBoolean(
                getApplicationContext(), "log_status", "key_is_pic_load_finish", false);
        Log.d(logTag, "canShowBizImage: bizPicDownloadFinished=" + isBizPicLoadFinish);
        // Set biz bitmap
        if (isBizPicLoadFinish) {
            if (bizBitmap == null) {
                Bitmap sourceBitmap = BitmapHelper.getBitmapFromSD(splashUrl);
                bizBitmap = scaleBitmap(sourceBitmap, getImageScale());
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                if (bizBitmap == null) {
                    // If the file could not be turned into a bitmap, a DownLoadAdTask is started
                    // for the same URL and the method returns false.
                    new EnterpriseModel.DownLoadAdTask(splashUrl, true, this).execute();
                }
            }
            return (bizBitmap != null);
        }
        return false;
    }

    private float getImageScale() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scale grows linearly with screen width. On a 1080-pixel-wide screen it is 1080 ×
        // 0.5074627 / 370 ≈ 1.48, so a 200-pixel-wide image becomes about 296 pixels.
        return dm.widthPixels * 0.5074627f / 370.0f;
    }

    /**
     * Scales both axes by the same factor with filtering on; a null source gives null.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Bitmap outBitmap = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            outBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return outBitmap;
    }

    private void reportStartPageOnload(boolean hasAdv) {
        HashMap<String, Object> additionMap = new HashMap<>();
        // hasadv is sent as 1 when an ad model arrived and 0 otherwise.
        additionMap.put("hasadv", hasAdv ? 1 : 0);
        EventHelper.onEventWithParams(this, "pajk_app_start_page_onload", additionMap);
    }

    private void reportAnalytics() {
        // SDO tongji
        if (getIntent().getStringExtra("entrance_key") != null
                && getIntent().getStringExtra("entrance_key").equals(getString(R.string.s_samsung))) {
            EventHelper.onEvent(this, getString(R.string.s_samsung));
            Log.d(logTag, "SDOAnalyzeAgentInterface samsung");
        }

        // keji 统计
        String tcagentJson = SharedPreferenceUtil.getString(this, "others", "enable_keji_tcagent");
        Gson gson = new Gson();
        SwitchStatus tcAgentStatus = null;
        // The switch is stored as JSON; a missing or empty value leaves it null, and then no event
        // is sent.
        if (!TextUtils.isEmpty(tcagentJson)) {
            tcAgentStatus = gson.fromJson(tcagentJson, SwitchStatus.class);
        }
        if (MobileApiConfig.GetInstant().needLogin()) {
            if (tcAgentStatus != null && tcAgentStatus.grayStatus) {
                try {
                    TCAgent.onEvent(this, "设备$用户信息", "启动", null);
                } catch (Exception | Error e) {
                    tcAgentStatus.localStatus = false;
                    tcAgentStatus.grayStatus = false;
                    SharedPreferenceUtil.putString(this, "others", "enable_keji_tcagent", gson.toJson(tcAgentStatus));
                }
            }
            Log.d(logTag, "SDOAnalyzeAgentInterface needLogin");
        } else {
            if (tcAgentStatus != null && tcAgentStatus.grayStatus) {
                Map<String, Object> map = new HashMap<>();
                // Logged-in users are reported with their user id. The needLogin branch above
                // sends no map.
                map.put("userid", ConfigReader.getUid());
                try {
                    TCAgent.onEvent(this, "设备$用户信息", "登陆", map);
                } catch (Exception | Error e) {
                    tcAgentStatus.localStatus = false;
                    tcAgentStatus.grayStatus = false;
                    SharedPreferenceUtil.putString(this, "others", "enable_keji_tcagent", gson.toJson(tcAgentStatus));
                }
            }
            Log.d(logTag, "SDOAnalyzeAgentInterface no needLogin");
        }
    }

    private void dismissPrivacyDialog() {
        // Closes the dialog only while it is showing, so calling this with no dialog, or a closed
        // one, does nothing.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    final void showServiceProtocol() {
        EventHelper.onEvent(this, "pajk_app_privacy_protocol_service");
        ProtocolWindow protocolWindow = new ProtocolWindow(this,  false);
        protocolWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
                }
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The status bar is darkened to semi-transparent black while the protocol window is
            // open, and the dismiss listener above sets it back to white.
            PajkStatusBar.setStatusBarColor(getWindow(), 0x7F000000);
        }
        protocolWindow.show(this.layoutView);
    }

    final void openPrivacyPolicy() {
        EventHelper.onEvent(this, "pajk_member_service_agreement_one_click");
        // The link comes from the PrivacyProtocolURL environment value.
        ExecuteSchemeUtil.openWebLink(this, EnvWrapper.getValue("PrivacyProtocolURL"), false, null);
    }

    private void onRefuseAgreement() {
        // Refusal is recorded before the activity closes.
        UserInfoUtil.setPrivacyRefused(this);
        finish();
    }

    private void onAgreePrivacy() {

        UserInfoUtil.setPrivacyAgreed(this);
        agreementView.setVisibility(View.GONE);
        if (!MobileApiConfig.GetInstant().needLogin()) {
            // Only logged-in users have the agreement stored server-side. The callback ignores the
            // result.
            UserDataRepository.getInstance().updateUserProperty(JKLogoActivity.this, "privacy_agreement", "Y", (success, errorMsg) -> {

            });
        }

        // Consent is recorded before the permission flow starts.
        checkPermissions();

    }

    /**
     * The activity field must be set before a click arrives. The click is posted to the main
     * looper, so showServiceProtocol runs on the UI thread.
     */
    static class ServiceProtocolSpan extends ClickableSpan {
        JKLogoActivity activity;

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Opaque colour with no underline, matching the other link span.
            ds.setColor(0xFFFF6602);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            new Handler(Looper.getMainLooper()).post(() -> activity.showServiceProtocol());
        }
    }

    /**
     * Like the service span, it needs the activity field set and opens the privacy link on the
     * main looper.
     */
    static class PrivacyPolicySpan extends ClickableSpan {
        JKLogoActivity activity;

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFFFF6602);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            new Handler(Looper.getMainLooper()).post(() -> activity.openPrivacyPolicy());
        }
    }
}
