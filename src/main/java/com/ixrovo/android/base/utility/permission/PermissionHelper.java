/*
 * Helps an Activity request runtime permissions and explain them. tryRequestMultiplePermissions
 * checks each permission and records in SharedPreferences, per permission group, that it has been
 * asked for. It then either requests the missing ones at once or first shows a rationale dialog
 * through the static PermissionDialogInterface, which falls back to DefaultPermissionInterface
 * when none is set. getPermissionType maps permission names to the PERM_TAG group numbers, and
 * those numbers select the display strings and form the preference keys. The Builder passes a
 * PermissionOptions and a result listener to PermissionActivity, and a global IEventHelp hook can
 * receive event reports.
 */
package com.ixrovo.android.base.utility.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixrovo.android.base.R;

public class PermissionHelper {
    private PermissionOptions mOptions;
    /**
     * Shared by every caller. It is set by setPermissionDialogInterface or created lazily by the
     * two show methods.
     */
    static PermissionDialogInterface mInterface;

    /**
     * volatile so that a helper registered on one thread is visible to others. onEvent copies it
     * to a local before the null check, so it cannot change between the check and the call.
     */
    private static volatile IEventHelp gEventHelper;

    public static void registerEventHelper(IEventHelp eventHelper) {
        gEventHelper = eventHelper;
    }

    public static void onEvent(Context context, String action, String desc) {
        // Any exception from the registered helper is swallowed, so event reporting never disturbs
        // the caller. With no helper registered, the call does nothing.
        try {
            IEventHelp helper = gEventHelper;
            if (helper != null) {
                helper.onEvent(context, action, desc);
            }
        } catch (Exception ignore){
        }
    }

    public static void setPermissionDialogInterface(PermissionDialogInterface permissionDialogInterface){
        mInterface = permissionDialogInterface;
    }

