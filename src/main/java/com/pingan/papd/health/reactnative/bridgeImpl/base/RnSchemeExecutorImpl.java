/*
 * Opens schemes requested from JS and settles the JS promise when the scheme service calls back.
 * For a non-HTTP scheme, openScheme makes a callback id, stores the promise under it and appends
 * "&callBackId=<id>" to the scheme. The service later passes a string back to the callback method,
 * which extracts the id and resolves or rejects the stored promise. HTTP and HTTPS schemes are
 * opened without storing their promise, so nothing here settles it.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base;

import android.app.Activity;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.reactnative.utils.ReactUtils;

import java.util.HashMap;

import org.json.JSONObject;

import rn.pajk.com.basemodules.bridge.RnBasicExecutorInterface;

public class RnSchemeExecutorImpl implements SchemeExecutor, RnBasicExecutorInterface {

    private ReactApplicationContext reactContext;
    /**
     * Maps callback ids to waiting promises. The map is created on first use and dropped by
     * destroy.
     */
    private HashMap<String, Promise> pendingPromises;
    private String callBackIdParam = "&callBackId=";
    private long callBackCounter = 0L;

    @Override
    public void init(ReactApplicationContext context) {
        reactContext = context;
    }

    @Override
    public void destroy(ReactApplicationContext context) {
        if (pendingPromises != null) {
            pendingPromises.clear();
            pendingPromises = null;
        }
    }

    @Override
    public void invoke(String moduleName, String methodName, Object... methodParams) {
        if (TextUtils.isEmpty(moduleName)||TextUtils.isEmpty(methodName)){
            return;
        }

        try {
            if ("RNScheme".equalsIgnoreCase(moduleName)){
                if ("rnDispatchSchemeWithPageTag".equalsIgnoreCase(methodName)){
                    openScheme(methodParams);
                }
            }
        }catch (Exception e){
            ReactUtils.log("ModuleName:"+moduleName+" ,MethodName:"+methodName+" ,Exception:"+e.toString());
        }
    }

    private void openScheme(Object[] methodParams) {
        if (reactContext == null) {
            return;
        }

        if (methodParams == null || methodParams.length < 0) {
            return;
        }

        String scheme = (String) methodParams[0];

        String pageTag = (String) methodParams[1];
        // Slots are scheme, page tag and Promise. The page tag is read but not passed on.
        final Promise promise = (Promise) methodParams[2];

        if (!TextUtils.isEmpty(scheme)) {
            if (isNonHttpScheme(scheme)) {
                String callBackId = nextCallBackId();
                getPendingPromises().put(callBackId, promise);
                ReactUtils.log("callBackId: "+callBackId+" ,scheme: "+scheme);
                try {
                    Uri uri = Uri.parse(scheme);
                    String query = uri.getQuery();
                    if (TextUtils.isEmpty(query) && !scheme.contains("?")) {
                        scheme = scheme + "?";
                    }
                } catch (Exception e) {
                } finally {
                    // The id is appended in finally, so it is added even when Uri parsing throws.
                    scheme = scheme + callBackIdParam + callBackId;
                }
            }

            Activity activity = com.facebook.react.bridge.CurrentActivity.of(reactContext);
            // With no current activity, the React context itself is passed as the Android context.
            ContextWrapper contextWrapper = activity == null ? reactContext : activity;
            ServiceManager.get().getSchemeService()
                    .operateScheme(contextWrapper, this, scheme);
        }
    }

    private boolean isNonHttpScheme(String scheme) {
        String targetScheme = scheme.toLowerCase();
        return !targetScheme.startsWith("https://") && !targetScheme.startsWith("http://");
    }

    private String nextCallBackId() {
        try {
            callBackCounter++;
            // The id is a random number from 0 to 2000000000 followed by the counter; for example,
            // random 1234 with counter 5 gives "12345".
            return Long.toString(Math.round(Math.random() * 2000000000)) + callBackCounter;
        } catch (Exception e) {
            return Long.toString(callBackCounter);
        }
    }

    private HashMap<String, Promise> getPendingPromises() {
        if (pendingPromises == null) {
            pendingPromises = new HashMap<>();
        }
        return pendingPromises;
    }

    @Override
    public void pajkCallBackMessage(String s, JSONObject jsonObject, int i) {
        String id = ReactUtils.getCallBackId(s);
        Promise promise = getPendingPromises().get(id);
        if (promise != null) {
            if (i == 1 && jsonObject != null) {
                ReactUtils.log("callBackId: "+id+" , callBackData: "+jsonObject.toString() + " success");
                promise.resolve(jsonObject.toString());
            } else if (jsonObject == null) {
                ReactUtils.log("callBackId: "+id+" , callBackData: null failed");
                promise.reject(s, "failed");
            } else {
                ReactUtils.log("callBackId: "+id+" , callBackData: "+jsonObject.toString() + " failed");
                promise.reject(s, jsonObject.toString());
            }
        }
        else {
            ReactUtils.log("callBackId: "+id+" , promise == null");
        }
    }
}
