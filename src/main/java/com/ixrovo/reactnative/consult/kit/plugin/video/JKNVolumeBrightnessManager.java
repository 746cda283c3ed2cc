/*
 * Lets JavaScript read media volume and screen brightness and set window brightness, with each
 * call delegating to VolumeBrightnessHelper using the current activity.
 */
package com.ixrovo.reactnative.consult.kit.plugin.video;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

public class JKNVolumeBrightnessManager extends BasicMedicJavaModule {

    private static final String RN_NAME = "JKNVolumeBrightnessManager";

    public JKNVolumeBrightnessManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }
    @ReactMethod
    public void getVolume(Promise promise) {
        // Resolves a map such as {volume: 7, maxVolume: 15} for the music stream.
        VolumeBrightnessHelper.Volume volume = VolumeBrightnessHelper.getVolume(getCurrentActivity());
        WritableNativeMap rst = new WritableNativeMap();
        rst.putInt("volume", volume.volume);
        rst.putInt("maxVolume", volume.maxVolume);
        promise.resolve(rst);
    }
    @ReactMethod
    public void getScreenBrightness(Promise promise) {
        // Resolves the system brightness setting as an integer, not the window level that
        // setBrightness changes.
        promise.resolve(VolumeBrightnessHelper.getBrightness(getCurrentActivity()));
    }
    @ReactMethod
    public void setBrightness(int brightness) {
        // Returns nothing to JavaScript; values outside 0 to 255 are clamped by the helper.
        VolumeBrightnessHelper.setBrightness(getCurrentActivity(),brightness);
    }

}
