/*
 * Implements the IM login-status observer plugin. initialize lazily creates one
 * RNXmppConnectListener, an anonymous subclass that overrides nothing, and keeps it in
 * xmppConnectListener.
 */
package com.pingan.papd.medrn.impl.im;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.RNIMLoginStatusObserver;
import com.pingan.papd.medrn.impl.inter.RNXmppConnectListener;

public class RNIMLoginStatusObserverImpl implements RNIMLoginStatusObserver{


    @Override
    public void initialize(ReactContext reactContext) {
        if(xmppConnectListener == null){
            xmppConnectListener = new RNXmppConnectListener(){
            };
        }
    }

    @Override
    public void operation(ReactContext reactContext, String action, Object... arg) {

    }

    /**
     * Created on the first initialize call; later calls keep the same instance because of the null
     * check.
     */
    RNXmppConnectListener xmppConnectListener;
    @Override
    public void queryLoginStatus(ReactContext reactContext, Promise promise) {

    }

    @Override
    public void removeLoginStatusObserver(ReactContext reactContext, Promise promise) {

    }

    @Override
    public void onDestroy(ReactContext reactContext) {

    }
}
