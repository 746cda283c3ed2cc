/*
 * Exposes Android runtime-permission checks and requests to React Native JavaScript as
 * promise-returning methods. checkPermission, requestPermission and requestMultiplePermissions
 * treat a permission as granted only when both PermissionChecker.hasPermission and
 * PermissionValidator.checkPermission agree. Anything not yet granted is requested through
 * PermissionHelper.Builder, and an OnPermissionResultListener resolves the promise with
 * "granted"/"denied" strings, either alone or in a map keyed by permission name.
 * shouldShowRequestPermissionRationale instead asks the current Activity, through
 * getPermissionAwareActivity. getPermissionString and getResString turn denied permission names
 * into localized group labels from string resources.
 */
package com.pingan.plugin.rn.premission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
import com.ixrovo.support.permission.PermissionValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionsAndroid provides access to Android M's new permissions model.
 */
public class PermissionsAndroidModule extends ReactContextBaseJavaModule {
    /**
     * Error code for rejecting the rationale promise when no usable Activity is attached.
     */
    private static final String ERROR_INVALID_ACTIVITY = "E_INVALID_ACTIVITY";

    private int mRequestCode = 0;
    /**
     * Result strings sent to JavaScript: requestPermission resolves one of these directly, and
     * requestMultiplePermissions stores them as map values.
     */
    private final String GRANTED = "granted";
    private final String DENIED = "denied";
    private final String NEVER_ASK_AGAIN = "never_ask_again";
    private final SparseArray<Callback> mCallbacks;

