/*
 * Extracts a zip archive into a target directory on a background thread and reports progress,
 * completion or failure on the main thread. unzip wraps the parameters in a task that an RxJava
 * Observable runs on the io scheduler. The task checks the archive, writes each non-directory
 * entry under the target directory, and reports through a CallbackEvent that posts every listener
 * call through a main-looper Handler. An entry whose resolved path leaves the target directory
 * stops the whole extraction with an error, and so does one that would overwrite an existing file
 * while overwriting is disabled. isExistingFile is a separate check helper.
 */
package com.pingan.kdownload.zip;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * @ description 通过ZIP 归档包解压缩工具类
 * 本地压缩文件，采用zip压缩文件归档，归档文件中已经剔除掉“工程级”目录，在解压操作时
 * 根据含有的目录效验以区分当前文件是否可用
 */
public class ResourceFileUnzip {

    /**
     * 解压缩入口方法
     */
    public static void unzip(UnZipParam param) {
        // The task is created outside the stream so the error consumer below can still report
        // through its callback.
        final UnZipTask task = new UnZipTask(param);
        Observable
                .just(task)
                .map(new Function<UnZipTask, UnZipTask>() {
                    @Override
                    public UnZipTask apply(UnZipTask unZipTask) throws Exception {
                        // Runs the whole extraction synchronously inside map, so it happens on the
                        // io thread chosen by subscribeOn.
                        unZipTask.run();
                        return unZipTask;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UnZipTask>() {
                    // Nothing to do on success, because progress and completion reach the listener
                    // through the task's own callbacks.
                    @Override
                    public void accept(@NonNull UnZipTask unZipTask) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // run catches every Exception itself, so this branch only sees throwables
                        // that run lets through, and their message, possibly null, goes to the
                        // listener.
                        task.onError(throwable.getMessage());
                    }
                });
    }

    /**
     * +++++++++++++
     * + 效验方法
     * +++++++++++++
     */
    public static boolean isExistingFile(File destFile) {
        // True only for a non-null path that exists and is a regular file, so directories give
        // false.
        if (destFile != null && destFile.exists() && destFile.isFile()) {
            return true;
        }
        return false;
    }
    /**
     * +++++++++++++
     * + 异步执行类
     * +++++++++++++
     */
    private static class UnZipTask implements Runnable {


        private UnZipParam param;
        /**
         * Created once per task, so all callbacks of one extraction share a single main-thread
         * Handler.
         */
        private CallbackEvent callback;

        UnZipTask(UnZipParam param) {
            this.param = param;
            this.callback = new CallbackEvent(param);
        }

        /**
         * Default message reported when extraction fails with anything other than
         * FileExistsException.
         */
        String errorMessage = "file io error";
        /**
         * Counts every entry seen, directories included, and drives the progress percentage.
         */
        int entryCount = 0;//文件条目累计

        public void unzipEntries() throws ZipException, IOException, FileExistsException {
            // Fails before any directory is created if the archive is absent or is not a regular
            // file.
            checkZipFile();
            File destDir = new File(param.unZipDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Canonical form with a trailing separator, so the containment check below cannot be
            // passed by a sibling such as /data/out2 when the target is /data/out.
            String destDirPath = destDir.getCanonicalPath();
            if (!destDirPath.endsWith(File.separator)) {
                destDirPath = destDirPath + File.separator;
            }

            InputStream is = null;
            OutputStream os = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(param.zipFile);
                // Total entry count including directories, used as the denominator for progress.
                int size = zipFile.size();
                Enumeration<?> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    entryCount++;
                    if (!entry.isDirectory()) {
                        is = zipFile.getInputStream(entry);
                        // Built from the raw unZipDir plus the entry name, with the top-level
                        // folder optionally removed by stripRootDir.
                        String entryName = param.unZipDir + File.separator + stripRootDir(entry.getName());
                        entryName = new String(entryName.getBytes(), "utf-8");
                        File destFile = new File(entryName);
                        // Rejects entries such as ../x whose canonical path falls outside the
                        // target directory, and this aborts the whole extraction.
                        if (!destFile.getCanonicalPath().startsWith(destDirPath)) {
                            throw new ZipException("invalid zip entry: " + entry.getName());
                        }

                        // Checked before ensureFileExists creates the file, otherwise every entry
                        // would look as if it already existed.
                        checkOverwrite(destFile);
                        ensureFileExists(destFile);
                        os = new FileOutputStream(destFile);
                        copyStream(os, is);
                        // release this entry's streams before moving on to the next one
                        os.close();
                        os = null;
                        is.close();
                        is = null;
                        // Reported only after the entry is fully written and closed. Directory
                        // entries advance entryCount but send no progress.
                        onProgress(entryName, entryCount, size);
                    }
                }

                // Reached only when every entry was processed. Any exception skips it, and run
                // reports an error instead.
                onComplete();
            } finally {
                // closing in nested try/finally so the entry input stream is closed
                // even if the zip file can't be closed
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
                if (os != null) {
                    os.close();
                }
            }
        }

        private void checkZipFile() throws FileExistsException {
            // The error message includes the absolute path, or null when no file was given.
            if (param.zipFile == null || !param.zipFile.exists() || !param.zipFile.isFile()) {
                throw new FileExistsException("zip file: "
                        + (param.zipFile == null ? null : param.zipFile.getAbsolutePath()) + " is not find");
            }
        }

        private void ensureFileExists(File file) {
            // Creates missing parent directories for nested entries. A createNewFile failure is
            // only printed, which leaves FileOutputStream to open or create the file.
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void checkOverwrite(File file) throws FileExistsException {
            // With noOverwrite set, any existing regular file aborts the extraction, and entries
            // written before it stay on disk.
            if (param.noOverwrite && file != null && file.exists() && file.isFile()) {
                throw new FileExistsException("file already exists error");
            }
        }

        private void copyStream(OutputStream out, InputStream is) throws IOException {
            // Copies in 1 KB chunks until read returns -1, and the caller closes both streams.
            byte[] buff = new byte[1024];
            int size = 0;
            while ((size = is.read(buff)) > 0) {
                out.write(buff, 0, size);
            }
        }

        /**
         * 剔除掉压缩条目中的顶层目录路径信息
         */
        private String stripRootDir(String name) {
            // Example with removeRootDir: course/img/a.png becomes img/a.png and /course/a.png
            // becomes a.png, while a name with no separator such as readme.txt is returned as it
            // is. Without the flag, or on an encoding error, the original name is returned.
            if (param.removeRootDir) {
                try {
                    String tempName = new String(name.getBytes(), "utf-8");
                    if (tempName.indexOf(File.separator) == 0) {
                        tempName = tempName.replaceFirst(File.separator, "");
                    }
                    int pos = tempName.indexOf(File.separator);
                    if (pos >= 0) {
                        tempName = tempName.substring(pos + 1);
                    }
                    return tempName;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return name;
        }

        @Override
        public void run() {
            // Reports exactly one error on failure: FileExistsException supplies its own message
            // and any other Exception the default one. Success returns before onError.
            try {
                unzipEntries();
                return;
            } catch (FileExistsException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onError(errorMessage);
        }

        public void onProgress(String entryName, int entryCount, int entrySize) {
            callback.notifyProgress(entryName, entryCount, entrySize);
        }

        public void onComplete() {
            callback.notifyComplete();
        }

        public void onError(String errorMessage) {
            callback.notifyError(errorMessage);
        }
    }
    /**
     * 异步回调处理
     */
    public static class CallbackEvent {
        private UnZipParam param;
        private Handler handler = null;

        public CallbackEvent(UnZipParam param) {
            // Bound to the main looper, so listener methods run on the main thread in the order
            // they were posted.
            this.handler = new Handler(Looper.getMainLooper());
            this.param = param;
        }

        private void notifyProgress(final String entryName, final int progress, final int total) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the message runs, and if it is null the event is
                    // dropped.
                    if (param.progressListener != null) {
                        // Float arithmetic avoids integer truncation, so for example the 3rd of 8
                        // entries gives (int)(300 / 8.0) = 37.
                        int progress2Percent = (int) (100.0f * progress / total);
                        param.progressListener.onProgress(param, entryName, progress2Percent);
                    }
                }
            });
        }

        private void notifyComplete() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (param.progressListener != null) {
                        param.progressListener.onComplete(param);
                    }
                }
            });
        }

        private void notifyError(final String errorMsg) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (param.progressListener != null) {
                        param.progressListener.onError(param, errorMsg);
                    }
                }
            });
        }

        private void post(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
