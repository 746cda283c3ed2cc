package com.pingan.anydoor.anydoorui.module.app;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppView;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download center's app list (left screen), kept on the device as JSON; the left screen's
 * app view is filled from it.
 */
public class ADAppManager {
    private static final String KEY_APPS = "rym_app_list";
    private static final String KEY_TIME = "rym_app_list_time";
    private static final ADAppManager INSTANCE = new ADAppManager();
    private final List<AppInfo> apps = new ArrayList<AppInfo>();

    public interface AppViewSetI {
        void setAppView(AppView view, List<AppInfo> infos);
    }

    public static ADAppManager getInstance() {
        return INSTANCE;
    }

    /** Reads the kept list. */
    public synchronized void init() {
        apps.clear();
        Context context = PAAnydoorInternal.getInstance().getContext();
        String json = context == null ? null : PreferencesUtils.getString(context, KEY_APPS, "");
        if (!TextUtils.isEmpty(json)) {
            AppInfo[] kept = JsonUtil.jsonToObjectByClass(json, AppInfo[].class);
            if (kept != null) {
                apps.addAll(Arrays.asList(kept));
            }
        }
    }

    /** Notes the server's update time of the list. */
    public void checkAndUpdateAppList(String updateTime) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null && !TextUtils.isEmpty(updateTime)) {
            PreferencesUtils.putString(context, KEY_TIME, updateTime);
        }
    }

    public void setAppViewsByInfos(AppViewSetI setter, AppView view) {
        if (setter == null) {
            return;
        }
        List<AppInfo> copy;
        synchronized (this) {
            copy = new ArrayList<AppInfo>(apps);
        }
        setter.setAppView(view, copy);
    }
}
