/*
 * Forwards JS questions about the current bundle path and a container's type to the executors,
 * with the promise attached. The promise resolves only if an executor handles that method name.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * The bundle and container of the page.
 */
public class RNCurrentBundle extends BaseExecutorModule {

    public RNCurrentBundle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCurrentBundle";
    }

    @ReactMethod
    public void path(Promise promise) {
        invoke("path", promise);
    }

    @ReactMethod
    public void getContainerType(String containerId, Promise promise) {
        invoke("getContainerType", containerId, promise);
    }
}
