/*
 * Signs gateway request parameters and checks signatures on gateway responses. sign writes the
 * method name into the caller's map and may encrypt contact fields. It then signs a sorted
 * key=value string either with the time-keyed "tp" scheme over the post body or with MD5 plus
 * signDomain, writes _sm and _sig back, and returns the map as a URL query string. verifySignature
 * does the mirror work on a response: it extracts the raw content array text and recomputes
 * whichever scheme the stat object names. Both paths need the "_ct" time value.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSignature {
    static String methodKey = "_mt";

    static String signMethodKey = "_sm";
    static String signTypeTp = "tp";
    static String signTypeMd5 = "md5";

    static String signKey = "_sig";
    private static String signDomain = "gateway.example";
    /**
     * Filled once in the static block. Methods in fullSignMethods are signed with MD5, and methods
     * in encryptedMethods have their contact fields encrypted first.
     */
    private static List<String> fullSignMethods = new ArrayList<>();
    private static List<String> encryptedMethods = new ArrayList<>();

    static {
        String[] needFullSignMethods = new String[]{GateWayMethod.deviceRegisterKey,
                GateWayMethod.deviceRenewDtk, GateWayMethod.octopusQueryStartupPage,
                GateWayMethod.snatchGetPatchInfo,GateWayMethod.snatchGetConfigInfoForAndroid,
                GateWayMethod.snatchGetConfigInfoByGroup, GateWayMethod.simsUploadCrashLog,
                GateWayMethod.healthcenterGetTimestamp, GateWayMethod.simsCheckAppUpgrade,
                GateWayMethod.papaverRefreshOnlineInfo};
        for (String s : needFullSignMethods) {
            fullSignMethods.add(s);
        }
        String[] needEncryptMethods = new String[]{GateWayMethod.friendsUploadContacts,
                GateWayMethod.friendsGetContactStatus};
        for (String s : needEncryptMethods) {
            encryptedMethods.add(s);
        }
    }

    /**
     * 签名
     *
     * @param signMethod 0:签名类型自动分配（不指定）; 1:只采用签名方式一; 2:只采用签名方式二
     */
    public static String sign(String method, Map<String, String> params,
                              byte[] postData, int signMethod) {
        // Types 1 and 2 force tp or MD5 and skip field encryption; any other value chooses by
        // list. For example, deviceRenewDtk with 0 signs with MD5, while an unlisted method signs
        // with tp.
        String sign;
        switch (signMethod) {
            case 1:
                params.put(methodKey, method);
                sign = signWithKey(params, postData);
                break;
            case 2:
                params.put(methodKey, method);
                sign = signWithMd5(params);
                break;
            default:
                params.put(methodKey, method);
                if (encryptedMethods.contains(method)) {
                    // encryptFields returns a new map, so on this path the caller's map gets only
                    // _mt and never _sm or _sig.
                    params = encryptFields(method, params);
                }
                if (fullSignMethods.contains(method)) {
                    // md5签名
                    sign = signWithMd5(params);
                } else {// 正常 TOTP签名
                    sign = signWithKey(params, postData);
                }
        }
        return sign;
    }

    /**
     * 对指定的参数内容进行加密
     */
    private static Map<String, String> encryptFields(String methodName, Map<String, String> params) {
        Map<String, String> encryptResult = new HashMap<>();
        encryptResult.putAll(params);
        // _ct must hold a decimal long; if it is missing or not numeric, Long.valueOf throws
        // NumberFormatException.
        long currentTime = Long.valueOf(params.get("_ct"));
        // 对指定参数加密
        if (methodName.compareToIgnoreCase(GateWayMethod.friendsGetContactStatus) == 0) {
            if (params.containsKey("phones")) {
                String plainContent = params.get("phones");
                String encryptStr = encryptPhones(plainContent, currentTime);
                // If encryption fails the field becomes empty, and it is then left out of both the
                // sign string and the query string.
                encryptResult.put("phones", encryptStr);
            }
        } else if (methodName.compareToIgnoreCase(GateWayMethod.friendsUploadContacts) == 0) {
            // 上传通讯录
            if (params.containsKey("contacts")) {
                String plainContent = params.get("contacts");
                String encryptStr = encryptPhones(plainContent, currentTime);
                encryptResult.put("contacts", encryptStr);
            }
        }
        return encryptResult;
    }


    // 第一种加密
    static String signWithKey(Map<String, String> params, byte[] postData) {
        if (params == null) {
            Log.i("MobileApi", "TOTP 生成完整数据异常,参数map == null!!!!");
            return "";
        }
        String sign;
        // _sm is added before the sign string is built, so the sign type is itself covered by the
        // signature.
        params.put(signMethodKey, signTypeTp);
        // 签名
        long tmpCurrentTime = Long.valueOf(params.get("_ct"));
        try {
            // 合并
            String signContent = buildSignString(params);
            // signBody returns empty for a null postData, so tp signing without a body returns ""
            // and the map keeps _sm with no _sig.
            sign = signBody(signContent, postData, tmpCurrentTime);
        } catch (Exception e) {
            sign = null;
        }
        if (TextUtils.isEmpty(sign)) {
            Log.i("MobileApi", "TOTP 生成完整数据异常,sign失败!!!!");
            return "";
        }
        // 生成完整数据
        params.put(signKey, sign);
        return buildQueryString(params);
    }

    // 第二种加密
    static String signWithMd5(Map<String, String> params) {
        if (params == null) {
            Log.i("MobileApi", "MakeFullWithMd5 生成完整数据异常,参数map == null!!!!");
            return "";
        }
        params.put(signMethodKey, signTypeMd5);
        String sign;
        // 合并
        String signContent = buildSignString(params);
        // 签名
        sign = md5Hex(signContent + signDomain);
        if (TextUtils.isEmpty(sign)) {
            Log.i("MobileApi", "MakeFullWithMd5 生成完整数据异常,sign失败!!!!");
            return "";
        }
        // 生成完整数据
        params.put(signKey, sign);
        return buildQueryString(params);
    }


    /**
     * MD5后转Base64字符串
     */
    static String md5Hex(String string) {
        // Returns the Base64 text of the MD5 digest, not hex.
        byte[] hash = md5Bytes(string);
        return base64Encode(hash);
    }

    static String signBody(String signString, byte[] signData, long tmpCurrentTime) {
        if (signData == null) {
            return "";
        }

        // The body, its length and the request time go through JKTA. The Base64 of that output is
        // appended to signString and hashed again. Verification repeats this with the response
        // body, so both sides must use the same time value.
        byte[] binContent = JKTA(signData, signData.length, tmpCurrentTime);
        String strData = base64Encode((binContent));
        String signData2 = md5Hex(signString + strData);

        return signData2;
    }

    /**
     * 手机号加密
     */
    private static String encryptPhones(String contact, long currentTime) {
        String cipherText = "";

        // The seed key is passed through JKTA with the request time, and the Base64 result is the
        // key string for SBAES. A null key or an encryption error yields "".
        byte[] key = MobileApiConfig.GetInstant().GetDSeedKey();
        if (key == null) return "";
        byte[] binContent = JKTA(key, key.length, currentTime);
        String strKey = base64Encode((binContent));
        SBAES SBAES = new SBAES();
        try {
            byte[] encrypted = SBAES.encrypt(contact.getBytes(), strKey);
            cipherText = base64Encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    /**
     * 合并
     */
    public static String buildSignString(Map<String, String> map) {
        // Sorts keys, skips empty values and joins pairs with no separator or encoding. For
        // example, {_mt=a.b, _ct=17, x=""} gives "_ct=17_mt=a.b".
        String data = "";
        // sort key
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);

        for (String key : keys) {
            String tmp = map.get(key);
            if (TextUtils.isEmpty(tmp)) {
                continue;
            }
            data += key + "=" + tmp;
        }
        return data;
    }

    static String buildQueryString(Map<String, String> map) {
        String signString = "";
        // Follows the map's own iteration order rather than sorted order, and values are
        // URL-encoded.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(signString)) {
                signString += "&";
            }
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            signString += entry.getKey() + "=" + URLEncoder.encode(value);
        }
        return signString;
    }

    static String extractContent(String src) {
        // Matching runs on the URL-encoded text, where spaces become '+' and so [\S]+ can run on.
        // The match therefore stretches from "content":[ to the last encoded ] in the response.
        // For example, {"content":[{"a":1}]} yields [{"a":1}] once the header is stripped and the
        // rest is decoded.
        String encodedSrc = URLEncoder.encode(src);
        String contentParttern = "%22content%22%3A%5B[\\S]+%5D";
        Matcher matcher = Pattern.compile(contentParttern).matcher(encodedSrc);
        if (matcher.find()) {
            int matchedStart = matcher.start();
            int matchedEnd = matcher.end();
            int contentHeadLen = "%22content%22%3A".length();
            if (matchedEnd - matchedStart > contentHeadLen) {
                String encodedContent = encodedSrc.substring(matchedStart
                        + contentHeadLen, matchedEnd);
                return URLDecoder.decode(encodedContent);
            }
        } else {
            // When the regex finds nothing, the literal empty forms are recognised. Any other miss
            // returns "", which makes verification fail.
            if (src.contains("\"content\":[]")) {
                return "[]";
            }
            if (src.contains("\"content\":[{}]")) {
                return "[{}]";
            }
        }
        return "";
    }

    static boolean verifySignature(String responseContent,
                                   JSONObject responseObject, byte[] responseBody, long currentTime) {
        // Returns false if stat, sm, sig or the extracted content is missing. An unknown sign type
        // is logged and also returns false.
        boolean verifyresult = false;
        if (responseObject == null) {
            return verifyresult;
        }

        JSONObject statObject = null;
        String signType = null;
        String receivedSignature = null;

        try {
            statObject = responseObject.getJSONObject("stat");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (statObject != null) {
            try {
                signType = statObject.getString("sm");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (statObject != null)
                receivedSignature = statObject.getString("sig");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 提取出content字段的内容
        String content = extractContent(responseContent);

        // ======下面有2种情况 必须考虑======
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(signType)
                || TextUtils.isEmpty(receivedSignature)) {
            return verifyresult;
        } else if (signType.compareToIgnoreCase(signTypeMd5) == 0) {// 校验md5签名
            // MD5 verification covers only the content text plus signDomain, not the response
            // body.
            String signatureStr = md5Hex(content + signDomain);
            if (receivedSignature.compareTo(signatureStr) == 0) {
                verifyresult = true;
            }
        } else if (signType.compareToIgnoreCase(signTypeTp) == 0) {// 校验TP签名
            // If signBody throws, the compared value stays "error".
            String calculateStr = "error";
            try {
                calculateStr = signBody(content, responseBody, currentTime);
            } catch (Exception e) {
            }
            if (receivedSignature.compareTo(calculateStr) == 0) {
                verifyresult = true;
            }
        } else {
            Log.i("MobileApi", "服务端返回的加签方式非法:" + signType);
        }

        return verifyresult;
    }


    private static byte[] md5Bytes(String raw) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(raw.getBytes());
            byte[] md5bytes = md5.digest();
            return md5bytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String base64Encode(byte[] bytes) {
        try {
            // NO_WRAP keeps line breaks out of signatures and query values.
            return new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static byte[] JKTA(byte[] seedData, int sedLen, long currentTime) {
        // Request signing, response verification and phone-key derivation all go through this
        // call.
        return BricksFrameNative.JKTA(seedData, sedLen, currentTime);
    }

    public static void SetMagicNumber(long value0, long value1, long value2, long value3) {
        BricksFrameNative.SetMagicNumber(value0, value1, value2, value3);
    }
}
