/*
 * Forwards three calls from JS, by method name, to the executors. Each call carries only one
 * string, and no result goes back to JS, since there is no promise.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * The data store of RN pages (log keeps a staged key, error removes one, log2File stages JSON).
 */
public class RNLog extends BaseExecutorModule {

    public RNLog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNLog";
    }

    @ReactMethod
    public void log(String key) {
        invoke("log", key);
    }

    @ReactMethod
    public void error(String key) {
        invoke("error", key);
    }

    @ReactMethod
    public void log2File(String json) {
        invoke("log2File", json);
    }
}
