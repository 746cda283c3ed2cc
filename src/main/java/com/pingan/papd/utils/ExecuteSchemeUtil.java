/*
 * Static helpers that turn a scheme payload into an action: opening web, native or React Native
 * pages, building RCShowcase operations for OperationClickManager, starting payment and WeChat SDK
 * requests, or answering the page. Payloads are mostly JSON strings taken from the scheme with
 * SchemeUtil.getContent and read with optional getters, so missing keys fall back to defaults.
 * Answers go back through schemeCallBack, which picks the WebView, SchemeExecutor or
 * SchemeNativeCallBack route by type, or by loading a javascript:jsOnMessage(...) call straight
 * into the WebView. Launches from a Context that is not an Activity add FLAG_ACTIVITY_NEW_TASK,
 * which Android requires there. Only the sharing methods are instance methods, and they share one
 * lazily created SchemeSnsShareManager.
 */
package com.pingan.papd.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixrovo.advertmodule.newData.ADEventUtils;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.android.base.monitor.ApmLog;
import com.ixrovo.androidtools.ExTextUtils;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.consult.im.ConsultImClient;
import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.goodfit.reactnative.RnPluginProgressActivity;
import com.ixrovo.goodfit.share.SchemeSnsShareManager;
import com.ixrovo.goodfit.webview.InstanceObjectInterface;
import com.ixrovo.goodfit.webview.SystemWebView;
import com.ixrovo.goodfit.webview.WebViewActivity;
import com.ixrovo.goodfit.webview.WebViewActivityWithStandardLaunch;
import com.ixrovo.goodfit.webview.WebViewHasTitleActivity;
import com.ixrovo.goodfit.webview.WebViewNoTitleActivity;
import com.ixrovo.goodfit.webview.WebViewPedoActivity;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.healthmodulebridge.SchemeNativeCallBack;
import com.ixrovo.hm.sdk.android.entity.ClosePageItem;
import com.ixrovo.hm.sdk.android.entity.HealthTaskSchemeItem;
import com.ixrovo.hm.sdk.android.entity.LocationBeen;
import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.hm.sdk.android.entity.RCExtendFieldInfo;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.hm.sdk.android.entity.ShareData;
import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.ixrovo.hm.sdk.android.entity.WeixinPayInfo;
import com.ixrovo.hm.sdk.android.entity.liveshow.LiveAnchorAllMediaInfo;
import com.ixrovo.hm.sdk.android.entity.liveshow.LiveCategoryInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.modulebasic.home.MainPageManager;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.ixrovo.modulemessage.ui.MessageSettingsActivity;
import com.ixrovo.modulemessage.ui.MessageTemplateActivity;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.pedometer.coremodule.newdata.NewStepDataLoadUtil;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.pedometer.coremodule.stepcore.algorithm.EnvironmentDetector;
import com.ixrovo.pedometer.coremodule.util.OldSensorManager;
import com.ixrovo.reactnative.base.debug.RnDebugModel;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.download.RNPluginDownloadManager;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.reactnative.utils.RnSpUtil;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.PackageInfoUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.ixrovo.usercenter.AppProtocalViewActivity;
import com.ixrovo.video.launcher.model.LiveShowDetailInfo;
import com.valrato.permission.PermissionDataTracert;
import com.valrato.permission.PermissionWrapper;
import com.pingan.common.EventHelper;
import com.pingan.db.DBManager;
import com.pingan.papd.PriDocApplication;
import com.pingan.papd.health.common.OperationClickManager;
import com.pingan.papd.health.h5cache.H5LocalCacheUtils;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.msgcenter.controller.MsgModuleControll;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;
import com.pingan.papd.tfs.BigImageViewUtils;
import com.pingan.papd.ui.activities.HealthPlanActivity;
import com.pingan.papd.ui.activities.PageBigImageActivity;
import com.pingan.papd.ui.activities.ServeMessageActivity;
import com.pingan.papd.ui.activities.ShareWebViewActivity;
import com.pingan.papd.ui.activities.healthdaily.PlanDetailActivity;
import com.pingan.papd.ui.activities.healthdaily.TaskDetailWebActivity;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;
import com.pingan.papd.ui.activities.login.BindPhoneNumberActivity;
import com.pingan.papd.ui.activities.login.JKLoginActivityNew;
import com.pingan.papd.ui.activities.login.SMSLoginActivity;
import com.pingan.papd.ui.activities.main.HomeManager;
import com.pingan.papd.ui.activities.main.MainActivityDispatcher;
import com.pingan.papd.ui.activities.mine.AboutActivity;
import com.pingan.papd.ui.activities.mine.AppSettingsActivity;
import com.pingan.papd.ui.activities.mine.MyInfoActivity;
import com.pingan.papd.ui.activities.mine.feedback.SelectScenarioActivity;
import com.pingan.papd.ui.activities.scan.BarcodeActivity;
import com.pingan.papd.ui.activities.scan.EnumScanProcessor;
import com.pingan.papd.ui.activities.scan.InviteCodeActivity;
import com.pingan.papd.ui.activities.scan.MipcaActivity;
import com.pingan.papd.voicepassword.VoiceInputActivity;
import com.pingan.papd.voicepassword.VoicePWDSettingActivity;
import com.pingan.schemerouter.JkSchemeUtil;
import com.pingan.utils.H5UrlUtil;
import com.pingan.utils.LocationUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecuteSchemeUtil {
    private static final String TAG = "ExecuteSchemeUtil";

    //吊起ReactNative
    public static void gotoRnActivity(Context context, String url, String scheme) {
        // A null context or an empty scheme returns without logging, so callers get no sign that
        // nothing opened.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            return;
        }

        ReactUtils.log("ExecuteSchemeUtil gotoRNActivity contentUrl=" + scheme);
        try {
            // Debug settings carried in the scheme are stored before the model is parsed, so they
            // are kept even when the scheme turns out to be invalid.
            RnDebugModel rnDebugModel = RnDebugModel.fromScheme(context, scheme);
            if (rnDebugModel != null) {
                RnSpUtil.saveDebugModel(context, rnDebugModel);
            }
            RnSchemeModel model = RnSchemeModel.deserialize(scheme);
            if (model == null) {
                return;
            }

            ReactUtils.log("ExecuteSchemeUtil gotoRNActivity model=" + model.toString());
            // There are three outcomes. An installed plugin is routed at once. In the test
            // environment a progress page is started with the plugin id and url. Otherwise only a
            // background pre-download starts, unless the enable_rn_plugins_predownload preference
            // (default true) is off, and nothing is shown for this call.
            if (model.isModelValid()) {
                if (ReactUtils.isPluginReady(context, model.pluginid)) {
                    RnRouterManager.open(context, model);
                } else if (EnvWrapper.isTestEnv()) {
                    RnPluginProgressActivity.start(context, model.pluginid, url, "RN");
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_rn_plugins_predownload",
                            true)) {
                        RNPluginDownloadManager downloadManager = RNPluginDownloadManager.getInstance();
                        downloadManager.preDownload(context.getApplicationContext(), "", null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no new-task request and no scheme parameters, so the untitled WebViewActivity is
     * used.
     */
    public static void openLink(Context context, String url) {
        openWebLink(context, url, false, null);
    }

    /** Opens a link through the app's scheme register: an app scheme runs, a web address opens as a page. */
    public static void gotoLink(Context context, String url) {
        com.ixrovo.goodfit.scheme.utils.JkSchemeUtil.resolveScheme(context, null, url);
    }

    /** As gotoLink; a web address asked without its title bar opens in the page without one. */
    public static void gotoLink(Context context, String url, boolean hideTitle, String hideBottomNavigator) {
        if (hideTitle && !com.ixrovo.goodfit.scheme.utils.JkSchemeUtil.isSchemeUrl(url)) {
            gotoNoTitleWebPage(context, url, !(context instanceof Activity));
        } else {
            gotoLink(context, url);
        }
    }

    /**
     * The page is chosen by the topbarstatus parameter of uriStr. "show", in any letter case,
     * opens WebViewHasTitleActivity and may pass share data from menuinfo.sharedata as share_info.
     * Any other value, or none, opens WebViewActivity. An empty url starts nothing.
     */
    public static void openWebLink(Context context, String url, boolean withNewTask, String uriStr) {
        PajkLogger.debug("mira", "link");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;

        String isTopShow = SchemeUtil.getParam(uriStr, "topbarstatus");
        if (!TextUtils.isEmpty(isTopShow) && "show".equalsIgnoreCase(isTopShow)) {
            intent = new Intent(context, WebViewHasTitleActivity.class);
            JSONObject jsonObject = SchemeUtil.getJsonParam(uriStr, "menuinfo");
            // Malformed share data is swallowed, so the titled page still opens, just without
            // share_info.
            if (jsonObject != null) {
                try {
                    if (!jsonObject.isNull("sharedata")) {
                        JSONObject shareObject = jsonObject.getJSONObject("sharedata");
                        ShareData shareData = ShareData.deserialize(shareObject);
                        if (shareData != null) {
                            intent.putExtra("share_info", shareData);
                        }
                    }
                } catch (Exception e) {
                }

            }
        } else {
            intent = new Intent(context, WebViewActivity.class);
        }

        // A non-Activity context always gets FLAG_ACTIVITY_NEW_TASK and withNewTask is then
        // ignored. From an Activity, withNewTask adds CLEAR_TOP as well, which closes the
        // activities above an existing instance of the page.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("web_url", url);
        // A null topbarstatus becomes "", so the extra is always a String.
        intent.putExtra("topbar_status", isTopShow == null ? "" : isTopShow);
        context.startActivity(intent);
    }

    /**
     * Same page choice and flags as openWebLink; only the untitled case differs, opening
     * WebViewActivityWithStandardLaunch.
     */
    public static void openWebLinkStandard(Context context, String url, boolean withNewTask, String uriStr) {
        PajkLogger.debug("mira", "link");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        String isTopShow = SchemeUtil.getParam(uriStr, "topbarstatus");
        if (!TextUtils.isEmpty(isTopShow) && "show".equalsIgnoreCase(isTopShow)) {
            intent = new Intent(context, WebViewHasTitleActivity.class);
            JSONObject jsonObject = SchemeUtil.getJsonParam(uriStr, "menuinfo");
            if (jsonObject != null) {
                try {
                    if (!jsonObject.isNull("sharedata")) {
                        JSONObject shareObject = jsonObject.getJSONObject("sharedata");
                        ShareData shareData = ShareData.deserialize(shareObject);
                        if (shareData != null) {
                            intent.putExtra("share_info", shareData);
                        }
                    }
                } catch (Exception e) {
                }

            }
        } else {
            intent = new Intent(context, WebViewActivityWithStandardLaunch.class);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("web_url", url);
        intent.putExtra("topbar_status", isTopShow == null ? "" : isTopShow);
        context.startActivity(intent);
    }

    /**
     * 打开直播间列表
     */
    public static void gotoLiveShowHomeById(Context context, long liveId, boolean withNewTask) {
        // The base is the LiveShowHomeURL from EnvWrapper. A liveId of 0 or below opens the base
        // page, and a positive id is appended as a fragment, e.g. liveId 7 gives base + "#/id:7".
        // A missing URL is only logged.
        String url = EnvWrapper.getUrl("LiveShowHomeURL");
        if (url != null) {
            if (liveId <= 0) {
                openWebLink(context, url, withNewTask, null);
            } else {
                openWebLink(context, url + "#/id:" + liveId, withNewTask, null);
            }
        } else {
            PajkLogger.info("[gotoLiveShowHome]fail to get h5 url of live_show_home");
        }
    }

    /**
     * Opens the live list with no id and no new-task flag.
     */
    public static void gotoLiveShowHome(Context context) {
        gotoLiveShowHomeWithFlag(context, false);
    }

    /**
     * Passes -1 so that gotoLiveShowHomeById takes its no-id branch.
     */
    public static void gotoLiveShowHomeWithFlag(Context context, boolean withNewTask) {
        gotoLiveShowHomeById(context, -1, withNewTask);
    }

    /**
     * Replaces only the exact placeholder "pagesource=0__0__0__0__0"; with pageSource "home" that
     * part becomes "pagesource=home". A url without the placeholder, or an empty url or
     * pageSource, comes back unchanged.
     */
    public static String appendPageSource(String url, String pageSource) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pageSource)) {
            String pageSourceStr = "pagesource=" + pageSource;
            if (url.contains("pagesource=0__0__0__0__0")) {
                url = url.replace("pagesource=0__0__0__0__0", pageSourceStr);
            }
        }
        return url;
    }

    /**
     * 跳转作者主页
     */
    public static void gotoAuthorMainPage(Context context, long authorId, String pageSource,
                                          boolean withNewTask) {
        // Needs both a base URL and a positive authorId. The id goes after the page source is put
        // in, so with base B and authorId 42 the page is appendPageSource(B, pageSource) + "/42".
        // Otherwise only a log line is written, with the same text for a bad id as for a missing
        // URL.
        String baseUrl = EnvWrapper.getUrl("AuthorMainPage");
        if (baseUrl != null && authorId > 0) {
            String url;
            if (!TextUtils.isEmpty(pageSource)) {
                url = appendPageSource(baseUrl, pageSource) + "/" + authorId;
            } else {
                url = baseUrl + "/" + authorId;
            }
            openWebLink(context, url, withNewTask, null);
        } else {
            PajkLogger.info("[gotoAuthorMainPage]fail to get h5 url of author_main_page");
        }
    }

    /**
     * Same-task variant of gotoAuthorMainPage.
     */
    public static void gotoAuthorMainPageWithSource(Context context, long authorId, String pageSource) {
        gotoAuthorMainPage(context, authorId, pageSource, false);
    }

    /**
     * 跳转 可预览详情页
     */
    public static void gotoLivePreviewDetail(Context context, long liveId,
                                             String pageSource, boolean withNewTask) {
        // Works like gotoAuthorMainPage but appends the id and a trailing 0, so liveId 9 gives
        // .../9/0. A liveId of 0 or below, or no LivePreviewDetail URL, is only logged.
        String baseUrl = EnvWrapper.getUrl("LivePreviewDetail");
        if (baseUrl != null && liveId > 0) {
            String url;
            if (!TextUtils.isEmpty(pageSource)) {
                url = appendPageSource(baseUrl, pageSource) + "/" + liveId + "/" + 0;
            } else {
                url = baseUrl + "/" + liveId + "/" + 0;
            }
            openWebLink(context, url, withNewTask, null);
        } else {
            PajkLogger.info("[gotoLivePreviewDetail]fail to get h5 url of live_preview_detail");
        }
    }

    /**
     * Same-task variant of gotoLivePreviewDetail.
     */
    public static void gotoLivePreviewDetailWithSource(Context context, long liveId, String pageSource) {
        gotoLivePreviewDetail(context, liveId, pageSource, false);
    }

    /**
     * 分享
     */
    public static void gotoShareWebPage(Context context, String url, boolean withNewTask) {
        // Opens ShareWebViewActivity. Unlike openWebLink it adds no flag for a non-Activity
        // context on its own; only withNewTask adds CLEAR_TOP and NEW_TASK.
        PajkLogger.debug("mira", "link_share");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ShareWebViewActivity.class);
        intent.putExtra("web_url", url);
        if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Flags follow the same rule as gotoShareWebPage; gotoLink passes withNewTask true for any
     * non-Activity context.
     */
    public static void gotoNoTitleWebPage(Context context, String url, boolean withNewTask) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewNoTitleActivity.class);
        intent.putExtra("web_url", url);
        if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the ACTION_VIEW intent for url at once, with orderId only when positive. If
     * fallbackUrl is set, it also opens fallbackUrl 100 ms later through a Handler bound to the
     * calling thread's Looper, so this must run on a Looper thread. The busy toast depends only on
     * fallbackUrl being empty, not on whether url started. An unresolvable url makes startActivity
     * throw before the fallback is scheduled.
     */
    public static void openOrderUrl(final Activity activity, final String fallbackUrl, String url, final long orderId) {

        if (url != null && !url.equals("")) {
            Uri uri = Uri.parse(url);
            Intent appIntent = new Intent();
            appIntent.setAction(Intent.ACTION_VIEW);
            appIntent.setData(uri);
            if (orderId > 0) {
                appIntent.putExtra("orderId", orderId);
            }
            activity.startActivity(appIntent);
        }

        if (fallbackUrl != null && !fallbackUrl.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(fallbackUrl));
                    activity.startActivity(browserIntent);
                }
            }, 100);
        } else {
            LocalUtils.showToast(activity, "服务器繁忙，请稍后再试");
        }
    }


    /**
     * Same as gotoPedometerWithFlag(context, false).
     */
    public static void gotoPedometer(Context context) {
        gotoPedometerWithFlag(context, false);
    }

    /**
     * Opens the page through openPedometerH5, which adds its own NEW_TASK for non-Activity
     * contexts.
     */
    public static void gotoPedometerWithFlag(Context context, boolean withNewTask) {

        openPedometerH5(context);
    }

    /**
     * Opens HealthPlanActivity, adding CLEAR_TOP and NEW_TASK only when withNewTask is set.
     */
    public static void gotoHealthPlanPage(Context context, boolean withNewTask) {
        try {
            Intent intent = new Intent(context, HealthPlanActivity.class);
            if (withNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * groupId must be numeric text. An empty id returns early, and a non-numeric one is caught at
     * the parse, before any activity starts. The id travels as a boxed Long under the groupId
     * extra.
     */
    public static void gotoPlanDetailPage(Context context, String groupId, boolean withNewTask) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            Intent intent = new Intent(context, PlanDetailActivity.class);
            intent.putExtra("groupId", Long.valueOf(groupId));
            if (withNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads extra_come_from from the scheme's JSON content, 0 when the key is absent or the
     * content is empty, and opens MyInfoActivity without a profile. Flags follow openWebLink's
     * rule, and any parse failure is caught so nothing starts.
     */
    public static void gotoMyInfoPage(Context context, String uriStr, boolean withNewTask) {
        uriStr = SchemeUtil.getContent(uriStr);
        int come = 0;
        try {
            if (!TextUtils.isEmpty(uriStr)) {
                JSONObject jsonObject = new JSONObject(uriStr);
                come = jsonObject.optInt("extra_come_from");
            }

            Intent intent = MyInfoActivity.createIntent(context, come, null);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (withNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like gotoMyInfoPage but also turns extra_user_data into a UserProfile with Gson for
     * the page. There is no withNewTask here, only the NEW_TASK that non-Activity contexts need.
     */
    public static void gotoMyInfoPageWithProfile(Context context, String uriStr) {
        uriStr = SchemeUtil.getContent(uriStr);
        int come = 0;
        UserProfile profile = null;
        try {
            if (!TextUtils.isEmpty(uriStr)) {
                JSONObject jsonObject = new JSONObject(uriStr);
                come = jsonObject.optInt("extra_come_from");
                String jsonString = jsonObject.optString("extra_user_data");
                if (!TextUtils.isEmpty(jsonString)) {
                    profile = GsonUtil.fromJson(jsonString, UserProfile.class);
                }
            }

            Intent intent = MyInfoActivity.createIntent(context, come, profile);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to gotoHomePage without a new task.
     */
    @Deprecated
    public static void gotoHomePageTab(Context context, String targetTab, int healthPageIndex) {
        gotoHomePage(context, targetTab, healthPageIndex, false);
    }

    /**
     * Only targetTab "0" still opens home, through MainActivityDispatcher's
     * action_scheme_open_home. Any other tab is logged and ignored, and an empty tab returns
     * silently. CLEAR_TOP with SINGLE_TOP reuses a running dispatcher instead of stacking a new
     * one, and withNewTask adds NEW_TASK. The tab is sent as 0 in extra_main_page_index.
     */
    @Deprecated
    public static void gotoHomePage(Context context, String targetTab, int healthPageIndex, boolean withNewTask) {
        if (TextUtils.isEmpty(targetTab)) {
            return;
        }
        if (!targetTab.equals("0")) {
            PajkLogger.info(TAG, "gotoHomePage is deprecated, not response for jupm to TAB " + targetTab);
            return;
        }

        Intent intent = new Intent(context, MainActivityDispatcher.class);
        intent.setAction("action_scheme_open_home");
        if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("extra_main_page_index", Integer.valueOf(targetTab));
        intent.putExtra("extra_healthcircle_page_index", healthPageIndex);
        context.startActivity(intent);
    }

    public static void openNavigation(Context context) {
        NavigationUtils.openNavigation(context);
    }

    /**
     * uriStr is "taskId,activityId,status", e.g. "12,34,1" gives taskId 12, activityId 34 and
     * status 1. Fewer than three parts returns, extra parts are ignored, and non-numeric parts
     * throw NumberFormatException to the caller. System.currentTimeMillis() is passed along with
     * the three values.
     */
    public static void gotoTaskDetailPage(Context context, String uriStr, boolean withNewTask) {
        String[] temp = uriStr.split(",");
        if (temp == null || temp.length < 3) {
            return;
        }
        long taskId = Long.parseLong(temp[0]);
        long activityId = Long.parseLong(temp[1]);
        int status = Integer.parseInt(temp[2]);
        TaskDetailWebActivity.startTaskDetailWithFlag(context, taskId, activityId, System.currentTimeMillis(), status, withNewTask);
    }

    /**
     * Opens the StoreNew URL through SchemeItem's LINK_URL intent; any exception is only printed.
     */
    public static void gotoStorePage(Context context) {
        try {
            String url = EnvWrapper.getUrl("StoreNew");
            Intent intent = SchemeItem.getIntent(context, url, "LINK_URL");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is appended straight after the GoodDetail base URL with no separator, so base B and
     * id "88" give B88.
     */
    public static void gotoGoodDetailPage(Context context, String id, boolean withNewTask) {
        String url = EnvWrapper.getUrl("GoodDetail");
        Intent intent = SchemeItem.getIntent(context, url + id, "LINK_URL");
        if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as gotoGoodDetailPage with a numeric id and no flags.
     */
    public static void gotoGoodDetailById(Context context, long id) {
        String url = EnvWrapper.getUrl("GoodDetail");
        Intent intent = SchemeItem.getIntent(context, url + id, "LINK_URL");
        context.startActivity(intent);
    }

    /**
     * A null item opens the task page with taskId and groupId 0. groupId fills the activityId slot
     * that gotoTaskDetailPage uses, and status is always 0.
     */
    public static void gotoTaskDetailFromItem(Context context, HealthTaskSchemeItem items, boolean withNewTask) {
        long taskId, groupId;
        if (items == null) {
            taskId = 0;
            groupId = 0;
        } else {
            taskId = items.taskId;
            groupId = items.groupId;
        }
        TaskDetailWebActivity.startTaskDetailWithFlag(context, taskId, groupId, System.currentTimeMillis(), 0, withNewTask);
    }

    /**
     * Builds a DOCTOR_LIVE_HOME showcase. When uriStr decodes to text containing ':' and '"', its
     * showtype value is cut out and added as an extend field; otherwise the showcase goes out with
     * no extend fields.
     */
    public static void gotoDoctorLiveHome(Context context, String uriStr, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "DOCTOR_LIVE_HOME";
        if (uriStr != null && !uriStr.equals("")) {
            String result = "";
            try {
                // Decoding as ISO-8859-1 maps each %XX escape to one char per byte,
                // getBytes("iso8859-1") recovers those raw bytes, and they are then read as UTF-8,
                // so multi-byte text such as Chinese survives. If this step fails, result stays
                // empty.
                result = new String(URLDecoder.decode(uriStr, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!result.equals("")) {
                // The value is read by position, not parsed. It starts two chars after the first
                // ':', skipping the colon and the opening quote, and ends at the last '"', so
                // {"showtype":"3"} gives "3". The payload must therefore be one key with a quoted
                // value.
                int start = result.indexOf(":");
                int end = result.lastIndexOf("\"");
                if (start != -1 && end != -1) {
                    List<RCExtendFieldInfo> fieldInfos = new ArrayList<RCExtendFieldInfo>();
                    RCExtendFieldInfo field = new RCExtendFieldInfo();
                    field.key = "showtype";
                    field.value = result.substring(start + "\"".length() + 1, end);
                    fieldInfos.add(field);
                    showcase.extendFieldInfos = fieldInfos;
                }
            }
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * Same decoding and slicing as gotoDoctorLiveHome, but the value is stored as categoryId under
     * DOCTOR_LIVE_CATEGORY.
     */
    public static void gotoDoctorLiveCategory(Context context, String uriStr, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "DOCTOR_LIVE_CATEGORY";
        if (uriStr != null && !uriStr.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(uriStr, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!result.equals("")) {
                int start = result.indexOf(":");
                int end = result.lastIndexOf("\"");
                if (start != -1 && end != -1) {
                    List<RCExtendFieldInfo> fieldInfos = new ArrayList<RCExtendFieldInfo>();
                    RCExtendFieldInfo field = new RCExtendFieldInfo();
                    field.key = "categoryId";
                    field.value = result.substring(start + "\"".length() + 1, end);
                    fieldInfos.add(field);
                    showcase.extendFieldInfos = fieldInfos;
                }
            }
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * Here anchorid comes from real JSON parsing with every space removed. The ':' and '"' check
     * only decides whether the anchorUserId field is added, so unparsable JSON that still contains
     * those characters adds the field with "".
     */
    public static void gotoDoctorLiveSelfHome(Context context, String uriStr, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "DOCTOR_LIVE_SELFHOME";
        if (uriStr != null && !uriStr.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(uriStr, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String anchorUserId = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                anchorUserId = jsonObject.optString("anchorid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            anchorUserId = anchorUserId.replaceAll(" ", "");
            if (!result.equals("")) {
                int start = result.indexOf(":");
                int end = result.lastIndexOf("\"");
                if (start != -1 && end != -1) {
                    List<RCExtendFieldInfo> fieldInfos = new ArrayList<RCExtendFieldInfo>();
                    RCExtendFieldInfo field = new RCExtendFieldInfo();
                    field.key = "anchorUserId";
                    field.value = anchorUserId;
                    fieldInfos.add(field);
                    showcase.extendFieldInfos = fieldInfos;
                }
            }
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * Reads targetid from the decoded JSON, strips spaces and sends it as the operationContent of
     * DOCTOR_LIVE_PRE; bad JSON sends an empty string.
     */
    public static void gotoDoctorLivePre(Context context, String uriStr, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "DOCTOR_LIVE_PRE";
        if (uriStr != null && !uriStr.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(uriStr, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String courseId = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                courseId = jsonObject.optString("targetid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            courseId = courseId.replaceAll(" ", "");
            showcase.operationContent = courseId;
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * The extend-field list is created first, so DOCTOR_LIVEHOME always carries a non-null list,
     * empty when uriStr is empty or unparsable. Otherwise sourcetype, targetId and videotype are
     * added in that order from LiveShowDetailInfo.
     */
    public static void gotoDoctorLiveByDetail(Context context, String uriStr, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.extendFieldInfos = new ArrayList<RCExtendFieldInfo>();
        showcase.operation = "DOCTOR_LIVEHOME";
        if (uriStr != null && !uriStr.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(uriStr, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                LiveShowDetailInfo liveShowDetailInfo = LiveShowDetailInfo.deserialize(result);
                RCExtendFieldInfo sourceTypeInfo = new RCExtendFieldInfo();
                sourceTypeInfo.key = "sourcetype";
                sourceTypeInfo.value = liveShowDetailInfo.sourcetype;
                showcase.extendFieldInfos.add(sourceTypeInfo);
                RCExtendFieldInfo targetIdInfo = new RCExtendFieldInfo();
                targetIdInfo.key = "targetId";
                targetIdInfo.value = liveShowDetailInfo.targetid;
                showcase.extendFieldInfos.add(targetIdInfo);
                RCExtendFieldInfo courseTypeInfo = new RCExtendFieldInfo();
                courseTypeInfo.key = "videotype";
                courseTypeInfo.value = liveShowDetailInfo.videotype;
                showcase.extendFieldInfos.add(courseTypeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * Reads roomid from the decoded JSON, strips spaces and sends it as the operationContent of
     * DOCTOR_LIVE_ROOM.
     */
    public static void gotoDoctorLiveRoom(Context context, String uriStr, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "DOCTOR_LIVE_ROOM";
        if (uriStr != null && !uriStr.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(uriStr, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String roomId = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                roomId = jsonObject.optString("roomid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            roomId = roomId.replaceAll(" ", "");
            showcase.operationContent = roomId;
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }


    /**
     * A null context is logged and ignored.
     */
    public static void gotoInviteCodePage(Context context, boolean withNewTask) {
        if (context == null) {
            Log.d(TAG, "gotoInviteCodeActivity: context maybe not null!");
            return;
        }
        Intent intent = new Intent(context, InviteCodeActivity.class);
        if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tries the context first. The WebView's own interface is tried only when the context did not
     * handle the code and the WebView is a SystemWebView. An InstanceObjectInterface context
     * always counts as handled, so the fallback runs only for other contexts whose code is not
     * -340. Without a WebView only the context is tried.
     */
    public static void dispatchWebResultCode(WebView wb, Context ctx, String uriStr) {
        if (wb != null) {
            if (!handleResultCode(ctx, uriStr)) {
                if (wb instanceof SystemWebView) {
                    SystemWebView swb = (SystemWebView) wb;
                    handleResultCode(swb.getInterface(), uriStr);
                }
            }
        } else {
            handleResultCode(ctx, uriStr);
        }
    }

    /**
     * Reads an integer code from the JSON in uriStr, 0 when it is empty, absent or unparsable, and
     * acts on the type of ctx. An InstanceObjectInterface gets onTokenInvalid for -180 or -300 and
     * gotoLogin for -340, and always returns true. A plain Context only reacts to -340, opening
     * the default login and returning true; every other case returns false.
     */
    public static boolean handleResultCode(Object ctx, String uriStr) {
        if (ctx instanceof InstanceObjectInterface) {
            int resultCode = 0;
            if (!TextUtils.isEmpty(uriStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(uriStr);
                    if (jsonObject != JSONObject.NULL) {
                        if (jsonObject.length() > 0) {
                            if (!jsonObject.isNull("code")) {
                                // getString accepts the code either as a JSON string or as a
                                // number, e.g. "-340" or -340.
                                resultCode = Integer.parseInt(jsonObject.getString("code"));

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (resultCode) {
                case -180:
                case -300:
                    ((InstanceObjectInterface) ctx).onTokenInvalid();
                    break;
                case -340:
                    ((InstanceObjectInterface) ctx).gotoLogin();
                    break;
            }
            return true;
        } else if (ctx instanceof Context) {
            int resultCode = 0;
            Context context = (Context) ctx;
            if (!TextUtils.isEmpty(uriStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(uriStr);
                    if (jsonObject != JSONObject.NULL) {
                        if (jsonObject.length() > 0) {
                            if (!jsonObject.isNull("code")) {
                                resultCode = Integer.parseInt(jsonObject.getString("code"));

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (resultCode) {
                case -340:
                    Utility.jumpToLoginDefault(context);
                    return true;
            }
        }
        return false;
    }

    /**
     * Only an InstanceObjectInterface context can open the camera. For any other context the call
     * is logged and dropped, and wb is used only in the log line.
     */
    public static void openCamera3(Context ctx, WebView wb, String content) {
        if (ctx instanceof InstanceObjectInterface) {
            ((InstanceObjectInterface) ctx).openCamera(content);
        } else {
            Log.d(TAG, "openCamera()--->: ctx=" + ctx + ", wb=" + wb
                    + ", content=" + content);
            Log.w(TAG, "openCamera()--->: context maybe not instanceof InstanceObjectInterface!");
        }
    }

    /**
     * Needs a context that implements InstanceObjectInterface; otherwise nothing happens. After
     * camera permission is granted, MipcaActivity starts for result with request code 4 from that
     * interface's activity, so the scan result arrives in that activity's onActivityResult.
     */
    public static void openScanCode(final Context ctx, WebView wb, final String content) {
        if (ctx instanceof InstanceObjectInterface) {
            PermissionWrapper.runWithCameraPermissionToast(ctx, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ctx, MipcaActivity.class);
                    intent.putExtra("bizBype", EnumScanProcessor.SCAN_BARCODE.getEngCode());
                    ((InstanceObjectInterface) ctx).getActivity().startActivityForResult(intent, 4);
                }
            });
        }
    }

    /**
     * Parses the track JSON with Gson and sends the third-party monitors only when type is
     * non-empty and thirdMonitors is present; empty input returns early.
     */
    public static void reportAdTrack(Context context, String trackContent) {
        if (TextUtils.isEmpty(trackContent)) {
            return;
        }
        ADNewModel.ThirdMonitor_Track remainInfo = GsonUtil.fromJson(trackContent, ADNewModel.ThirdMonitor_Track.class);
        if (remainInfo != null && !TextUtils.isEmpty(remainInfo.type) && remainInfo.thirdMonitors != null) {
            ADEventUtils.sendTrackMonitors(context, remainInfo);
        }
    }

    public static LoadingDialog loadingDialog;

    public static long lastActionTime = -1;

    /**
     * 刷新计步数据
     */
    public static void updateStepCount(Context ctx, String uriStr, final WebView wb, int action) {
        // Needs both ctx and wb; each missing one is logged and recorded. The refresh runs through
        // the NewPedometer singleton with ctx only.
        if (ctx == null) {
            PajkLogger.debug("otto", "updateCount is failed by ctx is null");
            PajkLogger.record(ExecuteSchemeUtil.class.getSimpleName(), "updateCount() is failed by ctx is null");
            return;
        }
        if (wb == null) {
            PajkLogger.debug("otto", "updateCount is failed by wb is null");
            PajkLogger.record(ExecuteSchemeUtil.class.getSimpleName(), "updateCount() is failed by wb is null");
            return;
        }
        NewPedometer.getInstance().updateStepCount(ctx);
    }

    /**
     * Answers the page with the current business name from MainPageManager, but only when the
     * application context is PriDocApplication. With biz "home" the payload is
     * {"action":401,"type":1,"data":{"biz":"home"}}, sent through schemeCallBack with success 1. A
     * null ob or context sends nothing.
     */
    public static void sendCurrentBizPage(Context ctx, String uriStr, Object ob) {
        if (ctx == null) {
            return;
        }
        if (ob == null) {
            return;
        }
        try {
            Context applicaitonContext = ctx.getApplicationContext();
            if (!(applicaitonContext instanceof PriDocApplication)) {
                PajkLogger.info(TAG, "getCurrentBizPage: appContext=" + applicaitonContext);
                return;
            }

            String bizNow = MainPageManager.getInstance().getCurrentBiz();
            // The JSON is built by concatenation, so a quote in the biz name can break it; the
            // parse error is caught and no answer is sent.
            String result = "{\"action\": 401 ,\"type\": 1 , \"data\": { \"biz\":\"" + bizNow + "\"}}";
            schemeCallBack(ob, uriStr, new JSONObject(result), 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts action_native_family with the profile's doctorId unless there is no stored
     * profile or its bindStatus is NOT_BIND.
     */
    public static void sendNativeFamilyAction(Context ctx) {
        if (ctx == null) {
            return;
        }
        UserProfile profile = DBManager.getUserProfile(ctx);
        if (profile == null) {
            return;
        }

        if (profile.bindStatus.equals("NOT_BIND")) {
            return;
        }

        Intent refreshIntent = new Intent("action_native_family");
        refreshIntent.putExtra("doctorId", profile.doctorId);
        ctx.sendBroadcast(refreshIntent);

    }

    /**
     * 空 回调
     */
    public static void sendEmptyCallback(Context ctx, String uriStr, Object ob) {
        // Answers with an empty JSON object and success 1. The -1 answer is sent only if that
        // first callback throws, and a null ob is logged and ignored by schemeCallBack.
        if (ctx == null) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            schemeCallBack(ob, uriStr, object, 1);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        schemeCallBack(ob, uriStr, object, -1);
    }

    /**
     * Created on first use and kept for the life of this instance, so share data set through
     * shareSnsData is seen by later share calls on the same object until releaseShare resets it.
     */
    private SchemeSnsShareManager getSnsShareManager() {
        if (snsShareManager == null) {
            snsShareManager = new SchemeSnsShareManager();
        }
        return snsShareManager;
    }

    /**
     * Per instance, not static: each ExecuteSchemeUtil object has its own manager and share state.
     */
    private SchemeSnsShareManager snsShareManager;

    /**
     * Fetches the share thumbnail through the shared manager.
     */
    public Bitmap getShareBitmap(Context context, String shareThumbnailUrl) {
        return getSnsShareManager().getThumbnail(context, shareThumbnailUrl);
    }

    public void shareBySns(Object ob, String uriStr, Context context, ShareData sharedata) {
        getSnsShareManager().shareWithData(ob, uriStr, context, sharedata);
    }

    public void shareSnsData(Context context, ShareData sharedata) {
        getSnsShareManager().setShareData(context, sharedata);
    }

    /**
     * 释放分享
     */
    public void releaseShare() {
        // Goes through getSnsShareManager, so calling it before any share creates a manager just
        // to reset it.
        SchemeSnsShareManager manager = getSnsShareManager();
        manager.resetShareState();
    }

    public void shareSnsUrl(Context context, String toUrl) {
        getSnsShareManager().showShareDialog(context, toUrl);
    }

    public void shareSnsContent(Object ob, String uriStr, Context context, ShareContent sharedata) {
        getSnsShareManager().doDefaultShare(ob, uriStr, context, sharedata);
    }

    /**
     * Runs the Alipay PayTask on a JKThreadPool thread, not the caller's, then hands the raw
     * result string to ioi's handler as a Message with what 38201. That handler must match this
     * code to see the result. Exceptions, including a null handler, are only printed, and then no
     * message is sent.
     */
    public static void payByAlipay(final Activity activity, final String payInfo, final InstanceObjectInterface ioi) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask payTask = new PayTask(activity);

                    String result = payTask.pay(payInfo, true);

                    PajkLogger.info("payTask.getVersion() : ", payTask.getVersion());
                    Message msg = new Message();
                    msg.what = 38201;
                    msg.obj = result;
                    ioi.getHandler().sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        JKThreadPool.getInstance().execute(payRunnable);
    }

    /**
     * Registers the app and sends a PayReq filled field by field from wxpay, with timestamp turned
     * into the String that PayReq holds. When wxpay has no appid, a fixed id is used for both the
     * registration and the request. All exceptions, including a null wxpay, are swallowed, so the
     * caller gets no failure signal here.
     */
    public static void payByWeixin(Activity activity, WeixinPayInfo wxpay, InstanceObjectInterface ioi) {
        try {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
            msgApi.registerApp(!TextUtils.isEmpty(wxpay.appid) ? wxpay.appid : "YOUR_WEIXIN_APP_ID");

            PayReq request = new PayReq();
            request.appId = !TextUtils.isEmpty(wxpay.appid) ? wxpay.appid : "YOUR_WEIXIN_APP_ID";

            request.partnerId = wxpay.partnerid;
            request.prepayId = wxpay.prepayid;
            request.packageValue = wxpay.packageValue;
            request.nonceStr = wxpay.noncestr;
            request.timeStamp = String.valueOf(wxpay.timestamp);
            request.sign = wxpay.sign;
            msgApi.sendReq(request);
        } catch (Exception e) {
        }
    }

    /**
     * url is JSON text, not a link, and must hold preEntrustwebId and appId. A missing key throws
     * inside the try and leaves that value null, and the empty checks below then stop the call.
     * The request goes out with business type 12 and the id under pre_entrustweb_id.
     */
    public static void openWeixinEntrustWeb(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject jo = null;
        String preEntrustId = null;
        String appId = null;
        try {
            jo = new JSONObject(url);
            preEntrustId = jo.getString("preEntrustwebId");
            appId = jo.getString("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jo is null only when the text itself is not JSON.
        if (jo == null) {
            return;
        }

        if (TextUtils.isEmpty(preEntrustId) || TextUtils.isEmpty(appId)) {
            return;
        }

        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);

        WXOpenBusinessWebview.Req webviewReq = new WXOpenBusinessWebview.Req();
        webviewReq.businessType = 12;
        HashMap<String, String> query_info = new HashMap<>();
        query_info.put("pre_entrustweb_id", preEntrustId);
        webviewReq.queryInfo = query_info;
        api.sendReq(webviewReq);
    }


    /**
     * Shows a long, centered toast with the content field of resultStr; bad JSON or a missing or
     * empty content shows nothing.
     */
    public static void showToast(Context context, String resultStr) {
        String content = "";
        try {
            JSONObject jo = new JSONObject(resultStr);
            content = jo.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(content)) {
            Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * dataInfo must deserialize to a LiveCategoryInfo with a numeric id, which is used as the live
     * id. Any failure, including a non-numeric id, is swallowed.
     */
    public static void gotoLiveCategoryPage(Context context, String dataInfo, boolean newTask) {
        if (context == null) {
            return;
        }

        try {
            LiveCategoryInfo item = LiveCategoryInfo.deserialize(dataInfo);
            if (item != null && !TextUtils.isEmpty(item.id)) {
                gotoLiveShowHomeById(context, Long.parseLong(item.id), newTask);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requires both anchorid and titlename, though only anchorid, parsed as a long, is passed on
     * to gotoAuthorMainPage with pageSource.
     */
    public static void gotoLiveAnchorMedia(Context context, String dataInfo, String pageSource,  boolean newTask) {
        if (context == null) {
            return;
        }

        try {
            LiveAnchorAllMediaInfo item = LiveAnchorAllMediaInfo.deserialize(dataInfo);
            if (item != null && !TextUtils.isEmpty(item.anchorid) && !TextUtils.isEmpty(item.titlename)) {
                gotoAuthorMainPage(context, Long.parseLong(item.anchorid), pageSource, newTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context returns here; a missing URL stops at openWebLink's empty check.
     */
    public static void gotoHealthHeadLineHome(Context context) {

        if (context == null) {
            return;
        }
        String urlValue = EnvWrapper.getUrl("HealthHeadLineHomeURL");
        openLink(context, urlValue);
    }

    /**
     * h5召唤app进入查看大图界面
     *
     * @param otherDirectlyJump 是否直接跳转其它页面
     */
    public static void openPulseOrCamera(final Context context, String loadUrl, boolean otherDirectlyJump) {

        // Reads selectindex (0 when absent or not a number) and scene from the scheme's query. Any
        // scene other than "normal", including none, marks the viewer as opened from the web, and
        // parseImageUrls uses the same scene value to choose thumbnails or big-image URLs.
        Uri schemeUri = Uri.parse(loadUrl);
        String selectIndex = schemeUri.getQueryParameter("selectindex");
        String sceneStr = schemeUri.getQueryParameter("scene");

        int index = 0;
        if (!TextUtils.isEmpty(selectIndex)) {
            try {
                index = Integer.valueOf(selectIndex);
            } catch (NumberFormatException e) {
                index = 0;
            }
        }

        boolean fromWeb = !TextUtils.equals(sceneStr, "normal");
        ArrayList<String> urlList = parseImageUrls(loadUrl);

        EventHelper.onEvent(context, "gotoImageViewer.....");
        Intent intent = PageBigImageActivity.createIntentWithMenu(context, urlList, index, false, false, fromWeb);
        // otherDirectlyJump adds CLEAR_TOP and NEW_TASK; without it no flag is set, whatever the
        // context.
        if (otherDirectlyJump) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * Treats everything from the first '[' to the end of loadUrl as a JSON array of image URLs, so
     * ...&images=["a.jpg","b.jpg"] gives two entries. Scene "normal" maps each entry to a
     * thumbnail path and any other scene to a big-image URL. A parse error returns whatever was
     * collected so far, possibly an empty list.
     */
    public static ArrayList<String> parseImageUrls(String loadUrl) {
        Uri schemeUri = Uri.parse(loadUrl);
        String sceneStr = schemeUri.getQueryParameter("scene");
        ArrayList<String> urlList = new ArrayList<>();
        String imageArrayStr = loadUrl.substring(loadUrl.indexOf("["), loadUrl.length());
        try {
            JSONArray imageUrls = new JSONArray(imageArrayStr);
            if (imageUrls.length() > 0) {
                for (int i = 0; i < imageUrls.length(); i++) {
                    if (TextUtils.equals(sceneStr, "normal")) {//正常场景使用缩略图
                        urlList.add(ImageUtils.getThumbnailFullPathWithFormat(imageUrls.getString(i), null));
                    } else {
                        urlList.add(BigImageViewUtils.getBigImageUrl(imageUrls.getString(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlList;
    }

    /**
     * Pushes the app version code to the page as jsOnMessage action 30, type 8, with the code as a
     * string, e.g. 120 gives "versionCode":"120". Without a WebView nothing is sent.
     */
    public static void sendVersionCode(Context ctx, WebView wb) {
        if (ctx == null) {
            return;
        }

        try {
            int versionCode = PackageInfoUtil.getVersionCode(ctx);
            String uriStr = "javascript:jsOnMessage({\"action\": 30 ,\"type\": 8 , \"data\": { \"versionCode\":\"" + versionCode + "\"}});";
            if (wb != null) {
                wb.loadUrl(uriStr);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so null or any other
     * text sends false. The context's interface takes priority; the WebView's interface is used
     * only when the context is not one.
     */
    public static void setWebBooleanState(Context ctx, WebView wb, String strContent) {
        if (ctx == null) {
            return;
        }
        try {

            boolean isEnable = Boolean.parseBoolean(strContent);
            if (ctx instanceof InstanceObjectInterface) {
                ((InstanceObjectInterface) ctx).setBooleanState(isEnable);
                return;
            }
            if (wb instanceof SystemWebView) {
                SystemWebView swb = (SystemWebView) wb;
                if (swb.getInterface() != null) {
                    swb.getInterface().setBooleanState(isEnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the current location to the page as jsOnMessage action 30, type 6. An exact 0,0
     * position is reported as -1,-1, the same value sent when the location cannot be serialized,
     * so the page cannot tell the two apart.
     */
    public static void sendLocationInfo(Context context, WebView wb) {
        if (context == null || wb == null) {
            return;
        }

        LocationUtil util = new LocationUtil(context);
        LocationInfo location = util.getLocation(context);
        JSONObject locJson = null;
        try {
            locJson = new LocationBeen().fromLocationInfo(location).serialize();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (locJson != null) {
            double lat = locJson.optDouble("lat");
            double lon = locJson.optDouble("lon");
            if (lat == 0d && lon == 0d) {
                lat = -1d;
                lon = -1d;
            }
            String resultStr = "javascript:jsOnMessage({\"action\": 30 ,\"type\": 6 , \"data\": { \"latitude\":" + lat + ",\"longitude\":" + lon + "}});";
            wb.loadUrl(resultStr);
        } else {
            String resultStr = "javascript:jsOnMessage({\"action\": 30 ,\"type\": 6 , \"data\": { \"latitude\":-1,\"longitude\":-1}});";
            wb.loadUrl(resultStr);
        }
    }

    /**
     * 进入小胖消息
     */
    public static void gotoServeMessage(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ServeMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 应用设置页面
     */
    public static void gotoAppSettings(Context context) {
        Intent intent = new Intent(context, AppSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 关于我们 页面
     */
    public static void gotoAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the page only when some activity resolves the intent, so a missing
     * WebViewPedoActivity entry means no launch instead of an ActivityNotFoundException. A null
     * context does nothing, and the page URL is EnvWrapper's PedometerNewH5.
     */
    public static void openPedometerH5(final Context context) {
        if (context != null) {
            final Intent intent = new Intent(context, WebViewPedoActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("web_url", EnvWrapper.getUrl("PedometerNewH5"));
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same as gotoSelectScenarioWithId(context, 0, null).
     */
    public static void gotoSelectScenario(final Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(SelectScenarioActivity.createIntent(context, 0, null));
    }

    public static void gotoSelectScenarioWithId(final Context context, final long scenarioId, final String code) {
        if (context == null) {
            return;
        }

        context.startActivity(SelectScenarioActivity.createIntent(context, scenarioId, code));
    }

    public static void sendProjectIdCallback(Context ctx, WebView wb) {
        if (wb == null) {
            Log.w(TAG, "getProjectId()--->: webView maybe not null!");
            return;
        }
        if (ctx == null) {
            Log.w(TAG, "getProjectId()--->: context maybe not null!");
            return;
        }

        String projectId = "";
        if (!TextUtils.isEmpty(projectId)) {
            String uriStr = "javascript:jsOnMessage({\"action\": 30 ,\"type\": 10 , \"data\": { \"project_id\":}});";
            wb.loadUrl(uriStr);
        }
    }


    /**
     * Builds the HealthRecord H5 intent by key through H5UrlUtil; a null context is only logged.
     */
    public static void gotoHealthRecord(Context ctx, boolean withNewTask) {
        if (ctx == null) {
            Log.w(TAG, "gotoJKDA()--->: context maybe not null!");
            return;
        }
        Intent intent = H5UrlUtil.createIntent(H5UrlUtil.H5UrlKeyType.KEY, "HealthRecord");
        if (withNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Takes the page's InstanceObjectInterface from the context first, then from a SystemWebView,
     * and closes the page with a mode. The mode is 1 for a ClosePageItem of type diamond with
     * status pay_finish, 2 when priorityValue is LINK_URL in any case, and 0 otherwise. Empty
     * content always gives 0, whatever priorityValue says.
     */
    public static void handleGlobalPageClose(Context context, WebView wb, String strContent, String priorityValue) {
        InstanceObjectInterface ioi = null;
        if (context instanceof InstanceObjectInterface) {
            ioi = (InstanceObjectInterface) context;
        } else {
            if (wb instanceof SystemWebView) {
                SystemWebView swb = (SystemWebView) wb;
                if (swb.getInterface() != null) {
                    ioi = swb.getInterface();
                }
            }
        }
        if (ioi == null) {
            PajkLogger.info("scheme global_page_close InstanceObjectInterface is null");
            return;
        }
        if (!TextUtils.isEmpty(strContent)) {
            ClosePageItem cpi = ClosePageItem.parseClosePageItem(strContent);
            if (cpi != null && cpi.type != null && cpi.type.equals("diamond") && cpi.status != null && cpi.status.equals("pay_finish")) {
                ioi.closePage(1);
            } else {
                if ("LINK_URL".equalsIgnoreCase(priorityValue)) {
                    ioi.closePage(2);
                } else {
                    ioi.closePage(0);
                }

            }
        } else {
            ioi.closePage(0);
        }
    }

    /**
     * Sends device details to the page as action 30, type 11, in a one-element data array. The
     * array holds brand, model, Android release, the OS version EnvironmentDetector reports for
     * the brand, whether a step sensor exists (a JSON boolean) and the device id. The JSON is
     * built by concatenation, so a quote in any value can break parsing, and the page then gets -1
     * with a null result.
     */
    public static void sendDeviceBuildInfo(Context ctx, String uriStr, WebView wb) {
        if (ctx == null) {
            return;
        }
        if (wb == null) {
            return;
        }
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String osVersion = EnvironmentDetector.getOsVersion(Build.BRAND);
        boolean hasStepChip = OldSensorManager.hasStepSensor(ctx);
        String did = ConfigReader.getDeviceId();

        String result = "{\"action\": 30 ,\"type\": 11 , \"data\" : [{\"brand\":\"" + brand + "\",\"model\":\"" + model + "\",\"androidVersion\":\"" + androidVersion + "\",\"osVersion\":\"" + osVersion + "\",\"hasStepChip\":" + hasStepChip + ",\"did\":\"" + did + "\"}]}";
        try {
            JSONObject json = new JSONObject(result);
            callbackWebView(wb, uriStr, json, 1);
        } catch (Exception e) {
            callbackWebView(wb, uriStr, null, -1);
            e.printStackTrace();
        }
    }

    /**
     * componentStr has the form "package/class" and is split at the first '/', so "a.b/a.b.C"
     * gives package a.b and class a.b.C. An empty string, a missing '/', an unknown or
     * non-exported activity, or any other error opens the general Settings screen instead.
     */
    public static void openSettingsComponent(Context ctx, String componentStr) {
        if (ctx == null) {
            return;
        }
        if (TextUtils.isEmpty(componentStr)) {
            ctx.startActivity(new Intent(Settings.ACTION_SETTINGS));
            return;
        }

        try {
            ComponentName component = new ComponentName(componentStr.substring(0, componentStr.indexOf("/")), componentStr.substring(componentStr.indexOf("/") + 1));
            ActivityInfo info = ctx.getPackageManager().getActivityInfo(component, 0);
            if (info == null || !info.exported) {
                ctx.startActivity(new Intent(Settings.ACTION_SETTINGS));
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(component);
            ctx.startActivity(intent);
        } catch (Exception e) {
            ctx.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Decodes strPostId the same way as the doctor-live methods and sends it as operationContent
     * and as the content extend field, with pageType train, under FITNESS_MAIN_PAGE. An empty id
     * sends the operation with no content.
     */
    public static void gotoFitnessMainPage(Context context, String strPostId, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "FITNESS_MAIN_PAGE";
        if (strPostId != null && !strPostId.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(strPostId, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            showcase.operationContent = result;
            List<RCExtendFieldInfo> fieldInfos = new ArrayList<RCExtendFieldInfo>();
            RCExtendFieldInfo field = new RCExtendFieldInfo();
            field.key = "content";
            field.value = result;
            fieldInfos.add(field);

            RCExtendFieldInfo fieldType = new RCExtendFieldInfo();
            fieldType.key = "pageType";
            fieldType.value = "train";
            fieldInfos.add(fieldType);
            showcase.extendFieldInfos = fieldInfos;
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * Same as gotoFitnessMainPage except that the operation is FITNESS_CURRICULUM_PAGE and
     * pageType is detail.
     */
    public static void gotoFitnessCurriculumPage(Context context, String strPostId, boolean withNewTask) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "FITNESS_CURRICULUM_PAGE";
        if (strPostId != null && !strPostId.equals("")) {
            String result = "";
            try {
                result = new String(URLDecoder.decode(strPostId, "iso8859-1").getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            showcase.operationContent = result;
            List<RCExtendFieldInfo> fieldInfos = new ArrayList<RCExtendFieldInfo>();
            RCExtendFieldInfo field = new RCExtendFieldInfo();
            field.key = "content";
            field.value = result;
            fieldInfos.add(field);

            RCExtendFieldInfo fieldType = new RCExtendFieldInfo();
            fieldType.key = "pageType";
            fieldType.value = "detail";
            fieldInfos.add(fieldType);
            showcase.extendFieldInfos = fieldInfos;
        }
        OperationClickManager.handleFuncItemClick(context, showcase, withNewTask);
    }

    /**
     * Copies the ad device fields into {"data":{...}} and answers with success 1. data is attached
     * only after every field is set, so if reading a field throws, the -1 answer carries an empty
     * object.
     */
    public static void sendAdDeviceInfo(Context context, String strUrl, Object ob) {
        if (ob == null || context == null) {
            PajkLogger.debug("getDeviceInfoFromGlobal ob or ctx is null");
            return;
        }

        JSONObject result = new JSONObject();
        JSONObject deviceObject = new JSONObject();
        try {
            ADNewModel.Api_ADROUTER_Device device = new ADNewModel.Api_ADROUTER_Device(context);
            deviceObject.put("type", device.type);
            deviceObject.put("platform", device.platform);
            deviceObject.put("imei", device.imei);
            deviceObject.put("dpid", device.dpid);
            deviceObject.put("network", device.network);
            deviceObject.put("carrier", device.carrier);
            deviceObject.put("ua", device.ua);
            deviceObject.put("brand", device.brand);
            deviceObject.put("width", device.width);
            deviceObject.put("height", device.height);
            deviceObject.put("model", device.model);
            deviceObject.put("osv", device.osv);
            deviceObject.put("os", device.os);
            deviceObject.put("ext", device.ext);
            deviceObject.put("longitude", device.longitude);
            deviceObject.put("latitude", device.latitude);
            result.put("data", deviceObject);

            schemeCallBack(ob, strUrl, result, 1);
        } catch (Exception e) {
            schemeCallBack(ob, strUrl, result, -1);
            e.printStackTrace();
        }
    }

    /**
     * Routes the answer by the receiver's type, checked in order: WebView, SchemeExecutor, then
     * SchemeNativeCallBack, so an object of several types takes the first match. A null or other
     * receiver is only logged, so callers may pass ob unchecked.
     */
    public static void schemeCallBack(Object ob, String uriStr, JSONObject result, int succ) {
        if (ob == null) {
            ReactUtils.log("schemeCallBack ob == null");
            return;
        }
        if (ob instanceof WebView) {
            callbackWebView((WebView) ob, uriStr, result, succ);
        } else if (ob instanceof SchemeExecutor) {
            ((SchemeExecutor) ob).pajkCallBackMessage(uriStr, result, succ);
        } else if (ob instanceof SchemeNativeCallBack) {
            ((SchemeNativeCallBack) ob).pajkCallBackMessage(uriStr, result, succ);
        } else {
            ReactUtils.log("schemeCallBack called failed by ob " + ob.toString());
        }
    }

    /**
     * Finds the page interface the same way as handleGlobalPageClose and asks it for the treasure
     * map location with callback; the interface answers the page, not this method.
     */
    public static void getTreasureMapLocation(Context ctx, String callback, WebView wb) {
        if (ctx == null) {
            Log.w(TAG, "getLoctionForTreasureMap--->: context is null!");
            return;
        }
        if (wb == null) {
            Log.w(TAG, "getLoctionForTreasureMap--->: wb is null!");
            return;
        }
        InstanceObjectInterface ioi = null;
        if (ctx instanceof InstanceObjectInterface) {
            ioi = (InstanceObjectInterface) ctx;
        } else {
            if (wb instanceof SystemWebView) {
                SystemWebView swb = (SystemWebView) wb;
                if (swb.getInterface() != null) {
                    ioi = swb.getInterface();
                }
            }
        }

        if (ioi == null) {
            PajkLogger.info("scheme sc_treasuremap_location InstanceObjectInterface is null");
            return;
        }
        ioi.requestTreasureMapLocation(callback);
    }

    /**
     * Every WebView answer in this class passes through SystemWebView.sendCallBackMessage.
     */
    public static void callbackWebView(final WebView swb, String uriStr, JSONObject result, int resultCode) {
        SystemWebView.sendCallBackMessage(swb, uriStr, result, resultCode);
    }

    /**
     * With a callback id it calls pajkCallBackMessage(uriStr, result, succ) in the page. uriStr is
     * spliced in unquoted, so it must already be valid JavaScript such as a quoted string. Without
     * an id the result goes to jsOnMessage instead, and a null result is written as null in either
     * call.
     */
    public static void sendJsCallback(SystemWebView swb, String uriStr, JSONObject result, int succ) {
        if (swb != null) {
            if (!TextUtils.isEmpty(uriStr)) {
                swb.loadUrl("javascript:pajkCallBackMessage(" + uriStr + "," + result + "," + succ + ");");
                PajkLogger.record(ExecuteSchemeUtil.class.getSimpleName(), "pajkUnSynCallBack() javascript:pajkCallBackMessage(" + uriStr + "," + result + "," + succ + ")");
            } else {
                swb.loadUrl("javascript:jsOnMessage(" + result + ");");
                PajkLogger.record(ExecuteSchemeUtil.class.getSimpleName(), "pajkUnSynCallBack() javascript:pajkCallBackMessage(" + result + ");");
            }
        } else {
            PajkLogger.debug("otto", "pajkCallBackMessage is failed by swb is null");
            PajkLogger.record(ExecuteSchemeUtil.class.getSimpleName(), "pajkUnSynCallBack() pajkCallBackMessage is failed by swb is null");
        }
    }

    /** The health circle (community center): handled as its operation SNS_CENTER. */
    public static void openHealthCircle(Context context) {
        RCShowcase showcase = new RCShowcase();
        showcase.operation = "SNS_CENTER";
        OperationClickManager.handleFuncItemClick(context, showcase, false);
    }

    public static void openSecurePassword(Context ctx, String uriStr) {
        SecurePasswordManager.open(ctx, false);
    }

    /**
     * 根据gid跳转健康日记或计划页
     */
    public static void gotoHealthDailyPage(Context ctx, long gId) {
        // A null context or a zero id does nothing. The group's type, looked up in
        // HealthDailyProxy, picks the daily page or the plan page, and errors from either are
        // printed. The same choice is made after a plan is added successfully.
        if (ctx == null || gId == 0L) return;

        try {
            if (HealthDailyProxy.isDailyGroup(ctx, gId)) {
                HealthDailyController.getInstance(ctx).gotoDaily(ctx, gId);
            } else {
                HealthDailyController.getInstance(ctx).gotoPlan(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target intent is not started here. It is handed to MainActivityDispatcher under
     * extra_pending_intent with action_open_activity, and NEW_TASK lets any context call this.
     */
    public static void openActivityViaDispatcher(Context ctx, Intent pendingIntent) {
        Intent intent = new Intent(ctx, MainActivityDispatcher.class);
        intent.setAction("action_open_activity");
        intent.putExtra("extra_pending_intent", pendingIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 启动scheme解析页（MainActivityDispatcher）
     * 解析网页传递过来的scheme
     */
    public static void openSchemeType(Context context, String schemeType, String scheme) {
        // Passes the type and content to MainActivityDispatcher under action_open_scheme_type for
        // parsing there; NEW_TASK is always set, so any context works.
        Intent intent = new Intent(context, MainActivityDispatcher.class);
        intent.setAction("action_open_scheme_type");
        intent.putExtra("extra_scheme_type", schemeType);
        intent.putExtra("extra_scheme_content", scheme);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like openSchemeType, but hands over a whole scheme URL under action_open_scheme_url.
     */
    public static void openSchemeUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivityDispatcher.class);
        intent.setAction("action_open_scheme_url");
        intent.putExtra("extra_scheme_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens phone binding with mode 1 and type MOBILE and adds no flags.
     */
    public static void gotoBindPhone(Context context) {
        Intent intent = BindPhoneNumberActivity.createIntent(context, 1, "MOBILE");
        context.startActivity(intent);
    }

    /**
     * Same as gotoBindPhone, plus the source that the binding page receives.
     */
    public static void gotoBindPhoneWithSource(Context context, String source) {
        Intent intent = BindPhoneNumberActivity.createIntentWithSchema(context, 1, "MOBILE", source);
        context.startActivity(intent);
    }

    /**
     * 消息设置界面
     */
    public static void gotoMessageSettings(Context context) {
        context.startActivity(new Intent(context, MessageSettingsActivity.class));
    }

    /**
     * 检测用户是否开启通知功能
     */
    public static void sendNotificationStatus(Context ctx, WebView wb) {
        // Reports whether notifications are enabled as jsOnMessage action 101, type 1, with ret
        // "1" or "0" as a string.
        if (ctx == null) {
            return;
        }
        if (wb == null) {
            return;
        }
        try {
            int isSucc = 0;
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(ctx);
            if (managerCompat.areNotificationsEnabled()) {
                isSucc = 1;
            } else {
                isSucc = 0;
            }
            String uriStr = "javascript:jsOnMessage({\"action\": 101 ,\"type\": 1 , \"data\": { \"ret\":\"" + isSucc + "\"}});";
            wb.loadUrl(uriStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only when context, WebView and content are all missing; any one of them lets the call
     * through to H5LocalCacheUtils.loadCache.
     */
    public static void updateH5LocalCache(Context ctx, WebView wb, String content) {
        if (ctx == null && wb == null && TextUtils.isEmpty(content)) {
            return;
        }
        H5LocalCacheUtils.loadCache(ctx, wb, content);
    }

    /**
     * Same guard as updateH5LocalCache, then passes on to H5LocalCacheUtils.saveCache.
     */
    public static void queryH5LocalCache(Context ctx, WebView wb, String content) {
        if (ctx == null && wb == null && TextUtils.isEmpty(content)) {

            return;
        }
        H5LocalCacheUtils.saveCache(ctx, wb, content);

    }

    /**
     * The stored crash info must be a JSON array string. It is wrapped as
     * {"action":30,"type":12,"data":{"stepservice_crashinfo":[...]}} and sent with success 1; any
     * other text answers -1 with a null result.
     */
    public static void sendStepServiceCrashInfo(Context ctx, WebView wb, String uriStr) {
        if (ctx == null) {
            return;
        }
        String serviceCrashInfo = NewStepDataLoadUtil.getServiceCrashInfo(ctx);

        try {
            JSONArray dataArray = new JSONArray(serviceCrashInfo);

            JSONObject dataObj = new JSONObject();
            dataObj.put("stepservice_crashinfo", dataArray);

            JSONObject json = new JSONObject();
            json.put("action", 30);
            json.put("type", 12);
            json.put("data", dataObj);
            callbackWebView(wb, uriStr, json, 1);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackWebView(wb, uriStr, null, -1);
    }

    /*
    * 检查app是否安装
    * */
    public static void checkWeChatInstalled(Context ctx, WebView wb, String uriStr) {

        // Only {"app":"WeChat"} gets an answer; empty content, a null context, bad JSON or another
        // app name return with no callback. The page always gets success 1 with status installed
        // or uninstalled, and a null SDK object counts as uninstalled.
        String jsonStr = SchemeUtil.getContent(uriStr);
        if (TextUtils.isEmpty(jsonStr) || ctx == null) return;

        String app;
        try {
            JSONObject json = new JSONObject(jsonStr);
            app = json.optString("app");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if(!TextUtils.equals(app, "WeChat")){
            return; // 暂时只检査微信
        }

        boolean wxInstalled = false;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WEIXIN_APP_ID", false);
        if(wxapi != null){
            wxapi.registerApp("YOUR_WEIXIN_APP_ID");
            wxInstalled = wxapi.isWXAppInstalled();
        }
        JSONObject result = new JSONObject();
        if(wxInstalled){
            try {
                result.put("status", "installed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                result.put("status", "uninstalled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callbackWebView(wb, uriStr, result, 1);
    }

    /**
     * The content gives two values: scheme, which always goes to
     * WebViewIntentUtil.handleUrlOverride first, and landingpage. With no landing page, or when
     * the override returned 0, the page gets that return value as a string code. Otherwise the
     * landing page opens in the titled web view and the code is "0". Both paths report success 1.
     */
    public static void openMessageBoxLanding(Context ctx, String uriStr, Object ob) {
        String landuingObject = SchemeUtil.getContent(uriStr);
        String pageUrl = SchemeUtil.getParam(landuingObject, "scheme");
        String lastPage = SchemeUtil.getParam(landuingObject, "landingpage");
        int ret = WebViewIntentUtil.handleUrlOverride(ctx, pageUrl);

        if (TextUtils.isEmpty(lastPage) || ret == 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", "" + ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            schemeCallBack(ob, uriStr, json, 1);

            return;
        }
        Intent intent = new Intent(ctx, WebViewHasTitleActivity.class);
        intent.putExtra("web_url", lastPage);
        intent.putExtra("topbar_status", "show");
        // Activity contexts also get CLEAR_TOP here, unlike openWebLink, which adds it only on
        // request.
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        JSONObject json = new JSONObject();
        try {
            json.put("code", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        schemeCallBack(ob, uriStr, json, 1);
    }

    /**
     * imgUrl is required and jumpUrl may be empty; bad JSON leaves both empty, so no dialog shows.
     */
    public static void showCouponDialog(Context context, String params) {
        String imgUrl = "", jumpUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            imgUrl = jsonObject.optString("imgUrl");
            jumpUrl = jsonObject.optString("jumpUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ExTextUtils.isEmpty(imgUrl)) {
            return;
        }
        new CouponDialogManager.Builder(context).setImageUrl(imgUrl).setSchemeUrl(jumpUrl).show();
    }

    /**
     * Reports the network type cached in the others preferences, -1 if never stored, as
     * jsOnMessage. Action "501" and type "1" are given as strings, unlike the numeric action and
     * type of the other answers.
     */
    public static void sendNetworkType(Context ctx, WebView callback) {
        if (ctx == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        try {
            int ret = SharedPreferenceUtil.loadInt(ctx, "others", "key_get_network_type", -1);
            JSONObject callbackInfo = new JSONObject();

            callbackInfo.put("action", "501");
            callbackInfo.put("type", "1");
            JSONObject data = new JSONObject();
            data.put("type", ret);
            callbackInfo.put("data", data);
            callback.loadUrl("javascript:jsOnMessage(" + callbackInfo.toString() + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an RxJava io thread. The content's action must be present (not -1) and picks what
     * MsgModuleControll counts, and the answer is {"data":{"unreadCount":n}} with success 1. Empty
     * content, a missing action or a failed count answer -1 with an empty object. No observeOn is
     * used, so both consumers run on the io thread.
     */
    public static void sendUnreadCount(final Context ctx, final String uriStr, final Object ob) {
        if (ctx == null || ob == null || TextUtils.isEmpty(uriStr)) {
            return;
        }
        // Only the application context enters the stream, so the background work holds no
        // Activity.
        final Context applicationContext = ctx.getApplicationContext();
        Single.just(uriStr)
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String action) throws Exception {
                        // Reads uriStr from the closure, which is the same value the stream
                        // carries as action.
                        String content = SchemeUtil.getContent(uriStr);
                        if (TextUtils.isEmpty(content)) {
                            throw new Exception("content is empty");
                        }
                        JSONObject json = new JSONObject(content);
                        int action2 = json.optInt("action", -1);
                        if (-1 == action2) {
                            throw new Exception("action error");
                        }
                        return action2;
                    }
                })
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer action2) throws Exception {
                        return MsgModuleControll.getUnreadCount(applicationContext, action2);
                    }
                })
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer unread) throws Exception {
                        JSONObject wrapper = new JSONObject();
                        JSONObject result = new JSONObject();
                        result.put("unreadCount", unread);
                        wrapper.put("data", result);
                        return wrapper;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        schemeCallBack(ob, uriStr, object, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        schemeCallBack(ob, uriStr, new JSONObject(), -1);
                        throwable.printStackTrace();
                    }
                });
    }

    public static void reportFaceDetectEvent(Context ctx, String uriStr) {
        EventHelper.onEvent(ctx, "com.ixrovo.medical.android.facedetect");
    }

    /**
     * First records the record-audio permission status, "1" when already granted and "2" when not,
     * then requests it. After a grant it records a permit event only if the permission was newly
     * given, and opens VoicePWDSettingActivity. The tracking tags are fixed to setvoicepassword
     * and setmenu.
     */
    public static void openVoicePwdSetting(final Context ctx) {
        final boolean hasPermission = PermissionWrapper.hasRecordAudioPermission(ctx);

        Map<String, Object> permitMap = PermissionDataTracert.buildParams("recordaudio",
                "setvoicepassword", "setmenu");
        if (hasPermission) permitMap.put("permissionstatus", "1");
        else permitMap.put("permissionstatus", "2");
        EventHelper.onEventWithParams(ctx, "pajk_syspermion_status", permitMap);

        PermissionWrapper.runWithRecordAudioPermission(ctx, () -> {
            if (!hasPermission) {
                EventHelper.onEventWithParams(ctx, "pajk_syspermion_permit",
                        PermissionDataTracert.buildParams("recordaudio",
                                "setvoicepassword",
                                "setmenu"));
            }
            Intent intent = new Intent(ctx, VoicePWDSettingActivity.class);
            if (!(ctx instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        });
    }

    /**
     * Same permission tracking and tags as openVoicePwdSetting, but opens VoiceInputActivity built
     * with 1, 1.
     */
    public static void openVoiceInput(final Context ctx) {
        final boolean hasPermission = PermissionWrapper.hasRecordAudioPermission(ctx);

        Map<String, Object> permitMap = PermissionDataTracert.buildParams("recordaudio",
                "setvoicepassword", "setmenu");
        if (hasPermission) permitMap.put("permissionstatus", "1");
        else permitMap.put("permissionstatus", "2");
        EventHelper.onEventWithParams(ctx, "pajk_syspermion_status", permitMap);

        PermissionWrapper.runWithRecordAudioPermission(ctx, () -> {
            if (!hasPermission) {
                EventHelper.onEventWithParams(ctx, "pajk_syspermion_permit",
                        PermissionDataTracert.buildParams("recordaudio",
                                "setvoicepassword",
                                "setmenu"));
            }
            Intent intent = VoiceInputActivity.newIntent(ctx, 1, 1);
            if (!(ctx instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        });
    }

    /**
     * Both three-argument login entry points end in the four-argument gotoLogin with showOldPhone
     * false.
     */
    public static void gotoLoginWithOptions(Context context, boolean canClose, boolean clearTask) {
        gotoLogin(context, canClose, clearTask, false);
    }

    /**
     * Goes through gotoLoginWithOptions, so the two behave alike.
     */
    public static void gotoLogin(Context context, boolean canClose, boolean clearTask) {
        gotoLoginWithOptions(context, canClose, clearTask);
    }

    /**
     * clearTask replaces the whole back stack with the login page through NEW_TASK and CLEAR_TASK;
     * without it no flag is set. A closable login started from an Activity slides in from the
     * bottom while the previous screen fades out.
     */
    public static void gotoLogin(Context context, boolean canClose, boolean clearTask, boolean showOldPhone) {
        Intent intent = new Intent(context, JKLoginActivityNew.class);
        intent.putExtra("extra_can_close", canClose);
        intent.putExtra("extra_show_old_phone", showOldPhone);
        if (clearTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (canClose && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(com.ixrovo.scan.R.anim.slide_in_from_bottom,
                    com.ixrovo.iwear.R.anim.fade_out);
        }
    }

    /**
     * Opens SMS login filled in with phone and areaCode, adding NEW_TASK only for non-Activity
     * contexts.
     */
    public static void gotoSmsLogin(Context context, String phone, String areaCode) {
        Intent smsLoginIntent = SMSLoginActivity.createIntent(context, false, phone, areaCode);
        if (!(context instanceof Activity)) smsLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(smsLoginIntent);
    }

    public static void openVoiceLogin(final Context ctx, String source) {
        final boolean hasPermission = PermissionWrapper.hasRecordAudioPermission(ctx);
        Map<String, Object> permitMap = PermissionDataTracert.buildParams("recordaudio",
                "voicelogin", source);
        if (hasPermission) permitMap.put("permissionstatus", "1");
        else permitMap.put("permissionstatus", "2");
        EventHelper.onEventWithParams(ctx, "pajk_syspermion_status", permitMap);

        PermissionWrapper.runWithRecordAudioPermission(ctx, () -> {
            if (!hasPermission) {
                Map<String, Object> permitMap2 = PermissionDataTracert.buildParams("recordaudio",
                        "voicelogin", source);
                EventHelper.onEventWithParams(ctx, "pajk_syspermion_permit", permitMap2);
            }
            Intent intent = VoiceInputActivity.newIntent(ctx, 2, 2);
            if (!(ctx instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        });
    }

    /**
     * Opens the message template page for the content's code and optional name. A missing code
     * throws inside the try and is printed, and nothing opens.
     */
    public static void gotoMessageTemplate(Context context, String params, Object ob) {
        String uriStr = SchemeUtil.getContent(params);
        if (TextUtils.isEmpty(uriStr)) return;
        try {
            JSONObject msgboxBody = new JSONObject(uriStr);
            String bizCode = msgboxBody.getString("code");
            if (TextUtils.isEmpty(bizCode)) return;
            String bizName = msgboxBody.optString("name");
            context.startActivity(MessageTemplateActivity.createIntent(context, bizCode, bizName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same code rule as gotoMessageTemplate; opens that message box through MessageManager.
     */
    public static void openMessageBox(Context context, String params, Object ob) {
        String uriStr = SchemeUtil.getContent(params);
        if (TextUtils.isEmpty(uriStr)) return;
        try {
            JSONObject msgboxBody = new JSONObject(uriStr);
            String bizCode = msgboxBody.getString("code");
            if (TextUtils.isEmpty(bizCode)) return;
            MessageManager.openMessageBox(context, bizCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same code rule as gotoMessageTemplate; clears that message box.
     */
    public static void clearMessageBox(Context context, String params, Object ob) {
        String uriStr = SchemeUtil.getContent(params);
        if (TextUtils.isEmpty(uriStr)) return;
        try {
            JSONObject msgboxBody = new JSONObject(uriStr);
            String bizCode = msgboxBody.getString("code");
            if (TextUtils.isEmpty(bizCode)) return;
            MessageManager.clearMessageBox(context, bizCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void gotoAppDetailSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // 这里要注意如果 是以非 Activity的 context进行跳转要加这个
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stores the content, re-serialized as JSON, in the log_status preferences under
     * global_save_address; text that is not JSON is dropped.
     */
    public static void saveGlobalAddress(Context context, String params, Object ob) {
        String uriStr = SchemeUtil.getContent(params);
        if (TextUtils.isEmpty(uriStr)) return;
        JSONObject addressJson = null;
        try {
            addressJson = new JSONObject(uriStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(addressJson != null){
            SharedPreferenceUtil.saveString(context, "log_status",
                    "global_save_address", addressJson.toString());
        }
    }

    /**
     * Opens the protocol page in the given back mode and adds NEW_TASK for every context.
     */
    public static void gotoProtocolPage(Context context, String protocolUrl, boolean backMode) {
        Intent intent = new Intent(context, AppProtocalViewActivity.class);
        intent.putExtra("web_url", protocolUrl);
        intent.putExtra("backMode", backMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Equivalent to gotoProtocolPage(context, protocolUrl, true).
     */
    public static void gotoProtocolPageBack(Context context, String protocolUrl) {
        Intent intent = new Intent(context, AppProtocalViewActivity.class);
        intent.putExtra("web_url", protocolUrl);
        intent.putExtra("backMode", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开webview 打开普通的H5即可
     */
    public static void openConsultPage(Context context, String uriStr) {
        // The consult flag is set only after openLink returns. A body without url throws first,
        // and the swallowed exception leaves the flag unchanged.
        try {
            JSONObject boby = new JSONObject(uriStr);
            String url = boby.getString("url");
            openLink(context, url);
            ConsultImClient.get().getConsultingStateConfig().setCustomServicePage(true);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the JkSchemeUtil imported from the schemerouter package, not the one gotoLink uses.
     */
    public static void openImageViewer(Context context, String uriStr, Object ob) {
        if (ob instanceof SchemeExecutor) {
            JkSchemeUtil.execute(context, uriStr, (SchemeExecutor) ob);
            // ob 暂时只支持ob为 SchemeExecutor
        } else {
            PajkLogger.error(TAG, "open pulse sdk ,callback not support");
        }
    }

    /**
     * The options come from callbackName, which must be JSON with an optional barcode array, code
     * and pagesource; uriStr is only checked for emptiness. With camera permission BarcodeActivity
     * launches at once, otherwise only after the request is granted, and a denial shows a toast.
     * {"barcode":["x","y"]} passes a two-element array; no array passes an empty one.
     */
    public static void openBarCode(Context context, String uriStr,
                                   String callbackName, Object ob) {
        if (context == null || TextUtils.isEmpty(uriStr)) {
            PajkLogger.error(TAG, "openBarCode ctx null or url null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(callbackName);

            // 解析 barcode
            String[] barcodeStrings;
            JSONArray barcodeArray = jsonObject.optJSONArray("barcode");
            if (barcodeArray != null && barcodeArray.length() > 0) {
                int size = barcodeArray.length();
                barcodeStrings = new String[size];
                for (int i = 0; i < size; i++) {
                    barcodeStrings[i] = barcodeArray.getString(i);
                }
            } else {
                barcodeStrings = new String[0];
            }
            String code = jsonObject.optString("code");
            String pagesource = jsonObject.optString("pagesource");
            if (PermissionChecker.hasCameraPermission(context)) {
                BarcodeActivity.launch(context, code, pagesource, barcodeStrings);
                Log.i(TAG, "openBarCode permissions granted 1");
            } else {
                new PermissionHelper.Builder()
                        .addPermission(android.Manifest.permission.CAMERA)
                        .request(context, new OnPermissionResultListener() {
                            @Override
                            public void onGranted(String[] permissions) {
                                Log.i(TAG, "openBarCode permissions granted 2");
                                BarcodeActivity.launch(context, code, pagesource, barcodeStrings);
                            }

                            @Override
                            public void onDenied(String[] permissions) {
                                Toast.makeText(context, com.ixrovo.iwear.R.string.toast_permission_camera_denied, Toast.LENGTH_SHORT).show();
                                Log.i(TAG, "openBarCode permissions denied");
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.error(TAG, "openBarCode exception:" + e.toString());

        }
    }

    /**
     * targetbiz is required and must map to a non-zero home type, while tab is optional. Any
     * failure, including a missing targetbiz, is printed and nothing opens.
     */
    public static void gotoHomeWithTarget(Context context, String params, Object ob) {
        try {
            String uriStr = SchemeUtil.getContent(params);
            if (TextUtils.isEmpty(uriStr)) return;
            JSONObject body = new JSONObject(uriStr);
            String bizCode = body.getString("targetbiz");
            String targetTab = body.optString("tab");
            int bizInt = MainPageManager.getHomeType(bizCode);
            if (bizInt == 0) {
                return;
            }
            HomeManager.launchHomeWithTab(context, bizInt, targetTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on a JKThreadPool thread. A code key takes precedence and queries the switch status;
     * without it, action is read and queried. notifyActionStatus is always called, even after a
     * parse error, and then gets both keys null and isOpen false.
     */
    public static void notifyMessageSettingStatus(final Context ctx, final String params, final Object ob) {

        JKThreadPool.getInstance().execute(() -> {
            String uriStr = SchemeUtil.getContent(params);
            if (TextUtils.isEmpty(uriStr)) return;
            boolean isOpen = false;
            String queryCode = null, queryAction = null;
            try {
                JSONObject json = new JSONObject(uriStr);
                if (json.has("code")) {
                    queryCode = json.getString("code");
                    if (!TextUtils.isEmpty(queryCode)) {
                        isOpen = MessageSettingManager.querySwitchStatus(queryCode);
                    }
                } else {
                    queryAction = json.getString("action");
                    if (!TextUtils.isEmpty(queryAction)) {
                        isOpen = MessageSettingManager.queryActionStatus(queryAction);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MessageSettingManager.notifyActionStatus(ctx, queryAction, queryCode, isOpen);
        });
    }

    /**
     * Runs on a JKThreadPool thread and checks keys in order. all true clears everything, else
     * msgBoxCode clears that box, else action clears by action. "all":false falls through to the
     * later keys, and with none of them the missing action throws and is printed.
     */
    public static void clearMessages(final Context ctx, final String params, final Object ob) {

        JKThreadPool.getInstance().execute(() -> {
            String uriStr = SchemeUtil.getContent(params);
            if (TextUtils.isEmpty(uriStr)) return;
            try {
                JSONObject json = new JSONObject(uriStr);
                if (json.has("all") && json.getBoolean("all")) {
                    MessageManager.clearAllMessages(ctx);
                } else if (json.has("msgBoxCode")) {
                    String msgBoxCode = json.getString("msgBoxCode");
                    if (!TextUtils.isEmpty(msgBoxCode))
                        MessageManager.clearByBoxCode(ctx, msgBoxCode);
                } else {
                    String action = json.getString("action");
                    if (!TextUtils.isEmpty(action))
                        MessageManager.clearByAction(ctx, action);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * A missing type or empty content gives -100, which is still passed to
     * HomeManager.launchHomeOfType.
     */
    public static void gotoHomeByType(Context context, String params, Object ob) {
        try {
            String uriStr = SchemeUtil.getContent(params);
            int homeType = -100;
            if (!TextUtils.isEmpty(uriStr)) {
                JSONObject jsonObject = new JSONObject(uriStr);
                homeType = jsonObject.optInt("type", -100);
            }
            HomeManager.launchHomeOfType(context, homeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules home set-up on a JKThreadPool thread with action (default action_main_launch) and
     * isRestore (default false). Content that is not JSON is printed and nothing is scheduled.
     */
    public static void gotoHomeWithRestore(final Context ctx, final String params, final Object ob) {
        JKThreadPool.getInstance().execute(() -> {
            try {
                String uriStr = SchemeUtil.getContent(params);
                JSONObject json = new JSONObject(uriStr);
                String action = json.has("action") ? json.getString("action")
                        : "action_main_launch";
                boolean isRestore = json.optBoolean("isRestore", false);
                HomeManager.scheduleHomeInit(ctx, action, isRestore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only a request with no subScheme and a tab that is empty or pdMain opens home with tab type
     * 16. Anything else, including a valid subScheme, is reported through ApmLog with the raw
     * params. The subScheme is URL-decoded as UTF-8 before the check.
     */
    public static void gotoPrivateDoctorMainPage(Context ctx, String params) {
        try {
            String uriStr = SchemeUtil.getContent(params);
            // 不带子 scheme
            String innerScheme = "";
            // 不带 tab
            String tabStr = "";
            if (!TextUtils.isEmpty(uriStr)) {
                JSONObject json = new JSONObject(uriStr);
                // 兼容带子 scheme 和 不带子 scheme
                String uriInnerScheme = json.optString("subScheme");
                if (!TextUtils.isEmpty(uriInnerScheme)) {
                    innerScheme = URLDecoder.decode(uriInnerScheme, "UTF-8");
                }
                tabStr = json.optString("tab");
            }
            if ("".equals(innerScheme)
                    && ("".equals(tabStr)
                    || "pdMain".equals(tabStr))) {
                // 不带子 scheme 去 pdMain
                HomeManager.launchHomeWithTab(ctx, 16, "");
            } else {
                // 翻译失败
                ApmLog.send("gotoPrivateDoctorMainPage", "Error:" + params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts event_card_activated; a null context does nothing.
     */
    public static void sendCardActivated(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent("event_card_activated"));
        }
    }

    //占位
    public static void ignoreContextFlag(Context context, boolean withNewTask) {

    }

    //占位
    public static void ignoreContextFlagOther(Context context, boolean withNewTask) {

    }

    //占位
    public static void ignoreContextUrlFlag(Context context, String url, boolean withNewTask) {

    }

    //占位
    public static void ignoreContextUrlFlagOther(Context context, String url, boolean withNewTask) {

    }


}
