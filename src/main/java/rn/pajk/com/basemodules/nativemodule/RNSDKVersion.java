/*
 * Exposes to JavaScript, as the module named RNSDKVersion, a fixed map of constants taken from the
 * base class's executorConstants. It has no methods JavaScript can call.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import java.util.Map;

/**
 * The versions of the app's SDKs.
 */
public class RNSDKVersion extends BaseExecutorModule {

    public RNSDKVersion(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSDKVersion";
    }

    @Override
    public Map<String, Object> getConstants() {
        return executorConstants();
    }
}
