/*
 * Reports network connectivity to JavaScript, both on demand and as events. initialize registers a
 * NetworkStateReceiver for connectivity broadcasts on the application context. It attaches a
 * listener that turns each integer state into a reachability map and emits it as
 * networkStateChange. onCatalystInstanceDestroy detaches the listener and unregisters the
 * receiver, so it relies on initialize having run first. The promise method asks
 * NetworkStateWrapper for the current state and resolves with a map of the same shape.
 */
package com.ixrovo.reactnative.consult.kit.plugin.network;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;
import com.ixrovo.reactnative.consult.kit.plugin.network.impl.NetworkStateReceiver;
import com.ixrovo.reactnative.consult.kit.plugin.network.impl.NetworkStateWrapper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class JKNNetworkStatusListener extends BasicMedicJavaModule {

    public static final String RN_NAME = "JKNNetworkStatusListener";
    /**
     * Created in initialize and kept so that the same instance can be passed to unregisterReceiver
     * on destroy.
     */
    private NetworkStateReceiver broadcastReceiver;
    private NetworkStateReceiver.IStateChangeListener changeListener;

    public JKNNetworkStatusListener(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver = new NetworkStateReceiver();
        changeListener = new NetworkStateReceiver.IStateChangeListener() {
            @Override
            public void onStateChange(int netWorkState) {
                // Runs on each state change the receiver delivers; JavaScript subscribes using the
                // event name published in getConstants.
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("networkStateChange", getNetworkStatus(netWorkState));
            }
        };
        broadcastReceiver.addStateChangeListener(changeListener);
        // Registered on the application context rather than an activity, so it is not tied to any
        // one activity and must be unregistered through that same context.
        getReactApplicationContext().getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // JavaScript can read the name of the event emitted in initialize from the module's
        // constants.
        constants.put("networkStateChange", "networkStateChange");
        return constants;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        broadcastReceiver.removeStateChangeListener(changeListener);
        getReactApplicationContext().getApplicationContext().unregisterReceiver(broadcastReceiver);
    }

    @ReactMethod()
    public void getNetworkStatus(Promise promise) {
        promise.resolve(getNetworkStatus(NetworkStateWrapper.getInstance().getNetworkState(getReactApplicationContext())));
    }

    // 1 = mobile, 3 = Wi-Fi / other non-mobile, 6 = not connected
    private WritableMap getNetworkStatus(int networkState) {
        WritableMap map = Arguments.createMap();
        // Keys are only partly filled: state 3 leaves out isReachableViaWWAN, and any other code,
        // such as 0, falls to the default and yields only isReachable false.
        switch (networkState) {
            case 3:
                map.putBoolean("isReachable", true);
                map.putBoolean("isReachableViaWiFi", true);
                break;
            case 1:
                map.putBoolean("isReachable", true);
                map.putBoolean("isReachableViaWiFi", false);
                map.putBoolean("isReachableViaWWAN", true);
                break;
            case 6:
            default:
                map.putBoolean("isReachable", false);
        }
        return map;
    }
}
