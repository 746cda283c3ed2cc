/*
 * Gives JS constants gathered from the executors, which fill a fresh map on each getConstants call
 * under the module name ApiManager; the module has no methods of its own.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import java.util.Map;

/**
 * The API settings JS signs its calls with.
 */
public class ApiManager extends BaseExecutorModule {

    public ApiManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ApiManager";
    }

    @Override
    public Map<String, Object> getConstants() {
        return executorConstants();
    }
}
