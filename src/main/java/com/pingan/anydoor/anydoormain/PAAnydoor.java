/*
 * Singleton through which the host app drives the SDK. The host calls initAnydoorInfo at start
 * (possibly again), then createAnydoorView per activity, then the activity lifecycle calls. Two
 * flags carry state between calls. pushStarted makes a repeated start release push before setting
 * it up again. modelStarted makes only the first frame after a destroy start the frame's models.
 * onActivityFinish and onActivityDestory both clear modelStarted, so the next created frame starts
 * the models again.
 */
package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.content.Context;

import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;

import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.push.AnyDoorPushManager;
import com.pingan.anydoor.route.RymRoute;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.AnydoorRuntime;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 * The SDK's entry for the host app.
 */
public class PAAnydoor {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PAAnydoor INSTANCE = new PAAnydoor();
    /** Whether push is set up; the host may start the SDK again, which sets it up afresh. */
    private boolean pushStarted;
    /** Whether the frame's models were started (with the activity's first frame). */
    private boolean modelStarted;

    public static PAAnydoor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: its settings and device info, the frame's kind (H5 or native) as last kept,
     * its router, HTTP client, sign-in page settings, push and mini-program hooks.
     */
    public void initAnydoorInfo(Context context, AnydoorInfo info, YztLoginSdkBean yztLoginSdkBean) {
        // Returns without starting anything, and pushStarted stays unchanged.
        if (context == null || info == null) {
            return;
        }
        // Only the application context is handed on below, so the caller's own context is not
        // passed to the SDK parts.
        Context app = context.getApplicationContext();
        PAAnydoorInternal.getInstance().setParams(new AnydoorRuntime(app), info);
        AnydoorInfoInternal.getInstance().init(app, info);
        // The frame kind saved under is_h5_view, or false (native) when nothing has been saved
        // yet.
        ViewConfig.getInstance().isH5View = PreferencesUtils.getBoolean(app, "is_h5_view", false);
        // This router is the one UIModule.getRoute returns.
        PAAnydoorInternal.getInstance().setRymRoute(new RymRoute());
        NetAPI.getInstance().init(app);
        Constants.setYztLoginSdkBean(yztLoginSdkBean);
        // On a repeated start, push is released before being set up again, so it is not set up
        // twice over.
        if (pushStarted) {
            AnyDoorPushManager.getInstance().release(app);
        }
        pushStarted = true;
        // The third argument is true for every environment other than "prd", including a null
        // environment.
        AnyDoorPushManager.getInstance().init(app, info.appId, !"prd".equals(info.environment));
        PAMinaProxy.initPAMina(app, info);
    }

    /**
     * Builds the frame for the activity (again only for another activity; H5 or native as the
     * server's switch last said), applies the host's config and hands the frame to the callback;
     * with addInWindow (portrait only) it goes into the activity's window above the bottom padding.
     * The first frame of an activity starts the frame's models (plugins, apps, server configs).
     */
    public void createAnydoorView(Activity activity, AnyDoorViewConfig config, ICreateAnydoorViewCallback callback) {
        // A finishing activity gets no frame. modelStarted is left untouched, so the next activity
        // still starts the models.
        if (activity == null || config == null || activity.isFinishing()) {
            return;
        }
        if (!modelStarted) {
            modelStarted = true;
            Context app = activity.getApplicationContext();
            // The first argument is true when the saved version differs from this SDK version,
            // including when no version is saved, e.g. after an upgrade.
            UIManager.getInstance().initModel(!AnydoorInfoInternal.SDK_VERSION.equals(PreferencesUtils.getString(app, "version", "")), true);
        }
        UIManager.getInstance().createAnydoorView(activity, config, callback);
    }

    /** Stored in the config first, so a frame built later takes it too. */
    public void setAnyDoorVisible(boolean visible) {
        UIManager.getInstance().setAnyDoorVisible(visible);
    }

    /** Shows the main screen's plugins (isScrollTop) or folds them, over the given duration. */
    public void showMainScreenPluginView(int duration, boolean isScrollTop) {
        UIManager.getInstance().showMainScreenPluginView(duration, isScrollTop);
    }

    public void onActivityResume() {
        UIManager.getInstance().onActivityResume();
    }

    /** Nothing is held for a stopped activity: the frame stays as it is until it comes back. */
    public void onActivityStop() {
    }

    public void onActivityFinish() {
        // Same as a destroy, so finishing an activity also clears modelStarted.
        onActivityDestory();
    }

    /** Drops the frame and its activity, so the finished activity is not kept alive. */
    public void onActivityDestory() {
        // Cleared first so the next createAnydoorView starts the models again for the new
        // activity.
        modelStarted = false;
        UIManager.getInstance().onActivityDestroy();
    }
}
