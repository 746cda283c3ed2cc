/*
 * Base class for native modules that hand their work to an IMedRNBridge looked up by the module's
 * name. initialize() fetches the bridge from RNBridgeManager and initializes it, operation()
 * forwards calls, and onCatalystInstanceDestroy() tears it down. When no bridge is found, all
 * three steps do nothing.
 */
package com.ixrovo.reactnative.consult.kit.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public abstract class BasicMedicJavaModule<T extends IMedRNBridge> extends ReactContextBaseJavaModule {
    protected IMedRNBridge rnBridge;

    public BasicMedicJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        rnBridge = RNBridgeManager.getBridge(getReactApplicationContext(), getName());
        if (rnBridge != null) {
            rnBridge.initialize(getReactApplicationContext());
        }
    }

    /**
     * Returns the bridge typed as clazz, or null when no bridge exists or it is not an instance of
     * clazz.
     */
    protected T getImpl(Class<T> clazz) {
        if(rnBridge != null) {
            if(clazz.isInstance(rnBridge)) {
                try {
                    return (T) rnBridge;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        if (rnBridge != null) {
            rnBridge.onDestroy(getReactApplicationContext());
        }
    }

    protected void operation(String method, Object... args) {
        if (rnBridge != null) {
            rnBridge.operation(getReactApplicationContext(), method, args);
        }
    }
}
