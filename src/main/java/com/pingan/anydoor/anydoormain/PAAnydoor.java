package com.pingan.anydoor.anydoormain;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;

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
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 * The SDK's entry for the host app.
 */
public class PAAnydoor {
    private static final PAAnydoor INSTANCE = new PAAnydoor();
    /** Whether push is set up; the host may start the SDK again, which sets it up afresh. */
    private boolean pushStarted;
    /**
     * The frame view and its activity. The SDK's UIManager (its H5 and native frames) is not in
     * the build yet, so the entry keeps the frame's state itself: one holder view per activity.
     */
    private FrameLayout anydoorView;
    private Activity activity;

    public static PAAnydoor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: its settings and device info, its router, HTTP client, sign-in page settings,
     * push and mini-program hooks.
     */
    public void initAnydoorInfo(Context context, AnydoorInfo info, YztLoginSdkBean yztLoginSdkBean) {
        if (context == null || info == null) {
            return;
        }
        Context app = context.getApplicationContext();
        PAAnydoorInternal.getInstance().setParams(new AnydoorRuntime(app), info);
        AnydoorInfoInternal.getInstance().init(app, info);
        PAAnydoorInternal.getInstance().setRymRoute(new RymRoute());
        NetAPI.getInstance().init(app);
        Constants.setYztLoginSdkBean(yztLoginSdkBean);
        if (pushStarted) {
            AnyDoorPushManager.getInstance().release(app);
        }
        pushStarted = true;
        AnyDoorPushManager.getInstance().init(app, info.appId, !"prd".equals(info.environment));
        PAMinaProxy.initPAMina(app, info);
    }

    /**
     * Builds the frame view for the activity (again only for another activity), applies the
     * host's config and hands the view to the callback; with addInWindow (portrait only) it goes
     * into the activity's window above the bottom padding.
     */
    public void createAnydoorView(Activity activity, AnyDoorViewConfig config, ICreateAnydoorViewCallback callback) {
        if (activity == null || config == null || activity.isFinishing()) {
            return;
        }
        ViewConfig.getInstance().setAnyDoorViewConfig(config);
        if (anydoorView == null || activity != this.activity) {
            onActivityDestory();
            this.activity = activity;
            anydoorView = new FrameLayout(activity);
        }
        anydoorView.setVisibility(config.isVisible() ? View.VISIBLE : View.INVISIBLE);
        boolean portrait = activity.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (config.isAddInWindow() && portrait) {
            if (anydoorView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.bottomMargin = config.getmBottomPadding();
                lp.gravity = Gravity.BOTTOM;
                activity.getWindow().addContentView(anydoorView, lp);
            }
        } else if (!config.isAddInWindow() && anydoorView.getParent() != null) {
            ((ViewGroup) anydoorView.getParent()).removeView(anydoorView);
        }
        if (callback != null) {
            callback.callback(anydoorView);
        }
    }

    /** Stored in the config first, so a frame built later takes it too. */
    public void setAnyDoorVisible(boolean visible) {
        if (ViewConfig.getInstance().getAnyDoorViewConfig() != null) {
            ViewConfig.getInstance().getAnyDoorViewConfig().setVisible(visible);
        }
        if (anydoorView != null) {
            anydoorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the main screen's plugins scrolled to the top or folded. The holder frame has no
     * plugin screens to move until UIManager's frames are in the build, so it stays as it is.
     */
    public void showMainScreenPluginView(int duration, boolean isScrollTop) {
    }

    /** The frame takes the config's visibility again when its activity comes back. */
    public void onActivityResume() {
        AnyDoorViewConfig config = ViewConfig.getInstance().getAnyDoorViewConfig();
        if (anydoorView != null && config != null) {
            anydoorView.setVisibility(config.isVisible() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Nothing is held for a stopped activity: the frame stays as it is until it comes back. */
    public void onActivityStop() {
    }

    public void onActivityFinish() {
        onActivityDestory();
    }

    /** Drops the frame and its activity, so the finished activity is not kept alive. */
    public void onActivityDestory() {
        if (anydoorView != null && anydoorView.getParent() != null) {
            ((ViewGroup) anydoorView.getParent()).removeView(anydoorView);
        }
        anydoorView = null;
        activity = null;
    }
}