    //授权权限检查
    public static boolean tryRequestMultiplePermissions(final Activity activity, final String[] permissions, final int request, final DialogInterface.OnClickListener cancelListener){
        // Returns true when nothing needs asking for: no permissions, or all already granted.
        // Returns false once a request or rationale dialog has been started; the outcome then
        // arrives through the activity's permission callback with the given request code.
        if(permissions == null || permissions.length == 0){
            return true;
        }
        // results keeps each check, so the second loop does not need to call checkSelfPermission
        // again.
        final int size = permissions.length;
        int[] results = new int[size];
        int granted = 0;
        int shouldShowRequestNum = 0;
        for(int i = 0; i < size; i++){
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if(results[i] == PackageManager.PERMISSION_GRANTED){
                granted++;
            }else{
                boolean isBan = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                int permGroupTag = getPermissionType(permissions[i]);
                boolean isFirstRequest;
                isFirstRequest = !getPermissionRequestStatue(activity, permGroupTag);

                // A denied permission counts toward the rationale dialog when the system asks for
                // a rationale or when its group was never marked as requested. The group is marked
                // after this check in every case. Example: the first call for CAMERA finds
                // perm-group-9 false, so isFirstRequest is true and the dialog is shown. Later
                // calls show it only if shouldShowRequestPermissionRationale returns true.
                if(isBan || isFirstRequest){
                    //先提示用户理由
                    shouldShowRequestNum ++;
                }
                //保存申请状态
                setPermissionRequestStatue(activity, permGroupTag, true);
            }
        }

        if(granted == size){
            return true;
        }else{
            // Collects only the non-granted permissions, in input order, into an array sized size
            // minus granted. For example, three permissions with the second granted give [first,
            // third].
            final String[] permRequests = new String[size - granted];
            int index = 0;
            for (int i = 0; i < size; i++) {
                if(results[i] != PackageManager.PERMISSION_GRANTED){
                    permRequests[index] = permissions[i];
                    index++;
                }
            }
            // cancelListener is called only when the dialog reports BUTTON_NEGATIVE, and it must
            // be non-null in that case. Any other button value leads to the system request with
            // the same code.
            if(shouldShowRequestNum > 0){
                showRequestRationaleDialog(activity, permRequests, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_NEGATIVE){
                            cancelListener.onClick(dialog, which);
                        }else{
                            ActivityCompat.requestPermissions(activity, permRequests, request);
                        }
                    }
                });
            }else{

                ActivityCompat.requestPermissions(activity, permRequests, request);
            }
        }
        return false;
    }

    public static void showPermissionFailDialog(Context context, String[] permissions, DialogInterface.OnClickListener listener){
        showPermissionFailDialog(context, context.getString(R.string.support_perm_default_app_name), permissions, listener);
    }
    /**
     * A null or empty title falls back to the default app name string before the call is handed to
     * the dialog interface.
     */
    public static void showPermissionFailDialog(Context context, String browserTitle, String[] permissions, DialogInterface.OnClickListener listener){
        // The default implementation is created once and then kept in the shared static field.
        if(mInterface == null){
            mInterface = new DefaultPermissionInterface();
        }
        String title;
        if(TextUtils.isEmpty(browserTitle)){
            title = context.getString(R.string.support_perm_default_app_name);
        }else{
            title = browserTitle;
        }
        mInterface.showPermissionDenyDialog(context, title, permissions, listener);
    }

    public static void showRequestRationaleDialog(Context context, String[] permRequests, DialogInterface.OnClickListener cancelListener){
        if(mInterface == null){
            mInterface = new DefaultPermissionInterface();
        }
        mInterface.showPermissionTipDialog(context, permRequests, cancelListener);
    }

    /**
     * Private, so instances are made only through Builder.start.
     */
    private PermissionHelper(PermissionOptions options) {
        this.mOptions = options;
    }


    public static void openCurrentAppSetting(Context context){
        try {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            // NEW_TASK allows starting from a non-Activity context, and the package URI opens this
            // app's details screen. Failures, such as no activity handling the intent, are printed
            // and ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            context.startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void start(Context context, OnPermissionResultListener listener) {
        // The listener is stored statically on PermissionActivity before the activity starts, so
        // it is in place when the activity reads it. This overload passes false for
        // ignoreSetPermission.
        PermissionActivity.setOnGrandResultListener(listener);
        PermissionActivity.start(context, this.mOptions, false);
    }

    private void start(Context context, OnPermissionResultListener permissionResultListener, boolean ignoreSetPermission) {
        PermissionActivity.setOnGrandResultListener(permissionResultListener);
        PermissionActivity.start(context, this.mOptions, ignoreSetPermission);
    }

    public static class Builder {
        /**
         * Each Builder owns one options object, and both start methods pass this same object to a
         * new PermissionHelper.
         */
        private PermissionOptions mOptions = new PermissionOptions();

        public Builder() {
        }

        public Builder permissions(String... permissions) {
            this.mOptions.setPermissions(permissions);
            return this;
        }

        public void start(Context context, OnPermissionResultListener listener) {
            PermissionHelper requestHelper = new PermissionHelper(this.mOptions);
            requestHelper.start(context, listener);
        }

        public void start(Context context, OnPermissionResultListener permissionResultListener, boolean ignoreSetPermission) {
            PermissionHelper requestHelper = new PermissionHelper(this.mOptions);
            requestHelper.start(context, permissionResultListener, ignoreSetPermission);
        }
    }


    /**
     * These values also form the preference keys perm-group-N, so changing them loses previously
     * saved request status. The value 0 is used for permissions outside these groups.
     */
    public static final int PERM_TAG_CALENDAR = 1;
    public static final int PERM_TAG_CONTACTS = 2;
    public static final int PERM_TAG_LOCATION = 3;
    public static final int PERM_TAG_MIC = 4;
    public static final int PERM_TAG_PHONE = 5;
    public static final int PERM_TAG_SENSORS = 6;
    public static final int PERM_TAG_SMS = 7;
    public static final int PERM_TAG_STORAGE = 8;
    public static final int PERM_TAG_CAMERA = 9;

    public static int getPermissionType(String permission){
        // Switching on a String throws NullPointerException for null, so permission must be
        // non-null. Unknown permissions return 0, so they all share the status key perm-group-0.
        switch (permission){
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return PERM_TAG_CALENDAR;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return PERM_TAG_CONTACTS;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return PERM_TAG_LOCATION;
            case Manifest.permission.RECORD_AUDIO:
                return PERM_TAG_MIC;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return PERM_TAG_PHONE;
            case Manifest.permission.BODY_SENSORS:
                return PERM_TAG_SENSORS;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return PERM_TAG_SMS;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return PERM_TAG_STORAGE;
            case Manifest.permission.CAMERA:
                return PERM_TAG_CAMERA;
            default:return 0;
        }
    }

    public static String getPermissionGroupString(Context context, int tag){
        Resources resources = context.getResources();
        switch (tag){
            case PERM_TAG_CALENDAR:return resources.getString(R.string.support_perm_group_calendar);
            case PERM_TAG_CONTACTS:return resources.getString(R.string.support_perm_group_contact);
            case PERM_TAG_LOCATION:return resources.getString(R.string.support_perm_group_gps);
            case PERM_TAG_MIC:return resources.getString(R.string.support_perm_group_mic);
            case PERM_TAG_PHONE:return resources.getString(R.string.support_perm_group_phone);
            case PERM_TAG_SENSORS:return resources.getString(R.string.support_perm_group_sensor);
            case PERM_TAG_SMS:return resources.getString(R.string.support_perm_group_sms);
            case PERM_TAG_STORAGE:return resources.getString(R.string.support_perm_group_storage);
            case PERM_TAG_CAMERA:return resources.getString(R.string.support_perm_group_camera);
            // Unknown tags, including 0, give an empty string rather than null.
            default:return "";
        }
    }

    /**
     * Builds the title and description shown when asking for a group. An unknown tag returns a new
     * item whose fields stay as PermissionItem initialises them.
     */
    static PermissionItem getPermissionRequestItem(Context context, int tag){
        Resources resources = context.getResources();
        PermissionItem temp = new PermissionItem();
        switch (tag){
            case PERM_TAG_CALENDAR:
                temp.mTitle = resources.getString(R.string.support_perm_title_calendar);
                temp.mDescription = resources.getString(R.string.support_perm_desc_calendar);
                break;
            case PERM_TAG_CONTACTS:
                temp.mTitle = resources.getString(R.string.support_perm_title_contact);
                temp.mDescription = resources.getString(R.string.support_perm_desc_contact);
                break;
            case PERM_TAG_LOCATION:
                temp.mTitle = resources.getString(R.string.support_perm_title_gps);
                temp.mDescription = resources.getString(R.string.support_perm_desc_gps);
                break;
            case PERM_TAG_MIC:
                temp.mTitle = resources.getString(R.string.support_perm_title_mic);
                temp.mDescription = resources.getString(R.string.support_perm_desc_mic);
                break;
            case PERM_TAG_PHONE:
                temp.mTitle = resources.getString(R.string.support_perm_title_phone);
                temp.mDescription = resources.getString(R.string.support_perm_desc_phone);
                break;
            case PERM_TAG_SENSORS:
                temp.mTitle = resources.getString(R.string.support_perm_title_sensor);
                temp.mDescription = resources.getString(R.string.support_perm_desc_sensor);
                break;
            case PERM_TAG_SMS:
                temp.mTitle = resources.getString(R.string.support_perm_title_sms);
                temp.mDescription = resources.getString(R.string.support_perm_desc_sms);
                break;
            case PERM_TAG_STORAGE:
                temp.mTitle = resources.getString(R.string.support_perm_title_storage);
                temp.mDescription = resources.getString(R.string.support_perm_desc_storage);
                break;
            case PERM_TAG_CAMERA:
                temp.mTitle = resources.getString(R.string.support_perm_title_camera);
                temp.mDescription = resources.getString(R.string.support_perm_desc_camera);
                break;
        }
        return temp;
    }

    /**
     * Like getPermissionRequestItem, but uses the fail descriptions shown after a denial. For
     * sensors and SMS it uses the same descriptions as the request item.
     */
    static PermissionItem getPermissionSuggesttem(Context context, int tag){
        Resources resources = context.getResources();
        PermissionItem temp = new PermissionItem();
        switch (tag){
            case PERM_TAG_CALENDAR:
                temp.mTitle = resources.getString(R.string.support_perm_title_calendar);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_calendar);
                break;
            case PERM_TAG_CONTACTS:
                temp.mTitle = resources.getString(R.string.support_perm_title_contact);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_contact);
                break;
            case PERM_TAG_LOCATION:
                temp.mTitle = resources.getString(R.string.support_perm_title_gps);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_gps);
                break;
            case PERM_TAG_MIC:
                temp.mTitle = resources.getString(R.string.support_perm_title_mic);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_mic);
                break;
            case PERM_TAG_PHONE:
                temp.mTitle = resources.getString(R.string.support_perm_title_phone);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_phone);
                break;
            case PERM_TAG_SENSORS:
                temp.mTitle = resources.getString(R.string.support_perm_title_sensor);
                temp.mDescription = resources.getString(R.string.support_perm_desc_sensor);
                break;
            case PERM_TAG_SMS:
                temp.mTitle = resources.getString(R.string.support_perm_title_sms);
                temp.mDescription = resources.getString(R.string.support_perm_desc_sms);
                break;
            case PERM_TAG_STORAGE:
                temp.mTitle = resources.getString(R.string.support_perm_title_storage);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_storage);
                break;
            case PERM_TAG_CAMERA:
                temp.mTitle = resources.getString(R.string.support_perm_title_camera);
                temp.mDescription = resources.getString(R.string.support_perm_fail_desc_camera);
                break;
        }
        return temp;
    }

    public static void setPermissionRequestStatue(Context context, int type, boolean statue){
        // Status is stored in the default_settings preference file under perm-group-<type>, using
        // the PERM_TAG number as type.
        save(context, "default_settings", "perm-group-"+type, statue);
    }

    public static boolean getPermissionRequestStatue(Context context, int type){
        return getBoolean(context, "default_settings", "perm-group-"+type, false);
    }

    /**
     * apply writes asynchronously. An empty key or file name skips the write, and exceptions are
     * printed and ignored.
     */
    private static void save(@NonNull Context context, @NonNull String preference, @NonNull String key, @NonNull boolean value) {
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(preference)) {
                SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, value);
                editor.apply();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent. Returns false if
     * getSharedPreferences gives null, and defaultValue if an exception is thrown.
     */
    private static boolean getBoolean(@NonNull Context context, @NonNull String preference, @NonNull String key, @NonNull boolean defaultValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
            if (preferences != null) {
                return preferences.getBoolean(key, defaultValue);
            }
            return false;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Implementations show the rationale and denial dialogs. For the rationale dialog,
     * tryRequestMultiplePermissions treats BUTTON_NEGATIVE as cancel and any other which value as
     * consent to request.
     */
    public interface PermissionDialogInterface{
        void showPermissionTipDialog(Context context, String[] permRequests, DialogInterface.OnClickListener listener);
        /**
         * mAppName receives the title resolved by showPermissionFailDialog, already replaced by
         * the default app name when the caller passed an empty one.
         */
        void showPermissionDenyDialog(Context context, String mAppName, String[] permFail, DialogInterface.OnClickListener listener);
    }

}
