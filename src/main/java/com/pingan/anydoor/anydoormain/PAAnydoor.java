package com.pingan.anydoor.anydoormain;

import android.content.Context;

import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.push.AnyDoorPushManager;
import com.pingan.anydoor.route.RymRoute;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.AnydoorRuntime;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * The SDK's entry for the host app.
 */
public class PAAnydoor {
    private static final PAAnydoor INSTANCE = new PAAnydoor();
    /** Whether push is set up; the host may start the SDK again, which sets it up afresh. */
    private boolean pushStarted;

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
}
