/*
 * Registers a React Native view manager under the name JKNVideoConsultView and hands view creation
 * and teardown to an RNVideoConsultViewManagerImpl. A new delegate is made for each view instance,
 * and onDestroy forwards to the most recently created one, so createViewInstance must run before
 * onDestroy.
 */
package com.pingan.papd.medrn.impl.video;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public class JKNVideoConsultView extends SimpleViewManager<View> implements IMedRNBridge {

    public static final String RN_NAME = "JKNVideoConsultView";

    private RNVideoConsultViewManagerImpl mRNVideoConsultViewManagerImpl;

    @Override
    public String getName() {
        return RN_NAME;
    }


    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        mRNVideoConsultViewManagerImpl = new RNVideoConsultViewManagerImpl();
        return mRNVideoConsultViewManagerImpl.createVideoView(reactContext);
    }


    @Override
    public void onDestroy(ReactContext context) {
        mRNVideoConsultViewManagerImpl.onDestroy(context);
    }

    @Override
    public void initialize(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String action, Object... params) {

    }
}
