/*
 * A React Native module, exposed as JKNPromptManager, that lets JavaScript show and hide a
 * progress prompt through an RNPromptInterface implementation fetched in initialize. showProgress
 * passes along the current activity, which may be null, and leaves that check to the
 * implementation. Destroying the module hides any prompt still showing.
 */
package com.ixrovo.reactnative.consult.kit.plugin.prompt;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

public class JKNPromptManager extends BasicMedicJavaModule<RNPromptInterface> {

    public static final String RN_NAME = "JKNPromptManager";
    /**
     * Null until initialize runs or when getImpl finds nothing; both bridge methods then do
     * nothing.
     */
    private RNPromptInterface promptInterface;

    public JKNPromptManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        promptInterface = getImpl(RNPromptInterface.class);
    }

    @ReactMethod
    public void showProgress(String promptKey, String desc) {
        Activity activity = getCurrentActivity();
        if (promptInterface != null) {
            promptInterface.show(activity, promptKey, desc);
        }

    }


    @ReactMethod
    public void hideProgress() {
        if (promptInterface != null) {
            promptInterface.dismiss();
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        hideProgress();
    }
}
