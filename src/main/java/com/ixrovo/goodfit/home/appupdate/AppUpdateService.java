/*
 * Runs the in-app update flow as a started service. Intents choose an action, and a gateway call
 * fetches the newest package info. That result leads to one of four outcomes: showing an update or
 * install screen, downloading the package in the background, installing it, or stopping. A single
 * UpdateInfo object holds the shared state: status code, whether the check and the download were
 * automatic, and the package info. Each status change is broadcast through AppUpdateHelper.
 * Downloads run in an AsyncTask on the thread pool, and their outcomes are reported to
 * CheckUpdateTask.notifyTaskFinished so the startup queue can move on or be cleared.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.ixrovo.bricksandroid.basicsupport.Config.GateWayMethod;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.https.TLSHostnameVerfierWrapper;
import com.ixrovo.mobileapi.https.TLSSocketFactory;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.modulemessage.notification.LocalNotificationInfo;
import com.ixrovo.modulemessage.notification.LocalNotificationManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.NetworkUtil;
import com.ixrovo.support.util.PackageInfoUtil;
import com.pingan.api.exception.ResponseException;
import com.pingan.api.request.Request;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class AppUpdateService extends Service {
    /**
     * Set to the service itself in onCreate and used for broadcasts, toasts, file access and the
     * download worker.
     */
    private Context context;

    /**
     * Created once in onCreate and afterwards only cleared through reset(), never replaced, so the
     * worker and the callbacks all work on the same object.
     */
    private UpdateInfo updateInfo;

    /**
     * Last percentage and content length reported by the worker; zeroed when a download starts and
     * again after its result is handled.
     */
    private int downloadProgress = 0;
    private int downloadTotal = 0;
    /**
     * Static, so it is shared across service instances and readable through isUpdateDialogAllowed;
     * cleared when the update screen is launched and set back by resetService.
     */
    public static boolean updateDialogAllowed = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        PajkLogger.i("AppUpdateService", "Create the AppUpdateService");
        super.onCreate();

        context = this;
        updateInfo = new UpdateInfo();
    }

    @Override
    public void onDestroy() {
        PajkLogger.i("AppUpdateService", "Destroy the AppUpdateService");

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch, so nothing is done.
        String action = intent == null ? null : intent.getAction();
        if (AppUpdateHelper.ACTION_CHECK_UPDATE.equals(action)) {
            // A check counts as automatic when the extra is missing, while a download below counts
            // as manual by default.
            checkUpdate(intent.getBooleanExtra(AppUpdateHelper.EXTRA_AUTO_TYPE, true));
        } else if (AppUpdateHelper.ACTION_DOWNLOAD_APK.equals(action)) {
            // Package info sent with the intent replaces the stored one; without it the download
            // uses whatever the last check stored.
            AppUpdateInfo info = (AppUpdateInfo) intent.getSerializableExtra(AppUpdateHelper.EXTRA_UPDATE_INFO);
            if (info != null) {
                updateInfo.appUpgradeInfo = info;
            }
            startDownload(intent.getBooleanExtra(AppUpdateHelper.EXTRA_AUTO_TYPE, false));
        } else if (AppUpdateHelper.ACTION_INSTALL_APK.equals(action)) {
            // Shows the missing-package toast both when no check or download has stored package
            // info and when the helper reports that it could not install the file.
            if (updateInfo.appUpgradeInfo == null || !AppUpdateHelper.installDownloadedApk(context, updateInfo.appUpgradeInfo)) {
                showToast(R.string.update_miss_apk);
            }
        } else if (AppUpdateHelper.ACTION_QUERY_UPDATE_STATUS.equals(action)) {
            // Lets a screen ask for the current status, which is rebroadcast unchanged.
            AppUpdateHelper.sendUpdateStatus(context, updateInfo.updateStatus);
        } else if (AppUpdateHelper.ACTION_RESET_UPDATE_STATUS.equals(action)) {
            resetService();
        }
        // If the system kills the service it is not recreated until another intent arrives.
        return START_NOT_STICKY;
    }

    /** Asks the gateway for the newest package (sims.checkAppUpgrade); an automatic check stays silent. */
    private void checkUpdate(boolean isAuto) {
        // Recorded before the request so later decisions and toasts in this check know whether the
        // user asked for it.
        updateInfo.isAutoCheck = isAuto;
        Request request = new Request.Builder().setApiName(GateWayMethod.simsCheckAppUpgrade).build();
        // Success goes to handleUpdateInfo, which compares versions; any error, including one
        // raised inside the composed response handler, goes to onCheckError.
        JKSyncRequest.toObservable(request, AppUpdateInfo.class)
                .compose(RxApiResponseHelper.handleResponse(getApplicationContext()))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(result -> handleUpdateInfo(result, context), this::onCheckError);
    }

    /** A failed check ends the startup task; a network failure (-1) or an answer that can't be read stops the service. */
    private void onCheckError(Throwable error) {
        // The startup task is finished for every error type, with false so the queue moves on,
        // even when the service keeps running.
        CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
        if (error instanceof ResponseException) {
            // Other ResponseException codes only finish the task; the service and its state are
            // left as they are.
            if (-1 == ((ResponseException) error).getErrorCode()) {
                PajkLogger.e("AppUpdateService", "checkAppUpdate onInernError: " + error.getMessage());
                showToastIfManual(R.string.toast_net_error);
                stopUpdate();
            }
        } else {
            PajkLogger.e("AppUpdateService", "checkAppUpdate failed: " + error);
            showToastIfManual(R.string.toast_server_error);
            stopUpdate();
        }
    }

    /**
     * Reset comes before stopSelf so listeners receive status 0 and the dialog flag is restored
     * before the service goes away.
     */
    public void stopUpdate() {
        PajkLogger.i("AppUpdateService", "Stop service");
        resetService();
        stopSelf();
    }

    /**
     * Also reachable directly from an intent, which resets without stopping the service.
     */
    public void resetService() {
        PajkLogger.i("AppUpdateService", "Reset service");

        updateInfo.reset();
        // Broadcasts the freshly reset status 0 so listeners drop any earlier state.
        setUpdateStatus(updateInfo.updateStatus);
        updateDialogAllowed = true;
    }

    /**
     * The only place the status changes, keeping the stored value and the broadcast in step.
     * Values used here: 2 when a newer version has no local package or a download or install
     * failed, 3 while downloading, 4 when a verified package is ready.
     */
    private void setUpdateStatus(int updateStatus) {
        updateInfo.updateStatus = updateStatus;
        AppUpdateHelper.sendUpdateStatus(context, updateStatus);
    }

    /**
     * Runs downloadApk off the main thread; progress and result callbacks come back on the main
     * thread, where they touch shared state. Result codes: 2 success, -1 exception, -2 automatic
     * download left Wi-Fi, -3 no state.
     */
    private class DownloadWorker extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return downloadApk(params);
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            handleDownloadResult(resultCode);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            updateDownloadProgress(values);
        }

        /**
         * Streams the package from updateInfo.appUpgradeInfo.downloadUrl into the helper's APK
         * file in 8 KB reads, publishing each whole-percent step.
         */
        protected Integer downloadApk(String... urls) {
            PajkLogger.i("AppUpdateService", "Download APK Start! ===> ");

            if (null == updateInfo) {
                PajkLogger.e("AppUpdateService", "Failed to download, the updateInfo is null");
                CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
                return -3;
            }
            // Counters restart so an earlier run's total is not shown, and download status 1 is
            // broadcast before connecting.
            downloadProgress = 0;
            downloadTotal = 0;
            AppUpdateHelper.sendDownloadStatus(context, 1);

            URL url;
            URLConnection conn;
            String downloadUrl = updateInfo.appUpgradeInfo.downloadUrl;
            int bytesRead = 0;
            long totalRead = 0;
            int oldProgress = 0;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                url = new URL(downloadUrl);
                conn = url.openConnection();
                // Only HTTPS connections get the custom TLS socket factory and hostname verifier;
                // plain HTTP keeps the default connection.
                if (url.getProtocol().equals("https") && conn instanceof HttpsURLConnection){
                    ((HttpsURLConnection)conn).setSSLSocketFactory(TLSSocketFactory.INSTANCE);
                    ((HttpsURLConnection)conn).setHostnameVerifier(new TLSHostnameVerfierWrapper());
                }
                // 5 s to connect and 20 s per read; a timeout throws and ends in -1.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);

                bis = new BufferedInputStream(conn.getInputStream());
                // Any earlier file is removed first so only this download's bytes end up there.
                File apkFile = AppUpdateHelper.getApkFile(context);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                fos = new FileOutputStream(apkFile);
                int totalSize = conn.getContentLength();
                byte[] buf = new byte[1024 * 8];
                publishProgress(0, totalSize);
                while ((bytesRead = bis.read(buf)) > 0) {
                    fos.write(buf, 0, bytesRead);
                    totalRead += bytesRead;
                    // Computed in long so totalRead * 100 cannot overflow on large files. Example:
                    // totalSize 2,000,000 and totalRead 40,960 give 4,096,000 / 2,000,000 = 2. A
                    // content length of 0 divides by zero, and the catch turns that into -1.
                    int progress = (int) ((totalRead * 100) / totalSize);
                    // Publishing only whole-percent steps gives about 100 updates per file rather
                    // than one per buffer; the Wi-Fi rule is checked only at these steps.
                    if (progress - oldProgress >= 1) {
                        // a background download stops once the device leaves Wi-Fi
                        if (updateInfo.isAutoDownload && !AppUpdateHelper.isWifiNetwork(context)) {
                            return -2;
                        }
                        oldProgress = progress;
                        publishProgress(progress, totalSize);
                    }
                }
                fos.flush();
                bis.close();
                fos.close();
            } catch (Exception ex) {
                PajkLogger.e("AppUpdateService", "Exception when download");
                ex.printStackTrace();
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return -1;
            }
            return 2;
        }

        /**
         * Runs on the main thread with the worker's code and broadcasts it. On success it notifies
         * and then installs or prompts; on any failure it falls back to status 2.
         */
        protected void handleDownloadResult(Integer resultCode) {
            super.onPostExecute(resultCode);

            AppUpdateHelper.sendDownloadStatus(context, resultCode.intValue());

            if (resultCode.intValue() == 2) {
                PajkLogger.i("AppUpdateService", "Download success!");
                setUpdateStatus(4);

                LocalNotificationInfo info = new LocalNotificationInfo.Build("AppUpdateService")
                        .setSummary(context.getString(R.string.update_notification_tips))
                        .setJumpSchema(String.format("%s?content={\"md5\":%s}", "pajk://install_update_apk",
                                updateInfo.appUpgradeInfo.installationPackageMd5))
                        .setShowEventName("pajk_app_notification_upgrade_onload")
                        .setClickEventName("pajk_app_notification_upgrade_click")
                        .build();
                LocalNotificationManager.getInstance().show(context, info);

                // A user-started download installs straight away, and if installing fails the
                // status drops back to 2.
                if (!updateInfo.isAutoDownload) {
                    if (!AppUpdateHelper.installDownloadedApk(context, updateInfo.appUpgradeInfo)) {
                        PajkLogger.e("AppUpdateService", "Failed to install APK!");
                        setUpdateStatus(2);
                    }
                } else {
                    // A background download prompts only for a manual check, a forced upgrade or
                    // when the helper's install reminder allows; otherwise the startup queue moves
                    // on.
                    if (needInstallDialog()) {
                        showUpdateActivity(2);
                    }else {
                        CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
                    }
                }
            } else {
                PajkLogger.e("AppUpdateService", "Download failed!");
                // Covers -1, -2 and -3 alike, giving the same status as a newer version with no
                // local package.
                setUpdateStatus(2);
                CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
            }

            // Counters are zeroed after every result, success or failure.
            downloadProgress = 0;
            downloadTotal = 0;
        }

        /**
         * values[0] is the percentage and values[1] the content length, as passed to
         * publishProgress; the helper receives them in the opposite order.
         */
        protected void updateDownloadProgress(Integer... values) {
            super.onProgressUpdate(values);
            downloadProgress = values[0];
            downloadTotal = values[1];
            AppUpdateHelper.sendDownloadProgress(context, values[1].intValue(),
                    values[0].intValue());
        }
    }

    /**
     * Example: installed version code 120 with server version 121 means an update; server 120 or a
     * null result means none. A package already on disk whose MD5 matches skips the download.
     */
    final void handleUpdateInfo(AppUpdateInfo data, Context context) {
        if (data != null && data.getVersion() > PackageInfoUtil.getVersionCode(context)) {
            PajkLogger.i("AppUpdateService", "Server have new apk version!");
            // Stored before the checks below because the dialogs, the download and the
            // notification all read it from updateInfo.
            updateInfo.appUpgradeInfo = data;

            if (AppUpdateHelper.isApkValid(this.context, updateInfo.appUpgradeInfo.installationPackageMd5)) {
                PajkLogger.i("AppUpdateService", "Local have the APK file wait install!");
                setUpdateStatus(4);
                if (needInstallDialog()) {
                    showUpdateActivity(2);
                } else {
                    PajkLogger.i("AppUpdateService", "No need to show the install dialog!");
                    CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
                }
            } else {
                PajkLogger.i("AppUpdateService", "Have not download apk!");
                setUpdateStatus(2);
                decideUpdateAction();
            }
        } else {
            // No update: finish the startup task, tell a manual checker, delete any leftover
            // package file and stop the service.
            CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
            PajkLogger.i("AppUpdateService", "No need to update!");
            showToastIfManual(R.string.toast_no_update);
            AppUpdateHelper.deleteApkFile(this.context);
            stopUpdate();
        }
    }

    private boolean needInstallDialog() {
        // Any manual check or forced upgrade prompts for install; an automatic check prompts only
        // when the helper's install reminder allows.
        return !updateInfo.isAutoCheck
                || isForceUpgrade()
                || AppUpdateHelper.shouldNotifyInstall(this);
    }

    private void decideUpdateAction() {
        // Forced upgrades are tested first, so they go to the update screen (type 1) even when a
        // background download would be possible.
        if (isForceUpgrade()) {
            PajkLogger.i("AppUpdateService", "showUpdateDialog for force update!");
            showUpdateActivity(1);
        } else if (updateInfo.isAutoCheck && AppUpdateHelper.canDownloadByNetwork(this)) {
            PajkLogger.i("AppUpdateService", "Background Download!");
            startDownload(true);
        } else {
            PajkLogger.i("AppUpdateService", "can not Background Download！");
            if (canShowDialog()) {
                PajkLogger.i("AppUpdateService", "showUpdateDialog");
                showUpdateActivity(1);
            }else {
                PajkLogger.i("AppUpdateService", "dont showUpdateDialog");
                CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
            }
        }
    }

    private boolean canShowDialog() {
        // Same shape as needInstallDialog, but it uses the update reminder instead of the install
        // reminder.
        return !updateInfo.isAutoCheck
                || isForceUpgrade()
                || AppUpdateHelper.shouldNotifyUpdate(this);
    }

    private boolean isForceUpgrade() {
        // Returns false before any package info has been stored.
        if (null != updateInfo && null != updateInfo.appUpgradeInfo) {
            return updateInfo.appUpgradeInfo.forceUpgrade;
        }
        return false;
    }

    private void startDownload(boolean isAuto) {
        PajkLogger.i("AppUpdateService", "Start to download apk isAuto: " + isAuto);

        // Set first because the worker's Wi-Fi rule and the result handling both read it.
        updateInfo.isAutoDownload = isAuto;
        // Without a network, -1 is broadcast, a manual download gets a toast and an automatic one
        // finishes the startup task; the status is left unchanged.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            PajkLogger.e("AppUpdateService", "Can't download apk. Network Not Available");
            AppUpdateHelper.sendDownloadStatus(context, -1);
            if (!isAuto) {
                showToast(R.string.toast_net_error);
            }
            if (isAuto) {
                CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
            }
            return;
        }

        setUpdateStatus(3);
        // THREAD_POOL_EXECUTOR runs the download in parallel instead of queuing it behind other
        // AsyncTasks on the serial executor.
        new DownloadWorker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Types, going by the log messages: 1 update, 2 install, 3 download. Opens the screen, brings
     * an open one to the front and relaunches it with this type, or leaves it alone when it
     * already shows this type.
     */
    private void showUpdateActivity(int type) {
        PajkLogger.i("AppUpdateService", "Want to show activity type: " + type);
        if (!ActivityListManager.isActivityOpen(AppUpdateActivity.class)) {
            PajkLogger.i("AppUpdateService", "The update dialog is not open! Open it!");
            launchUpdateActivity(type);
        } else if (!ActivityListManager.isActivityOnTop(AppUpdateActivity.class)) {
            PajkLogger.i("AppUpdateService", "The update dialog is open but not on top! Move it!");
            ActivityListManager.moveToFront(AppUpdateActivity.class);
            launchUpdateActivity(type);
        } else {
            PajkLogger.i("AppUpdateService", "The update dialog is top!");
            // The cast relies on isActivityOnTop having just confirmed that the top activity is
            // AppUpdateActivity.
            int currentType = ((AppUpdateActivity) ActivityListManager.getTopActivity()).getPageType();
            if (currentType != type) {
                PajkLogger.i("AppUpdateService", "Show new type, current type is：" + currentType);
                launchUpdateActivity(type);
            } else {
                //已经显示了则不再显示
                if (currentType == 1) {
                    PajkLogger.i("AppUpdateService", "current type is : update");
                } else if (currentType == 2) {
                    PajkLogger.i("AppUpdateService", "current type is : install");
                } else if (currentType == 3) {
                    PajkLogger.i("AppUpdateService", "current type is : download");
                }
                // Passing true asks the startup queue to clear, since the screen is already
                // showing.
                CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(true);
            }
        }
    }

    private void launchUpdateActivity(int type) {
        // The screen is started only while the application instance exists and the app is in the
        // foreground; otherwise the startup task is finished instead.
        if (FitApplication.instance != null && PackageInfoUtil.isAppOnForeground(getApplicationContext())) {
            Intent intent = new Intent(this, AppUpdateActivity.class);
            // NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_update_info", updateInfo.appUpgradeInfo);
            intent.putExtra("extra_update_ui_type", type);
            startActivity(intent);
            // Blocks further update dialogs until resetService sets this back.
            updateDialogAllowed = false;
        } else {
            CheckUpdateTask.getInstance(getApplication()).notifyTaskFinished(false);
            PajkLogger.e("AppUpdateService","App is not on foreground! Do not show the update activity");
        }
    }

    public static boolean isUpdateDialogAllowed() {
        // An open update screen blocks dialogs even after the flag has been reset.
        if (ActivityListManager.isActivityOpen(AppUpdateActivity.class)) {
            // AppUpdateActivity is showing
            return false;
        }
        return updateDialogAllowed;
    }

    private void showToast(int stringId) {
        // Posting to the main looper shows the toast on the UI thread whichever thread calls this.
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                LocalUtils.showToast(context, context.getString(stringId));
            }
        });

    }

    final void showToastIfManual(int stringId) {
            // Automatic checks stay silent; only user-started checks show these messages.
            if (!updateInfo.isAutoCheck) {
            new Handler(getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    LocalUtils.showToast(context, context.getString(stringId));
                }
            });
        }
    }

    /**
     * Forwards a check result to service.handleUpdateInfo; context and service must be assigned
     * before accept is called, since nothing here sets them.
     */
    static class UpdateInfoConsumer implements Consumer<AppUpdateInfo> {
        Context context;
        AppUpdateService service;

        @Override
        public void accept(AppUpdateInfo result) throws Exception {
            onUpdateInfoReceived(result);
        }

        public void onUpdateInfoReceived(AppUpdateInfo result) throws Exception {
            service.handleUpdateInfo(result, context);
        }
    }

    /**
     * Mirrors onCheckError: it always finishes the startup task, stops the service on code -1 or
     * any non-ResponseException error, and otherwise only finishes the task.
     */
    static class CheckErrorConsumer implements Consumer<Throwable> {
        AppUpdateService service;

        @Override
        public void accept(Throwable error) throws Exception {
            onCheckError(error);
        }

        public void onCheckError(Throwable error) throws Exception {
            CheckUpdateTask.getInstance(service.getApplication()).notifyTaskFinished(false);
            if (error instanceof ResponseException) {
                int errorCode = ((ResponseException) error).getErrorCode();
                String errorMsg = error.getMessage();

                if (-1 == errorCode) {
                    PajkLogger.e("AppUpdateService",
                            String.format("checkAppUpdate onInernError. errorCode=%d, errorMsg=%s", errorCode,
                                    errorMsg));
                    service.showToastIfManual(R.string.toast_net_error);
                    service.stopUpdate();
                }
            } else {
                PajkLogger.e("AppUpdateService",
                        String.format("checkAppUpdate failed. errorCode=%d, errorMsg=%s", 0, ""));
                service.showToastIfManual(R.string.toast_server_error);
                service.stopUpdate();
                error.printStackTrace();
            }
        }
    }
}
