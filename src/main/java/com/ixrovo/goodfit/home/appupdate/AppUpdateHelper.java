/*
 * Connects the update screens to AppUpdateService. Commands go out as explicit service intents,
 * each carrying one of the ACTION_ constants. Status comes back as local broadcasts built by
 * sendUpdateStatus, sendDownloadStatus and sendDownloadProgress, and AppDownloadFragment listens
 * for the download ones. The update and install prompts are throttled by timestamps stored in the
 * "others" preference file. The downloaded package sits at a fixed file name in the app's external
 * files directory, and its MD5 is checked before the system installer is launched.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DateUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.MD5Util;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.common.EventHelper;

import java.io.File;
import java.util.Map;

public class AppUpdateHelper {

    /**
     * Actions for intents sent to AppUpdateService. Each starter method below sets one of them and
     * catches any exception from startService, so callers never see a failure.
     */
    public static final String ACTION_CHECK_UPDATE = "com.ixrovo.goodfit.action.checkupdate";
    public static final String ACTION_DOWNLOAD_APK = "com.ixrovo.goodfit.action.downloadapk";
    public static final String ACTION_INSTALL_APK = "com.ixrovo.goodfit.action.installapk";
    public static final String ACTION_QUERY_UPDATE_STATUS = "com.ixrovo.goodfit.action.query.update.status";
    public static final String ACTION_RESET_UPDATE_STATUS = "com.ixrovo.goodfit.action.reset.update.status";

    public static final String EXTRA_AUTO_TYPE = "extra_auto_type";
    public static final String EXTRA_UPDATE_INFO = "extra_update_info";
    public static final String EXTRA_UPDATE_UI_TYPE = "extra_update_ui_type";

    /**
     * These actions and extras are sent through LocalBroadcastManager, so only receivers inside
     * this app process see them.
     */
    public static final String ACTION_UPDATE_STATUS_CHANGE = "action_update_status_change";
    public static final String EXTRA_UPDATE_STATUS = "extra_update_status";

    /**
     * AppDownloadFragment's DownloadReceiver reads these download actions and extras; the status
     * values it handles are 1, -1, -2 and 2.
     */
    public static final String ACTION_DOWNLOAD_STATUS_CHANGE = "action_download_status_change";
    public static final String ACTION_DOWNLOAD_PROCESS_CHANGE = "action_download_process_change";
    public static final String EXTRA_DOWNLOAD_STATUS = "extra_download_status";
    public static final String EXTRA_DOWNLOAD_FILE_SIZE = "extra_download_file_size";
    public static final String EXTRA_DOWNLOAD_PERCENT = "extra_download_percent";

    /**
     * Returns true while the stored notify value is below DateUtil.getCurrentDate(). Once
     * recordUpdateNotify saves the current value, it returns false until getCurrentDate returns
     * something larger.
     */
    public static boolean shouldNotifyUpdate(Context appContext) {
        long last = SharedPreferenceUtil.getLong(appContext, "others", "key_last_update_notify");
        long now = DateUtil.getCurrentDate();
        if (now > last) {
            return true;
        }
        return false;
    }

    public static void recordUpdateNotify(Context appContext) {
        SharedPreferenceUtil.saveLong(appContext, "others", "key_last_update_notify", DateUtil.getCurrentDate());
    }

    /**
     * Same rule as shouldNotifyUpdate, but under its own key, so the update and install prompts
     * are throttled separately.
     */
    public static boolean shouldNotifyInstall(Context appContext) {
        long last = SharedPreferenceUtil.getLong(appContext, "others", "key_last_install_notify");
        long now = DateUtil.getCurrentDate();
        if (now > last) {
            return true;
        }
        return false;
    }

    public static void recordInstallNotify(Context appContext) {
        SharedPreferenceUtil.saveLong(appContext, "others", "key_last_install_notify", DateUtil.getCurrentDate());
    }

    /**
     * A stored network setting of 1 always blocks the download; any other value, including the
     * default 0, allows it only when isWifiNetwork is true.
     */
    public static boolean canDownloadByNetwork(Context context) {
        int type = SharedPreferenceUtil.getInt(context, "others", "KEY_UPDATE_NET_TYPE", 0);
        PajkLogger.info("AppUpdateHelper", "Current user set network type: " + type);
        return type == 1 ? false : isWifiNetwork(context);
    }

    /**
     * Reads the network type stored under key_get_network_type and treats only 1 as Wi-Fi; an
     * unset value reads as -1 and returns false.
     */
    public static boolean isWifiNetwork(Context context) {
        int type = SharedPreferenceUtil.getInt(context, "others", "key_get_network_type", -1);
        PajkLogger.info("AppUpdateHelper", "Current network type: " + type);
        return type == 1;
    }

    /**
     * Always returns the same fixed file name in the external files directory. When that directory
     * is unavailable, a toast is posted to the main thread, and a File is still returned.
     */
    public static File getApkFile(final Context context) {
        File dir = context.getExternalFilesDir(null);
        if (null == dir) {
            JKThreadPool.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.update_disk_error, Toast.LENGTH_LONG).show();
                }
            });
        }
        return new File(dir, "gdfit.apk");
    }

    /**
     * A missing file returns false without deleting anything. A file whose MD5 is empty or differs
     * from apkMd5, compared without regard to case, is deleted so it is not reused. Any exception
     * also returns false.
     */
    public static boolean isApkValid(Context context, String apkMd5) {
        try {
            File file = getApkFile(context);
            if (!file.exists()) {
                PajkLogger.info("AppUpdateHelper", "The download file is not exist! ");
                return false;
            }
            String md5 = MD5Util.getFileMd5(file);
            if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(apkMd5)) {
                PajkLogger.error("AppUpdateHelper", "The file md5 not valid! ");
                file.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only if the file existed and was deleted; a missing file or an exception
     * returns false.
     */
    public static boolean deleteApkFile(Context context) {
        try {
            File file = getApkFile(context);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only starts the service with the query action and returns nothing; a failure to start is
     * logged and swallowed.
     */
    public static void queryUpdateStatus(Context context) {
        PajkLogger.info("AppUpdateHelper", "Ask service to query status");
        try {
            Intent serviceIntent = new Intent(context, AppUpdateService.class);
            serviceIntent.setAction(ACTION_QUERY_UPDATE_STATUS);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.error("AppUpdateHelper", "Exception when start app query status");
        }
    }

    public static void resetUpdateStatus(Context context) {
        PajkLogger.info("AppUpdateHelper", "Ask service to reset status");
        try {
            Intent serviceIntent = new Intent(context, AppUpdateService.class);
            serviceIntent.setAction(ACTION_RESET_UPDATE_STATUS);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.error("AppUpdateHelper", "Exception when start app reset status");
        }
    }

    /**
     * A caller passing an Activity always requests an automatic check (EXTRA_AUTO_TYPE true).
     */
    public static void checkAppUpdate(Activity context) {
        checkAppUpdate(context, true);
    }

    public static void checkAppUpdate(Context context, boolean isAutoUpdateCheck) {
        PajkLogger.info("AppUpdateHelper", "Ask service to checkAppUpdate， isAuto: " + isAutoUpdateCheck);
        try {
            Intent serviceIntent = new Intent(context, AppUpdateService.class);
            serviceIntent.setAction(ACTION_CHECK_UPDATE);
            serviceIntent.putExtra(EXTRA_AUTO_TYPE, isAutoUpdateCheck);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.error("AppUpdateHelper", "Exception when start app update service to check");
        }
    }

    /**
     * isAuto is sent as EXTRA_AUTO_TYPE. The update dialog's confirm button and the retry button
     * pass false; its cancel button passes true.
     */
    public static void downloadApk(Context context, AppUpdateInfo updateInfo, boolean isAuto) {
        PajkLogger.info("AppUpdateHelper", "Ask service to downloadAPK, isAuto: " + isAuto);
        try {
            Intent serviceIntent = new Intent(context, AppUpdateService.class);
            serviceIntent.setAction(ACTION_DOWNLOAD_APK);
            serviceIntent.putExtra(EXTRA_UPDATE_INFO, updateInfo);
            serviceIntent.putExtra(EXTRA_AUTO_TYPE, isAuto);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.error("AppUpdateHelper", "Exception when start app update service to download");
        }
    }

    /**
     * Returns true as soon as startService does not throw, which says nothing about whether
     * installation succeeds.
     */
    public static boolean installApk(Context context) {

        PajkLogger.info("AppUpdateHelper", "Ask service to install apk");
        try {
            Intent serviceIntent = new Intent(context, AppUpdateService.class);
            serviceIntent.setAction(ACTION_INSTALL_APK);
            context.startService(serviceIntent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.error("AppUpdateHelper", "Exception when start app update service to download");
        }
        return false;
    }

    /**
     * Package-private. Checks the file against info.installationPackageMd5 and launches the
     * installer only if it matches; by then isApkValid has already deleted an invalid file.
     */
    static boolean installDownloadedApk(Context context, AppUpdateInfo info) {

        PajkLogger.info("AppUpdateHelper", "Install the apk! ");
        try {
            if (isApkValid(context, info.installationPackageMd5)) {
                return launchInstaller(context);
            }
            PajkLogger.info("AppUpdateHelper", "The apk is not exist or not invalid! ");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both toasts are posted to the main thread through JKThreadPool, so this method can run on
     * any thread. An empty MD5 skips the check and reports the APK as missing.
     */
    public static void installFromNotification(final Context context, String apkMd5) {

        PajkLogger.info("AppUpdateHelper", "Install the apk from notification! ");
        try {
            if (TextUtils.isEmpty(apkMd5)) {
                JKThreadPool.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalUtils.showToast(context, R.string.update_miss_apk);
                    }
                });
                return;
            }
            if (isApkValid(context, apkMd5)) {
                launchInstaller(context);
            } else {
                PajkLogger.error("AppUpdateHelper", "The download file is not exist or invalid! ");
                JKThreadPool.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalUtils.showToast(context, R.string.update_miss_apk);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean launchInstaller(Context context) {
        try {
            File file = getApkFile(context);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity, such as a service or the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = AppUpdateFileProvider.getUriForFile(context, "com.ixrovo.goodfit.apkprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(
                    uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            PajkLogger.info("AppUpdateHelper", "Launch system installer");

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void sendUpdateStatus(Context context, int status) {
        Intent statusIntent = new Intent(ACTION_UPDATE_STATUS_CHANGE);
        statusIntent.putExtra(EXTRA_UPDATE_STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
    }

    public static void sendDownloadStatus(Context context, int status) {
        Intent statusIntent = new Intent(ACTION_DOWNLOAD_STATUS_CHANGE);
        statusIntent.putExtra(EXTRA_DOWNLOAD_STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
    }

    public static void sendDownloadProgress(Context context, int fileSize, int percent) {
        Intent statusIntent = new Intent(ACTION_DOWNLOAD_PROCESS_CHANGE);
        statusIntent.putExtra(EXTRA_DOWNLOAD_FILE_SIZE, fileSize);
        statusIntent.putExtra(EXTRA_DOWNLOAD_PERCENT, percent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
    }

    /**
     * Sends the event to EventHelper and then logs it; the log line prints null params as an empty
     * string.
     */
    public static void trackEvent(Context context, String event, Map<String, Object> params) {
        EventHelper.onEvent(context, event, params);

        PajkLogger.info("AppUpdateHelper", String.format("The event: %s, map: %s", event, params == null ? "" : params.toString()));
    }

}
