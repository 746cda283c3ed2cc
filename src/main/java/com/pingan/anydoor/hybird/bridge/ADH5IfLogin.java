/*
 * Handles the login-related calls that H5 pages make through the JS bridge: SSO login,
 * login-result notification, login upgrade, logout and user-info editing. getSSOLogin reads
 * optional JSON arguments (needAccountLogin, needClosePlugin, isOTPLogin, redirectURL) through
 * small parsing helpers. It records the plugin and its return URL in ADOpenPluginManager, then
 * branches on the host's login status. Each branch closes the webview by posting WebViewBusEvent
 * type 2, clears stored login data, and calls back the host or anydoor login. Results go back to
 * JS through ADH5IfManager.postEventJson, with 1001 for success and 1002 for error. The static
 * needClosePlugin is written by updateUserInfo and read later inside its asynchronous host
 * callback.
 */
package com.pingan.anydoor.hybird.bridge;

import android.text.TextUtils;

import com.pingan.anydoor.hybird.utils.PluginUtils;
import com.pingan.anydoor.hybird.utils.WebViewPluginUtils;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.ADGetLoginInfoManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.ADLoginTalkingData;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginLoginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS支持登录接口
 */
public class ADH5IfLogin {
    /** TAG */
    private static final String TAG = "ADH5IfLogin";
    /** H5 登陆状态 */
    private static boolean isLogin = false;
    /** 是否需要关闭插件 */
    private static String needClosePlugin = "";

    /**
     * 单点登录
     */
    public static void getSSOLogin(HFJsCallbackParam param) {
        // With an empty JSON string every helper skips parsing, so needClosePlugin defaults to
        // "Y", isOTPLogin and needAccountLogin to "N", and redirectURL falls back to the plugin
        // URL.
        getSSOLogin(param, "");
    }

    /**
     * 单点登录
     */
    public static void getSSOLogin(final HFJsCallbackParam param, String jsonString) {
        // Calls arriving within 800 ms of the previous one are dropped, so repeated taps do not
        // start several login flows.
        if (ClickTimeSpanUtil.isFastDoubleClick(800L)) {
            return;
        }

        // When the webview belongs to a plugin with a valid uid, the caller's JSON is replaced
        // entirely. For example, {"redirectURL":"x"} becomes
        // {"needAccountLogin":"Y","needClosePlugin":"Y"}, so the redirect falls back to the plugin
        // URL and any isOTPLogin is lost.
        PluginInfo pluginInfo = WebViewPluginUtils.getPluginInfo(param.getmWebview());
        if (pluginInfo != null && PluginUtils.isValidPluginUid(pluginInfo.getPluginUid())) {
            JSONObject json = new JSONObject();
            try {
                json.put("needAccountLogin", "Y");
                json.put("needClosePlugin", "Y");
                jsonString = json.toString();
            } catch (JSONException el) {
            }
        }

        // Takes redirectURL from the JSON, or else the plugin URL; the result is empty only when
        // neither exists.
        String redirectURL = getRedirectUrl(jsonString, WebViewPluginUtils.getPluginInfo(param.getmWebview()));
        if (pluginInfo != null) {
            ADLoginTalkingData.getInstance().setPluginCallBackLoginTd(pluginInfo.getPluginUid());
            // 记录登录后返回的URL
            PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext().getApplicationContext(), "returnUrl", redirectURL);
            Logger.i(TAG, "----->getSSOLogin:" + redirectURL);
        }

        // Defaults to closing. This is set before the account-login early return, and only the
        // needClosePlugin "N" path below resets it.
        ADOpenPluginManager.getInstance().isCloseWebView = "Y";

        // 优先回调统一账密登录界面
        if (isNeedAccountLogin(redirectURL, pluginInfo, jsonString)) {
            return;
        }
        // Non-account-login paths always clear the OTP flag; only isNeedAccountLogin sets it from
        // JSON.
        ADOpenPluginManager.getInstance().setIsOTPLogin("N");
        // A JSON object without the key gives "", not "N", so it still counts as closing.
        final String needColseWebView = isNeedColseWebView(jsonString);
        // sNeedCloseWebView = "N"，跳转登录后，不关闭当前webview；其它情况，登录后都关闭当前webview
        if ("N".equals(needColseWebView)) {
            ADOpenPluginManager.getInstance().releaseRecorde();
            ADOpenPluginManager.getInstance().isCloseWebView = "N";
        }

