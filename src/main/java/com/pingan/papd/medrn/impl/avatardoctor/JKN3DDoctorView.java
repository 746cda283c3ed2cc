/*
 * React Native view manager registered under the name JKN3DDoctorView; every instance it makes is
 * an empty View with a fixed background colour.
 */
package com.pingan.papd.medrn.impl.avatardoctor;

import android.graphics.Color;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The 3D doctor avatar's view. The 3D renderer is not part of this build: a plain light view holds
 * its place.
 */
public class JKN3DDoctorView extends SimpleViewManager<View> {

    @Override
    public String getName() {
        // JS looks this manager up by exactly this name.
        return "JKN3DDoctorView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        View view = new View(reactContext);
        view.setBackgroundColor(Color.parseColor("#E3F2FD"));
        return view;
    }
}
