/*
 * Routes a user through app startup after a login, a registration or an automatic start.
 * afterLogin shows a toast on the UI thread, then on a pool thread reports startup state, loads
 * profile and home setup, and checks whether a voice-print liveness check is needed. If no check
 * is needed, checkUserInfo fetches the user from the server, and routeByUserInfo picks a
 * destination index that jumpToPage turns into an activity start on the UI thread. The static goto
 * methods start activities from the given Context, and several of them finish it when it is an
 * Activity. The preference file "log_status" holds the guide-label and voice-print flags that
 * these methods share.
 */
package com.ixrovo.goodfit.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixrovo.advertmodule.util.OaidUtil;
import com.ixrovo.advertmodule.util.SystemConfigUtils;
import com.ixrovo.advertmodule.util.UserAgentUtil;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.dns.FbAntiSupport;
import com.ixrovo.modulebasic.home.HomePerference;
import com.ixrovo.modulebasic.user.UserDataRepository;
import com.ixrovo.modulebasic.user.common.UserHelper;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.modulebasic.user.model.UserInfo;
import com.ixrovo.speech.tools.YzsUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.guide.GuideActivity;
import com.pingan.papd.guide.GuideLableActivity;
import com.pingan.papd.monitor.OfflineLoganReceiver;
import com.pingan.papd.push.PushManager;
import com.pingan.papd.securepassword.logic.SecureSeverRequest;
import com.pingan.papd.shumeng.DeviceInfoUploader;
import com.pingan.papd.ui.activities.login.LoginSelectActivity;
import com.pingan.papd.ui.activities.login.PrivacyProtocolActivity;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.ui.activities.main.HomeManager;
import com.pingan.papd.ui.activities.main.MainActivityMedical;
import com.pingan.papd.ui.activities.main.init.HomeInitManager;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.pingan.papd.voicepassword.VoiceBioassayActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * StartupManager: 应用启动调度管理器
 */
public class StartupManager {

    /**
     * Tag for both Log and PajkLogger output from every method here, including the static ones.
     */
    private static final String logTag = "StartupManager";

    /**
     * Used by the instance methods for toasts, preferences, requests and activity starts; when it
     * is an Activity, several jump methods finish it after starting the next page.
     */
    private Context context;

    public StartupManager(Context context) {
        this.context = context;
    }

    /** = afterLogin(isLogin): the steps after a login or a registration. */
    public void start(boolean isLogin) {
        afterLogin(isLogin);
    }

    /** Goes on into the app once the new user's steps are done: the home page, with the guide labels when due. */
    public static void launch(Context context) {
        // Passes isLogin false so that gotoHomeOrGuide checks the guide-label flags instead of
        // going straight to the main page.
        gotoHomeOrGuide(context, false);
    }

