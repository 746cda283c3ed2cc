/*
 * Keeps the SDK's single login state in memory and in a private preferences file, and reacts when
 * the host app reports login results. setLoginInfo and setUpgradeLogin are the entry points. A
 * failed status (-1) may clear everything through clearLoginInfo. A complete ticket set is cached,
 * written encrypted and passed to handleSuccesLogin, which notifies web or native views and then
 * chooses the Yzt or non-Yzt branch to fetch more login data or reopen a recorded plugin.
 * isHasLoginData combines the cached LoginInfo with the host's status listener, which must be set
 * or every login check returns false.
 */
package com.pingan.anydoor.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.EncryptPersonalCenterData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginLoginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

public class ADLoginManager {

    private static final String TAG = ADLoginManager.class.getSimpleName();
    /**
     * Null until getLoginInfo loads it or setLoginInfo accepts a full ticket set; clearLoginInfo
     * resets it to null. setLoginInfo, getLoginInfo, isHasLoginData and clearLoginInfo access it
     * under this object's lock.
     */
    private LoginInfo mLoginInfo;
    public IAnydoorLoginListener anydoorLoginListener;
    public IHostLoginListener hostLoginListener;
    /**
     * Host-supplied source of login status; while it is null, isLogin and isHasLoginData return
     * false and getHostLoginStatus returns -1.
     */
    public IHostAPPLoginStatusListener hostAPPLoginSatusListener;
    public IShowLoginUpgradeViewListener showLoginUpgradeViewListener;
    public ICompUserInfoListener compUserInfoListener;

    public String toaAppId = "10093";
    /**
     * Starts true, and clearLoginInfo forces it back to true.
     */
    private boolean isShowUpdatePage = true;


    private ADLoginManager() {
    }

    /**
     * Memory copy of the stored flag: "true", "false", or null/empty meaning unknown, in which
     * case the getter falls back to the stored boolean.
     */
    private String isSaveSourceMemberIdSuccess;

