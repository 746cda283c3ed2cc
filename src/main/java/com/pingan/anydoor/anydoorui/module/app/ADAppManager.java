/*
 * Keeps the download center's app list in memory and in preferences. init loads the saved JSON
 * into the list. checkAndUpdateAppList asks the server only when the notice's update time differs
 * from the one saved with the last good list; it then replaces the list, saves it with that time
 * and posts left screen event 10. setAppViewsByInfos hands a copy of the list to the view setter.
 * The list is guarded by this object's lock, and the volatile requesting flag keeps one request in
 * flight at a time.
 */
package com.pingan.anydoor.anydoorui.module.app;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppView;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download center's app list (left screen): fetched from the server when the monitor notice
 * says it changed, kept on the device as JSON; the left screen's app view is filled from it
 * (left screen event 10 when a new list arrives).
 */
public class ADAppManager {
    private static final String TAG = "ADAppManager";
    /**
     * Preference key for the saved list's JSON.
     */
    private static final String KEY_APPS = "rym_app_list";
    /**
     * Preference key for the update time the saved list was fetched for.
     */
    private static final String KEY_TIME = "rym_app_list_time";
    private static final ADAppManager INSTANCE = new ADAppManager();
    private final List<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Set before a request and cleared in both callbacks. It is volatile so a change made on one
     * thread is seen on others.
     */
    private volatile boolean requesting;

    /**
     * Receives the view and a copy of the list, so the implementer may keep or change that list
     * freely.
     */
    public interface AppViewSetI {
        void setAppView(AppView view, List<AppInfo> infos);
    }

    /** The server's answer: code "0" and the apps in their order. */
    static class AppListResult {
        String code;
        AppInfo[] body;
    }

    public static ADAppManager getInstance() {
        return INSTANCE;
    }

    /** Reads the kept list. */
    public synchronized void init() {
        // Cleared first, so a missing or unreadable saved list leaves the list empty rather than
        // stale.
        apps.clear();
        Context context = PAAnydoorInternal.getInstance().getContext();
        String json = context == null ? null : PreferencesUtils.getString(context, KEY_APPS, "");
        if (!TextUtils.isEmpty(json)) {
            // A null result adds nothing.
            AppInfo[] kept = JsonUtil.jsonToObjectByClass(json, AppInfo[].class);
            if (kept != null) {
                apps.addAll(Arrays.asList(kept));
            }
        }
    }

    /** Fetches the list again unless this update time was already fetched. */
    public void checkAndUpdateAppList(final String updateTime) {
        final Context context = PAAnydoorInternal.getInstance().getContext();
        // Returns when there is no context, no time, a request is already running, this time was
        // already fetched, or the request params are incomplete. The time is saved only after a
        // good answer, so a failed fetch is tried again on the next notice with the same time.
        if (context == null || TextUtils.isEmpty(updateTime) || requesting
                || updateTime.equals(PreferencesUtils.getString(context, KEY_TIME, ""))
                || !HttpConstants.hasRequiredAnydoorInfo()) {
            return;
        }
        // Set before sending, so notices that arrive meanwhile are skipped.
        requesting = true;
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(UINetApi.class)
                .getAppLoadingList(getURL(), HttpConstants.getAnydoorInfoRequestParams()), new INetCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Cleared before parsing, so a bad answer does not block the next attempt.
                requesting = false;
                AppListResult result = JsonUtil.jsonToObjectByClass(data, AppListResult.class);
                // Any code other than "0" keeps the old list and the old time.
                if (result == null || !"0".equals(result.code)) {
                    return;
                }
                // A null body counts as an empty list, which also clears the saved apps.
                List<AppInfo> list = result.body == null ? new ArrayList<AppInfo>() : Arrays.asList(result.body);
                synchronized (ADAppManager.this) {
                    apps.clear();
                    apps.addAll(list);
                }
                // The list is saved before the time, so the time is only noted once its list is
                // kept.
                PreferencesUtils.putString(context, KEY_APPS, JsonUtil.objectToJsonString(list));
                PreferencesUtils.putString(context, KEY_TIME, updateTime);
                // Event 10, with no payload, signals that a new list is available.
                EventBus.getDefault().post(new LeftScreenBusEvent(10, null));
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                requesting = false;
                Logger.d(TAG, "app list failed " + errorCode + " " + errorMessage);
            }
        });
    }

    public void setAppViewsByInfos(AppViewSetI setter, AppView view) {
        if (setter == null) {
            return;
        }
        List<AppInfo> copy;
        synchronized (this) {
            // Copied under the lock, so the setter runs without holding the lock and a later
            // update does not change what it received.
            copy = new ArrayList<AppInfo>(apps);
        }
        setter.setAppView(view, copy);
    }

    /** On the monitor notice's server. */
    private String getURL() {
        // Only the "prd" environment uses the first address. Any other value, including null, uses
        // the second.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://maam.prd.example/maam/app/getAppLoadingList.do";
        }
        return "https://maam-dmzstg2.stg.example:9041/maam/app/getAppLoadingList.do";
    }
}
