/*
 * Keeps the signed-in user's personal-center profile for the SDK in one shared instance. It
 * fetches the profile from a server, caches it in memory and in an AES-encrypted file under the
 * app's files directory. requestPCenterInfo checks login state and starts getPCenterInfoFromSever
 * on a pool thread; that method sends an encrypted, RSA-wrapped request. The reply is decrypted
 * with the same per-request key and handed to parseJson, which stores, persists and broadcasts the
 * profile, or else clears everything. getPersonalCenterInfo lazily reloads the file, mUserMap
 * mirrors clientNo and partyNo, and requestPCenterInfoForDay throttles startup fetches through a
 * timestamp in SharedPreferences.
 */
package com.pingan.anydoor.sdk.module.pcenter;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.pingan.anydoor.common.configure.AnydoorConfigKeys;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfendecrypt.RSACoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.RandomUtil;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.pcenter.model.EncryptPersonalCenterData;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalCenter;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.plugin.utils.NativePluginOpenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心信息管理类
 */
public class ADPersonalCenterManager {
    private static final String TAG = "ADPersonalCenterManager";


    private static final String PUBLICKEY = "pcenterrsapublickey";
    private static final String PRIVATEKEY = "pcenterrsaprivatekey";
    /**
     * In-memory profile cache; null means not yet loaded, and getPersonalCenterInfo replaces null
     * with a possibly empty PersonalData whenever a context exists.
     */
    private PersonalData mPersonalData;

    /**
     * True only while a fetch started by requestPCenterInfoForDay is pending; setRequestTime
     * records the fetch time only when this is set.
     */
    private boolean isInitRequest = false;

    /**
     * Set just before the request is sent and reset on success, failure or exception; early
     * validation returns in getPCenterInfoFromSever never set it.
     */
    private boolean isRequesting = false;

    /**
     * Holds clientNo and partyNo for the getters below; null until a profile is parsed or
     * restored, and reset to null by clearInfo.
     */
    private Map<String, String> mUserMap = null;

    private ADPersonalCenterManager() {

    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * Created once, by class initialization, the first time getInstance touches the holder.
         */
        static final ADPersonalCenterManager instance = new ADPersonalCenterManager();
    }

