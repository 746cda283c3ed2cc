/*
 * Forwards JS page lifecycle and event calls to the executors, unchanged, under the module name
 * RNEvent: page ids for resume and pause, and event id, label and params for events. The
 * ReadableMap params stay in React's form, so converting them is left to the executor.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * Page views and events of RN pages for the analytics.
 */
public class RNEvent extends BaseExecutorModule {

    public RNEvent(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNEvent";
    }

    @ReactMethod
    public void onResume(String pageId) {
        invoke("onResume", pageId);
    }

    @ReactMethod
    public void onPause(String pageId) {
        invoke("onPause", pageId);
    }

    @ReactMethod
    public void onEvent(String eventId, String label, ReadableMap params) {
        // onEvent passes a label while onRealtimeEvent has none; executors tell the two apart by
        // method name.
        invoke("onEvent", eventId, label, params);
    }

    @ReactMethod
    public void onRealtimeEvent(String eventId, ReadableMap params) {
        invoke("onRealtimeEvent", eventId, params);
    }

    @ReactMethod
    public void log(String scheme) {
        invoke("log", scheme);
    }
}
