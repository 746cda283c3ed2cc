/*
 * Backs the video consult view: it creates the view through the RNVideoConsultServiceImpl
 * singleton, keeps its themed context for opening prescriptions, and relays the connect broadcast
 * to JavaScript. onHostResume registers a fresh VideoBroadcastReceiver bound to the given context.
 * When ACTION_VIDEO_CONNECT arrives, that receiver emits a VQCallConnectNotification device event
 * carrying the intent's doctorId as CallToUser. onHostPause unregisters the receiver. If the
 * service reports an active video and an activity is given, it then asks for the session id;
 * otherwise it calls cleanup. The nested Consumer classes are RxJava callbacks for consult and
 * prescription responses.
 */
package com.pingan.papd.medrn.impl.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ixrovo.hm.sdk.android.entity.ConsultPrescribeInfo;
import com.ixrovo.hm.sdk.android.entity.ConsultResultInfo;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.reactnative.consult.kit.plugin.video.RNVideoConsultService;
import com.ixrovo.reactnative.consult.kit.plugin.video.RNVideoConsultViewManager;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.utils.SchemeUtil;

import io.reactivex.functions.Consumer;

/**
 * Owns the React context of the video view and a local broadcast receiver. The receiver is swapped
 * on resume and unregistered on pause and on destroy.
 */
public class RNVideoConsultViewManagerImpl implements RNVideoConsultViewManager {

    /** The local broadcast sent when the video call connects; its "doctorId" extra is a long. */
    public static final String ACTION_VIDEO_CONNECT = "VQCallConnectNotification";

    final String tag = getClass().getSimpleName();

    /**
     * Replaced each time registerReceiver runs; the previous instance is unregistered first, so
     * only one receiver listens at a time.
     */
    private BroadcastReceiver videoReceiver;

    /**
     * Set by createVideoView; openPrescription does nothing while it is null.
     */
    private ThemedReactContext themedContext;

    // Lets the prescription consumer reach the private openPrescription.
    static void openPrescriptionFor(RNVideoConsultViewManagerImpl manager, ConsultPrescribeInfo prescription) {
        manager.openPrescription(prescription);
    }

    public View createVideoView(ThemedReactContext reactContext) {
        themedContext = reactContext;
        PajkLogger.log("RNVideoConsult", "createVideoView--->>" + reactContext);
        // The anonymous close callback adds no behaviour of its own.
        return RNVideoConsultServiceImpl.getInstance().createView(reactContext, new RNVideoConsultService.VideoCloseCallback() {
        });
    }

    private void openPrescription(ConsultPrescribeInfo prescription) {
        if (prescription != null) {
            if (themedContext == null) return;

            // The URL is the PrescriptionOrder environment value followed by the id, so an id of
            // 42 gives that prefix plus "42"; ids of zero or below open nothing.
            String prescriptionPrefix = EnvWrapper.getValue("PrescriptionOrder");
            if (prescription.id > 0) {
                String url = prescriptionPrefix + String.valueOf(prescription.id);
                SchemeUtil.openScheme(null, themedContext, url);
            }
        }

    }

    private void emitConnectEvent(ReactContext reactContext, long time) {
        PajkLogger.log("RNVideoConsult", "fireJSConnectEvent--->>" + reactContext);
        if (reactContext != null) {
            WritableMap event = Arguments.createMap();
            // The long is sent as a double because WritableMap has no long type; values above 2^53
            // lose precision.
            event.putDouble("CallToUser", time);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("VQCallConnectNotification", event);
        }
    }

    @Override
    public void getVideoStatus(ReactContext context, Callback callback) {
        long time = RNVideoConsultServiceImpl.getInstance().getDuration(context);
        WritableMap webCallMap = Arguments.createMap();
        // isReady is always true, and CallToUser carries the duration reported by the service.
        webCallMap.putBoolean("isReady", true);
        webCallMap.putDouble("CallToUser", time);
        callback.invoke(webCallMap);
    }

    @Override
    public void startVideoCall(ReactContext context) {
        PajkLogger.log(tag,"initialVideoCall---> ");
        // On devices below API 17 the service is never started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RNVideoConsultServiceImpl.getInstance().start(context);
        }
    }


    private void registerReceiver(ReactContext reactContext) {
        PajkLogger.log("RNVideoConsult", "registVideoReceiver initialize--ReactContext->>" + reactContext);
        if (videoReceiver != null) {
            LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(videoReceiver);
        }

        videoReceiver = new VideoBroadcastReceiver(reactContext);
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(videoReceiver, new IntentFilter(ACTION_VIDEO_CONNECT));
    }

    @Override
    public void onDestroy(ReactContext context) {
        RNVideoConsultServiceImpl.getInstance().stop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(videoReceiver);
        cleanup(context);
    }

    @Override
    public void onHostResume(ReactApplicationContext context, Activity activity) {
        PajkLogger.log("RNVideoConsult", "onHostResume ->> ");
        registerReceiver(context);
    }

    @Override
    public void onHostPause(ReactApplicationContext context, Activity activity) {
        PajkLogger.log("RNVideoConsult", "onHostPause ->> ");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(videoReceiver);
        // With a live video the view is kept and only the session id is queried; otherwise cleanup
        // runs.
        boolean isActive = RNVideoConsultServiceImpl.getInstance().isActive();
        if (activity != null && isActive) {
            RNVideoConsultServiceImpl.getInstance().getSessionId(activity);
        } else {
            cleanup(context);
        }
    }

    private void cleanup(Context context) {
    }

    @Override
    public void initialize(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String action, Object... params) {

    }

    /**
     * Returns -1 when the intent has no doctorId extra, and also when the extra is present but is
     * not a long.
     */
    private long getDoctorId(Intent intent) {
        if (intent.hasExtra("doctorId")) {
            return intent.getLongExtra("doctorId", -1);
        } else {
            return -1;
        }

    }

    public class VideoBroadcastReceiver extends BroadcastReceiver {


        /**
         * The context the receiver was registered with; events go to its JS device emitter.
         */
        private ReactContext reactContext;

        public VideoBroadcastReceiver(ReactContext reactContext) {
            this.reactContext = reactContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (reactContext != null) {
                emitConnectEvent(reactContext, getDoctorId(intent));
            }

        }
    }

    static class IgnoreConsultResult implements Consumer<ApiResponse<ConsultResultInfo>> {

        @Override
        public void accept(ApiResponse<ConsultResultInfo> response) throws Exception {

        }

    }

    /**
     * Swallows errors from the consult result stream, so a failure leaves no trace.
     */
    static class IgnoreConsultResultError implements Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) throws Exception {

        }

    }

    static class OpenPrescriptionConsumer implements Consumer<ApiResponse<ConsultPrescribeInfo>> {
        /**
         * Package-visible field that must be set before accept runs; accept forwards only
         * responses whose content is non-null.
         */
        RNVideoConsultViewManagerImpl manager;

        @Override
        public void accept(ApiResponse<ConsultPrescribeInfo> info) throws Exception {
            if (info != null && info.content != null) {
                RNVideoConsultViewManagerImpl.openPrescriptionFor(manager, info.content);
            }
        }

    }

    /**
     * Swallows prescription request errors, so nothing opens when the request fails.
     */
    static class IgnorePrescriptionError implements Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) throws Exception {

        }

    }
}
