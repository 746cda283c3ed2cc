/*
 * Downloads a URL to a file. Bytes go first to a sibling ".tmp" file, which is renamed onto the
 * target only after the body has been fully written, so a failed or partial download never leaves
 * a truncated target. download runs fetch on the shared thread pool and posts the outcome to the
 * main thread; syncDownload runs it and reports on the caller's thread. fetch reports failure
 * through one-element code and message arrays. The code is the HTTP status for a bad response, -1
 * when the rename fails and -100 for any exception.
 */
package com.pingan.anydoor.library.http.download;

import android.os.Handler;
import android.os.Looper;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetAPI;
import com.pingan.anydoor.library.http.NetAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Fetches a URL into a file (an empty folder standing at that path is replaced). The listener gets
 * the File on success.
 */
public class DownloadNetManager {
    private static final String TAG = "DownloadNetManager";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Downloads on a worker thread; the listener hears on the main thread. */
    public static void download(final String url, final File target, final DownloadProgressListener listener) {
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // One-element arrays let fetch hand back the code and message alongside its
                // boolean. The main-thread Runnable reads them after fetch has returned.
                final int[] code = new int[1];
                final String[] msg = new String[1];
                final boolean ok = fetch(url, target, listener, code, msg);
                // With no listener the download still runs and the file is still written; only the
                // report is skipped.
                if (listener == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess(target);
                        } else {
                            listener.onFailed(code[0], msg[0]);
                        }
                    }
                });
            }
        });
    }

    /** Downloads on the calling thread. */
    public static void syncDownload(String url, File target, DownloadProgressListener listener) {
        int[] code = new int[1];
        String[] msg = new String[1];
        boolean ok = fetch(url, target, listener, code, msg);
        if (listener != null) {
            if (ok) {
                listener.onSuccess(target);
            } else {
                listener.onFailed(code[0], msg[0]);
            }
        }
    }

    private static boolean fetch(String url, File target, DownloadProgressListener listener, int[] code, String[] msg) {
        InputStream in = null;
        OutputStream out = null;
        // Writing to target + ".tmp" keeps the target untouched until the rename. For target
        // a/b.apk the bytes go to a/b.apk.tmp.
        File tmp = new File(target.getAbsolutePath() + ".tmp");
        try {
            Response<ResponseBody> response = NetAPI.getInstance().getDownloadApi(INetAPI.class, listener)
                    .download(url).execute();
            // Any non-2xx status or missing body stops before a file is created, carrying the
            // server's status code back.
            if (!response.isSuccessful() || response.body() == null) {
                code[0] = response.code();
                msg[0] = "download failed";
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = response.body().byteStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Closing before the rename flushes the data and releases the handle. Setting out to
            // null stops the finally block from closing it a second time.
            out.close();
            out = null;
            if (target.isDirectory()) {
                // Only an empty directory can be deleted here. A non-empty one stays, and the
                // rename then fails with code -1.
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                code[0] = -1;
                msg[0] = "cannot write " + target;
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
            code[0] = -100;
            msg[0] = e.toString();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            // Runs on every path. After a successful rename the tmp path no longer exists, so this
            // only removes leftovers of a failed attempt.
            tmp.delete();
        }
    }
}
