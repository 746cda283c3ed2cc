/*
 * Supplies device constants collected from the executors when React asks for them, and forwards
 * getAppVersionCode with its promise. Both are answered only by executors that recognize the
 * module name RNDeviceInfoManager.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import java.util.Map;

/**
 * The device and app facts.
 */
public class RNDeviceInfoManager extends BaseExecutorModule {

    public RNDeviceInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNDeviceInfoManager";
    }

    @Override
    public Map<String, Object> getConstants() {
        return executorConstants();
    }

    @ReactMethod
    public void getAppVersionCode(Promise promise) {
        invoke("getAppVersionCode", promise);
    }
}
