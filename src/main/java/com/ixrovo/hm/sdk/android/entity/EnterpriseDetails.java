/*
 * Enterprise configuration converted between JSON and public fields. deserialize returns null for
 * null or empty text, JSON null, or an empty object. Otherwise strings stay null when absent or
 * JSON null, and numbers and flags fall back to 0 or false. serialize always writes the numbers
 * and flags and writes the strings only when non-null. jumpUrl is also dropped when empty, so an
 * empty jumpUrl comes back as null after a round trip.
 */
package com.ixrovo.hm.sdk.android.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseDetails {

    public String bizId;
    public String bizName;

    // 类型
    public int type;

    public String logo;
    public String originLogo;

    //true表示需要校验
    public boolean needValidate;

    public String slogan;
    public String originSlogan;

    public String splashPic;
    public String originSplashPic;

    public boolean verifyAll;
    public int homepageTemplateId;

    //是否跳转主APP企业主页的开关
    public boolean needEnterpriseHomepage;

    //外链地址
    public String jumpUrl;

    /**
     * Text that is not a JSON object throws JSONException instead of returning null.
     */
    public static EnterpriseDetails deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jobj = new JSONObject(json);
        return deserialize(jobj);
    }

    public static EnterpriseDetails deserialize(JSONObject jobj) throws JSONException {
        if (jobj == null || jobj == JSONObject.NULL || jobj.length() <= 0) {
            return null;
        }

        EnterpriseDetails m = new EnterpriseDetails();

        if (!jobj.isNull("bizId")) {
            m.bizId = jobj.optString("bizId", null);
        }

        if (!jobj.isNull("bizName")) {
            m.bizName = jobj.optString("bizName", null);
        }

        // Numeric strings are converted, so "3" becomes 3. Missing or non-numeric values give 0.
        m.type = jobj.optInt("type");

        if (!jobj.isNull("logo")) {
            m.logo = jobj.optString("logo", null);
        }

        if (!jobj.isNull("originLogo")) {
            m.originLogo = jobj.optString("originLogo", null);
        }

        // A missing key gives false, meaning no validation is requested.
        m.needValidate = jobj.optBoolean("needValidate");

        if (!jobj.isNull("slogan")) {
            m.slogan = jobj.optString("slogan", null);
        }

        if (!jobj.isNull("originSlogan")) {
            m.originSlogan = jobj.optString("originSlogan", null);
        }

        if (!jobj.isNull("splashPic")) {
            m.splashPic = jobj.optString("splashPic", null);
        }

        if (!jobj.isNull("originSplashPic")) {
            m.originSplashPic = jobj.optString("originSplashPic", null);
        }

        m.verifyAll = jobj.optBoolean("verifyAll");

        m.needEnterpriseHomepage = jobj.optBoolean("needEnterpriseHomepage");

        // An absent or null key leaves the field at 0, the same result optInt would give as its
        // fallback.
        if (!jobj.isNull("homepageTemplateId")) {
            m.homepageTemplateId = jobj.optInt("homepageTemplateId");
        }

        if (!jobj.isNull("jumpUrl")) {
            m.jumpUrl = jobj.optString("jumpUrl", null);
        }

        return m;
    }

    /**
     * Keys match those read by deserialize, so a round trip keeps every non-null value.
     */
    public JSONObject serialize() throws JSONException {

        JSONObject jobj = new JSONObject();

        if (bizId != null)
            jobj.put("bizId", this.bizId);

        if (bizName != null)
            jobj.put("bizName", this.bizName);

        jobj.put("type", this.type);

        if (logo != null)
            jobj.put("logo", this.logo);

        if (originLogo != null)
            jobj.put("originLogo", this.originLogo);

        jobj.put("needValidate", this.needValidate);

        if (slogan != null)
            jobj.put("slogan", this.slogan);

        if (originSlogan != null)
            jobj.put("originSlogan", this.originSlogan);

        if (splashPic != null)
            jobj.put("splashPic", this.splashPic);

        if (originSplashPic != null)
            jobj.put("originSplashPic", this.originSplashPic);

        jobj.put("verifyAll", this.verifyAll);

        jobj.put("needEnterpriseHomepage", this.needEnterpriseHomepage);

        jobj.put("homepageTemplateId", this.homepageTemplateId);

        // TextUtils.isEmpty skips both null and "", unlike the plain null checks used for the
        // other strings.
        if (!TextUtils.isEmpty(this.jumpUrl)) {
            jobj.put("jumpUrl", this.jumpUrl);
        }

        return jobj;
    }
}
