/*
 * Ties each subclass module into RnBasicExecutors: initialize and catalyst destroy pass the React
 * context on, and invoke routes calls under the subclass's getName. The name a subclass returns is
 * therefore also the key that executors match.
 */
package rn.pajk.com.basemodules.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

import rn.pajk.com.basemodules.bridge.RnBasicExecutors;

/**
 * A base module whose calls the host's executors carry out, by this module's name and the
 * method's; its constants are what the executors put in for "getConstants".
 */
public abstract class BaseExecutorModule extends ReactContextBaseJavaModule {

    protected BaseExecutorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        RnBasicExecutors.init(getReactApplicationContext());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        RnBasicExecutors.destroy(getReactApplicationContext());
    }

    protected void invoke(String methodName, Object... params) {
        RnBasicExecutors.invoke(getName(), methodName, params);
    }

    protected Map<String, Object> executorConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Executors are expected to put entries into the map passed in; when no executor acts, the
        // constants are empty.
        invoke("getConstants", constants);
        return constants;
    }
}
