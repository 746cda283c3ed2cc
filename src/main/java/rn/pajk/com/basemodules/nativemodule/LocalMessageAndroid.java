/*
 * Lets JS register and remove interest in an app event by name. Both calls only forward the name
 * to the executors, which decide how events reach JS and whether duplicate registrations matter.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * App broadcasts that RN pages listen to.
 */
public class LocalMessageAndroid extends BaseExecutorModule {

    public LocalMessageAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LocalMessageAndroid";
    }

    @ReactMethod
    public void registerListener(String eventName) {
        invoke("registerListener", eventName);
    }

    @ReactMethod
    public void removeListener(String eventName) {
        invoke("removeListener", eventName);
    }
}
