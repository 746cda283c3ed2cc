/*
 * Downloads a file on a background thread per task and posts its progress and outcome to the main
 * thread. startDownload builds a Task and starts its worker at once. Each worker resumes from the
 * bytes already in the temporary file, and it is renamed to the target only after the optional MD5
 * check passes. Ownership is the shared state: the task's worker field names the one thread
 * allowed to write, report or finish. A paused, cancelled or replaced thread sees that it is no
 * longer the owner and exits without reporting.
 */
package com.ixrovo.goodfit.sport.net.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrovo.support.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads meditation courses over HTTP into a ".tmp" file beside the target, resuming from what
 * is there; the file gets its name only when the whole of it has arrived and its MD5 matches.
 */
public class MuseDownloadManager {
    /**
     * One shared client, handler and instance serve every task.
     */
    private static final MuseDownloadManager INSTANCE = new MuseDownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every listener call goes through this handler, so callbacks always run on the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MuseDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * post reads the listener only when its main-thread runnable runs. A listener set just after
     * this returns still gets reports queued before then, as long as it is set before those
     * runnables execute, for example by a caller on the main thread.
     */
    public IMuseTask startDownload(String url, String md5, String path, long size) {
        Task task = new Task(url, md5, path, size);
        task.resume();
        return task;
    }

    private class Task implements IMuseTask, Runnable {
        final String url;
        final String md5;
        final File target;
        final File tmp;
        final long size;
        volatile IDownloadListener listener;
        /**
         * The thread that currently owns the task, or null when it is paused or done. It is read
         * under the task's lock by stillMine and finished, so an older thread can tell that it has
         * been replaced.
         */
        volatile Thread worker;
        /**
         * Once true, it blocks resume and makes post drop every report, including reports already
         * queued.
         */
        volatile boolean cancelled;

        Task(String url, String md5, String path, long size) {
            this.url = url;
            this.md5 = md5;
            this.target = new File(path);
            this.tmp = new File(path + ".tmp");
            this.size = size;
        }

        @Override
        public synchronized boolean isDownloading() {
            return worker != null;
        }

        @Override
        public void setListener(IDownloadListener listener) {
            this.listener = listener;
        }

        /**
         * Only drops ownership and interrupts; the old thread keeps running until its next
         * stillMine check and then returns. The partial temporary file stays in place, so a later
         * resume continues from its length.
         */
        @Override
        public synchronized void pause() {
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
        }

        /**
         * Does nothing while a worker owns the task or after cancel. The new thread rereads the
         * temporary file's length, so it picks up where the last one stopped.
         */
        @Override
        public synchronized void resume() {
            if (worker == null && !cancelled) {
                worker = new Thread(this, "muse-download");
                worker.start();
            }
        }

        /**
         * The flag is set before pause so that reports already posted but not yet run are dropped
         * on the main thread.
         */
        @Override
        public void cancel() {
            cancelled = true;
            pause();
            tmp.delete();
        }

        private synchronized boolean stillMine() {
            return worker == Thread.currentThread();
        }

        /**
         * Clears ownership only when this thread holds it, so an old thread ending late cannot
         * wipe the worker that a later resume started.
         */
        private synchronized void finished() {
            if (worker == Thread.currentThread()) {
                worker = null;
            }
        }

        @Override
        public void run() {
            try {
                File dir = target.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                // The resume offset is whatever the earlier tries left in the temporary file, or 0
                // when it is missing.
                long have = tmp.exists() ? tmp.length() : 0;
                Request.Builder rb = new Request.Builder().url(url);
                if (have > 0) {
                    // For example, a 1000-byte temporary file asks for "bytes=1000-", meaning
                    // everything from offset 1000 onward.
                    rb.header("Range", "bytes=" + have + "-");
                }
                try (Response resp = client.newCall(rb.build()).execute()) {
                    if (!resp.isSuccessful() || resp.body() == null) {
                        throw new IOException("HTTP " + resp.code());
                    }
                    // Appends only when the server answered 206 with a partial body. A 200 carries
                    // the whole file, so the count restarts at 0 and the stream below truncates
                    // the temporary file instead of appending.
                    boolean append = have > 0 && resp.code() == 206;
                    if (!append) {
                        have = 0;
                    }
                    long length = resp.body().contentLength();
                    // On a 206 the content length counts only the remaining bytes, so total = have
                    // + length; for example, 1000 + 9000 = 10000. An unknown length (-1) falls
                    // back to the size the caller passed in.
                    long total = length < 0 ? size : have + length;
                    byte[] buf = new byte[8192];
                    long lastReport = 0;
                    try (InputStream in = resp.body().byteStream();
                         FileOutputStream out = new FileOutputStream(tmp, append)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            // Checked before each write, so a paused or cancelled thread stops
                            // without touching the file again.
                            if (!stillMine()) {
                                return;
                            }
                            out.write(buf, 0, n);
                            have += n;
                            long now = System.currentTimeMillis();
                            // Progress is throttled to at most one post per 200 ms to spare the
                            // main queue.
                            if (now - lastReport > 200) {
                                lastReport = now;
                                final long d = have;
                                final long t = total;
                                post(l -> l.onProgress(d, t));
                            }
                        }
                    }
                    // A final report after the loop, so the last bytes always show even when the
                    // throttle skipped them.
                    final long d = have;
                    final long t = total;
                    post(l -> l.onProgress(d, t));
                }
                // An empty md5 skips the check. On a mismatch the temporary file is deleted, so
                // the next try starts from byte 0 rather than appending to bad data.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5Util.getFileMd5(tmp))) {
                    tmp.delete();
                    throw new IOException("md5 mismatch");
                }
                // Renames only while still the owner. A failed rename by the owner becomes an
                // error; a thread that lost ownership returns silently.
                if (!stillMine() || !tmp.renameTo(target)) {
                    if (stillMine()) {
                        throw new IOException("cannot move " + tmp);
                    }
                    return;
                }
                // Ownership is cleared before the completion is posted, so isDownloading is
                // already false when onComplete runs.
                finished();
                post(l -> l.onComplete(target.getPath()));
            } catch (Exception e) {
                // Only the owner reports errors; a thread interrupted by pause or cancel exits
                // quietly.
                if (stillMine()) {
                    finished();
                    final String msg = String.valueOf(e.getMessage());
                    post(l -> l.onError(msg));
                }
            } finally {
                // Runs on every exit path; it does nothing unless this thread still owns the task.
                finished();
            }
        }

        /**
         * The listener and the cancelled flag are read on the main thread when the runnable runs,
         * not when it is posted.
         */
        private void post(final Report r) {
            main.post(() -> {
                IDownloadListener l = listener;
                if (l != null && !cancelled) {
                    r.to(l);
                }
            });
        }
    }

    /**
     * A listener call held back until post knows which listener is current.
     */
    private interface Report {
        void to(IDownloadListener l);
    }
}
