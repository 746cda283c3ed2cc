/*
 * Downloads apks into files/rym_apk, with one download per package name at a time, and reports on
 * the event bus. It posts event 1 with a percentage while observed, 2 on success and 3 on failure.
 * The running map, guarded by this object's lock, holds the packages under way, and finish removes
 * an entry so that package can be downloaded again. A finished apk's MD5 is saved under the
 * package name plus "md5". startInstall opens the system installer on the saved file, and
 * startLaunch opens an installed package.
 */
package com.pingan.anydoor.anydoorui.module.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The download center's apks: downloads one app at a time per package into the SDK's files, tells
 * the app items its progress (left screen event 1), the finished file (2) or a failure (3), and
 * installs or launches a package.
 */
public class AnyDoorDownloadManager {
    private static final String TAG = "AnyDoorDownloadManager";
    private static final AnyDoorDownloadManager INSTANCE = new AnyDoorDownloadManager();
    /**
     * Maps a package name to the app being downloaded. An entry blocks a second startDownload of
     * that package until finish removes it.
     */
    private final Map<String, AppInfo> running = new HashMap<String, AppInfo>();
    /**
     * Read only by the progress callback; success and failure events are posted either way.
     */
    private boolean observing;

    public static AnyDoorDownloadManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return PAAnydoorInternal.getInstance().getContext();
    }

    /** Makes the apk folder. */
    public void initDownloadJob() {
        Context context = context();
        if (context != null) {
            // mkdirs does nothing when the folder already exists, so calling it before every
            // download costs little.
            new File(context.getFilesDir(), "rym_apk").mkdirs();
        }
    }

    /** While observed, the items hear about progress; a detached left screen stops it. */
    public void registerDownloadObserver() {
        observing = true;
    }

    public void unRegisterDownloadObserver() {
        observing = false;
    }

    public String apkFilePath(String pkg) {
        Context context = context();
        if (context == null || TextUtils.isEmpty(pkg)) {
            // Returns an empty string, which apkAvailabe rejects.
            return "";
        }
        // For example, package a.b gives <files dir>/rym_apk/a.b.apk.
        return new File(new File(context.getFilesDir(), "rym_apk"), pkg + ".apk").getAbsolutePath();
    }

    public boolean apkAvailabe(String path) {
        // Rejects an empty path, a folder, a missing file and a zero-length file.
        return !TextUtils.isEmpty(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public void showToast() {
        Context context = context();
        if (context != null) {
            Toast.makeText(context, "正在下载，请稍候", Toast.LENGTH_SHORT).show();
        }
    }

    public synchronized void startDownload(final AppInfo appInfo) {
        // A null app, an app with no package, or a package already downloading is ignored
        // silently.
        if (appInfo == null || TextUtils.isEmpty(appInfo.androidPkg) || running.containsKey(appInfo.androidPkg)) {
            return;
        }
        // Makes the folder before the target file is built inside it.
        initDownloadJob();
        running.put(appInfo.androidPkg, appInfo);
        final File target = new File(apkFilePath(appInfo.androidPkg));
        DownloadNetManager.download(appInfo.getDownloadUrl(), target, new DownloadProgressListener() {
            @Override
            public void onProgress(long totalLength, long downloadedLength, boolean isFinished) {
                if (observing && totalLength > 0) {
                    // Percent done: for example, 3,000,000 of 12,000,000 bytes gives 25.
                    // Multiplying before dividing keeps the long arithmetic from truncating to 0.
                    // An unknown total (0 or less) posts nothing.
                    EventBus.getDefault().post(new LeftScreenBusEvent(1, appInfo, (int) (downloadedLength * 100 / totalLength)));
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Removed from running first, so the package can be downloaded again even if a
                // later step throws.
                finish(appInfo);
                // The MD5 of the written file, saved per package.
                PreferencesUtils.putString(context(), appInfo.androidPkg + "md5", MD5Coder.getFileMD5(target));
                EventBus.getDefault().post(new LeftScreenBusEvent(2, appInfo));
            }

            @Override
            public void onFailed(int errCode, String msg) {
                Logger.d(TAG, "download failed " + errCode + " " + msg);
                finish(appInfo);
                // Deleted so a partly written file is not taken as a finished apk by apkAvailabe.
                target.delete();
                EventBus.getDefault().post(new LeftScreenBusEvent(3, appInfo));
            }
        });
    }

    /**
     * Takes the same lock as startDownload, so the map is never changed by both at once.
     */
    private synchronized void finish(AppInfo appInfo) {
        running.remove(appInfo.androidPkg);
    }

    /** Opens the installer on the kept apk of the package. */
    public void startInstall(String pkg) {
        Context context = context();
        String path = apkFilePath(pkg);
        if (context == null || !apkAvailabe(path)) {
            return;
        }
        File file = new File(path);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".anydoor.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N, the installer reads the file directly, so the folder is made executable by
            // all and the file readable by all.
            file.getParentFile().setExecutable(true, false);
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an activity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the installer is logged, not thrown.
            Logger.e(TAG, e);
        }
    }

    /** Starts an installed package's launcher screen. */
    public void startLaunch(String pkg) {
        Context context = context();
        if (context == null || TextUtils.isEmpty(pkg)) {
            return;
        }
        // Null when the package is not installed or has no launcher screen, in which case nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
