/*
 * Four JavaScript-callable methods each pass their own name and arguments to the base class's
 * invoke. Nothing else happens here.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * The status bar of the page's screen.
 */
public class RNStatusBar extends BaseExecutorModule {

    public RNStatusBar(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNStatusBar";
    }

    /**
     * Takes no promise, so JavaScript gets no result or error back from this call.
     */
    @ReactMethod
    public void setStatusBarColor(String color) {
        invoke("setStatusBarColor", color);
    }

    @ReactMethod
    public void openStatusBarImmersiveStyle(boolean isDarkMode, boolean shouldApplyTopPadding, Promise promise) {
        invoke("openStatusBarImmersiveStyle", isDarkMode, shouldApplyTopPadding, promise);
    }

    /**
     * The height can reach JavaScript only through the promise, because React methods return void.
     */
    @ReactMethod
    public void getStatusBarHeight(Promise promise) {
        invoke("getStatusBarHeight", promise);
    }

    @ReactMethod
    public void hideStatusBar(Promise promise) {
        invoke("hideStatusBar", promise);
    }
}
