/*
 * Declares a module named RNAudioPlayerManager with no JS methods, so it only takes part in the
 * executors' shared init and destroy.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Audio played for RN pages.
 */
public class RNAudioPlayerManager extends BaseExecutorModule {

    public RNAudioPlayerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNAudioPlayerManager";
    }
}