    /**
     * Example: after clearLoginInfo the string is empty, so this reads the preference that
     * clearLoginInfo just wrote as false.
     */
    public boolean isSaveSourceMemberIdSuccess() {
        if(!TextUtils.isEmpty(isSaveSourceMemberIdSuccess)){
            return "true".equals(isSaveSourceMemberIdSuccess);
        }else{
            Context context = PAAnydoorInternal.getInstance().getContext();
            if(null != context){
                return context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE).getBoolean("isSaveSourceMemberIdSuccess",false);
            }
        }
        return  false;
    }

    /**
     * The memory copy is updated first so reads see the value even before the asynchronous apply()
     * persists it, or when no context exists.
     */
    public void setSaveSourceMemberIdSuccess(boolean b){
        isSaveSourceMemberIdSuccess = b ? "true":"false";
        Context context = PAAnydoorInternal.getInstance().getContext();
        if(null != context){
            context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE).edit().putBoolean("isSaveSourceMemberIdSuccess",b).apply();
        }
    }

    public void setShowUpdatePage(boolean showUpdatePage) {
        this.isShowUpdatePage = showUpdatePage;
    }

    public boolean isShowUpdatePage() {
        return isShowUpdatePage;
    }

    /**
     * Ignored until the SDK has a context; the write goes to the singleton, which is this same
     * object because the constructor is private.
     */
    public void setAnydoorLoginListener(IAnydoorLoginListener anydoorLoginListener) {
        if (null == PAAnydoorInternal.getInstance().getContext()) {
            Logger.i(TAG, "任意门没有初始化");
            return;
        }
        Logger.i(TAG, "设置登录监听 setAnydoorLoginListener");
        getInstance().anydoorLoginListener = anydoorLoginListener;
    }

    public IHostLoginListener getHostLoginListener() {
        return this.hostLoginListener;
    }

    /**
     * 发送一账通登录请求
     */
    private void sendYztLoginRequest() {
        // Only hosts flagged as having Yzt users trigger this silent fetch.
        if (AnydoorInfoInternal.getInstance().isHasYztUser) { //支持一账通
            Logger.i(TAG, "静默请求一账通");
            ADGetLoginInfoManager.getInstance().getLoginInfo(PAAnydoorInternal.getInstance().getContext(), null, null); //获取一账通登录信息
        }
    }

    public static ADLoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization guarantees one instance even if first calls run concurrently.
     */
    private static class SingletonHolder {
        private static final ADLoginManager INSTANCE = new ADLoginManager();
    }

    /**
     * Returns false for null or failed input, and true once handleSuccesLogin runs with a context.
     * The not-request-login flag is reset before any check, so this happens even for null input.
     */
    public boolean setLoginInfo(LoginInfo loginInfo, boolean isFromHost) {
        Logger.i(TAG, "setLoginInfo 任意门初始化 ADLoginManager");
        ADOpenPluginManager.getInstance().setNotRequestLogin(false);

        if (null == loginInfo) {
            Logger.i(TAG, "loginInfo == null");
            return false;
        }
        // Status -1 marks a failed login and drops the plugin record. If the host reports status
        // 0, stored login data is kept and only analytics are sent. Any other host status,
        // including -1 when no listener is set, clears all login data for host-originated calls
        // unless OTP login is "Y".
        if (-1 == loginInfo.status) {
            Logger.i(TAG, "setLoginInfo 任意门初始化 ADLoginManager  PAAnydoorLogin.LOGIN_FAIL ");
            ADOpenPluginManager.getInstance().releaseRecorde();
            if (getHostLoginStatus() == 0) {
                Logger.i(TAG, "登录失败  验证登录 清除插件记录");

                if (isFromHost) {
                    ADLoginTalkingData.getInstance().setHostAppLoginTd(AnydoorInfoInternal.getInstance().isHasYztUser
                            + "", isHasLoginData() + "", false);
                }
                return false;
            } else {
                if (!("Y".equals(ADOpenPluginManager.getInstance().isOTPLogin()))) {
                    if (isFromHost) {
                        clearLoginInfo();
                    }
                }
                Logger.i(TAG, "登录失败  清登录态");
                if (isFromHost) {
                    ADLoginTalkingData.getInstance().setHostAppLoginTd(AnydoorInfoInternal.getInstance().isHasYztUser
                            + "", "false", false);
                }
                return false;
            }
        }
        // Only a full set of mamcSsoTicket, key and mamcID replaces the cache. Partial input
        // leaves the previous mLoginInfo and stored values untouched, yet still continues to the
        // success path.
        synchronized (this) {
            //旧版本登录态 如何存在，存储新的登录态
            if (!TextUtils.isEmpty(loginInfo.mamcSsoTicket) && !TextUtils.isEmpty(loginInfo.key)
                    && !TextUtils.isEmpty(loginInfo.mamcID)) {
                mLoginInfo = loginInfo;
                saveLoginInfo(loginInfo);
                Logger.i(TAG, "setLoginInfo 任意门初始化 ADLoginManager  旧登录态登录成功 ");
            }
        }
        // Evaluated after the cache update, so analytics and handleSuccesLogin see the new login.
        boolean isHasLoginData = isHasLoginData();
        if (isFromHost) {
            ADLoginTalkingData.getInstance().setHostAppLoginTd(AnydoorInfoInternal.getInstance().isHasYztUser
                    + "", isHasLoginData + "", true);
        }
        return handleSuccesLogin(isHasLoginData, isFromHost);
    }

    /**
     * Result 0 counts as success, 1 as failure and anything else as not merged. On failure the
     * login is cleared, the recorded plugin is sent back to the login flow and true is returned.
     * Other results return whatever the normal success path returns.
     */
    public boolean setUpgradeLogin(int result) {
        ADOpenPluginManager.getInstance().setNotRequestLogin(false);
        Logger.i(TAG, "setUpgradeLogin : " + result);
        PluginInfo pluginInfo = ADOpenPluginManager.getInstance().getRecordePlugin();

        // Stays empty when no plugin is recorded.
        String pluginUid = "";
        if (null != pluginInfo) {
            pluginUid = pluginInfo.getPluginUid();
        }
        if (result == 0) {
            ADLoginTalkingData.getInstance().setAccountSuccessTd(pluginUid);
        } else if (1 == result) {
            ADLoginTalkingData.getInstance().setAccountFaildTd(pluginUid);
        } else {
            ADLoginTalkingData.getInstance().setAccountNotMergeTd(pluginUid);
        }

        if (1 == result) {
            clearLoginInfo();
            ADPluginLoginManager.callBackAnydoorLogin(pluginInfo);
        } else {
            return handleSuccesLogin(isHasLoginData(), true);
        }
        return true;

    }


    /**
     * Host-originated logins reset the source-member-id flag so a later upload can set it, and
     * this happens before the context check. With login data present, web views get an EventBus
     * event, while native views refresh business data and, if the route callback succeeds, request
     * personal-center info. The Yzt setting then picks the follow-up branch. Returns false only
     * when no context exists.
     */
    private boolean handleSuccesLogin(boolean isHasLoginData, boolean isFromHostAPP) {
        if(isFromHostAPP){
            /** 登录成功，去保存sourcememberid **/
            isSaveSourceMemberIdSuccess = "false";
            setSaveSourceMemberIdSuccess(false);
        }
        if (null == PAAnydoorInternal.getInstance().getContext()) {
            Logger.i(TAG, "任意门没有初始化");
            return false;
        }

        if (isHasLoginData) { //登录状态存在


            Logger.i(TAG, "登录设置   任意门登录态存在");
            // Web layouts receive SSOTicketChanged=Y; clearLoginInfo posts the same event code
            // with N.
            if (ViewConfig.getInstance().isH5View || PAAnydoorInternal.getInstance().isLeftViewIsWeb()) {

                EventBus.getDefault().post(new PluginBusEvent(42, new String[]{"SSOTicketChanged", "Y"}));
            } else {
                Logger.i("sobin", "sobin==发送ViewConfig.NATIVEFOUNCTION.NF_ACT_LOGIN_CHANGED");
                ADCommonBusinessManager.getInstance().updateBizData(null);
                if(null != PAAnydoorInternal.getInstance().getRymRoute()){
                    // Personal-center info is requested only when the route callback reports
                    // success.
                    PAAnydoorInternal.getInstance().getRymRoute().postEvent("anydoorsdk://anydoor/ui/isLeftScreen?param=", null, new IModuleCallback() {
                        @Override
                        public void callback(boolean suc, String error) {
                            if (suc) {
                                ADPersonalCenterManager.getInstance().requestPCenterInfo(null);
                            }
                        }
                    });
                }
            }
        }

        boolean isHasYztUser = AnydoorInfoInternal.getInstance().isHasYztUser;
        if (!isHasYztUser) { //不支持一账通
            setLoginForNoYZTset(isHasLoginData, isFromHostAPP);
        } else { //支持一账通
            setLoginForYZTSet(isHasLoginData, isFromHostAPP);
            // Called unconditionally after setLoginForYZTSet, unlike the non-Yzt branch, which may
            // return before opening the plugin.
            ADOpenPluginManager.getInstance().openPluginAfterLogin();
        }
        return true;
    }

    /**
     * 支持一账通
     */
    private void setLoginForYZTSet(boolean isHasLoginData, boolean isFromHost) {
        Logger.i(TAG, "setLoginInfo 任意门初始化 ADLoginManager  setLoginForYZTSet ");
        // Only host-originated logins with no recorded plugin start a fetch. A mamcSsoTicket
        // together with isSaveSourceMemberId selects the source-member-id variant. Otherwise
        // sendYztLoginRequest runs, and it does nothing unless isHasYztUser is set.
        if (isFromHost && !ADOpenPluginManager.getInstance().isRecorde()) {
            Logger.i(TAG, "setLoginInfo 任意门初始化 ADLoginManager  isFromHost ");
            if(null != mLoginInfo && !TextUtils.isEmpty(mLoginInfo.mamcSsoTicket)
                    && AnydoorInfoInternal.getInstance().isSaveSourceMemberId){//isSaveSourceMemberId：宿主需要先获取sourcememberId，然后再登录任意门
                //静默上传ssoticket
                ADGetLoginInfoManagerForSaveSouMeId.getInstance().getLoginInfo(PAAnydoorInternal.getInstance().getContext(), null, null); //获取一账通登录信息
            }else{
                sendYztLoginRequest();
            }
        }
    }

    /**
     * 不支持一账通
     */
    private void setLoginForNoYZTset(boolean isHasLoginData, boolean isFromHost) {
        if (isHasLoginData) {
            if(isFromHost && null != mLoginInfo && !TextUtils.isEmpty(mLoginInfo.mamcSsoTicket)
                    && AnydoorInfoInternal.getInstance().isSaveSourceMemberId){//isSaveSourceMemberId：宿主需要先获取sourcememberId，然后再登录任意门
                //静默上传ssoticket
                Logger.i(TAG, "静默上传ssoticket");
                // Skipped when a plugin is recorded, but openPluginAfterLogin below still runs.
                if (!ADOpenPluginManager.getInstance().isRecorde()) {
                    ADGetLoginInfoManagerForSaveSouMeId.getInstance().getLoginInfo(PAAnydoorInternal.getInstance().getContext(), null, null); //获取一账通登录信息
                }
            }
        } else {
            // Without login data, a recorded plugin or isCloseWebView "N" sends the user to the
            // login page for the recorded plugin and skips openPluginAfterLogin.
            if ("N".equals(ADOpenPluginManager.getInstance().isCloseWebView) || ADOpenPluginManager.getInstance().isRecorde()) {//非整合一账通全局控制，或者有记录：需要打开插件登录录页
                Logger.i(TAG, "登录设置   任意门登录态不存在，非整合一账通有记录  需要打开任意门登录录页");
                ADPluginLoginManager.callBackAnydoorLogin(ADOpenPluginManager.getInstance().getRecordePlugin());
                return;
            }
        }
        ADOpenPluginManager.getInstance().openPluginAfterLogin();
    }


    /**
     * True only when a LoginInfo is cached, the host listener reports status 1, and either the
     * full mamc triple or an accessTicket is present. Example: status 1, accessTicket set and key
     * empty gives true through the accessTicket. It does not read preferences, so it returns false
     * until getLoginInfo or setLoginInfo fills mLoginInfo.
     */
    public synchronized boolean isHasLoginData() {
        if (null == mLoginInfo) {
            return false;
        }
        boolean isLogin = false;
        if (null == hostAPPLoginSatusListener) {
            Logger.i("ADLoginManager", "宿主未设置登陆状态回调监听---");
            return false;
        } else {
            isLogin = isLogin() || 1 == hostAPPLoginSatusListener.getHostAPPLoginStatus();

            Logger.i("ADLoginManager", "是否存在登录态  宿主状态＝"+isLogin);
        }
        boolean isMamcExist = false;
        if (isLogin && !TextUtils.isEmpty(mLoginInfo.mamcSsoTicket) && !TextUtils.isEmpty(mLoginInfo.key) && !TextUtils.isEmpty(mLoginInfo.mamcID)) {
            isMamcExist = true;
        }
        Logger.i("ADLoginManager", "是否存在登录态  老登陆态是否存在＝" +isMamcExist+ " 新登陆态＝"+mLoginInfo.accessTicket);
        return (isLogin &&(isMamcExist || !TextUtils.isEmpty(mLoginInfo.accessTicket))) ? true : false;
    }


    /**
     * Values are encrypted with encryptAESNew under the *New keys, and status is stored as a plain
     * int. Empty fields are skipped, so an earlier stored value for that key remains.
     */
    private void saveLoginInfo(LoginInfo loginInfo) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (null == context) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE).edit();


        saveLoginValueAES(loginInfo.mamcSsoTicket, editor, "mamcSsoTicketNew");
        saveLoginValueAES(loginInfo.accessTicket, editor, "accessTicketNew");
        saveLoginValueAES(loginInfo.mamcID, editor, "mamcIdNew");
        saveLoginValueAES(loginInfo.key, editor, "keyNew");

        editor.putInt("status", loginInfo.status);
        editor.apply();
    }

    /**
     * 加密存储
     */
    private void saveLoginValueAES(String value, SharedPreferences.Editor editor, String key) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key) || null == editor) {
            return;
        }
        editor.putString(key, Tools.encryptAESNew(value));
    }

    /**
     * Returns false without a context, before anything is cleared. The order is: drop the plugin
     * record, send the logout request, null the cache, reset the update-page flag, clear
     * personal-center data and cookies, post SSOTicketChanged=N, and wipe the whole preferences
     * file, including loginKey. The source-member-id flag is written after the wipe so false is
     * stored again, and blanking its memory copy makes the getter read it back.
     */
    public boolean clearLoginInfo() {
        synchronized (this) {
            Context context = PAAnydoorInternal.getInstance().getContext();
            if (null == context) {
                return false;
            }
            ADOpenPluginManager.getInstance().releaseRecorde();
            synchronized (this) {
                ADLoginOutManager.getInstance().getLoginOut();
                mLoginInfo = null;
            }
            ADLoginManager.getInstance().setShowUpdatePage(true);
            clearLoginInfoExcludeMSGCenter(context);
            //退出消息中心登录
            EventBus.getDefault().post(new PluginBusEvent(42, new String[]{"SSOTicketChanged", "N"}));
            clearSPLoginInfo(context);
            setSaveSourceMemberIdSuccess(false);
            isSaveSourceMemberIdSuccess = "";
            Logger.i(TAG, "clearLoginInfo success");
            return true;
        }
    }

    public void clearLoginInfoExcludeMSGCenter(Context context) {
        ADPersonalCenterManager.getInstance().clearInfo();
        // Cookies are cleared only when the host enabled isCleanCookie.
        clearCookie(AnydoorInfoInternal.getInstance().isCleanCookie);
    }

    public void clearCookie(boolean isCleanCookie) {

        if (null == PAAnydoorInternal.getInstance().getContext()) {
            return;
        }
        if (isCleanCookie) {
            try {
                // createInstance must run before CookieSyncManager.getInstance on older platforms.
                // API 21 and up uses removeAllCookies, older versions use removeAllCookie, and any
                // exception is logged, not thrown.
                CookieSyncManager.createInstance(PAAnydoorInternal.getInstance().getContext());
                CookieSyncManager.getInstance().startSync();
                if (Build.VERSION.SDK_INT >= 21) {
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }
            } catch (Exception e) {
                Logger.e("ADLoginManager", "e=" + e.toString());
            }
        }
    }

    private void clearSPLoginInfo(Context context) {
        if (null == context) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public interface CheckLoginStatusCallBack {
        public void onSuccess(HFJsCallbackParam hfcbParam, String bundle, String callBackChannelName);

        public void onFailure(String s);
    }

    /**
     * Never returns null: it falls back to the preferences copy, which is itself a new LoginInfo.
     * The result is cached, so empty values stay until setLoginInfo stores a full set or
     * clearLoginInfo resets it.
     */
    public synchronized LoginInfo getLoginInfo() {
        if (null == mLoginInfo) {
            mLoginInfo = getCacheLoginInfo();
            if (null == mLoginInfo) {
                mLoginInfo = new LoginInfo();
            }
        }
        return mLoginInfo;
    }

    /**
     * 获取本地存储的登录信息
     */
    private LoginInfo getCacheLoginInfo() {
        // Without a context the fields keep LoginInfo defaults; otherwise status defaults to -1
        // when it was never stored.
        LoginInfo loginInfo = new LoginInfo();
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);

            loginInfo.mamcSsoTicket = getMamcSsoTicket(sp);
            loginInfo.accessTicket = getAccessSsoTicket(sp);
            loginInfo.mamcID = getMamcID(sp);
            loginInfo.key = getKey(sp);
            loginInfo.status = sp.getInt("status", -1);
        }
        return loginInfo;
    }

    /**
     * Reads and decrypts newKey first. If that is empty, it falls back to oldKey, using decryptAES
     * when isAES is set and the raw string otherwise. A non-empty old value is migrated: it is
     * written encrypted under newKey and the old key is blanked, so the next read takes the new
     * path.
     */
    private String getNewLoginValueWithOld(SharedPreferences sp, String oldKey, String newKey, boolean isAES) {
        if (null == sp) {
            return "";
        }
        String mamcSsoTicket = Tools.decryptAESNew(sp.getString(newKey, ""));
        if (TextUtils.isEmpty(mamcSsoTicket)) {
            mamcSsoTicket = isAES ? Tools.decryptAES(sp.getString(oldKey, "")) : sp.getString(oldKey, "");
            if (!TextUtils.isEmpty(mamcSsoTicket)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(newKey, Tools.encryptAESNew(mamcSsoTicket));
                editor.putString(oldKey, "");
                editor.apply();
            }
        }
        return mamcSsoTicket;
    }

    private String getKey(SharedPreferences sp) {
        return getNewLoginValueWithOld(sp, "key", "keyNew", false);
    }

    private String getMamcID(SharedPreferences sp) {
        return getNewLoginValueWithOld(sp, "mamcId", "mamcIdNew", false);
    }

    private String getMamcSsoTicket(SharedPreferences sp) {
        return getNewLoginValueWithOld(sp, "mamcSsoTicket", "mamcSsoTicketNew", true);
    }

    private String getAccessSsoTicket(SharedPreferences sp) {
        return getNewLoginValueWithOld(sp, "accessTicket", "accessTicketNew", true);
    }

    /**
     * Stored unencrypted, unlike the ticket fields; the wipe in clearLoginInfo removes it.
     */
    public void saveLoginKey(String loginKey) {
        if (null == PAAnydoorInternal.getInstance().getContext()) {
            return;
        }
        SharedPreferences.Editor editor = PAAnydoorInternal.getInstance().getContext().getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE).edit();
        editor.putString("loginKey", loginKey);
        editor.apply();
    }

    public String getLoginKey() {
        return null==PAAnydoorInternal.getInstance().getContext() ? "":PAAnydoorInternal.getInstance().getContext().getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE).getString("loginKey","");
    }

    /**
     * Parses the JSON wrapper and AES-decrypts its data field with the given key; a failed parse
     * is logged and yields an empty string.
     */
    private String decryptStr(String encryptResponseData, String key) {
        EncryptPersonalCenterData encryptPersonalCenterData = null;
        try {
            encryptPersonalCenterData = JsonUtil.jsonToObjectByClass(encryptResponseData, EncryptPersonalCenterData.class);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        if (null == encryptPersonalCenterData) {
            Logger.d(TAG, "null == encryptPersonalCenterData");
            return "";
        }
        String info = encryptPersonalCenterData.data;

        String backInfo = AESCoder.decrypt(info, key);
        return backInfo;
    }

    /**
     * Only status 1 from the host listener counts as logged in; any other value, or no listener,
     * gives false.
     */
    public synchronized boolean isLogin() {
        if (null == hostAPPLoginSatusListener) {
            Logger.i("ADLoginManager", "没有设置回调登录态状态监听");
            return false;
        }
        return (1 == hostAPPLoginSatusListener.getHostAPPLoginStatus() ? true : false);


    }

    /**
     * Returns -1 when no listener is set, and the failure branch of setLoginInfo treats that like
     * any non-zero status.
     */
    public int getHostLoginStatus() {
        if (null == hostAPPLoginSatusListener) {
            return -1;
        }
        return hostAPPLoginSatusListener.getHostAPPLoginStatus();
    }

    /**
     * Drops all host listeners but keeps login data; afterwards isHasLoginData and isLogin return
     * false.
     */
    public void clear() {
        anydoorLoginListener = null;
        hostLoginListener = null;
        hostAPPLoginSatusListener = null;
        showLoginUpgradeViewListener = null;
        compUserInfoListener = null;
    }

    public String getAccessTicket() {
        // Going through getLoginInfo loads the stored tickets on first use.
        LoginInfo loginInfo = getLoginInfo();
        if (null != loginInfo) {

            return loginInfo.accessTicket;
        }
        return "";
    }
}
