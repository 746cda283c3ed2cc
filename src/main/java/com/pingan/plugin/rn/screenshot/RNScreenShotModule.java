/*
 * React Native native module that starts screenshot watching when the module initializes and stops
 * it when the catalyst instance is destroyed, running both steps on the main thread.
 */
package com.pingan.plugin.rn.screenshot;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNScreenShotModule extends ReactContextBaseJavaModule {

    private RNScreenShotManager mRNScreenShotManager;
    private Handler handler;

    public RNScreenShotModule(ReactApplicationContext context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void initialize() {
        // Setup and teardown are posted to the same main-looper handler, so teardown runs after
        // any setup posted before it; the null check covers a teardown with no earlier setup.
        super.initialize();
        //初始化代码
        handler.post(new Runnable() {
            @Override
            public void run() {
                mRNScreenShotManager = new RNScreenShotManager();
                mRNScreenShotManager.register(getReactApplicationContext());
            }
        });
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        //清理代码
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mRNScreenShotManager != null) {
                    mRNScreenShotManager.unregister();
                }
            }
        });
    }

    @Override
    public String getName() {
        return "RNScreenShotViewEmitter";
    }
}
