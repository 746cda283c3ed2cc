/*
 * Holds the app's device and account session in one process-wide object: user id, user and web
 * tokens, device token, seed key, login code, phone number and guest type. ConfigReader and
 * ConfigWriter persist these values. Init reads the stored values once at startup. It picks
 * between the RSA-encrypted storage layout and an older plaintext layout, runs a synchronous
 * device registration when no device token or seed key is stored, and may trigger a user-token
 * renewal. The login, register and logout methods change the in-memory fields under a shared lock,
 * push the new tokens into TTCommParas, report user-id changes through JkConfigManager and then
 * write to storage.
 */
package com.ixrovo.bricksandroid.basicsupport.Config;

import android.text.TextUtils;
import android.util.Base64;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_PAPAVER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_RegisterResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTDeviceRegisterKey;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request.TTUserRenewUserTokenAndWebToken;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.SBAES;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTCommParas;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTMagicNumber;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTSignature;
import com.ixrovo.bricksandroid.framework.Library.RsaCipher;

import java.io.UnsupportedEncodingException;

/**
 * Every caller shares the single eagerly created instance. Session fields are assigned in groups
 * under lock, so a reader that also takes lock never sees a half-applied login or load.
 */
public class MobileApiConfig {

    /**
     * UNKNOWN_GUEST is the starting value and the one logout restores; isGuest counts both it and
     * GUEST as guests because it only tests for USER.
     */
    public final static int UNKNOWN_GUEST = 1;
    public final static int GUEST = 2;
    public final static int USER = 3;

    // 单例
    protected static MobileApiConfig instance = new MobileApiConfig();


    /**
     * A monitor kept separate from the instance monitor. The synchronized methods
     * isUserTokenAvailable and needLogin lock the instance, so they do not exclude holders of this
     * object.
     */
    protected Object lock = new Object();

    /**
     * 用户id
     */
    protected long userId = -1l;

    /**
     * 用户token
     */
    protected String userToken = "";

    /**
     * Persisted separately from the user token. loadConfig requests a renewal when a user token is
     * stored but this one is empty.
     */
    protected String webUserToken = "";


    /**
     * Kept only in memory. Nothing in this class reads it from storage or writes it there.
     */
    protected String aid = "";

    /**
     * 用户登录操作码
     */
    protected String userLoginCode = "";

    /**
     * 用户token的过期时间
     */
    protected long userTokenExpireTime = -1;

    /**
     * 用户的手机号码
     */
    protected String mobilePhone = "";

    /**
     * 原始种子密钥
     */
    protected String originSeedKey = "";

    /**
     * 解密后的种子密钥
     */
    protected String dSeedKeyString = "";
    /**
     * 解密后的种子密钥
     */
    protected byte[] dSeedKey = null;

    /**
     * 动态token_new_api
     */
    protected String deviceToken = "";

    /**
     * Loaded from storage by loadConfig, replaced by updateEmDid and emptied by
     * clearDtkAndSeedKey.
     */
    protected String emdid = "";

    /**
     * 用户类型(是否是游客)
     */
    protected int guestType = UNKNOWN_GUEST;

    /**
     * 锁屏时间
     */
    protected long lockTime = 0;

    /**
     * 新注册
     */
    protected boolean newlyReg = false;

    /**
     * Assigned only by loadConfig from the stored value; no method here changes it afterwards.
     */
    protected String mergeTicket = "";

    /**
     * Set to false just before a synchronous device registration in both load paths, and set to
     * true when UpdateDtkAndSeedKey stores a new token and key pair.
     */
    protected boolean needRegister = false;

    /**
     * 私有构造函数
     */
    private MobileApiConfig(){

    }

    /**
     * 得到对应的单例对象
     * @return
     */
    public static MobileApiConfig GetInstant(){
        // The instance is created in the static initializer, so every call returns the same
        // object.
        return instance;
    }

