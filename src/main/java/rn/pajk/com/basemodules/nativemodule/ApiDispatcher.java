/*
 * Exposes sendRequest to JS and forwards the request map and promise to the executors under the
 * module name ApiDispatcher. An executor that handles the call must settle the promise, or the JS
 * call stays pending.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * API calls made for JS.
 */
public class ApiDispatcher extends BaseExecutorModule {

    public ApiDispatcher(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ApiDispatcher";
    }

    @ReactMethod
    public void sendRequest(ReadableMap request, Promise promise) {
        invoke("sendRequest", request, promise);
    }
}
