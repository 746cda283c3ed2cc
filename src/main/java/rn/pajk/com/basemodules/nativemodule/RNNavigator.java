/*
 * Forwards JS requests to open or close an RN page to the executors. openNewRNView passes its six
 * arguments in declared order, so executors read them by position; the last one,
 * shouldCloseCurrent, arrives boxed as a Boolean.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * Opening and closing RN pages.
 */
public class RNNavigator extends BaseExecutorModule {

    public RNNavigator(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNNavigator";
    }

    @ReactMethod
    public void openNewRNView(String pluginid, String moduleid, String componentname, String pageTag, ReadableMap params, boolean shouldCloseCurrent) {
        invoke("openNewRNView", pluginid, moduleid, componentname, pageTag, params, shouldCloseCurrent);
    }

    @ReactMethod
    public void finishRNView() {
        invoke("finishRNView");
    }
}
