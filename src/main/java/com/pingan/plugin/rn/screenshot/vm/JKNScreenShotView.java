/*
 * Exposes a React Native view manager registered as "RNScreenShotView" whose ImageView instances
 * are built and filled by one shared ScreenShotViewDelegate: view creation hands the host Activity
 * to the delegate, and each viewProps update asks it to show either an image file or a screenshot.
 */
package com.pingan.plugin.rn.screenshot.vm;

import android.widget.ImageView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public class JKNScreenShotView extends SimpleViewManager<ImageView> implements IMedRNBridge{

    ScreenShotViewDelegate shotViewDelegate = new ScreenShotViewDelegate();

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        // The themed context's base context must be an Activity, or this cast throws; the delegate
        // keeps that Activity for later screenshots.
        return shotViewDelegate.createView((android.app.Activity) reactContext.getBaseContext());
    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }

    @Override
    public void initialize(ReactContext reactContext) {

    }

    @Override
    public void operation(ReactContext reactContext, String functionName, Object... params) {

    }


    @Override
    public String getName() {
        return "RNScreenShotView";
    }

    @ReactProp(name = "viewProps")
    public void setViewProps(ImageView view, ReadableMap params){
        if (shotViewDelegate != null){
            shotViewDelegate.bindImage(view,params);
        }
    }
}
