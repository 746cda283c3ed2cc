/*
 * React Native module registered under RN_NAME. It reports whether one of four IM activities is
 * resumed on top, opens a photo-capture page through a scheme URL and returns the result to a JS
 * callback, and refreshes doctor info from a network query. The photo flow spans several calls:
 * RNOpenTonguePhotoFromPageTag stores a listener and the function type in fields and opens the
 * page. onActivityResult, registered in initialize, reads the result extra chosen by that stored
 * type and passes it to the listener, and setTonguePhoto parses the JSON and invokes the callback.
 * Only the latest request's listener and type are kept, so a new request replaces an earlier one.
 */
package com.pingan.plugin.rn.controller;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.pingan.papd.medrn.imoperator.IMEntrance;
import com.pingan.papd.medrn.imoperator.api.DoctorManagerApiService;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.plugin.rn.page.RNInnerIMActivity;
import com.pingan.plugin.rn.page.RNPersonalDoctorIMActivity;
import com.pingan.plugin.rn.page.RNRobotCoachIMActivity;
import com.pingan.plugin.rn.page.RNSocialIMActivity;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;
import com.tencent.open.utils.Util;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class JKNViewControllerManager extends ReactContextBaseJavaModule implements
        ActivityEventListener {

    public static final String RN_NAME = "JKNViewControllerManager";
    /**
     * Wraps the callback of the most recent photo request; assigned in
     * RNOpenTonguePhotoFromPageTag and used in onActivityResult.
     */
    private OnTonguePhotoResultListener listener;
    /**
     * Selects the intent extra onActivityResult reads: "tongue" or "skindetection". Any other
     * value leaves the result null, so nothing is delivered.
     */
    private String currentFunctionType;

    public JKNViewControllerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Without this registration the module would not receive activity results, and the photo
        // callback would never run.
        this.getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String resultStr = null;
        if (data == null) {
            return;
        }
        if ("tongue".equals(currentFunctionType)) {
            resultStr = data.getStringExtra("AiTongueResult");
        } else if ("skindetection".equals(currentFunctionType)) {
            resultStr = data.getStringExtra("AiSkinDetectionResult");
        }
        // The result is passed on only when the extra is non-empty and resultCode is 1280;
        // requestCode is not consulted.
        if (!Util.isEmpty(resultStr)) {
            if (resultCode == 1280) {
                listener.onPhotoResult(resultStr);
            }
        }
    }

    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void RNIsTopActivity(String inputParams, Promise promise) {
        // Only these four activity types count; any other current activity, or none, resolves
        // false.
        if ((getCurrentActivity() instanceof RNSocialIMActivity) ||
                (getCurrentActivity() instanceof RNInnerIMActivity) ||
                (getCurrentActivity() instanceof RNPersonalDoctorIMActivity)
                || (getCurrentActivity() instanceof RNRobotCoachIMActivity)) {
            ReactApplicationContext context = getReactApplicationContext();
            Lifecycle.State lifecycleState = ((LifecycleOwner) getCurrentActivity()).getLifecycle().getCurrentState();
            // A matching activity that is created, started or paused but not resumed still
            // resolves false.
            if (lifecycleState == Lifecycle.State.RESUMED) {
                promise.resolve(true);
                return;
            }
        }
        promise.resolve(false);
    }

    public interface OnTonguePhotoResultListener {
        void onPhotoResult(String resultStr);
    }

    @ReactMethod
    public void RNOpenTonguePhotoFromPageTag(ReadableMap params, final Callback callback) {
        // Each call replaces the stored listener, capturing this call's callback.
        listener = new OnTonguePhotoResultListener() {
            @Override
            public void onPhotoResult(String resultStr) {
                setTonguePhoto(resultStr, callback);
            }
        };

        // Defaults: functionType "tongue" and photoType 1; only photoType 2 maps to type "other",
        // and every other value maps to "me".
        String functionType = "tongue";

        if (params.hasKey("functionType")) {
            functionType = params.getString("functionType");
        }
        currentFunctionType = functionType;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("function", functionType);

            int photoType = 1;
            if (params.hasKey("photoType")) {
                photoType = params.getInt("photoType");
            }
            if (photoType == 2) {
                jsonObject.put("type", "other");

            } else {
                jsonObject.put("type", "me");

            }
            jsonObject.put("isFront", "false");

            // With default params the content is a JSON object holding function "tongue", type
            // "me" and isFront "false", appended to the URL without encoding.
            final String url = "pajk://global_h5_takephoto?content=" + jsonObject.toString();

            // The page is opened whether the camera permission is granted or denied; the check
            // only decides whether a permission request comes first.
            if (PermissionChecker.hasCameraPermission(getCurrentActivity())) {
                SchemeUtil.openScheme(getCurrentActivity(), null, url);
            } else {
                PermissionHelper.Builder mBuilder = new PermissionHelper.Builder();
                mBuilder.addPermission("android.permission.CAMERA")
                        .request(getCurrentActivity(), new OnPermissionResultListener() {
                            @Override
                            public void onGranted(String[] s) {
                                SchemeUtil.openScheme(getCurrentActivity(), null, url);
                            }

                            @Override
                            public void onDenied(String[] s) {
                                SchemeUtil.openScheme(getCurrentActivity(), null, url);
                            }
                        });
            }
        } catch (Exception e) {
            // An exception is only printed, and the callback is not invoked for this failure.
            e.printStackTrace();
        }
    }

    private void setTonguePhoto(String resultStr, Callback callback) {
        // Defaults used when a key is absent: code 2, an empty image path, and lux -1.
        int code = 2;
        String imgUrl = "";
        double lux = -1;
        StringBuilder cameraParams = new StringBuilder();

        try {
            JSONObject object = new JSONObject(resultStr);

            PajkLogger.log("TonguePhoto", "TonguePhoto.resultStr =" + object.toString());

            if (object.has("code")) {
                code = object.getInt("code");
            }
            if (object.has("img")) {
                imgUrl = object.getString("img");
            }
            if (object.has("lux")) {
                lux = object.getDouble("lux");
            }
            if (object.has("cameraParams")) {
                cameraParams.append(object.getString("cameraParams"));
            }
            // Device info is appended after "##": cameraParams "p" with device "d" gives "p##d",
            // and device alone gives "##d".
            if (object.has("device")) {
                cameraParams.append("##");
                cameraParams.append(object.getString("device"));
            }

            final String strCameraParams = cameraParams.toString();
            if (callback != null && !Util.isEmpty(imgUrl)) {

                WritableMap map = new WritableNativeMap();
                map.putString("imageName", FileUtil.getFileName(imgUrl, "/"));
                map.putString("largeImageURL", "file://" + imgUrl);
                map.putString("thumbnailURL", "file://" + imgUrl);
                map.putString("imageURI", "file://" + imgUrl);
                map.putString("imageScale", ImageUtils.getImageScale(imgUrl));
                map.putString("lux", "" + lux);
                map.putString("cameraParams", strCameraParams);
                callback.invoke(code, map);
            } else if (callback != null) {
                callback.invoke(code);
            }
        } catch (JSONException e) {
            // On a parse failure the callback still gets a code: the default 2, or the value read
            // before the failure.
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(code);
            }
        }

    }

    @ReactMethod
    public void updateDoctorInfo(String appType) {
        // An empty appType returns without starting any query.
        if(Util.isEmpty(appType)){
            return;
        }

        // The response is first handled with the current activity and then switched by the
        // scheduler helper. On success, a thread is started with the result to update the doctor
        // profile; on failure the error is printed.
        DoctorManagerApiService.queryTargetImDoctor(appType)
                .compose(RxApiResponseHelper.handleResponse(getCurrentActivity()))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Consumer<TargetImDoctorResult>() {
                    @Override
                    public void accept(TargetImDoctorResult results) throws Exception {
                        IMEntrance.UpdateDoctorProfileThread t = new IMEntrance.UpdateDoctorProfileThread(getCurrentActivity(), results);
                        t.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                        // Only Exception instances show a toast with their message; any other
                        // Throwable is just printed.
                        if (t instanceof Exception) {
                            if(getReactApplicationContext()!=null)
                            Toast.makeText(getReactApplicationContext(), ((Exception) t).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