    /**
     * 初始化函数
     * @param mn
     * @return
     */
    public boolean Init(TTMagicNumber mn){
        // Common request parameters are refreshed first, so this step runs even when the
        // magic-number setup below fails.
        TTCommParas.refreshParams();

        try {
            // If the signature setup throws, Init returns false before any stored session is read,
            // and all fields keep their defaults.
            TTSignature.SetMagicNumber(mn.a, mn.b, mn.c, mn.d);
        } catch (Exception e) {
            return false;
        }

        // With the API disabled, only the encrypted layout is loaded. With it enabled, the stored
        // encrypt version and tokens decide between a direct encrypted load, a fresh install and a
        // legacy migration.
        if (JkConfigManager.getInstance().isApiEnabled()) {

            // This class stores the encrypt version as a millisecond timestamp, so a positive
            // value means an earlier run already finished writing the encrypted layout.
            if (ConfigReader.readEncryptVersion() > 0) {
                return loadConfig();
            } else {
                // The two stored device tokens choose the case. Both empty means a fresh install.
                // Only the plaintext one present means a legacy install to migrate. An encrypted
                // one present means a partly migrated install.
                String encryptDeviceToken = ConfigReader.readEncryptDeviceTokenNewApi();
                String deviceToken = ConfigReader.readDeviceTokenNewApi();
                if (TextUtils.isEmpty(encryptDeviceToken)) {
                    if (TextUtils.isEmpty(deviceToken)) {
                        // 完全是0装机
                        loadConfig();
                        // Stamping the version makes the next Init go straight to the encrypted
                        // load at the positive-version branch.
                        ConfigWriter.saveEncryptVersion(System.currentTimeMillis());
                    } else {
                        // 老版本是明文的dtk,需要反序列化后再进行加密
                        loadLegacyConfig();
                        // Writes the plaintext values just loaded back under the encrypted keys,
                        // clears the old device info and stamps the version, so the migration
                        // branch is not taken again.
                        saveConfig();
                    }
                } else {
                    // encryptVersion为空但是encryptDeviceToken不为空,说明是从未加密转到加密版本的用户,需要重新进行读取.
                    boolean loaded = loadConfig();
                    // Unlike the two branches above, this branch returns the load result itself,
                    // after stamping the version.
                    ConfigWriter.saveEncryptVersion(System.currentTimeMillis());
                    return loaded;
                }
            }

            // The fresh-install and legacy branches both end here and return true whatever their
            // load call returned.
            return true;
        } else {
            return loadConfig();
        }
    }

    /**
     * Reads the plaintext layout. If the device token or the seed key is missing, it registers the
     * device instead of loading anything.
     */
    private boolean loadLegacyConfig() {
        String deviceToken = ConfigReader.readDeviceTokenNewApi();
        String seedKey = ConfigReader.readSeedKey();

        if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(seedKey)) {
            needRegister = false;
            // A failed registration returns false. A successful one returns true without setting
            // any field here.
            boolean reg = TTDeviceRegisterKey.registerSync();
            // 如果需要注册但是注册设备失败了,直接返回失败.
            if (!reg) {
                return false;
            }
        } else {
            // All stored values are read before the lock is taken, so the lock is held only for
            // the assignments.
            long uid = ConfigReader.readUid();
            long expire = ConfigReader.readUserTokenExpireTime();
            String userToken = ConfigReader.readUserToken();
            String webUserToken = ConfigReader.readWebUserToken();
            String loginCode = ConfigReader.readLoginCode();
            int guestType = ConfigReader.readUserGuestType();
            String mobilePhone = ConfigReader.readMobilePhone();

            synchronized (this.lock) {
                this.originSeedKey = seedKey;
                // decryptSeedKey also sets dSeedKeyString as a side effect, which is one reason it
                // runs inside the lock.
                this.dSeedKey = this.decryptSeedKey(this.originSeedKey);
                this.deviceToken = deviceToken;

                this.userToken = userToken;
                this.webUserToken = webUserToken;

                this.userId = uid;
                this.userTokenExpireTime = expire;
                this.userLoginCode = loginCode;
                this.mobilePhone = mobilePhone;
                this.guestType = guestType;

                // Both tokens go to the common parameters in the same critical section as the
                // field assignments.
                TTCommParas.setTokens(deviceToken, userToken);
            }

            // The staleness check and the renewal run after the lock is released. The renewal
            // happens only when takeNewUserToken's own conditions hold.
            if (needsRefresh()) {
                takeNewUserToken();
            }

        }

