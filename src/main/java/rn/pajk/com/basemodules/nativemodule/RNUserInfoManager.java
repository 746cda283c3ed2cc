/*
 * Exposes the base class's executorConstants as this module's constants, which React Native reads
 * when it sets up the module. It also offers getUserInfo, whose answer comes back only through the
 * forwarded promise.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import java.util.Map;

/**
 * The signed-in user.
 */
public class RNUserInfoManager extends BaseExecutorModule {

    public RNUserInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNUserInfoManager";
    }

    @Override
    public Map<String, Object> getConstants() {
        return executorConstants();
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {
        invoke("getUserInfo", promise);
    }
}
