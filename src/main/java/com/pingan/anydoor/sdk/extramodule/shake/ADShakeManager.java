/*
 * Keeps the shake feature's state. Its settings are read from preferences as JSON on every call
 * and decoded into ShakeBean, and the icon check and the exposure report are derived from that
 * decode. A volatile in-memory flag, switched by openShake and closeShake, records whether shaking
 * is listened for. Without the SDK context the settings read as absent and writes are dropped.
 */
package com.pingan.anydoor.sdk.extramodule.shake;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.extramodule.shake.model.ShakeBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The shake service: its settings (kept on the device as JSON) and whether shaking is listened to
 * now (only while the frame shows its icon).
 */
public class ADShakeManager {
    private static final String KEY_BEAN = "rym_shake_bean";
    private static final String KEY_TIME = "rym_shake_time";
    private static final ADShakeManager INSTANCE = new ADShakeManager();
    /**
     * Volatile so that a switch made on one thread is seen on others; it is not persisted and
     * starts false.
     */
    private volatile boolean shaking;

    public static ADShakeManager getInstance() {
        return INSTANCE;
    }

    public ShakeBean getShakeBean() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        // Nothing is cached: each call parses again, so a change in preferences shows up at once.
        String json = context == null ? "" : PreferencesUtils.getString(context, KEY_BEAN, "");
        return TextUtils.isEmpty(json) ? null : JsonUtil.jsonToObjectByClass(json, ShakeBean.class);
    }

    /** On when settings are kept that ask for the icon. */
    public boolean isOpenShake() {
        ShakeBean bean = getShakeBean();
        // The compare ignores case, so "y" also counts; any other value, or no settings at all,
        // means off.
        return bean != null && "Y".equalsIgnoreCase(bean.showIcon);
    }

    public void openShake() {
        shaking = true;
    }

    public void closeShake() {
        shaking = false;
    }

    /** Notes the server's update time of the shake settings. */
    public void getShakeDate(String updateTime) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null && !TextUtils.isEmpty(updateTime)) {
            // A null or empty update time is ignored, so the time stored before stays.
            PreferencesUtils.putString(context, KEY_TIME, updateTime);
        }
    }

    /** The icon's exposure report: where it shows and what it opens. */
    public Map<String, String> setShakeData() {
        // Always returns a map: empty when there are no settings, and holding null values when the
        // JSON lacked those fields.
        Map<String, String> map = new HashMap<String, String>();
        ShakeBean bean = getShakeBean();
        if (bean != null) {
            map.put("Position", bean.iconPosition);
            map.put("Url", bean.url);
        }
        return map;
    }
}