        // 来源会员ID未保存成功时按未登录处理，否则按宿主登录状态处理
        int loginStatus = 0;
        // When a source member id must be saved but saving failed, the user is treated as logged
        // out whatever the host reports.
        if (AnydoorInfoInternal.getInstance().isSaveSourceMemberId && !ADLoginManager.getInstance().isSaveSourceMemberIdSuccess()) {
            Logger.i(TAG, "----->getSSOLogin:未登录");
            if (!"N".equals(needColseWebView)) {
                ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, redirectURL);
            }
            // Passing true clears the login info itself (excluding message-center data), not just
            // the personal-center data.
            closeWebView(needColseWebView, true);
            if (ADLoginManager.getInstance().getHostLoginListener() != null) {
                Logger.i(TAG, "----->getSSOLogin:回调宿主登录");
                ADPluginLoginManager.callBackHostAppLongin(pluginInfo, 0);
            }
        } else {
            // 判断登录状态
            if (ADLoginManager.getInstance().hostAPPLoginSatusListener != null) {
                // Without a status listener loginStatus stays 0 and falls into the verify-login
                // branch. Values other than -1, 0 and 1 match no branch, so nothing further
                // happens.
                loginStatus = ADLoginManager.getInstance().hostAPPLoginSatusListener.getHostAPPLoginStatus();
            }
            if (-1 == loginStatus) {
                Logger.i(TAG, "----->getSSOLogin:未登录");
                if (!"N".equals(needColseWebView)) {
                    ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, redirectURL);
                }
                closeWebView(needColseWebView, true);
                if (ADLoginManager.getInstance().getHostLoginListener() != null) {
                    Logger.i(TAG, "----->getSSOLogin:回调宿主登录");
                    ADPluginLoginManager.callBackHostAppLongin(pluginInfo, 0);
                }
            } else if (1 == loginStatus) {// 宿主已登录
                Logger.i(TAG, "----->getSSOLogin:回调宿主已登录，先静默请求");
                // The full JSON is passed on so the helper can re-read isOTPLogin.
                hostAppLoginAlready(jsonString, needColseWebView, redirectURL, pluginInfo);
            } else if (0 == loginStatus) {// 宿主验证登录：关闭插件，不静默请求
                if (!"N".equals(needColseWebView)) {
                    ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, redirectURL);
                }
                // Passing false keeps the login info and clears only the personal-center info.
                closeWebView(needColseWebView, false);
                Logger.i(TAG, "----->getSSOLogin:回调宿主验证登录，关闭插件");
                if (ADLoginManager.getInstance().getHostLoginListener() != null) {
                    Logger.i(TAG, "----->getSSOLogin:回调宿主验证登录，关闭插件，弹宿主验证登录页");
                    ADPluginLoginManager.callBackHostAppLongin(pluginInfo, 1);
                }
            }
        }
    }

    /**
     * Returns true only when it has handed login to the host account-login screen (callback type
     * 2). A parse error returns false so the caller's normal flow runs.
     */
    private static boolean isNeedAccountLogin(String redirectURL, PluginInfo pluginInfo, String jsonString) {
        String sNeedAccountLogin = "N";
        String sNeedClosePlugin = "Y";
        String isOTPLogin = "N";

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj != null && jsonObj.length() > 0) {
                    // Defaults apply only to empty input. Once a non-empty object is parsed,
                    // missing keys become "", so a missing needClosePlugin means no close here,
                    // unlike isNeedColseWebView.
                    sNeedAccountLogin = jsonObj.optString("needAccountLogin");
                    sNeedClosePlugin = jsonObj.optString("needClosePlugin");
                    isOTPLogin = jsonObj.optString("isOTPLogin");
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG, "------JS----->sNeedAccountLogin: 异常  json解析错误");
            return false;
        }
        if ("Y".equals(sNeedAccountLogin)) {
            Logger.i(TAG, "----->getSSOLogin: 回调宿主账密登录");
            if ("Y".equals(sNeedClosePlugin)) {
                Logger.i(TAG, "----->getSSOLogin: 回调宿主账密登录 关闭插件");
                ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, redirectURL);
                // Same close event that closeWebView posts, but it carries the redirect URL.
                WebViewBusEvent event = new WebViewBusEvent(2, redirectURL);
                EventBus.getDefault().post(event);
            }
            if (ADLoginManager.getInstance().getHostLoginListener() != null) {
                // The OTP flag is stored only when the host callback is actually made.
                ADOpenPluginManager.getInstance().setIsOTPLogin(isOTPLogin);
                Logger.i(TAG, "----->getSSOLogin:回调宿主登录");
                ADPluginLoginManager.callBackHostAppLongin(pluginInfo, 2);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否关闭webview
     *
     * @param jsonString JS传入的参数
     * @return needClosePlugin字段的值，默认Y
     */
    private static String isNeedColseWebView(String jsonString) {
        // Stays "Y" only for empty input, an empty object or a parse error; otherwise a missing
        // key yields "".
        String needCloseWebView = "Y";
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj != null && jsonObj.length() > 0) {
                    needCloseWebView = jsonObj.optString("needClosePlugin");
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG, "------JS----->sNeedAccountLogin: 异常  json解析错误");
        }
        return needCloseWebView;
    }

    /**
     *
     * @param jsonString JS传入的参数
     * @return isOTPLogin字段的值，默认N
     */
    private static String isOTPLogin(String jsonString){
        // Same parsing rules: "N" for empty or unparseable input, "" when a non-empty object lacks
        // the key.
        String isOTPLogin = "N";
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj != null && jsonObj.length() > 0) {
                    isOTPLogin = jsonObj.optString("isOTPLogin");
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "------JS----->sNeedAccountLogin: 异常  json解析错误");
        }
        return isOTPLogin;
    }
    /**
     * 服务器单点登录主流程-回调宿主登录已登录登录场景
     *
     * @param errcode        JS传入的参数
     * @param needCloseWebIf 是否关闭webview
     */
    private static void hostAppLoginAlready(String errcode, String needCloseWebIf, String sReturnURL, PluginInfo pluginInfo) {
        // errcode actually carries the JS JSON arguments.
        String isOTPSLogin = isOTPLogin(errcode);

        // When this config switch is off, the integrated handling below is skipped and loginRym
        // always runs.
        if (InitialConfig.getInstance().getSwitch(12)) {
            // Keeping the webview open with a stored access ticket and no OTP request triggers
            // only a silent login-info fetch. A missing ticket or an OTP request starts a login
            // instead.
            if ("N".equals(needCloseWebIf)) {
                if (!"Y".equals(isOTPSLogin) && ADLoginManager.getInstance().getLoginInfo() != null && !TextUtils.isEmpty(ADLoginManager.getInstance().getLoginInfo().accessTicket)) {
                    getLoginInfoByYZTService();
                } else {// 无登录票据或OTP登录，拉起登录
                    loginRym(pluginInfo, sReturnURL);
                }
            } else {
                // When closing, an integrated user without OTP gets event 155. Otherwise the
                // webview is closed and login data cleared before anydoor login is requested.
                if (!"Y".equals(isOTPSLogin) && AnydoorInfoInternal.getInstance().isHasYztUser) {
                    Logger.i(TAG, "----->getSSOLogin:宿主已登录场景，已整合一账通用户");
                    WebViewBusEvent pcenterEvent = new WebViewBusEvent(155, null);
                    EventBus.getDefault().post(pcenterEvent);
                } else {
                    // 未整合，关闭插件，打开任意门登陆页
                    Logger.i(TAG, "----->getSSOLogin:宿主已登录场景，未整合，关闭插件，打开任意门登陆页");
                    // Closing and clearing happen even if no anydoor login listener is registered.
                    closeWebView(needCloseWebIf, true);
                    if (ADLoginManager.getInstance().anydoorLoginListener != null) {
                        ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, sReturnURL);
                        ADPluginLoginManager.callBackAnydoorLogin(pluginInfo);
                    }
                }
            }
        } else {
            loginRym(pluginInfo, sReturnURL);
        }
    }

    private static void loginRym(PluginInfo pluginInfo, String sReturnURL) {
        // The upgrade page needs its listener, config switch 5 and the show flag. The flag is
        // cleared first, so the page is offered once until something sets it again. If neither
        // this nor the anydoor listener is present, nothing happens.
        if (ADLoginManager.getInstance().showLoginUpgradeViewListener != null && InitialConfig.getInstance().getSwitch(5) && ADLoginManager.getInstance().isShowUpdatePage()) {
            ADLoginManager.getInstance().setShowUpdatePage(false);
            Logger.i(TAG, "H5 左屏插件外唤起登录，调起宿主的登陆态合并页面 ");

            // Resets the account tracking value before the upgrade flow.
            ADLoginTalkingData.getInstance().setAccountTd("");
            // 设置插件信息，为返回插件使用
            ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, sReturnURL);

            ADLoginManager.getInstance().showLoginUpgradeViewListener.setUpgradeLogin();
        } else if (ADLoginManager.getInstance().anydoorLoginListener != null) {
            // 设置插件信息，为返回插件使用
            ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, sReturnURL);
            // Same record-then-callback order as the upgrade branch.
            ADPluginLoginManager.callBackAnydoorLogin(pluginInfo);
        }
    }

    private static void getLoginInfoByYZTService() {
        // The callback only logs the outcome; no UI or JS reply follows the silent request.
        ADGetLoginInfoManager.getInstance().getLoginInfo(PAAnydoorInternal.getInstance().getContext(), null, new IModuleCallback() {
            @Override
            public void callback(boolean isSuccess, String info) {
                Logger.d("是否静默请求成功  isSuccess=" + isSuccess);
            }
        });
    }

    /**
     * 关闭当前的WebView页面 并清空登录信息或个人中心信息
     *
     * @param needCloseWebIf 不为"N"时关闭当前Webview
     * @param isUserCentorNull true 清空登录信息，false 只清空个人中心信息
     */
    private static void closeWebView(String needCloseWebIf, boolean isUserCentorNull) {
        // Only "N" keeps the webview; null and "" both close it.
        if (!"N".equals(needCloseWebIf)) {
            // 关闭当前单页面的webview
            WebViewBusEvent closeEvent = new WebViewBusEvent(2, "");
            EventBus.getDefault().post(closeEvent);
        }

        if (isUserCentorNull) {
            // True wipes the login state, excluding message-center data.
            ADLoginManager.getInstance().clearLoginInfoExcludeMSGCenter(PAAnydoorInternal.getInstance().getContext());
        } else {
            ADPersonalCenterManager.getInstance().clearInfo();
        }
    }

    /**
     * 接收回调结果
     */
    public static void notifyLogin(HFJsCallbackParam param, String json) {
        // Malformed or null JSON lands in the catch and reports 1002.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String mamcId = jsonObject.optString("mamcId");
            String key = jsonObject.optString("key");
            String SSOTicket = jsonObject.optString("SSOTicket");
            LoginInfo loginInfo = new LoginInfo();
            if (loginInfo == null) {
                return;
            }
            // All three fields are required. If any is empty the login info is left unchanged, yet
            // success 1001 is still reported.
            if (!TextUtils.isEmpty(mamcId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(SSOTicket)) {
                loginInfo.mamcSsoTicket = SSOTicket;
                loginInfo.mamcID = mamcId;
                loginInfo.key = key;
                loginInfo.status = 1;
                PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
            }
            ADH5IfManager.postEventJson(param, 1001, "success");
            Logger.e("notifyLogin", "notifyLogin==>>>");
        } catch (Exception ex) {
            Logger.e(ex);
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    /**
     * RYM登录态升级，参数含 mamcId、key、SSOTicket
     */
    public static void loginUpgrade(HFJsCallbackParam param, String json) {
        // Unlike notifyLogin, this method updates the current LoginInfo object in place rather
        // than creating a new one.
        Logger.e(TAG, "loginUpgrade==>>>");
        try {
            JSONObject jsonObject = new JSONObject(json);
            String mamcId = jsonObject.optString("mamcId");
            String key = jsonObject.optString("key");
            String SSOTicket = jsonObject.optString("SSOTicket");
            //统一账密的三大参数已知，传进来直接静默请求个人中心
            LoginInfo mLoginInfo = ADLoginManager.getInstance().getLoginInfo();
            // With no current login info it returns without replying to JS.
            if (mLoginInfo == null) {
                return;
            }
            // When all three values are given they are stored as RYM login info. Otherwise
            // personal-center and business data are refreshed instead, and success is reported in
            // both cases.
            if (!TextUtils.isEmpty(mamcId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(SSOTicket)) {
                mLoginInfo.mamcSsoTicket = SSOTicket;
                mLoginInfo.mamcID = mamcId;
                mLoginInfo.key = key;
                mLoginInfo.status = 1;
                PAAnydoorLogin.getInstance().setRYMLoginInfo(mLoginInfo);
            } else {//统一账密的三大参数不知道
                //请求个人中心接口
                ADPersonalCenterManager.getInstance().requestPCenterInfo(null);
                // 更新业务数据
                ADCommonBusinessManager.getInstance().updateBizData(null);
            }
            // 统一账密登录成功回调通知H5||RYM
            ADH5IfManager.postEventJson(param, 1001, "success");
        } catch (Exception e) {
            Logger.e(TAG, "loginUpgrade fail==>>>" + e.toString());
            ADH5IfManager.postEventJson(param, 1002, "error");
        }
    }

    /**
     * 获取登陆后需要打开的指定页面
     *
     * @param jsonString JS传入的参数
     * @param pluginInfo 当前插件
     * @return redirectURL，未传时为插件URL
     */
    private static String getRedirectUrl(String jsonString, PluginInfo pluginInfo) {
        // Non-empty input without the key yields "", which then falls back to the plugin URL
        // below.
        String redirectURL = "";
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj != null && jsonObj.length() > 0) {
                    redirectURL = jsonObj.optString("redirectURL");
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG, "------JS----->getSSOLogin: 异常  json解析错误");
        }
        if (TextUtils.isEmpty(redirectURL) && pluginInfo != null) {
            redirectURL = pluginInfo.url;// 不传redirectURL，默认传插件URL
        }
        return redirectURL;
    }

    /**
     * 登出
     */
    public static void loginOut(HFJsCallbackParam param) {
        Logger.e(TAG, "loginOut==>>>");
        // Clears all login info, unlike closeWebView's clearLoginInfoExcludeMSGCenter, and always
        // reports success.
        ADLoginManager.getInstance().clearLoginInfo();
        ADH5IfManager.postEventJson(param, 1001, "success");
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(final HFJsCallbackParam param,
                                       String jsonString) {
        Logger.d(TAG, "updateUserInfo----params:" + jsonString);
        // Without a host editor listener nothing can be edited, so the call fails at once.
        if (ADLoginManager.getInstance().compUserInfoListener == null) {
            ADH5IfManager.postEventJson(param, 1002, "error");
            return;
        }
        String updateUrl = "";//input:{"redirectURL":"...","needClosePlugin":"Y","exParams":""}
        String exParams = "";
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj != null && jsonObj.length() > 0) {
                    updateUrl = jsonObj.optString("redirectURL");
                    // This writes the static field. Empty input leaves the previous call's value
                    // (initially ""), and a second call before the host callback returns
                    // overwrites what that callback will read.
                    needClosePlugin = jsonObj.optString("needClosePlugin");
                    exParams = jsonObj.optString("exParams");
                }
            }
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG, "------JS----->updateUserInfo: 异常  json解析错误");
            ADH5IfManager.postEventJson(param, 1002, "error");
            return;
        }
        // Any value but "N", including "", closes the plugin. The plugin is recorded with
        // updateUrl, or its own URL, so it can be reopened after the edit.
        if (!"N".equals(needClosePlugin)) {// 只有传"N"时不关闭插件
            //1. 关闭插件 不需要再静默请求个人中心和业务信息
            PluginInfo pluginInfo = WebViewPluginUtils.getPluginInfo(param.getmWebview());
            if (TextUtils.isEmpty(updateUrl) && pluginInfo != null) {
                updateUrl = pluginInfo.url;
            }
            ADOpenPluginManager.getInstance().setRecordePlugin(pluginInfo, updateUrl);
            // Set together with the close event so that, per this flow, the personal-center and
            // business data are not requested again.
            ADOpenPluginManager.getInstance().setNotRequestLogin(true);
            WebViewBusEvent event = new WebViewBusEvent(2, "");
            EventBus.getDefault().post(event);
        }

        // 2. 回调宿主的编辑功能
        ADLoginManager.getInstance().compUserInfoListener.compUserInfo(exParams, new IModuleCallback() {
            @Override
            public void callback(boolean bool, String exParams) {
                if (bool) {
                    if ("N".equals(needClosePlugin)) {
                        ADH5IfManager.postEventJson(param, 1001, "success");
                    } else {
                        ADOpenPluginManager.getInstance().openPluginAfterLogin();
                    }
                    Logger.d(TAG, "updateUserInfo----params:  成功\uff0d\uff0d");
                } else {
                    if ("N".equals(needClosePlugin)) {
                        ADH5IfManager.postEventJson(param, 1002, "error");
                    } else {
                        ADOpenPluginManager.getInstance().releaseRecorde();
                    }
                    Logger.d(TAG, "updateUserInfo----params:  失败\uff0d\uff0d");
                }
            }
        });
    }

}