    public PermissionsAndroidModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mCallbacks = new SparseArray<>();
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this registered name, not under the class name.
        return "JKPermissionsAndroid";
    }

    @ReactMethod
    public void checkPermission(String permission, final Promise promise) {
        // The application's base context is used for the checks and requests, so none of these
        // methods need a current Activity.
        Context context = getReactApplicationContext().getBaseContext();
        // Both checks must pass; if hasPermission is true but the validator returns false, the
        // result is false. This method always resolves and never rejects.
        if (PermissionChecker.hasPermission(context, permission)) {
            if (PermissionValidator.checkPermission(context, permission)) {
                promise.resolve(true);
                return;
            }
        }
        promise.resolve(false);
    }

    @ReactMethod
    public void shouldShowRequestPermissionRationale(String permission, final Promise promise) {
        // Runtime permissions start at API 23, so older devices get false without any Activity
        // being looked up.
        if (Build.VERSION.SDK_INT < 23) {
            promise.resolve(false);
            return;
        }
        // getPermissionAwareActivity throws IllegalStateException when the Activity is missing or
        // of the wrong type; the catch turns that into a rejection with E_INVALID_ACTIVITY.
        try {
            promise.resolve(getPermissionAwareActivity().
                    shouldShowRequestPermissionRationale(permission));
        } catch (IllegalStateException e) {
            promise.reject(ERROR_INVALID_ACTIVITY, e);
        }
    }

    @ReactMethod
    public void requestPermission(String permission, final Promise promise) {
        // Same two-step test as checkPermission; a permission that already passes both resolves
        // "granted" with no prompt.
        Context context = getReactApplicationContext().getBaseContext();
        if (PermissionChecker.hasPermission(context, permission)) {
            if (PermissionValidator.checkPermission(context, permission)) {
                promise.resolve(GRANTED);
                return;
            }
        }

        // 请求权限
        String[] permissions = new String[1];
        // PermissionHelper takes an array, so the single permission is wrapped in a one-element
        // array.
        permissions[0] = permission;
        // The promise is settled only from the listener callbacks, and each resolves with a status
        // string; this path has no rejection.
        new PermissionHelper.Builder()
                .setPermissions(permissions)
                .request(context, new OnPermissionResultListener() {
                    @Override
                    public void onGranted(String[] requestedPermissions) {
                        promise.resolve(GRANTED);
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        // Joins the localized labels of the denied permissions and appends the
                        // close-tips string, but the promise still resolves only with DENIED.
                        String permissionName = getPermissionString(deniedPermissions);
                        String msg1 = permissionName;
                        String msg2 = getResString(R.string.permission_close_tips);
                        String message = msg1 + msg2;
                        promise.resolve(DENIED);
                    }
                });
    }

    @ReactMethod
    public void requestMultiplePermissions(ReadableArray permissions, final Promise promise) {
        // One map, keyed by permission name, is filled by the loop and then by whichever listener
        // callback fires, and is resolved once.
        final WritableMap result = Arguments.createMap();
        List<String> requestPermissions = new ArrayList<>();
        int totalSize = permissions.size();
        // Counts permissions that already pass both checks. For example, with three inputs of
        // which two are granted, one is requested and the map starts with two GRANTED entries.
        int resolvedSize = 0;

        Context context = getReactApplicationContext().getBaseContext();
        for (int i=0; i<permissions.size(); i++) {
            String permission = permissions.getString(i);
            if (PermissionChecker.hasPermission(context, permission)) {
                if (PermissionValidator.checkPermission(context, permission)) {
                    result.putString(permission, GRANTED);
                    resolvedSize++;
                } else {
                    requestPermissions.add(permission);
                }
            } else {
                requestPermissions.add(permission);
            }
        }

        // This also holds for an empty input array (0 == 0), which resolves an empty map with no
        // request.
        if (totalSize == resolvedSize) {
            promise.resolve(result);
            return;
        }

        // 请求尚未授予的权限
        String[] params = new String[requestPermissions.size()];
        new PermissionHelper.Builder()
                .setPermissions(requestPermissions.toArray(params))
                .request(context, new OnPermissionResultListener() {
            @Override
            public void onGranted(String[] permissions) {
                // Marks as GRANTED each name the listener passes; entries written by the loop stay
                // in the map.
                for (int i=0; i<permissions.length; i++) {
                    result.putString(permissions[i], GRANTED);
                }
                promise.resolve(result);
            }

            @Override
            public void onDenied(String[] permissions) {
                // Names passed to onDenied are stored as DENIED next to any GRANTED entries from
                // the loop, so JavaScript receives one mixed map.
                for (int i=0; i<permissions.length; i++) {
                    result.putString(permissions[i], DENIED);
                }

                promise.resolve(result);
            }
        });
    }

    /**
     * The null check comes before the type check; either failure throws IllegalStateException,
     * which callers must catch.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException("Tried to use permissions API while not attached to an "
                    + "Activity.");
        } else if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Tried to use permissions API but the host Activity "
                    + "doesn't implement PermissionAwareActivity.");
        }
        return (PermissionAwareActivity) activity;
    }



    /**
     * Maps each permission to its group label and joins the labels with commas. Permissions from
     * the same group each add the label again, so READ_CONTACTS plus WRITE_CONTACTS gives the
     * contacts label twice. Names not listed add nothing, and no matches give an empty string.
     */
    private String getPermissionString(String ...permissions){
        StringBuffer stringBuffer = new StringBuffer();
        for (String  str: permissions){
            switch (str){
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.ADD_VOICEMAIL:
                    // Adds a comma only when a label is already in the buffer, so there is no
                    // leading comma.
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_phone_status));
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_external_storage));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_audio));
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_location));
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission.WRITE_CONTACTS:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_contacts));
                    break;
                case Manifest.permission.CAMERA:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_camera));
                    break;
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_calendar));
                    break;
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.SEND_SMS:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_read_sms));
                    break;
                case Manifest.permission.BODY_SENSORS:
                    stringBuffer.append(stringBuffer.length()> 0 ? ",": "");
                    stringBuffer.append(getResString(R.string.permission_sensors));
                    break;
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Reads the string from the base context's resources, so the text follows the app's current
     * locale.
     */
    private String getResString(int resId){
        return getReactApplicationContext().getBaseContext().getResources().getString(resId);
    }

}
