/*
 * Gives JavaScript one async method. It hands a scheme string, a page tag and the caller's promise
 * to the base class's invoke, under the method's own name.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * App schemes opened from RN pages.
 */
public class RNScheme extends BaseExecutorModule {

    public RNScheme(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNScheme";
    }

    @ReactMethod
    public void rnDispatchSchemeWithPageTag(String scheme, String pageTag, Promise promise) {
        invoke("rnDispatchSchemeWithPageTag", scheme, pageTag, promise);
    }
}
