/*
 * Static handlers that React Native bridge calls are routed to. Each handler takes its arguments
 * by position from an Object array and casts each slot to the type it expects: ReadableMap,
 * Promise, String, Map or Boolean. Depending on the handler, it fills a caller-supplied Map with
 * constants, settles a Promise, or forwards to app services for network requests, analytics, page
 * navigation, key-value storage and status bar changes. Most handlers return silently when the
 * array is null or empty, so no promise is settled in that case. Two status bar handlers move
 * their window work onto the UI thread and settle the promise there.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkConfigManager;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.hm.sdk.android.entity.UserProfile;
import com.ixrovo.hm.sdk.android.util.DBUtil;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.reactnative.conts.RnConst;
import com.ixrovo.reactnative.ui.RnBaseActivity;
import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.support.util.JKThreadPool;
import com.pingan.papd.health.reactnative.bridgeImpl.base.model.ParamParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RnBasicOperation {

    /**
     * Slot 0 holds the ReadableMap of request fields and slot 1 the Promise. The map is parsed
     * into a method name, a parameter map and a security status. If a method is present, the
     * network service sends the request and the listener below settles the promise. Otherwise the
     * promise is rejected at once, with no network call.
     */
    public static void callApi(ReactApplicationContext context, Object... methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        // Both slots are read before the null check on the map, so slot 1 must exist even when
        // slot 0 is null.
        final ReadableMap paramsMap = (ReadableMap) methodParams[0];
        Promise promise = (Promise) methodParams[1];

        if (paramsMap == null) {
            return;
        }

        ParamParser paramParser = ParamParser.from(paramsMap).parseFields();
        if(paramParser.hasMethod()){
            ServiceManager.get().getNetworkService().sendRequest(context, paramParser.method, paramParser.paramMap,
                    paramParser.status, JsonObject.class, new NetworkService.OnResponseListener() {
                        @Override
                        public void onComplete(boolean b, Object o, int i, String s) {
                            handleResponse(b, (JsonObject) o, i, s);
                        }

                        public void handleResponse(boolean b, JsonObject o, int i, String s) {
                            // Success needs both the flag and a non-null body. A true flag with a
                            // null body still goes to the error path and is rejected.
                            if (b && o != null) {
                                promise.resolve(o.toString());
                            } else {
                                onInernError(i, s);
                            }
                        }

                        @Override
                        public void onInernError(int i, String s) {
                            // The numeric code becomes the rejection code as text; for example, -1
                            // gives code "-1", with s as the message.
                            promise.reject(String.valueOf(i), s);
                        }
                    });
        }
        else {
            promise.reject(new Throwable("apiName is null"));
        }
    }

    /**
     * Writes into the caller's Map the two request key names and the numeric security levels, so
     * JS can read them as constants.
     */
    public static void putSecurityConstants(Object... methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Map map = (Map) methodParams[0];

        map.put("RNAPIMethodName", "_mt");
        map.put("RNAPISecurityType", "_st");
        map.put("RNSecurityType_UserLogin", 0x2000);//存在user
        map.put("RNSecurityType_None", 0);

        //设备信任

        map.put("RNSecurityType_RegisteredDevice", 0x100);//设备是注册过的
        map.put("RNSecurityType_UserTrustedDevice", 0x400);//扩展：设备信任

        //设备主权校验

        map.put("RNSecurityType_MobileOwner", 0x800);//设备主权校验
        map.put("RNSecurityType_MobileOwnerTrustedDevice", 0x1000);//设备校验和设备信任两者都满足
        // 0x2800 equals 0x2000 | 0x800, the user-login value combined with the mobile-owner value.
        map.put("RNSecurityType_UserLoginAndMobileOwner", 0x2800);//两者都满足
    }

    public static void getSourceUrl(ReactApplicationContext context, Object... methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Promise promise = (Promise) methodParams[0];
        // Resolves with whatever CatalystSource.of returns for this context's catalyst instance.
        promise.resolve(com.facebook.react.bridge.CatalystSource.of(context.getCatalystInstance()));
    }

    public static void getVersionCode(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Promise promise = (Promise) methodParams[0];
        promise.resolve(ReactUtils.getVersionCode(context));
    }

    /**
     * Fills the caller's Map rather than resolving a promise. systemVersion is the integer SDK
     * level, not a release string, and appId is the environment flag from the config manager.
     */
    public static void getDeviceInfo(ReactApplicationContext context, Object[] methodParams) {

        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Map map = (Map) methodParams[0];

        map.put("systemName", "android");
        map.put("systemVersion", Build.VERSION.SDK_INT);
        map.put("model", Build.MODEL);
        map.put("deviceId", ReactUtils.getDeviceId(context));
        map.put("appId", JkConfigManager.getInstance().getEnvFlag());
        map.put("appVersion", ReactUtils.getVersionName(context));
        map.put("versionCode", ReactUtils.getVersionCode(context));
    }

    public static void reportPageResume(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String pageId = (String) methodParams[0];
        // Forwards the page id unchanged to the analysis service; reportPagePause below does the
        // same for the pause side.
        ServiceManager.get().getAnalysisService().onPageResume(context, pageId);
    }

    public static void reportPagePause(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String pageId = (String) methodParams[0];
        ServiceManager.get().getAnalysisService().onPagePause(context, pageId);
    }

    /**
     * Slots are eventId, label and an optional ReadableMap of extra data.
     */
    public static void reportEvent(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String eventId = (String) methodParams[0];
        String label = (String) methodParams[1];
        ReadableMap params = (ReadableMap) methodParams[2];

        HashMap eventData;
        // A null map becomes an empty HashMap, so the analysis service always receives a non-null
        // map.
        if (params == null) {
            eventData = new HashMap<String, String>();
        } else {
            eventData = ReactUtils.toHashMap(params);
        }
        ServiceManager.get().getAnalysisService().onEventMap(context, eventId, label, eventData);
    }

    /**
     * Same as reportEvent, but without a label, and sent through the service's real-time path.
     */
    public static void reportRealTimeEvent(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String eventId = (String) methodParams[0];
        ReadableMap params = (ReadableMap) methodParams[1];

        HashMap eventData;
        if (params == null) {
            eventData = new HashMap<String, String>();
        } else {
            eventData = ReactUtils.toHashMap(params);
        }
        ServiceManager.get().getAnalysisService().onRealTimeEventMap(context, eventId, eventData);
    }

    public static void openScheme(Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String scheme = (String) methodParams[0];
        ReactUtils.openScheme(scheme, false);
    }

    /**
     * Slots are plugin id, module id, component name, page tag, a params map and a close flag.
     * They are packed into a JSON page description that is serialised and handed to openPage as
     * the page URL.
     */
    public static void openRnComponent(ReactApplicationContext context, Object[] methodParams) {
        if (context == null) {
            return;
        }

        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        String pluginid = (String) methodParams[0];
        String moduleid = (String) methodParams[1];
        String componentname = (String) methodParams[2];
        String pageTag = (String) methodParams[3];
        ReadableMap params = (ReadableMap) methodParams[4];
        // Unboxing the close flag throws if slot 5 is null.
        boolean shouldCloseCurrent = (boolean) methodParams[5];

        JSONObject bundleParams = ReactUtils.toJsonObject(params);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pluginid", pluginid);
            jsonObject.put("moduleid", moduleid);
            jsonObject.put("componentname", componentname);
            // The page tag goes inside params, not at the top level. For example, the result is
            // {"pluginid":"p","moduleid":"m","componentname":"C","params":{"pageTag":"t"},"type":"1"}.
            bundleParams.put("pageTag", pageTag);
            jsonObject.put("params", bundleParams);
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String pageUrl = jsonObject.toString();
        ReactUtils.openPage(context, pageUrl);
        // The current activity is finished only after openPage is called, so the new page is
        // requested before the old one closes. Nothing is finished when there is no current
        // activity.
        if (shouldCloseCurrent) {
            if (com.facebook.react.bridge.CurrentActivity.of(context) != null) {
                com.facebook.react.bridge.CurrentActivity.of(context).finish();
            }
        }
    }

    /**
     * Ignores methodParams and finishes the current activity when one exists.
     */
    public static void finishCurrentActivity(ReactApplicationContext context, Object[] methodParams) {
        if (context == null) {
            return;
        }
        if (com.facebook.react.bridge.CurrentActivity.of(context) != null) {
            com.facebook.react.bridge.CurrentActivity.of(context).finish();
        }
    }

    public static void putSdkVersions(Object... methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Map map = (Map) methodParams[0];

        // Fills the caller's Map with the SDK and foundation version constants.
        map.put("sdkVersion", RnConst.SDK_VERSION);
        map.put("foundationVersion", RnConst.FOUNDATION_VERSION);
    }


    /**
     * Reads the default user profile from the database and resolves a JSON string with userId,
     * userName, userAvatar and userStatus. userStatus is the guest type from the API config.
     */
    public static void getUserProfileJson(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Promise promise = (Promise) methodParams[0];
        UserProfile profile = DBUtil.getDefaultUserProfile(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // A null profile here would throw a NullPointerException, which the JSONException
            // catch does not handle.
            jsonObject.put("userId", profile.userId);
            jsonObject.put("userName", profile.name);
            jsonObject.put("userAvatar", profile.imgUrl);
            jsonObject.put("userStatus", MobileApiConfig.GetInstant().getGuestType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        promise.resolve(jsonObject.toString());
    }

    /**
     * Puts the same profile fields into the caller's Map. Here the avatar key is userImgUrl, and
     * no status is added.
     */
    public static void putUserProfile(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        Map map = (Map) methodParams[0];
        UserProfile profile = DBUtil.getDefaultUserProfile(context);
        map.put("userId", profile.userId);
        map.put("userName", profile.name);
        map.put("userImgUrl", profile.imgUrl);
    }


    /**
     * saveData, removeData and setData each pass the single string in slot 0 straight to
     * ReactUtils.
     */
    public static void saveData(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String key = (String) methodParams[0];
        ReactUtils.saveData(key);
    }

    public static void removeData(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String key = (String) methodParams[0];
        ReactUtils.removeData(key);
    }

    public static void setData(ReactApplicationContext context, Object[] methodParams) {
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }
        String json = (String) methodParams[0];
        ReactUtils.setData(json);
    }

    /**
     * Resolves "page" when the current activity is an RnBaseActivity and "tab" otherwise. With no
     * current activity, instanceof on null is false, so the result is "tab".
     */
    public static void getCurrentPageType(ReactApplicationContext context, Object[] methodParams) {
        if (context == null) {
            return;
        }
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        Activity activity = com.facebook.react.bridge.CurrentActivity.of(context);

        String containerId = (String) methodParams[0];
        Promise promise = (Promise) methodParams[1];

        if (activity instanceof RnBaseActivity) {
            promise.resolve("page");
        } else {
            promise.resolve("tab");
        }
    }

    /**
     * Runs on the calling thread. Color.parseColor accepts forms such as "#RRGGBB" or a colour
     * name like "red".
     */
    public static void setStatusBarColor(ReactApplicationContext mContext, Object[] methodParams) {

        if (mContext == null) {
            return;
        }

        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        String colorString = (String) methodParams[0];
        try {
            int colorValue = Color.parseColor(colorString);
            if (com.facebook.react.bridge.CurrentActivity.of(mContext) != null) {
                PajkStatusBar.setStatusBarColor(com.facebook.react.bridge.CurrentActivity.of(mContext).getWindow(), colorValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects isDarkMode, shouldApplyTopPadding and a Promise. If the activity is not an
     * RnBaseActivity, the promise resolves with false.
     */
    public static void setStatusBarDarkMode(ReactApplicationContext context, Object[] methodParams) {

        if (context == null) {
            return;
        }

        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        final Boolean isDarkMode = (Boolean) methodParams[0];
        final Boolean shouldApplyTopPadding = (Boolean) methodParams[1];
        final Promise promise = (Promise) methodParams[2];

        Activity activity = com.facebook.react.bridge.CurrentActivity.of(context);
        if (activity instanceof RnBaseActivity) {
            final RnBaseActivity rnBaseActivity = (RnBaseActivity) activity;
            // Padding and the light status bar flag are applied on the UI thread. The promise
            // resolves true only after both calls return.
            JKThreadPool.getInstance().runOnUiThread(() -> {
                rnBaseActivity.applyStatusBarPadding(shouldApplyTopPadding);
                PajkStatusBar.setLightStatusBar(rnBaseActivity, isDarkMode);
                promise.resolve(true);
            });
        } else {
            promise.resolve(false);
        }
    }

    public static void getStatusBarHeight(ReactApplicationContext context, Object[] methodParams) {
        if (context == null) {
            return;
        }
        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        Promise promise = (Promise) methodParams[0];
        // Resolves with the height reported by the status bar helper for this context.
        promise.resolve(PajkStatusBar.getStatusBarHeight(context));
    }

    /**
     * Clears top padding and returns to full screen on the UI thread. As with
     * setStatusBarDarkMode, the promise resolves with false when the activity is not an
     * RnBaseActivity.
     */
    public static void restoreStatusBar(ReactApplicationContext context, Object[] methodParams) {

        if (context == null) {
            return;
        }

        if (methodParams == null || methodParams.length <= 0) {
            return;
        }

        final Promise promise = (Promise) methodParams[0];

        Activity activity = com.facebook.react.bridge.CurrentActivity.of(context);
        if (activity instanceof RnBaseActivity) {
            final RnBaseActivity rnBaseActivity = (RnBaseActivity) activity;
            JKThreadPool.getInstance().runOnUiThread(() -> {
                rnBaseActivity.applyStatusBarPadding(false);
                PajkStatusBar.setFullScreen(rnBaseActivity);
                // The promise resolves only after padding is cleared and full-screen mode is set.
                promise.resolve(true);
            });
        } else {
            promise.resolve(false);
        }
    }
}
