/*
 * Exposes screen rotation to JavaScript under the name RNVCRotateManager. Three bridge calls lock
 * the current activity to landscape, reverse landscape or sensor portrait, then invoke the
 * caller's callback. A second path watches the device sensor:
 * startObserveDeviceOrientationDidChange builds an OrientationHandler, and its bucketed values (1
 * to 4) are deduplicated and emitted as deviceOrientationDidChanged events, the same name exported
 * in getConstants. The handler field is state shared by start, stop and module teardown, and
 * teardown stops listening before the bridge is destroyed.
 */
package com.ixrovo.reactnative.consult.kit.plugin.screenrotate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.util.RNEventEmitter;
import com.ixrovo.support.logger.PajkLogger;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

@SuppressWarnings(value = {"unused", "deprecation"})
public class JKNRotateManager extends BasicMedicJavaModule<RNRotateManager> implements IRNRotateManager {

    public static final String LANDSCAPE_RIGHT = "landscapeRight";
    public static final String PORTRAIT = "portrait";
    public static final String RN_NAME = "RNVCRotateManager";
    private RNRotateManager rotateManager;

    @Override
    public String getName() {
        return RN_NAME;
    }

    public JKNRotateManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        rotateManager = getImpl(RNRotateManager.class);
    }

    @ReactMethod
    public void landscapeRight(Callback callback) {
        Log.d("RNVCRotateManager", "Enter landscapeRight");
        // With no foreground activity the call returns early and the callback is never invoked, so
        // JavaScript gets no reply.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // SCREEN_ORIENTATION_LANDSCAPE is the fixed normal landscape; landscapeLeft below uses the
        // reverse one.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        callback.invoke();
    }

    @ReactMethod
    public void landscapeLeft(Callback callback) {
        Log.d("RNVCRotateManager", "Enter landscapeLeft");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        callback.invoke();
    }

    @ReactMethod
    public void portrait(Callback callback) {
        Log.d("RNVCRotateManager", "Enter portrait");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Sensor portrait lets the device flip between upright and upside-down portrait rather
        // than locking to one of them.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        callback.invoke();
    }

    @Override
    protected void operation(String url, Object... objects) {
        super.operation(url, objects);
    }
    //返回一个Map由JavaScript可以直接访问的一些常量，上述方法只会在应用启动的时候调用一次，注册你的模块的时候调用。需要这些常量在JavaScript启动之前可用的情况下，这是一个更好的选择。
    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Key and value are the same string, so JavaScript can subscribe with the exported
        // constant and match the event name that postOrientationEvent emits.
        constants.put("deviceOrientationDidChanged", "deviceOrientationDidChanged");
        return constants;
    }

    // Current sensor watcher; it is null until the first start call and is kept, disabled, after
    // stop.
    private OrientationHandler mOrientationHandler;
    @ReactMethod
    public void startObserveDeviceOrientationDidChange() {
        // Stopping first disables any earlier handler, so repeated start calls never leave two
        // sensor listeners feeding events.
        stopObserveDeviceOrientationDidChange();
        mOrientationHandler = OrientationHandler.create(getReactApplicationContext());
        mOrientationHandler.setListener(new OrientationHandler.OnOrientationChangedListener() {
            // Starts at Integer.MIN_VALUE, which no bucket from 1 to 4 equals, so the first
            // reading is always emitted; it resets on each start because a new listener is made.
            int lastOrientation = Integer.MIN_VALUE;

            @Override
            public void onOrientationChanged2(int orientation) {
                // Only changes pass through: readings 4, 4, 2 emit 4 and then 2.
                if (orientation == lastOrientation) {
                    return;
                }
                lastOrientation = orientation;
                postOrientationEvent(orientation);
            }
        });
    }

    @ReactMethod
    public void stopObserveDeviceOrientationDidChange() {
        if (null != mOrientationHandler) {
            mOrientationHandler.stopListening();
        }
    }

    private void postOrientationEvent(int orientation) {
        WritableMap map = Arguments.createMap();
        map.putInt("orientation", orientation);
        PajkLogger.log("JKNRotateManager","postOrientationEvent="+orientation);
        // The payload is a map such as {orientation: 3}, sent under the event name exported in
        // getConstants.
        RNEventEmitter.emit(getReactApplicationContext(),"deviceOrientationDidChanged", map);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return super.canOverrideExistingModule();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Stops the sensor listener before the bridge is torn down, so the handler stops
        // delivering readings to this module.
        stopObserveDeviceOrientationDidChange();
        super.onCatalystInstanceDestroy();
    }

}
