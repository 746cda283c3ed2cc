/*
 * React Native module that turns host resume and pause into JS events through EventEmitter, once
 * it has registered with the app context's lifecycle events. Registration in initialize and
 * removal in onCatalystInstanceDestroy must stay paired, or a destroyed module keeps receiving
 * host callbacks.
 */
package com.pingan.plugin.rn.lifecircle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.pingan.plugin.rn.util.EventEmitter;

/**
 * Tells JS when the host page comes to the front or goes to the back: event "JKAppLifeCircle"
 * with state "active" / "background".
 */
public class JKAppLifeCircleModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String EVENT_NAME = "JKAppLifeCircle";

    public JKAppLifeCircleModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JKAppLifeCircleModule";
    }

    @Override
    public void initialize() {
        super.initialize();
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        getReactApplicationContext().removeLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
        emitState("active");
    }

    @Override
    public void onHostPause() {
        emitState("background");
    }

    /**
     * Sends nothing, so JS only ever hears active and background.
     */
    @Override
    public void onHostDestroy() {
    }

    /**
     * The event carries a map with the single key state, so JS reads event.state.
     */
    private void emitState(String state) {
        WritableMap map = Arguments.createMap();
        map.putString("state", state);
        EventEmitter.emit(getReactApplicationContext(), EVENT_NAME, map);
    }
}
