package com.ixrovo.iwear.support.framework.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new app package once per version into the app's files, reporting progress to
 * the listeners that the screens register, then hands it to the installer.
 */
public class DownloadHelper {

    private static final List<DownloadProgressListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String running = null;

    static void addListener(DownloadProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    static void removeListener(DownloadProgressListener listener) {
        listeners.remove(listener);
    }

    public static void addProgressListener(DownloadProgressListener listener) {
        addListener(listener);
    }

    public static void removeProgressListener(DownloadProgressListener listener) {
        removeListener(listener);
    }

    static File apkFile(Context context, String versionName) {
        return new File(context.getFilesDir(), "upgrade_" + versionName + ".apk");
    }

    /**
     * @return true when a download started; false when one is already running or the package of
     * this version is already here (then the installer opens).
     */
    public static boolean startDownload(final Context context, final String url, final String versionName) {
        final File target = apkFile(context, versionName);
        if (target.exists()) {
            ApkInstaller.install(context, target);
            return false;
        }
        if (url == null || url.equals(running)) {
            return false;
        }
        running = url;
        new Thread(() -> {
            File part = new File(target.getPath() + ".part");
            int last = -2;
            try {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 99 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            report(progress, url);
                        }
                    }
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot keep " + target);
                }
                running = null;
                report(100, target.getPath());
                new Handler(Looper.getMainLooper()).post(() -> ApkInstaller.install(context, target));
            } catch (Exception e) {
                part.delete();
                running = null;
                report(-1, e.getMessage());
            }
        }).start();
        return true;
    }

    private static void report(int progress, String s) {
        for (DownloadProgressListener listener : listeners) {
            listener.onProgress(progress, s);
        }
    }
}
