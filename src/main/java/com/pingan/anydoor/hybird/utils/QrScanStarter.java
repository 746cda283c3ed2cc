package com.pingan.anydoor.hybird.utils;

import android.app.Activity;

import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.route.IModuleCallback;

public class QrScanStarter {

    /**
     * Shared module segment for the voice-related routes; it is static and not final, so
     * reassigning it redirects all of them at once.
     */
    private static String moduleName = "smartvoice";


    public static void getParams(String mRouteParams, Activity context, IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/getParamsData?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }

    public static void closeRecord(String mRouteParams, Activity context, IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/closeRecord?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }
    public static void cleanRecord(String mRouteParams, Activity context,IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/clean?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }
    public static void showRecordView(String mRouteParams, Activity context,IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/showRecordView?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }
    public static void hideRecordView(String mRouteParams, Activity context,IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/hideRecordView?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }
    /**
     * The action segment here is volChange, not the method name.
     */
    public static void changeVolume(String mRouteParams, Activity context,IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/volChange?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }
    public static void showVoiceView(String mRouteParams, Activity context,IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/showVoiceView?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }

    /**
     * The route action is spelled setmCurrentParam, and the receiving module must match it
     * exactly.
     */
    public static void setCurrentParam(String mRouteParams, Activity context,IModuleCallback callback){
        String rouuteUrl = "anydoorsdk://anydoor/"+ moduleName +"/setmCurrentParam?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, callback);
    }


    /**
     * Targets the zxing module rather than moduleName, appends the int in decimal and posts with
     * no callback, so no result comes back through this call.
     */
    public static void startQrActivity(int mRouteParams, Activity context) {
        String rouuteUrl = "anydoorsdk://anydoor/zxing/startQRActivity?param=" + mRouteParams;
        H5ContainerModule.getInstance().getRoute().postEvent(rouuteUrl, context, null);

    }

}