    /**
     * 登陆或注册成功后跳转到相应页面.
     * （1）用户信息为空 ---跳转--> MainPage
     * （2）用户没填性别 ---跳转--> 性别选择
     * （3）用户性别填完，孩子信息没填 ---跳转--> 选择添加孩子
     * （4）用户性别填完，孩子信息也填完 ---跳转--> MainPage（VIP用户进入VIP主页）
     */
    public void afterLogin(boolean isLogin) {
        // Toast needs a looper thread, so it is posted to the UI thread while the rest of this
        // method runs on a pool thread; the two tasks are independent, so the toast may show
        // before or after the background work starts.
        JKThreadPool.getInstance().runOnUiThread(() -> {
            if (isLogin) {
                Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.register_success, Toast.LENGTH_SHORT).show();
            }
        }) ;
        // Everything in this task runs in order on one pool thread; checkVoicePrint below may
        // block on a network request, which is why it is kept off the UI thread.
        JKThreadPool.getInstance().execute(() -> {
            Log.d(logTag, "afterLogin, isLogin: " + isLogin);
            // save last user info
            LastUserInfoManager.clearPasswordLogin(context);
            // reportStartupStatus schedules its own pool task, so this call returns at once and
            // does not delay routing.
            reportStartupStatus();
            HomeInitManager.loadUserProfile(context);

            // Starts a user info fetch with no callback; checkUserInfo later fetches again with a
            // callback that drives routing.
            UserDataRepository.getInstance().fetchUserInfoFromServer(context, null);
            // Only a registration (isLogin false) asks the server which home page type to use; the
            // request is asynchronous and saves the type when the reply arrives.
            if (!isLogin) {
                queryDetermineInfo();
            }
            HomeManager.scheduleHomeInit(context, "action_main_launch_without", false);

            // When a voice-print check is required, the user goes to VoiceBioassayActivity, and
            // neither checkUserInfo nor OfflineLoganReceiver.checkUpload runs on this path.
            if (checkVoicePrint(context)) {
                JKThreadPool.getInstance().runOnUiThread(() -> {
                    // isAutoLogin is false because this path follows an explicit login or
                    // registration; isLogin is passed through so that the voice page knows which
                    // of the two it was.
                    gotoVoiceBioassay(context, /*isAutoLogin*/ false,isLogin);
                }) ;
            } else {
                checkUserInfo(isLogin);
                OfflineLoganReceiver.checkUpload(context);
            }
        });
    }

    /**
     * Routing is decided in the callback. A successful fetch with a non-null UserInfo refreshes
     * medical caches, syncs enterprise data for enterprise users and goes on to routeByUserInfo. A
     * failed fetch or a null info goes straight to page 1, the regular main page.
     */
    public void checkUserInfo(boolean isLogin) {
        UserDataRepository.getInstance().fetchUserInfoFromServer(context, (code, userInfo) -> {
            if (code && userInfo!= null) {
                HomeInitManager.refreshMedicalCaches();
                if (UserInfoUtil.isEnterpriseUser(context)) {
                    HomeInitManager.syncEnterpriseData(context);
                }
                // Both branches route the same way. Only a login also clears the UserInfoUtil.isPrivacyAgreementPending
                // flag and then sends "privacy_agreement" = "Y" once.
                if (isLogin) {
                    routeByUserInfo(isLogin, userInfo);
                    if (UserInfoUtil.isPrivacyAgreementPending(context)) {
                        UserInfoUtil.setPrivacyAgreementPending(context, false);
                        UserDataRepository.getInstance().updateUserProperty(context, "privacy_agreement", "Y", null);
                    }
                } else {
                    routeByUserInfo(isLogin, userInfo);
                }
            } else {
                // userInfo may be null here; case 1 in jumpToPage does not use it.
                jumpToPage(1, isLogin,userInfo);
            }
        });

    }

    /**
     * Chooses a destination from 1 to 4 for the given UserInfo, and a null userInfo gives 1. The
     * kids-info lookup is asynchronous, so pages 1, 2 and 4 are chosen in its callback after this
     * method has returned.
     */
    public void routeByUserInfo(boolean isLogin, UserInfo userInfo) {
        if(userInfo == null){
            jumpToPage(1, isLogin,userInfo);
            return;
        }
        // When UserHelper.isGenderMissing(userInfo) is true, the user goes to gender selection (3) and the
        // kids-info lookup is skipped.
        if (UserHelper.isGenderMissing(userInfo)) {
            jumpToPage(3, isLogin,userInfo);
        } else {
            SharedPreferenceUtil.getBoolean(context, "log_status", "key-user-guidelable");
            SharedPreferenceUtil.getBoolean(context, "log_status", "key-show-guidelable");
            // Example: a user with gender set, valid kids info and no VIP status gets a successful
            // lookup, hasKidsInfo is true and isAnyVip is false, so jumpToPage(1) opens the
            // regular main page.
            UserDataRepository.getInstance().getUserProperty(context, "kids-info", (code, kidsInfo) -> {
                if (code) {
                    // If the kids info fails UserHelper.hasKidsInfo, the user goes to child selection (4).
                    // Otherwise UserInfoUtil.isAnyVip picks the VIP main page (2) or the regular main
                    // page (1). A failed lookup also gives 1.
                    if (!UserHelper.hasKidsInfo(kidsInfo)) {
                        jumpToPage(4, isLogin,userInfo);
                    } else {
                        if (UserInfoUtil.isAnyVip(context)) {
                            jumpToPage(2, isLogin,userInfo);
                        } else {
                            jumpToPage(1, isLogin,userInfo);
                        }
                    }
                }else{
                    jumpToPage(1, isLogin,userInfo);
                }

            });
        }
    }

    /**
     * 记录登录后的最近使用帐号
     */
    public void saveLastUserInfo(String key, String value) {
        LastUserInfoManager.saveLastUserInfo(context, key, value);
    }

    /**
     * 上报启动信息
     */
    public void reportStartupStatus() {
        // All reporting runs on a pool thread so that callers return at once; each step is
        // independent, and none of them feeds into routing.
        JKThreadPool.getInstance().execute(() -> {
            HomeInitManager.updateConfigFromServer(context);

            //SecureSeverRequest
            if (TextUtils.isEmpty(LastUserInfoManager.getLastAccount(context))
                || TextUtils.isEmpty(LastUserInfoManager.getLastRegion(context))) {
                SecureSeverRequest.querySecurePassword(context, null);
            }

            //PushManager
            PushManager.reportBinding(context);

            //FbAntiSupport
            FbAntiSupport.init();

            //DeviceInfoUploader
            DeviceInfoUploader deviceInfoUploader = new DeviceInfoUploader();
            deviceInfoUploader.upload(context);

            // 上报通知权限状态
            int push = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
            HashMap<String, Object> map = new HashMap<>();
            map.put("push", push);
            EventHelper.onEvent(context, "pajk_public_syspermission_status", map);
        });

    }

    /**
     * 跳转到相应页面
     *
     * @param destIndex 1：主页(默认常规版)  2:主页1.5(VIP版)   3：性别选择 4：孩子信息选择 5：隐私政策首次启动  6：首页或引导标签选择
     */
    private void jumpToPage(int destIndex, boolean isLogin,UserInfo userInfo) {
        // Logged before posting, so the chosen index appears even though the UI task runs later.
        Log.d(logTag, "jump to page: " + destIndex);
        // Every page start is posted to the UI thread because callers reach here from pool threads
        // or network callbacks.
        JKThreadPool.getInstance().runOnUiThread(() -> {
            switch (destIndex) {
                case 1:
                    gotoMain(context);
                    break;
                case 2:
                    gotoVipMainPage(context);
                    break;
                case 3:
                    gotoGenderSelect(context ,userInfo, isLogin);
                    break;
                case 4:
                    gotoBabySelect(context);
                    break;
                case 5:
                    gotoPrivacyProtocol(context,userInfo,false, isLogin);
                    break;
                case 6:
                    gotoHomeOrGuide(context,isLogin);
                    break;
                // Any index outside 1 to 6 is logged and falls back to the regular main page, so
                // an unexpected index still leaves the user on a page.
                default:
                    PajkLogger.debug(logTag, "destPage is unknown!");
                    gotoMain(context);
                    break;
            }
        });
    }

    /*********************************************************************************************************************************************************************************************************************************
     * 静态页面跳转
     *******************************************************************************************************************************************************************************************************************************/
    public static void gotoGuideActivity(Context context) {
        Log.d(logTag, "===>Goto GuideActivity.");
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * With the network up and a saved last account, the choice waits on an asynchronous
     * voice-login check. An enabled check opens LoginSelectActivity, a disabled one calls
     * ExecuteSchemeUtil.gotoLogin, and in both cases the calling Activity is finished afterwards.
     * Otherwise GDLoginActivity opens at once and the caller is not finished.
     */
    public static void gotoLogin(Context context) {
        if (NetworkUtil.isNetworkAvailable(context) && LastUserInfoManager.hasLastAccount(context)) {//网络正常，且有最近登录用户信息
            PajkLogger.info(logTag, "Have last user info, check voice status");
            // The check is keyed by the last user's key from LastUserInfoManager; msg is only
            // logged when the check reports false.
            YzsUtil.isVoiceLoginOpen(LastUserInfoManager.getLastUserKey(context), (result, msg) -> {
                if (result) {
                    PajkLogger.info(logTag, "Voice Login Enable");
                    Intent intent = new Intent(context, LoginSelectActivity.class);
                    context.startActivity(intent);
                } else {
                    PajkLogger.debug(logTag, "Voice Login Disable. Error: " + msg);
                    ExecuteSchemeUtil.gotoLogin(context, false, false, true);
                }
                // Finishing after the start keeps the launching screen off the back stack.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            });
        } else {
            Intent intent = new Intent(context, GDLoginActivity.class);
            context.startActivity(intent);

        }
    }

    /**
     * The home intent comes from HomeManager, so whichever home activity it returns receives the
     * "action_main_launch" action; no task flags are added and the caller is not finished here.
     */
    public static void gotoMain(Context context) {
        Log.d(logTag, "===>Goto MainActivity.");
        Intent intent = HomeManager.getCurrentHomeIntent(context);
        intent.setAction("action_main_launch");
        context.startActivity(intent);
    }

    /**
     * Only finishes the calling Activity when context is one; no intent is started in this method.
     */
    private static void gotoGenderSelect(Context context ,UserInfo userInfo, boolean isLogin) {
        Log.d(logTag, "===>Goto GenderSexSelectActivity");
        // 直接结束当前页面
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * As with gotoGenderSelect, only the finish happens here.
     */
    private static void gotoBabySelect(Context context) {
        Log.d(logTag, "===>Goto BabySelectActivity");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Unlike gotoMain, this always targets MainActivityMedical instead of the HomeManager intent.
     * NEW_TASK with CLEAR_TASK removes the earlier activities in the task before the VIP page
     * shows.
     */
    private static void gotoVipMainPage(Context context) {
        Log.d(logTag, "===>Goto gotoVipMainPage");
        Intent intent = new Intent(context, MainActivityMedical.class);
        intent.setAction("action_main_launch");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * afterLogin passes (false, isLogin) and checkGotoHome passes (true, false) as the two extras;
     * this method does not finish the caller.
     */
    private static void gotoVoiceBioassay(Context context, boolean isAutoLogin, boolean isLogin) {
        Log.d(logTag, "===>Goto VoiceBioassayActivity");
        Intent intent = new Intent(context, VoiceBioassayActivity.class);
        intent.putExtra("isAutoLogin", isAutoLogin);
        intent.putExtra("isLogin", isLogin);
        context.startActivity(intent);
    }

    /**
     * 跳转到隐私协议页
     *
     * @param isAutoLogin 是否为自动登录
     * @param isLogin     当从登录流程进入时，isLogin为true
     */
    public static void gotoPrivacyProtocol(Context context, UserInfo userInfo, boolean isAutoLogin, boolean isLogin) {
        // Starts PrivacyProtocolActivity alone through startActivities, with the same two extras
        // as the voice page.
        Intent privacyIntent = new Intent(context, PrivacyProtocolActivity.class);
        privacyIntent.putExtra("isAutoLogin", isAutoLogin);
        privacyIntent.putExtra("isLogin", isLogin);
        context.startActivities(new Intent[] { privacyIntent});
    }

    /**
     * 跳转首页，或同时打开首页和引导标签选择页
     * @param isLogin 是否从登录进入
     */
    public static void gotoHomeOrGuide(Context context, boolean isLogin) {
        // After a login the guide labels are skipped and the main page opens.
        if (isLogin) {
            gotoMain(context);
        } else {
            boolean isInit = SharedPreferenceUtil.getBoolean(context, "log_status", "key-user-guidelable");
            boolean isShow = SharedPreferenceUtil.getBoolean(context, "log_status", "key-show-guidelable");
            // Example: key-user-guidelable true with key-show-guidelable false opens the home page
            // plus the label page; true with true, or false with anything, opens the main page
            // alone.
            if (isInit && !isShow) {
                Intent intentHome = HomeManager.getCurrentHomeIntent(context);
                intentHome.setAction("action_main_launch");
                intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Intent labelIntent = new Intent(context, GuideLableActivity.class);
                // Starting both intents together puts the home page under the label page, so
                // leaving the labels returns to home; CLEAR_TASK on the first intent clears the
                // task that was there before.
                context.startActivities(new Intent[] { intentHome, labelIntent});
            } else {
                gotoMain(context);
            }
        }
    }

    /**
     * 执行scheme
     */
    public static void executeScheme(Context context, String scheme) {
        ExecuteSchemeUtil.openSchemeUrl(context, scheme);
    }

    /**
     * 检查是否需要语音指纹验证，否则进入主页
     */
    public static void checkGotoHome(Context context) {
        // The voice-print check may block on a request, so it runs on a pool thread and only the
        // navigation is posted back to the UI thread.
        JKThreadPool.getInstance().execute(() -> {
            Log.d(logTag, "===>checkGotoHome.");
            boolean showFinger = checkVoicePrint(context);
            JKThreadPool.getInstance().runOnUiThread(() -> {
                if (showFinger) {
                    // true marks this as an automatic start for VoiceBioassayActivity, and isLogin
                    // is false on this path.
                    boolean isAutoLogin = true;
                    gotoVoiceBioassay(context, isAutoLogin, false);
                } else {
                    gotoMain(context);
                }
                // The caller is finished in both branches after the next page has been started.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            });

        });
    }

    //语音指纹检测
    private static boolean checkVoicePrint(Context context) {
        // The result is true only when the server says a check is needed; every other path gives
        // false.
        boolean ret = false;
        // First gate: this flag defaults to true, so the check is skipped here only when false has
        // been stored.
        boolean localCheck = SharedPreferenceUtil.getBoolean(context, "log_status", "voice-print-liveness-detect", true);
        PajkLogger.info(logTag, "checkVoicePrint ret1= " + localCheck);
        if (!localCheck) {
            return false;
        }
        // Second gate: once a false server answer has been cached locally, later calls skip the
        // network.
        localCheck = SharedPreferenceUtil.getBoolean(context, "log_status", "has_voice_liveness_detect_local", false);
        PajkLogger.info(logTag, "checkVoicePrint ret2= " + localCheck);
        if (localCheck) {
            return false;
        }
        //本地没有结果需要检查
        PajkLogger.info(logTag, "checkVoicePrint from server!");
        try {
            JkRequest request = new JkRequest.Builder().setApiName("trident.checkVoicePrint").build();
            // SyncApiRequest.execute blocks this thread until the server answers.
            JkResponse response = SyncApiRequest.execute(request, false);
            // A nonzero error code, a missing "value" field or any exception all fall through to
            // false without caching, so the server is asked again on the next call.
            if (response.getErrorCode() == 0) {
                JSONObject responseObj = SyncApiRequest.getFirstJsonObject(response);
                if (responseObj != null && responseObj.has("value")) {
                    ret = responseObj.getBoolean("value");
                    PajkLogger.info(logTag, "checkVoicePrint return " + ret);
                    //接口返回true，即需要做语音检查时，不在本地保存，通过接口查询
                    //接口返回false，即不需要做语音检查时，直接在本地保存
                    if (!ret) {
                        // Example: the first call gets false from the server and stores this flag;
                        // the next call stops at the second gate and returns false without a
                        // request.
                        SharedPreferenceUtil.putBoolean(context, "log_status", "has_voice_liveness_detect_local", true);
                    }
                    return ret;
                }
            }
        } catch (Exception e) {
        }
        PajkLogger.debug(logTag, "checkVoicePrint return error");
        return false;
    }

    /**
     * 获取主页类型
     */
    private void queryDetermineInfo() {
        // Called only after a registration, with determineType "HOME_PAGE" in the request.
        PajkLogger.info(logTag, "getDetermineInfo");
        try {
            JkRequest request = new JkRequest.Builder().setApiName("firmiana.getDetermineInfo")
                    .putParam("determineType", "HOME_PAGE")
                    .build();
            // Nothing waits for the reply, so afterLogin goes on routing before the home type is
            // saved.
            ASyncApiRequest.send(request, new JkCallback() {
                @Override
                public void onComplete(int resultCode, Object object) {
                    handleDetermineResult(resultCode, (JSONObject) object);
                }

                public void handleDetermineResult(int resultCode, JSONObject jsonObject) {
                    if (resultCode == 0 && jsonObject != null) {

                        String determineType = jsonObject.optString("determineType");
                        String determineResult = jsonObject.optString("determineResult");

                        PajkLogger.info(logTag, String.format("The determineType:%s, determineResult:%s", determineType, determineResult));
                        // Only a "HOME_PAGE" reply with result "0" is saved; any other reply
                        // leaves the stored home type unchanged.
                        if ("HOME_PAGE".equals(determineType) && "0".equals(determineResult)) {
                            PajkLogger.info(logTag, "Register!! set main home type from server: " + determineResult);
                            HomePerference.saveHomeType(context, determineResult);
                        }
                    }
                }

                @Override
                public boolean onRawResponse(JkResponse jkResponse) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.debug(logTag, "Exception archery.batchQueryUnreadNotification");
        }

    }

    /**
     * 保存UA
     */
    public void saveUserAgent(Context context) {
        // A WebView is created only when no user agent is stored, so its default UA string is read
        // once and reused afterwards; since Android WebViews are created on the UI thread, that is
        // where this method must run when the stored value is empty.
        String ua = UserAgentUtil.getUserAgent(context);
        if (TextUtils.isEmpty(ua)) {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            String newUa = webSettings.getUserAgentString();
            UserAgentUtil.saveUserAgent(context, newUa);
            PajkLogger.info(logTag, "save ua : " + newUa);
        }
    }

    /**
     * 保存OAID
     */
    public void saveOaid(Context context) {
        // When no OAID is stored, requestOaid fetches one asynchronously and the callback saves
        // it; the log line below prints the value that was read before that request.
        String oaid = OaidUtil.getOaid(context);
        if (TextUtils.isEmpty(oaid)) {
            SystemConfigUtils.requestOaid(context, id -> {
                OaidUtil.saveOaid(context, id);
            });
        }
        PajkLogger.info(logTag, "save oaid : " + oaid);
    }
}