    public static ADPersonalCenterManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 主动请求个人中心信息
     */
    public void requestPCenterInfo(final IModuleCallback callback) {

        // A manual request must not move the 10-day timestamp, so the flag is cleared here;
        // requestPCenterInfoForDay sets it again after calling this.
        isInitRequest = false;

        if (ADLoginManager.getInstance().getLoginInfo() == null) {
            Logger.i(TAG, "没有登陆态未登陆，无法请求个人中心数据");
            callbackFailed(callback);
            return;
        }

        // 验证是否有宿主登陆态
        if (null != ADLoginManager.getInstance().hostAPPLoginSatusListener) {

            // Status -1 clears the SDK login info, 0 clears only the personal-center data, and any
            // other value lets the fetch go ahead; without a listener this check is skipped.
            int status = ADLoginManager.getInstance().hostAPPLoginSatusListener.getHostAPPLoginStatus();

            if (-1 == status) {
                Logger.i(TAG, "宿主未登陆，无法请求个人中心数据");
                ADLoginManager.getInstance().clearLoginInfo();
                callbackFailed(callback);
                return;
            }
            if (status == 0) {
                Logger.i(TAG, "宿主验证登陆状态，无法请求个人中心数据");
                getInstance().clearInfo();
                callbackFailed(callback);
                return;
            }

        }

        // When a fetch is already in flight, the call is dropped and the callback is never
        // invoked.
        if (!isRequesting) {
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Login info is read again on the worker thread; if it was cleared meanwhile,
                    // a null ticket is passed and the fetch fails on its own login check.
                    LoginInfo info = ADLoginManager.getInstance().getLoginInfo();
                    getPCenterInfoFromSever(info != null ? info.mamcSsoTicket : null, callback);
                }
            });
        } else {
            Logger.i(TAG, "getPCenterInfoFromSever isRequesting");
        }

    }

    /**
     * 10天更新一次个人中心数据
     */
    public void requestPCenterInfoForDay() {
        isInitRequest = true;
        long lastTime = getRequestTime();
        // 24*60*60*1000 = 86,400,000 ms fits in an int; integer division floors, so 9.9 days gives
        // day 9 and no fetch. A missing timestamp reads as 0, which makes any start count as due.
        int dayInterval = 24 * 60 * 60 * 1000;
        int day = (int) ((System.currentTimeMillis() - lastTime) / dayInterval);

        if (day >= 10) {
            Logger.i("ADPersonalCenterManager", "初始化时，满足10天间隔请求个人中心－－－－－－－");
            requestPCenterInfo(null);
            // Restored because requestPCenterInfo just reset it. The reply arrives later on the
            // network callback, so it sees true and records the time.
            isInitRequest = true;
        }
    }

    private void callbackFailed(IModuleCallback callback) {
        if (callback != null) {
            callback.callback(false, "没有登陆");
        }
    }

    /**
     * 清除个人中心信息
     */
    public void clearInfo() {
        // Steps run in order: memory, file, user map, events, business data, closing. Any
        // Throwable is swallowed, so a failing step skips the rest; a null context, for instance,
        // stops everything after mPersonalData is cleared.
        try {
            Logger.i(TAG, "清除个人中心用户信息");
            mPersonalData = null;
            File file = new File(PAAnydoorInternal.getInstance().getContext().getFilesDir() +
                    File.separator + "PersonalCenterInfoFile");
            file.delete();
            mUserMap = null;
            // Event 7 is also posted by parseJson after a successful fetch, so its listeners hear
            // both loads and clears.
            EventBus.getDefault().post(new PluginBusEvent(7, null));

            ADCommonBusinessManager.getInstance().clearBizData();
            EventBus.getDefault().post(new PluginBusEvent(1, "ALL"));


            NativePluginOpenUtil.closeIloan();
        } catch (Throwable e) {
            Logger.i(TAG, "清除个人中心数据失败:" + e.toString());
        }
    }

    /**
     * 获取个人中心信息
     */
    public PersonalData getPersonalCenterInfo() {

        // The empty object is assigned before the file is read. A missing file, an empty string,
        // or a decrypt or JSON failure therefore still returns an empty PersonalData, and the file
        // is not read again until clearInfo nulls the cache.
        if (mPersonalData == null && PAAnydoorInternal.getInstance().getContext() != null) {
            mPersonalData = new PersonalData();
            JSONObject json = null;
            try {
                String info = (String) SaveObjUtil.restoreFromFile(PAAnydoorInternal.getInstance().getContext().getFilesDir() +
                        File.separator + "PersonalCenterInfoFile");

                if (!TextUtils.isEmpty(info)) {
                    String s = AESCoder.decrypt(info, AnydoorConfigKeys.getAesKey());
                    json = new JSONObject(s);

                    // optString gives an empty string for absent keys; these six keys mirror
                    // exactly what parseJson writes.
                    mPersonalData.accessTicket = json.optString("accessTicket");
                    mPersonalData.clientNo = json.optString("clientNo");
                    mPersonalData.headurl = json.optString("headurl");
                    mPersonalData.name = json.optString("name");
                    mPersonalData.dealMobileNo = json.optString("dealMobileNo");
                    mPersonalData.partyNo = json.optString("partyNo");

                    Logger.d(TAG, "－－－－");
                    // Restoring also rebuilds mUserMap, so getClientNo and getPartyNo work after a
                    // restart without a new fetch.
                    setUserMap(mPersonalData.clientNo, mPersonalData.partyNo);
                }
            } catch (Exception e) {

            }
        }
        return mPersonalData;
    }

    /**
     * 解析json
     */
    private void parseJson(String result, IModuleCallback callback) {
        try {
            // result may be the empty string from decryptStr; a parse failure or null data throws
            // here and drops to the failure callback without clearing stored info.
            PersonalCenter tempData = JsonUtil.jsonToObjectByClass(result, PersonalCenter.class);

            String code = tempData.code;
            // Success needs code "0" and isTOAUser "Y" in any case; any other code or flag clears
            // all stored info before the failure callback.
            if ("0".equals(code)) {
                //判断是否是一帐通用户
                String isTOA = tempData.data.isTOAUser;

                if ("Y".equalsIgnoreCase(isTOA)) {
                    //是一帐通用户
                    mPersonalData = tempData.data;
                    if (mPersonalData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("accessTicket", mPersonalData.accessTicket);
                            jsonObject.put("clientNo", mPersonalData.clientNo);
                            jsonObject.put("headurl", mPersonalData.headurl);
                            jsonObject.put("name", mPersonalData.name);
                            jsonObject.put("dealMobileNo", mPersonalData.dealMobileNo);
                            jsonObject.put("partyNo", mPersonalData.partyNo);

                            // Only these six fields are persisted, encrypted with the config AES
                            // key that getPersonalCenterInfo decrypts with; a save failure is
                            // ignored and the in-memory copy stays in use.
                            SaveObjUtil.saveObjectToFile(AESCoder.encrypt(jsonObject.toString(), AnydoorConfigKeys.getAesKey()),
                                    PAAnydoorInternal.getInstance().getContext().getFilesDir() +
                                            File.separator + "PersonalCenterInfoFile");
                            Logger.i(TAG, "解析出个人中心数据，发送广播");
                        } catch (Exception e) {
                        }
                    }
                    EventBus.getDefault().post(new PluginBusEvent(7, null));
                    setUserMap(mPersonalData.clientNo, mPersonalData.partyNo);
                    // The callback gets the raw "data" member of the decrypted reply as text, not
                    // the six-field subset saved above.
                    JSONObject json = new JSONObject(result);
                    String datajson = json.optString("data");

                    if (callback != null) {
                        callback.callback(true, datajson);
                    }
                    return;
                } else {
                    Logger.i(TAG, "非一帐通");
                    //清除用户信息
                    getInstance().clearInfo();
                }
            } else {
                getInstance().clearInfo();
            }
        } catch (Throwable e) {
            Logger.i(TAG, "parseJson error : " + e.toString());
        }

        // Reached after a non-"0" code, a flag other than "Y", or any exception during parsing.
        if (callback != null) {
            callback.callback(false, "获取失败");
        }
    }

    /**
     * 请求个人中心接口
     */
    private void getPCenterInfoFromSever(String ssoTicket, final IModuleCallback callback) {

        // Login info, network and login data are checked in turn; each failure reports through the
        // callback and returns before isRequesting is set.
        final LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();

        if (loginInfo == null) {
            Logger.i(TAG, "没有登陆");
            callbackFailed(callback);
            return;
        }

        if (!HFDeviceUtils.isNetworkAvailable(PAAnydoorInternal.getInstance().getContext())) {
            Logger.i(TAG, "没有网络");
            if (callback != null) {
                callback.callback(false, "没有网络");
            }
            return;
        }


        if (!ADLoginManager.getInstance().isHasLoginData()) {
            Logger.i(TAG, "没有登录态");
            callbackFailed(callback);
            return;
        }

        try {
            isRequesting = true;

            String url = getURL();
            AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
            // getSSOSHA1 supplies SHA1Value and timestamp; the same timestamp fills both _t and
            // timestamp in the payload.
            HashMap<String, String> map = PAAnydoorLogin.getInstance().getSSOSHA1(loginInfo.mamcSsoTicket, loginInfo.key);

            String environment = AnydoorInfoInternal.getInstance().environment;
            String publicKey = AnydoorConfigKeys.getRsaPublicKey(environment);
            String privateKey = AnydoorConfigKeys.getRsaPrivateKey(environment);

            // A fresh random AES key per request; it is final so the success callback can decrypt
            // the reply with the same key.
            final String aes_key = RandomUtil.getStringRandom();
            String signature = map.get("SHA1Value");
            String timestamp = map.get("timestamp");

            // Values are spliced in as plain text, so a null field appears as the word null inside
            // the JSON string.
            String s = "{\"_t\":\"" + timestamp + "\",\"deviceId\":\"" + anydoorInfo.deviceId +
                    "\",\"deviceType\":\"" + anydoorInfo.deviceType +
                    "\",\"osVersion\":\"" + anydoorInfo.osVersion +
                    "\",\"appVersion\":\"" + anydoorInfo.appVersion +
                    "\",\"appId\":\"" + "APP_ID_PLACEHOLDER" + "\",\"appName\":\"" + "APP_ID_PLACEHOLDER" +
                    "\",\"ssoTicket\":\"" + ssoTicket + "\",\"newAccessTicket\":\"" + loginInfo.accessTicket +
                    "\",\"jtSafeKey\":\"" + Tools.getSpart() +
                    "\",\"toaAppId\":\"" + ADLoginManager.getInstance().toaAppId +
                    "\",\"longLogin\":\"" + ADLoginManager.getInstance().isLogin() +
                    "\",\"signature\":\"" + signature +
                    "\",\"timestamp\":\"" + timestamp +
                    "\"}";

            // The payload is AES-encrypted with the random key. That key is then RSA-encrypted
            // with the environment's public key for access_k and signed with its private key
            // (SHA1withRSA) for access_sign.
            String access_T = AESCoder.encrypt(s, aes_key);
            // Flag 2 is Base64.NO_WRAP, so the decoded key and the encoded access_k carry no line
            // breaks.
            byte[] publicKeyBytes = Base64.decode(publicKey, 2);


            byte[] access_K = RSACoder.encodeByPublicKey(aes_key.getBytes("UTF-8"), publicKeyBytes, "RSA/None/PKCS1Padding");

            String access_sign = RSACoder.sign(aes_key, privateKey, "UTF-8", "BC", "SHA1withRSA");


            String base64Key = Base64.encodeToString(access_K, 2);


            // Carriage returns, line feeds and spaces are stripped from all three values before
            // they go into the request parameters.
            access_T = access_T.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "");
            base64Key = base64Key.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "");
            access_sign = access_sign.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "");

            Map<String, String> parms = HttpConstants.getAnydoorInfoRequestParams();

            parms.put("access_type", "3");
            parms.put("access_t", access_T);
            parms.put("access_k", base64Key);
            parms.put("access_sign", access_sign);
            parms.put("appName", "APP_ID_PLACEHOLDER");
            parms.put("appId", "APP_ID_PLACEHOLDER");

            NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class)
                    .getPersonalInfo(url, parms), new INetCallback<String>() {

                @Override
                public void onSuccess(String data) {

                    Logger.i(TAG,"获取个人中心加密信息成功：" + data);
                    // Decrypted with the aes_key captured for this request; an unreadable envelope
                    // yields an empty string, which parseJson treats as a failure.
                    String str = decryptStr(data, aes_key);

                    Logger.i(TAG,"获取个人中心解密信息成功");
                    parseJson(str, callback);

                    // Runs after parseJson whether or not parsing succeeded, but writes the time
                    // only when isInitRequest is set.
                    setRequestTime();

                    isRequesting = false;
                }

                @Override
                public void onFailed(int code, String message) {

                    Logger.i(TAG,"个人中心信息失败：" + message);
                    // A network failure also clears all stored profile data, not just this
                    // request.
                    getInstance().clearInfo();
                    if (callback != null) {
                        callback.callback(false, "获取失败");
                    }
                    isRequesting = false;

                }
            });

        } catch (Throwable e) {
            // An exception while building or sending the request resets the in-flight flag so a
            // later call can retry.
            Logger.e(TAG, "getPCenterInfoFromSever error : " + e.toString());
            isRequesting = false;
            if (callback != null) {
                callback.callback(false, "获取失败");
            }
        }
    }

    /**
     * Parses the response envelope and AES-decrypts its data field with the per-request key;
     * returns the empty string when the envelope cannot be parsed.
     */
    private String decryptStr(String json, String key) {

        EncryptPersonalCenterData encryptPersonalCenterData = null;
        try {
            encryptPersonalCenterData = JsonUtil.jsonToObjectByClass(json, EncryptPersonalCenterData.class);
        } catch (Exception e) {
            Logger.e(e);
        }

        if (null == encryptPersonalCenterData) {
            Logger.i(TAG, "null == encryptPersonalCenterData");
            return "";
        }
        String decode = encryptPersonalCenterData.data;

        decode = AESCoder.decrypt(decode, key);


        return decode;
    }

    //间隔10天获取个人中心信息
    private void setRequestTime() {
        // Without a context the fetch time is not recorded, so the next startup check will fetch
        // again.
        if (PAAnydoorInternal.getInstance().getContext() == null) return;
        if (isInitRequest) {
            SharedPreferences sp = PAAnydoorInternal.getInstance().getContext()
                    .getSharedPreferences(
                            "anyDoor_preferences_loginingo",
                            PAAnydoorInternal.getInstance().getContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("requestPersinalInfoTime", System.currentTimeMillis());
            editor.apply();
        }
    }

    //获取上次请求时间
    private long getRequestTime() {
        // Returning 0 without a context makes requestPCenterInfoForDay treat the fetch as due.
        if (PAAnydoorInternal.getInstance().getContext() == null) return 0;
        SharedPreferences sp = PAAnydoorInternal.getInstance().getContext()
                .getSharedPreferences(
                        "anyDoor_preferences_loginingo",
                        PAAnydoorInternal.getInstance().getContext().MODE_PRIVATE);
        return sp.getLong("requestPersinalInfoTime", 0);
    }

    /**
     * 计算text的宽度，超出时截断并可追加... eg: thisisnumber -> thisisnums...
     *
     * @param text     String
     * @param textView TextView textView控制显示字体的大小
     * @param maxWidth float 此原文本文件需要显示的最大宽度。超过此宽度后面使用 ... 显示。
     * @return String
     */
    public String processLength(boolean isNeedAppendSuspensionChar, String text, TextView textView, float maxWidth) {
        // Estimates the cut point from average character width, then adjusts it by one character.
        // Example: 20 chars measuring 200 px with maxWidth 95 give prevIndex 9; if 10 chars still
        // fit, it returns 10 chars plus the suffix. The width checks measure only the kept text,
        // never the suffix.
        try {
            if (text == null) {
                return "";
            }

            if (textView == null) {
                return text;
            }
            String suspensionChar = "";
            if (isNeedAppendSuspensionChar) {
                suspensionChar = "...";
            }
            float fontSize = textView.getTextSize();
            // Measures with a new Paint that carries only the TextView's text size.
            Paint paint = new Paint();
            paint.setTextSize(fontSize);
            float textWidth = paint.measureText(text);
            // A text that measures zero or negative width, such as the empty string, returns the
            // empty string.
            if (textWidth <= 0) {
                return "";
            }

            // 若整体的长度小于需要显示的最大值，则直接返回，不处理
            if (textWidth <= maxWidth) {
                return text;
            }
            // 根据平均1个字符所占的宽度，估算出最大的字符数。
            int prevIndex = (int) (maxWidth / textWidth * text.length());

            // 子串宽度大于maxWidth时减一个字符
            if (paint.measureText(text.substring(0, prevIndex)) > maxWidth) {
                // An overlong estimate steps back by a single character only.
                prevIndex--;
                return text.substring(0, prevIndex) + suspensionChar;
            }

            // 否则尝试多加一个字符，仍不超过maxWidth时使用加长的子串
            int nextIndex = prevIndex + 1;
            // nextIndex <= length keeps substring in range when the estimate already covers the
            // whole text.
            if (nextIndex <= text.length() && paint.measureText(text.substring(0, nextIndex)) <= maxWidth) {
                return text.substring(0, nextIndex) + suspensionChar;
            }

            return text.substring(0, prevIndex) + suspensionChar;
        } catch (Exception e) {
            Logger.e(TAG, e);
            // On any exception the untruncated text is returned.
            return text;
        }
    }

    /**
     * Creates the map on first use and overwrites both keys, including with null values.
     */
    private void setUserMap(String clientNo, String partyNo) {
        if (mUserMap == null) {
            mUserMap = new HashMap<>();
        }
        mUserMap.put("clientNo", clientNo);
        mUserMap.put("partyNo", partyNo);
    }

    /**
     * Returns "" before any profile is loaded; once the map exists it returns whatever was stored,
     * which may be null.
     */
    public String getClientNo() {
        if (mUserMap != null) {
            return mUserMap.get("clientNo");
        }
        return "";
    }

    public String getPartyNo() {
        if (mUserMap != null) {
            return mUserMap.get("partyNo");
        }
        return "";
    }

    private String getURL() {
        String url = "";

        // Only the exact value "prd" selects the production host; any other environment, including
        // null, uses the staging host.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            url = "https://maam.example/pcenter/getuserInfo_center.do";
        } else {
            url = "https://maam-dmzstg3.example:56443/pcenter/getuserInfo_center.do";
        }

        return url;
    }
}