        return true;
    }

    /**
     * Reads the encrypted layout. Plain values (uid, expire, guest type, tokens, ticket, lock
     * time, device id) are read directly. Seed key, device token, login code and phone are
     * RSA-decrypted, and any failure falls back to an empty string or the plaintext token.
     */
    private boolean loadConfig() {
        RsaCipher rsa = RsaCipher.getInstance();
        String encryptDeviceToken = ConfigReader.readEncryptDeviceTokenNewApi();
        String encryptSeedKey = ConfigReader.readEncryptSeedKey();

        if (TextUtils.isEmpty(encryptDeviceToken) || TextUtils.isEmpty(encryptSeedKey)) {
            needRegister = false;
            // Either encrypted value is empty, so the device is registered and no stored session
            // is loaded. Only a failed registration makes this method return false.
            boolean reg = TTDeviceRegisterKey.registerSync();
            // 如果需要注册但是注册设备失败了,直接返回失败.
            if (!reg) {
                return false;
            }
        } else {
            long uid = ConfigReader.readUid();
            long expire = ConfigReader.readUserTokenExpireTime();
            int guestType = ConfigReader.readUserGuestType();
            String webUserToken = ConfigReader.readWebUserToken();

            String userToken = ConfigReader.readUserToken();


            String encryptLoginCode = ConfigReader.readEncryptLoginCode();
            String encryptMobilePhone = ConfigReader.readEncryptMobilePhone();


            String userMergeTicket = ConfigReader.readUserMergeTicket();
            boolean isNewlyReg = ConfigReader.readUserIsNewRegister();
            long lockTime = ConfigReader.readUserLockTime();
            String emDeviceId = ConfigReader.readEmDeviceId();

            String seedKey = "";
            // A decryption exception is swallowed and seedKey stays empty. needLogin then reports
            // true, because originSeedKey is empty.
            if (!TextUtils.isEmpty(encryptSeedKey)) {
                try {
                    byte[] temp = rsa.decrypt(encryptSeedKey);
                    if (temp != null) {
                        seedKey = new String(temp, "UTF-8");
                    }
                } catch (Exception e) {

                }
            } else {
                seedKey = "";
            }

            String deviceToken = "";
            if (!TextUtils.isEmpty(encryptDeviceToken)) {
                try {
                    byte[] temp = rsa.decrypt(encryptDeviceToken);
                    if (temp != null) {
                        // 有可能是通过兼容逻辑进来,上个版本遗留下非加密的字符串,此处需要做一下验证.
                        boolean allSingleByte = isMostlySingleByte(temp);
                        if (allSingleByte) {
                            deviceToken = new String(temp, "UTF-8");
                        } else {
                            deviceToken = ConfigReader.readDeviceTokenNewApi();
                        }
                    }
                } catch (Exception e) {
                    // An RSA failure also falls back to the plaintext stored device token, which
                    // may itself be empty.
                    deviceToken = ConfigReader.readDeviceTokenNewApi();
                }
            } else {
                deviceToken = "";
            }

            // TextUtils.isEmpty is true for null, so a null read becomes an empty string before it
            // reaches the fields and TTCommParas.
            if (TextUtils.isEmpty(userToken)) {
                userToken = "";
            }

            if (TextUtils.isEmpty(webUserToken)) {
                webUserToken = "";
            }

            String loginCode = "";
            if (!TextUtils.isEmpty(encryptLoginCode)) {
                try {
                    byte[] temp = rsa.decrypt(encryptLoginCode);
                    if (temp != null) {
                        loginCode = new String(temp, "UTF-8");
                    }
                } catch (Exception e) {
                    // Login code and phone follow the same pattern: a decryption failure or a null
                    // result leaves an empty string.
                    loginCode = "";
                }
            } else {
                loginCode = "";
            }

            String mobilePhone = "";
            if (!TextUtils.isEmpty(encryptMobilePhone)) {
                try {
                    byte[] temp = rsa.decrypt(encryptMobilePhone);
                    if (temp != null) {
                        mobilePhone = new String(temp, "UTF-8");
                    }
                } catch (Exception e) {
                    mobilePhone = "";
                }
            } else {
                mobilePhone = "";
            }


            // Every loaded value is published in one critical section; newlyReg, mergeTicket and
            // lockTime are set only on this path.
            synchronized (this.lock) {
                this.originSeedKey = seedKey;
                this.dSeedKey = this.decryptSeedKey(this.originSeedKey);
                this.deviceToken = deviceToken;
                this.emdid = emDeviceId;

                this.userToken = userToken;
                this.webUserToken = webUserToken;

                this.userId = uid;
                this.userTokenExpireTime = expire;

                this.userLoginCode = loginCode;
                this.mobilePhone = mobilePhone;
                this.guestType = guestType;

                this.lockTime = lockTime;
                newlyReg = isNewlyReg;
                mergeTicket = userMergeTicket;
            }

            // Called after the lock is released, reading the fields that were just assigned.
            TTCommParas.setTokens(this.deviceToken, this.userToken);

            // Example: user token "t" with an empty web token gives true and forces a renewal,
            // even when the last token receipt was recent.
            boolean isWebTokenBlank = !TextUtils.isEmpty(userToken) && TextUtils.isEmpty(webUserToken);


            // A stale token or a missing web token each trigger takeNewUserToken; that method
            // still does nothing unless userId > 0 and a user token is present.
            if (needsRefresh() || isWebTokenBlank) {
                takeNewUserToken();
            }
        }

        return true;
    }

    /**
     * Counts bytes with the high bit set and returns false at the fourth one. ASCII text has none
     * and gives true. An empty array also gives true. Two Chinese characters in UTF-8 use six such
     * bytes and give false.
     */
    private boolean isMostlySingleByte(byte[] bytes) {
        int validByteNum = 0;
        for (byte t: bytes) {
            if ((t & 0x80) != 0) {
                validByteNum++;
                if (validByteNum > 3) {
                    // 超过三个非ASCII字节则视为不是明文字符串
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Migrates the current fields into the encrypted layout. Each non-empty secret is
     * RSA-encrypted and saved. An encryption failure saves an empty string instead, and an empty
     * value is saved as it is.
     */
    private void saveConfig() {
        if (!TextUtils.isEmpty(originSeedKey)) {
            try {
                ConfigWriter.saveEncryptSeedkey(RsaCipher.getInstance().encrypt(originSeedKey.getBytes()));
            } catch (Exception e) {
                ConfigWriter.saveEncryptSeedkey("");
            }
        } else {
            ConfigWriter.saveEncryptSeedkey(originSeedKey);
        }

        if (!TextUtils.isEmpty(deviceToken)) {
            try {
                ConfigWriter.saveEncryptDeviceTokenNewapi(RsaCipher.getInstance().encrypt(deviceToken.getBytes()));
            } catch (Exception e) {
                ConfigWriter.saveEncryptDeviceTokenNewapi("");
            }
        } else {
            ConfigWriter.saveEncryptDeviceTokenNewapi(deviceToken);
        }

        // The plain user token is always written with its expiry. The encrypted copy keeps the
        // expiry only when encryption succeeds; otherwise -1 is stored.
        ConfigWriter.saveUserToken(userToken, userTokenExpireTime);
        if (!TextUtils.isEmpty(userToken)) {
            try {
                ConfigWriter.saveEncryptUserToken(RsaCipher.getInstance().encrypt(userToken.getBytes()), userTokenExpireTime);
            } catch (Exception e) {
                // If encryption fails, the encrypted slot is emptied and its expiry set to -1,
                // while the plain copy written above remains.
                ConfigWriter.saveEncryptUserToken("", -1);
            }
        } else {
            ConfigWriter.saveEncryptUserToken(userToken, -1);
        }

        ConfigWriter.saveWebUserToken(webUserToken, userTokenExpireTime);
        if (!TextUtils.isEmpty(webUserToken)) {
            try {
                ConfigWriter.saveEncryptWebUserToken(RsaCipher.getInstance().encrypt(webUserToken.getBytes()), userTokenExpireTime);
            } catch (Exception e) {
                ConfigWriter.saveEncryptWebUserToken("", -1);
            }
        } else {
            ConfigWriter.saveEncryptWebUserToken(webUserToken, -1);
        }

        if (!TextUtils.isEmpty(userLoginCode)) {
            try {
                ConfigWriter.saveEncryptLoginCode(RsaCipher.getInstance().encrypt(userLoginCode.getBytes()));
            } catch (Exception e) {
                ConfigWriter.saveEncryptLoginCode("");
            }
        } else {
            ConfigWriter.saveEncryptLoginCode(userLoginCode);
        }

        if (!TextUtils.isEmpty(mobilePhone)) {
            try {
                ConfigWriter.saveEncryptMobilePhone(RsaCipher.getInstance().encrypt(mobilePhone.getBytes()));
            } catch (Exception e) {
                ConfigWriter.saveEncryptMobilePhone("");
            }
        } else {
            ConfigWriter.saveEncryptMobilePhone(mobilePhone);
        }

        // The old device info is cleared before the version stamp, so the next Init takes the
        // encrypted path.
        ConfigWriter.clearDeviceInfo();
        ConfigWriter.saveEncryptVersion(System.currentTimeMillis());
    }

    private boolean needsRefresh() {
        // 5天没有更新用户token则重新换发token
        long lastRecvTime = ConfigReader.readUserTokenRecvTime();
        long now = System.currentTimeMillis();

        // A receipt time in the future, for example after the device clock was set back, also
        // counts as stale.
        if (now < lastRecvTime) {
            return true;
        }

        if (now - lastRecvTime > 5 * 24 * 60 * 60 * 1000l) {
            return true;
        }
        return false;
    }

    /**
     * 进行一次用户令牌更新
     */
    public void takeNewUserToken() {
        // 如果用户token存在而且用户已经登录才需要尝试换发全新的token
        if (userId > 0 && !TextUtils.isEmpty(userToken) && JkConfigManager.getInstance().isRetryEnabled()) {
            // 更新用户token和网页token
            TTUserRenewUserTokenAndWebToken.GetInstant().DoWork(false);
        }
    }

    /**
     * 得到解密后的种子密钥
     * @return
     */
    public byte[] GetDSeedKey(){
        // Returns the guarded array itself, so a caller holds the same bytes that a later seed
        // update replaces.
        synchronized (this.lock){
            return dSeedKey;
        }
    }

    public String GetDSeedKeyString() {
        synchronized (this.lock) {
            // Set only as a side effect of decryptSeedKey. It stays empty until a seed key has
            // been decrypted, and clearDtkAndSeedKey does not reset it.
            return this.dSeedKeyString;
        }
    }

    /**
     * 得到原始的种子密钥
     * @return
     */
    public String getOriginSeedKey(){
        synchronized(this.lock){
            return originSeedKey;
        }
    }

    /**
     * 得到用户的usertoken
     * @return
     */
    public String getUserToken(){
        synchronized(this.lock){
            return this.userToken;
        }
    }

    /**
     * 得到用户token的过期时间
     * @return
     */
    public long getUserTokenExpireTime(){
        // Read without taking lock.
        return (this.userTokenExpireTime);
    }

    /**
     * 得到用户id
     * @return
     */
    public long getUserId(){
        synchronized(this.lock){
            return userId;
        }
    }

    /**
     * 得到设备的dtk
     * @return
     */
    public String getDeviceToken(){
        // Returns the same field as GetDeviceToken.
        synchronized(this.lock){
            return deviceToken;
        }
    }

    public String GetDeviceToken() {
        synchronized (this.lock) {
            return this.deviceToken;
        }
    }

    /**
     * 获取网页会话令牌
     * @return
     */
    public String getWebUserToken(){
        synchronized(this.lock){
            return this.webUserToken;
        }
    }


    /**
     * 设置aid
     *
     * @param aid aid
     */
    public void set_aid(String aid) {
        // Only the in-memory value changes; nothing is persisted.
        this.aid = aid;
    }

    /**
     * 获取aid
     *
     * @return aid
     */
    public String get_aid() {
        return aid;
    }

    /**
     * 获取用户类型
     * @return  USER/GUEST/UNKNOWN_GUEST
     */
    public int getGuestType() {
        // Read without lock and returns the raw constant, including UNKNOWN_GUEST.
        return guestType;
    }

    /**
     * 是否是游客
     * @return
     */
    public boolean isGuest() {
        synchronized (this.lock) {
            // Only USER counts as a logged-in non-guest; GUEST and UNKNOWN_GUEST both return true.
            return guestType != USER;
        }
    }

    /**
     * 设置是否是游客
     * @param isGuest
     */
    public void setGuest(boolean isGuest) {
        synchronized (this.lock) {
            if (isGuest) {
                this.guestType = GUEST;
            } else {
                this.guestType = USER;
            }
        }
        // The field is persisted after the lock is released.
        ConfigWriter.saveUserGuestType(guestType);
    }

    /**
     * 设置用户的手机号码
     * @param mobilePhone
     */
    public void setMobilePhone(String mobilePhone){
        synchronized(this.lock){
            this.mobilePhone = mobilePhone;
        }

        // If encryption throws, the exception is swallowed and the stored phone is left as it was,
        // while the in-memory value is already updated.
        if (!TextUtils.isEmpty(mobilePhone)) {
            try {
                ConfigWriter.saveEncryptMobilePhone(RsaCipher.getInstance().encrypt(mobilePhone.getBytes()));
            } catch (Exception e) {
            }
        } else {
            // An empty value, or null, is written as it is instead of being encrypted.
            ConfigWriter.saveEncryptMobilePhone(mobilePhone);
        }
    }

    /**
     * 读取用户的手机号码
     * @return
     */
    public String getMobilePhone(){
        return(this.mobilePhone);
    }

    /**
     * 设置登录操作码
     * @param userLoginCode
     */
    public void setUserLoginCode(String userLoginCode){
        synchronized(this.lock){
            this.userLoginCode = userLoginCode;
        }

        // Same pattern as setMobilePhone: an encryption failure leaves the stored login code
        // unchanged.
        if (!TextUtils.isEmpty(userLoginCode)) {
            try {
                ConfigWriter.saveEncryptLoginCode(RsaCipher.getInstance().encrypt(userLoginCode.getBytes()));
            } catch (Exception e) {
            }
        } else {
            ConfigWriter.saveEncryptLoginCode(userLoginCode);
        }
    }

    /**
     * 读取登录操作码
     * @return
     */
    public String getUserLoginCode(){
        return(this.userLoginCode);
    }

    /**
     * 读取账号的合并凭证
     * @return
     */
    public String getMergeTicket() {
        // Holds the value read by loadConfig, or an empty string if loadConfig never reached its
        // loading branch.
        return mergeTicket;
    }

    /**
     * 读取锁屏时间
     * @return
     */
    public long getLockTime() {
        return lockTime;
    }

    /**
     * 是否为新注册用户
     * @return
     */
    public Boolean getNewlyReg() {
        // The primitive field is autoboxed into a Boolean.
        return newlyReg;
    }

    public String getEmdid() {
        return emdid;
    }

    /**
     * Two-stage decoding. The stored string is Base64-decoded and run through SBAES with a fixed
     * key. The output is read as UTF-8 text and kept in dSeedKeyString, then Base64-decoded again
     * to give the key bytes that are returned.
     */
    private byte[] decryptSeedKey(String seedkey) {
        SBAES sbaes = new SBAES();
        byte[] temp = base64Decode(seedkey);
        try {
            seedkey = new String(sbaes.process(temp, "SEED_KEY_DECRYPT_KEY_PLACEHOLDER"), "UTF-8");
            temp = base64Decode(seedkey);
            dSeedKeyString = seedkey;
            return temp;
        } catch (UnsupportedEncodingException e) {
            // Only an encoding exception is caught here; it logs and returns null, which
            // IsMobileApiEnvOk treats as an unusable environment.
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] base64Decode(String s) {
        // Null or empty input returns null and does not reach the decoder.
        if (TextUtils.isEmpty(s)) return null;

        byte[] bytes = null;

        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return null;
        }

        // Android's Base64.decode throws IllegalArgumentException on malformed input, and this
        // method does not catch it.
        byte[] filter = Base64.decode(bytes, Base64.NO_WRAP);
        return filter;
    }
    /**
     * Checks storage rather than the fields. A non-empty encrypted or plaintext device token
     * counts as available.
     */
    public boolean isDtkAvailable() {
        String deviceToken = ConfigReader.readEncryptDeviceTokenNewApi();
        String needRegisterTokenNewApi = ConfigReader.readDeviceTokenNewApi();
        return !TextUtils.isEmpty(deviceToken) || !TextUtils.isEmpty(needRegisterTokenNewApi);
    }

    /**
     * Reads the stored uid and the encrypted user token. A uid of -1 or an empty token makes this
     * false.
     */
    public synchronized boolean isUserTokenAvailable() {
        long uid = ConfigReader.readUid();
        String userToken = ConfigReader.readEncryptUserToken();
        return !(uid == -1 || TextUtils.isEmpty(userToken));
    }


    /**
     * Uses only in-memory fields. Any one of no user id, no device token, no seed key or no user
     * token means a login is needed.
     */
    public synchronized boolean needLogin() {

        String dtk = this.deviceToken;
        String seedKey = this.originSeedKey;
        String userToken = this.userToken;
        return this.userId == -1 || TextUtils.isEmpty(dtk) || TextUtils.isEmpty(seedKey) || TextUtils.isEmpty(userToken);
    }

    /**
     * 检测当前的环境是否可用
     * @return
     */
    public boolean IsMobileApiEnvOk(){
        // The decrypted key bytes must be present and non-empty. The device token is checked only
        // after that.
        byte[] dSeedKey = this.GetDSeedKey();
        if(dSeedKey== null || dSeedKey.length == 0){
            return false;
        }

        String dtk = this.GetDeviceToken();
        if(TextUtils.isEmpty(dtk) ==true){
            return false;
        }

        return true;
    }

    public void updateEmDid(String emdid) {
        // Assigned without lock, and a storage failure is ignored.
        this.emdid = emdid;

        try {
            ConfigWriter.saveEmDeviceId(emdid);
        } catch (Exception e) {
        }
    }

    /**
     * The call has no effect unless both values are non-empty. Only the device token is pushed to
     * TTCommParas, and an encryption failure leaves the stored copy of that value unchanged.
     */
    public void UpdateDtkAndSeedKey(String dtk,String seedKey) {
        if (!TextUtils.isEmpty(dtk) && !TextUtils.isEmpty(seedKey)) {
            synchronized (this.lock) {
                this.originSeedKey = seedKey;
                this.dSeedKey = this.decryptSeedKey(this.originSeedKey);

                this.deviceToken = dtk;
            }

            // The dynamic token is updated alone; the user token in the common parameters keeps
            // its current value.
            TTCommParas.setDynamicToken(this.deviceToken);

            try {
                ConfigWriter.saveEncryptDeviceTokenNewapi(RsaCipher.getInstance().encrypt(dtk.getBytes()));
            } catch (Exception e) {
            }

            try {
                ConfigWriter.saveEncryptSeedkey(RsaCipher.getInstance().encrypt(seedKey.getBytes()));
            } catch (Exception e) {
            }
            needRegister = true;
        }
    }

    /**
     * The plain token is always stored with the given expiry. The encrypted copy uses the same
     * expiry, and it is emptied with -1 when the token is empty or encryption fails.
     */
    public void setWebUserToken(String webUserToken, long expire) {
        synchronized (lock) {
            this.webUserToken = webUserToken;
        }

        ConfigWriter.saveWebUserToken(webUserToken, expire);
        if (!TextUtils.isEmpty(webUserToken)) {
            try {
                ConfigWriter.saveEncryptWebUserToken(RsaCipher.getInstance().encrypt(webUserToken.getBytes()), expire);
            } catch (Exception e) {
                ConfigWriter.saveEncryptWebUserToken("", -1);
            }
        } else {
            ConfigWriter.saveEncryptWebUserToken("", -1);
        }
    }

    /**
     * Clears the account fields but keeps the device token, seed key and device id.
     */
    public void logout() {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userToken = "";
            this.webUserToken = "";
            this.userTokenExpireTime = -1;
            this.userId = -1l;
            this.userLoginCode = "";
            this.mobilePhone = "";
            this.guestType = UNKNOWN_GUEST;
            newUserId = this.userId;
        }
        TTCommParas.setUserToken("");
        // The event fires only when the id actually changes. For example, logging out user 42
        // posts (42, -1), while a second logout posts nothing because the id is already -1.
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.clearUserInfo();
    }

    /**
     * Clears the device-level credentials and leaves the user session fields alone.
     */
    public void clearDtkAndSeedKey() {
        synchronized (this.lock) {
            this.originSeedKey = "";
            this.dSeedKey = null;
            this.deviceToken = "";
            this.emdid = "";
        }
        TTCommParas.setDynamicToken("");
        // The three writes share one try block, so if an earlier one throws, the later ones are
        // skipped without any report.
        try {
            ConfigWriter.saveEncryptSeedkey("");
            ConfigWriter.saveEncryptDeviceTokenNewapi("");
            ConfigWriter.saveEmDeviceId("");
        } catch (Exception e) {
        }
    }

    /**
     * All the login and register overloads follow the same sequence: swap the session fields under
     * the lock, update the user token in the common parameters, post an account update if the uid
     * changed, then persist the response.
     */
    public void saveLoginModel(Api_USER_LoginResp resp) {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userId = resp.uid;
            this.userToken = resp.token;
            this.webUserToken = resp.webToken;
            this.userTokenExpireTime = resp.expire;
            newUserId = this.userId;
        }
        TTCommParas.setUserToken(resp.token);
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.saveUserLoginResp(resp);
    }

    /**
     * The only overload that also sets guestType in memory, taking it from the response's guest
     * flag.
     */
    public void saveLoginModel(Api_PAPAVER_LoginResp resp) {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userId = resp.uid;
            this.userToken = resp.token;
            this.webUserToken = resp.webToken;
            this.userTokenExpireTime = resp.expire;

            if (resp.guest) {
                this.guestType = GUEST;
            } else {
                this.guestType = USER;
            }

            newUserId = this.userId;
        }
        TTCommParas.setUserToken(resp.token);
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.savePapaverLoginResp(resp);
    }

    /**
     * Like the single-argument overload, but the source value is passed through to storage.
     */
    public void saveLoginModel(Api_USER_LoginResp resp, int source) {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userId = resp.uid;
            this.userToken = resp.token;
            this.webUserToken = resp.webToken;
            this.userTokenExpireTime = resp.expire;
            newUserId = this.userId;
        }
        TTCommParas.setUserToken(resp.token);
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.saveUserLoginRespWithSource(resp, source);
    }

    /**
     * loginCode and guestType are only persisted; the in-memory userLoginCode and guestType keep
     * their previous values.
     */
    public void saveLoginModel(long uid, String userToken, String webToken, String loginCode, int guestType, long expire, int source) {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userId = uid;
            this.userToken = userToken;
            this.webUserToken = webToken;
            this.userTokenExpireTime = expire;
            newUserId = this.userId;
        }
        TTCommParas.setUserToken(userToken);
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.saveUserSession(uid, userToken, webToken, loginCode, guestType, expire, source);
    }

    /**
     * Applies a registration response the same way as a login. The guest type and login code are
     * not changed.
     */
    public void saveRegisterModel(Api_USER_RegisterResp resp) {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userToken = resp.token;
            this.webUserToken = resp.webToken;
            this.userId = resp.uid;
            this.userTokenExpireTime = resp.expire;
            newUserId = this.userId;
        }
        TTCommParas.setUserToken(resp.token);
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.saveUserRegisterResp(resp);
    }

    /**
     * Unlike logout, guestType is left unchanged, and storage is reset with clearLoginState
     * instead of clearUserInfo.
     */
    public void cleanUserLogInfo() {
        long oldUserId;
        long newUserId;
        synchronized (this.lock) {
            oldUserId = this.userId;
            this.userId = -1;
            this.userToken = "";
            this.webUserToken = "";
            this.userTokenExpireTime = -1;
            this.userLoginCode = "";
            this.mobilePhone = "";
            newUserId = this.userId;
        }
        TTCommParas.setUserToken("");
        // As in logout, an account update is posted only when the previous id differs from -1.
        if (oldUserId != this.userId) {
            JkConfigManager.getInstance().postAccountUpdate(oldUserId, newUserId);
        }
        ConfigWriter.clearLoginState();
    }
}
