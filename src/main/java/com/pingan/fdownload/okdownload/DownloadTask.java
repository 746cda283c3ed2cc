/*
 * Downloads one URL to parent/filename with HttpURLConnection, on a thread from OkDownload's
 * dispatcher, and reports each stage to a DownloadListener3. enqueue starts a run and stop ends it
 * through a shared generation counter: a run checks the counter between reads and quits once it no
 * longer matches, and runLock makes a later run wait until the earlier one has left execute. Each
 * run resumes from the file's current length, and the dispatcher is told to finish only when the
 * last active run ends.
 */
package com.pingan.fdownload.okdownload;

import com.pingan.fdownload.okdownload.core.Util;
import com.pingan.fdownload.okdownload.core.cause.ResumeFailedCause;
import com.pingan.fdownload.okdownload.core.listener.DownloadListener3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file to fetch over HTTP into a directory. A run goes on from the bytes already in the file
 * (a range request), and starts again from the beginning when the server sends the whole file.
 */
public class DownloadTask {

    private static final String TAG = "DownloadTask";
    /**
     * Shared by all tasks, so ids are unique within the process and start at 1.
     */
    private static final AtomicInteger ID = new AtomicInteger();

    private final int id = ID.incrementAndGet();
    private final String url;
    private final File parent;
    private final String filename;
    private final int minIntervalMillisCallbackProcess;
    private final boolean passIfAlreadyCompleted;
    private final Object tag;

    private final Object runLock = new Object();
    // each run and each stop takes a new generation; a run goes on while the generation is its own
    private volatile int generation;
    /**
     * latestRun and activeRuns are read and written only while holding the task's monitor.
     */
    private int latestRun;
    private int activeRuns;

    private DownloadTask(Builder builder) {
        this.url = builder.url;
        this.parent = builder.parent;
        this.filename = builder.filename != null ? builder.filename : nameFromUrl(builder.url);
        this.minIntervalMillisCallbackProcess = builder.minIntervalMillisCallbackProcess;
        this.passIfAlreadyCompleted = builder.passIfAlreadyCompleted;
        this.tag = builder.tag;
    }

    private static String nameFromUrl(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** the file that the task writes */
    public File getFile() {
        return new File(parent, filename);
    }

    public int getId() {
        return id;
    }

    /** the tag given to the builder */
    public Object getTag() {
        return tag;
    }

    /** starts a run on a background thread; the listener gets its callbacks there */
    public synchronized void enqueue(final DownloadListener3 listener) {
        // A task is busy only while a run is active and no stop came after the latest start. For
        // example, enqueue makes generation 1 and stop makes it 2; a second enqueue then passes
        // this test and takes generation 3, so two runs are counted, the first quits at its next
        // loop check, and the second waits on runLock until it does.
        if (activeRuns > 0 && latestRun == generation) {
            listener.taskBusy(this);
            return;
        }
        final int run = ++generation;
        latestRun = run;
        activeRuns++;
        OkDownload.with().downloadDispatcher().enqueue(this, new Runnable() {
            @Override
            public void run() {
                execute(listener, run);
            }
        });
    }

    /** stops the run; the bytes fetched so far stay for the next run */
    public synchronized void stop() {
        generation++;
    }

    /** cancels the task */
    public void cancel() {
        stop();
    }

    private void execute(DownloadListener3 listener, int run) {
        // runLock keeps two runs of the same task from writing the same file at once.
        synchronized (runLock) {
            Exception error = null;
            try {
                listener.taskStart(this);
                fetch(listener, run);
            } catch (Exception e) {
                Util.e(TAG, "download " + url + " failed", e);
                error = e;
            } finally {
                // Any stop, or newer enqueue, since this run began makes it count as canceled.
                boolean wasCanceled = run != generation;
                synchronized (this) {
                    // Only the run that brings the count to 0 calls finish, so an old run that
                    // ends after a restart does not finish the newer one.
                    if (--activeRuns == 0) {
                        OkDownload.with().downloadDispatcher().finish(this);
                    }
                }
                listener.taskEnd(this, wasCanceled, error);
            }
        }
    }

    private void fetch(DownloadListener3 listener, int run) throws IOException {
        File file = getFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        // Bytes already in the file are taken as the start of the download, so a stopped run
        // continues where it left off.
        long offset = file.isFile() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            listener.connectStart(this, 0, conn.getRequestProperties());
            int code = conn.getResponseCode();
            listener.connectEnd(this, 0, code, conn.getHeaderFields());
            // A 416 to a range that starts at the file's end means nothing more is left, so the
            // file is reported complete at its current length without reading a body; with
            // passIfAlreadyCompleted off, the 416 fails the run below.
            if (code == 416 && offset > 0 && passIfAlreadyCompleted) {
                // the file on disk is already whole
                listener.connected(this, 0, offset, offset);
                listener.progress(this, offset, offset);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("response code " + code + " for " + url);
            }
            // The server ignored the range and sent the whole file, so the count restarts at 0,
            // and setLength below empties the file before writing.
            if (offset > 0 && code == HttpURLConnection.HTTP_OK) {
                listener.retry(this, ResumeFailedCause.RESPONSE_PRECONDITION_FAILED);
                offset = 0;
            }
            long contentLength = conn.getContentLength();
            // getContentLength gives -1 when the length is unknown or doesn't fit an int, and
            // total is then -1. For example, 1000 bytes on disk and a 206 carrying 500 bytes give
            // a total of 1500.
            long total = contentLength < 0 ? -1 : offset + contentLength;
            listener.connected(this, 0, offset, total);
            listener.fetchStart(this, 0, contentLength);
            long current = offset;
            // Starting at 0 makes the first chunk always report progress; later chunks wait at
            // least the set interval, which is 3000 ms by default.
            long lastCallback = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                int n;
                // The generation is checked before each read, so a stop takes effect after at most
                // one more chunk of up to 8192 bytes is written.
                while (run == generation && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastCallback >= minIntervalMillisCallbackProcess) {
                        lastCallback = now;
                        listener.progress(this, current, total);
                    }
                }
            }
            // A stopped run ends without fetchEnd or the length check, and its bytes stay for the
            // next run.
            if (run != generation) {
                return;
            }
            listener.progress(this, current, total);
            listener.fetchEnd(this, 0, contentLength);
            // A body that ends short of the announced length fails the run, leaving the partial
            // file for the next run to resume from.
            if (total >= 0 && current != total) {
                throw new IOException("got " + current + " of " + total + " bytes");
            }
            Util.d(TAG, "downloaded " + url + " to " + file);
        } finally {
            conn.disconnect();
        }
    }

    public static class Builder {
        private final String url;
        private final File parent;
        private String filename;
        private int minIntervalMillisCallbackProcess = 3000;
        private boolean passIfAlreadyCompleted = true;
        private Object tag;

        public Builder(String url, File parentFile) {
            this.url = url;
            this.parent = parentFile;
        }

        /** the least time between two progress callbacks, in milliseconds */
        public Builder setMinIntervalMillisCallbackProcess(int minIntervalMillisCallbackProcess) {
            this.minIntervalMillisCallbackProcess = minIntervalMillisCallbackProcess;
            return this;
        }

        /** the name of the file in the directory */
        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        /** whether a file already whole on disk counts as done */
        public Builder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
            this.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        /** the number of connections; one block is fetched over one connection */
        public Builder setConnectionCount(int connectionCount) {
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
