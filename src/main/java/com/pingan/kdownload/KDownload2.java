/*
 * Downloads one file with a DownloadTask into the data's download directory under a tmp_-prefixed
 * name, then renames it after an MD5 check. The constructor builds the task. start enqueues it
 * unless a reusable copy already exists, and the task callback forwards progress, success and
 * failure to KDownloadListener2. Every listener call is posted to a main-looper handler, so it
 * runs on the main thread. cancel drops the task; after that, pause and resume report failure
 * until start builds a new one.
 */
package com.pingan.kdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.support.logger.PajkLogger;
import com.pingan.fdownload.okdownload.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 升级支持断点的下载器
 */
public class KDownload2 implements IKDownload {

    // 下载进度回调接口
    private KDownloadListener2 listener;
    private Context context;
    private KDownloadData data;
    /**
     * Main-looper handler used only to post listener calls.
     */
    private Handler handler;
    /**
     * Null after cancel; start rebuilds it, while pause and resume treat null as cancelled.
     */
    private DownloadTask task;

    public KDownload2(Context context,
                      KDownloadData data,
                      KDownloadListener2 listener) {
        handler = new Handler(Looper.getMainLooper());
        this.context = context.getApplicationContext();
        this.data = data;
        this.listener = listener;
        // Building here means downloadDir must already be set, or the constructor throws.
        createTask();
    }

    private void createTask() {
        // Fails fast with NullPointerException when no download directory was set.
        if (TextUtils.isEmpty(data.getDownloadDir())) {
            throw new NullPointerException("The download dir is null, please call KDownloadData.downloadDir() first");
        }

        // The task reports progress at most every 500 ms over one connection and writes to tmp_
        // plus the file name with slashes removed, e.g. tmp_a.apk; the tag carries data back into
        // the callbacks.
        File downloadDir = KDownloadFile.getFile(data.getDownloadDir());
        // 构建下载任务对象
        task = new DownloadTask.Builder(data.getUrl(), downloadDir)
                .setMinIntervalMillisCallbackProcess(500)
                .setFilename(KDownloadFile.buildTmpFileName("tmp_", data)) // 临时文件名
                .setPassIfAlreadyCompleted(true)
                .setConnectionCount(1)
                .setTag(data) // 设置tag，回调中可以读取
                .build();
    }

    /**
     * 启动下载
     */
    @Override
    public void start() {
        if (task == null) {
            // 任务已经被取消，重新创建新的task
            createTask();
        }
        startTask();
    }

    /**
     * 下载数据
     */
    private synchronized void startTask() {
        if (task == null) {
            // cancel被调用的场景
            return;
        }
        // if already exist file downloaded, then return original filePath
        String filePath = getExistingFilePath();
        // The reused file is reported with an empty download id.
        if (filePath != null) {
            // 如果文件已经存在，不发起下载，返回原始的文件路径即可
            notifySuccess("", filePath, data);
            return;
        }
        // Each start or resume enqueues the same task with a fresh callback; the connect and fetch
        // overrides below only log.
        task.enqueue(new KDownload2Callback() {
            @Override
            public void connectStart(@NonNull DownloadTask task,
                                     int blockCount,
                                     @NonNull Map<String, List<String>> responseHeaderFields) {
                super.connectStart(task, blockCount, responseHeaderFields);
                PajkLogger.error("KDownload2", "connectStart----->>>" + task.getFile().getAbsolutePath() + ",responseHeaderFields" + responseHeaderFields);
            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> responseHeaderFields) {
                super.connectTrialStart(task, responseHeaderFields);
                PajkLogger.error("KDownload2", "connectTrialStart----->>>" + task.getFile().getAbsolutePath() + ",responseHeaderFields" + responseHeaderFields);
            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                super.connectTrialEnd(task, responseCode, responseHeaderFields);
                PajkLogger.error("KDownload2", "connectTrialEnd----->>>" + task.getFile().getAbsolutePath() + ",responseCode=" + responseCode + ",responseHeaderFields" + responseHeaderFields);
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockCount, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                super.connectEnd(task, blockCount, responseCode, responseHeaderFields);
                PajkLogger.error("KDownload2", "connectEnd----->>>" + task.getFile().getAbsolutePath() + ",responseCode=" + responseCode + ",responseHeaderFields" + responseHeaderFields);
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
                super.connected(task, blockIndex, currentOffset, totalLength);
                PajkLogger.error("KDownload2", "connected----->>>" + task.getFile().getAbsolutePath() + ",currentOffset=" + currentOffset + ",totalLength=" + totalLength);
            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                super.fetchStart(task, blockIndex, contentLength);
                PajkLogger.error("KDownload2", "fetchStart----->>>" + task.getFile().getAbsolutePath());
            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                super.fetchEnd(task, blockIndex, contentLength);
                PajkLogger.error("KDownload2", "fetchStart----->>>" + task.getFile().getAbsolutePath());
            }

            /**
             * 下载结束，校验md5后去掉临时文件前缀
             */
            @Override
            protected void completed(@NonNull DownloadTask task) {
                PajkLogger.error("KDownload2", "taskEnd----->>>" + task.getFile().getAbsolutePath());
                // Data comes from the task tag when it is a KDownloadData, so the MD5 compared is
                // the tag's.
                KDownloadData data = getDataForTask(task);
                String tmpPath = "";
                if (task.getFile() != null) {
                    tmpPath = task.getFile().getAbsolutePath();
                }
                String realMd5 = Md5File.getFileMd5(task.getFile().getAbsolutePath());
                if (Md5File.verifyMd5(realMd5, data.getMd5())) {
                    // Removes every tmp_ in the whole path, e.g. /d/tmp_a.apk becomes /d/a.apk;
                    // the listener receives this renamed path.
                    String filePath = tmpPath.replace("tmp_", "");
                    task.getFile().renameTo(new File(filePath));
                    // Success carries the task id as a string together with this instance's data.
                    notifySuccess(String.valueOf(task.getId()), filePath, KDownload2.this.data);
                } else {
                    // An MD5 mismatch goes through the same error path as a transfer failure and
                    // reports the temp file's path.
                    error(task, new IllegalArgumentException("MD5 check file error:md5:" + data.getMd5() + " , and file md5:" + realMd5));
                }
            }

            /**
             * @param currentOffset 总的currentOffset，不属于某一块
             * @param totalLength  总的totalLength，不属于某一块
             */
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                super.progress(task, currentOffset, totalLength);
                // Offsets cover the whole file and are passed on as (current, total).
                notifyProgress(currentOffset, totalLength);
            }

            /*
             * 下载失败
             */
            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                PajkLogger.error("KDownload2", "error----->>>" + realCause.getMessage());
                String path = "";
                if (task.getFile() != null) {
                    path = task.getFile().getAbsolutePath();
                }
                notifyFailure(getDataForTask(task), path, realCause.getMessage());
            }
        });
    }

    private String getExistingFilePath() {
        // Reuse needs existsSkip and an existing file at KDownloadFile.getDownloadFile, which is
        // under the external files directory for the data's type.
        if (data.isExistsSkip() && KDownloadFile.isDownloaded(context, data)) {
            return KDownloadFile.getDownloadFile(context, data).getAbsolutePath();
        }
        return null;
    }

    private KDownloadData getDataForTask(DownloadTask task) {
        // 防止返回的数据不是KDownloadData
        KDownloadData dataFromTask = data;
        Object extData = task.getTag();
        // Any other tag, including null, falls back to this instance's data.
        if (extData instanceof KDownloadData) {
            dataFromTask = (KDownloadData) extData;
        }
        return dataFromTask;
    }

    /**
     * The listener is checked now, but the call runs later on the main thread with data wrapped
     * together with its id and path.
     */
    private void notifySuccess(final String downloadId, final String filePath, final KDownloadData data) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(KDownloadResultData.of(data)
                            .setDownloadId(downloadId)
                            .setFilePath(filePath));
                }
            });
        }
    }

    private void notifyProgress(final long currentOffset, final long totalLength) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(currentOffset, totalLength);
                }
            });
        }
    }


    private void notifyFailure(final KDownloadData data, final String filePath, final String realCauseMsg) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(KDownloadResultData.of(data).setFilePath(filePath).setErrorMsg(realCauseMsg));
                }
            });
        }
    }

    /**
     * 暂停下载
     */
    @Override
    public boolean pause() {
        // After cancel, pause reports a task-already-canceled failure and returns false.
        if (task == null) {
            notifyFailure(data, "", "task already canceled");
            return false;
        }
        // The same task object is kept, so resume enqueues it again through startTask.
        task.stop();
        return true;
    }

    /**
     * 恢复下载
     */
    @Override
    public boolean resume() {
        if (task != null) {
            startTask();
            return true;
        } else {
            notifyFailure(data, "", "task already canceled");
            return false;
        }
    }

    /**
     * 取消下载任务
     */
    @Override
    public void cancel() {
        // A second cancel reports a failure instead of throwing.
        if (task == null) {
            notifyFailure(data, "", "task already canceled");
        } else {
            task.cancel();
            // Dropping the task makes startTask return early, and a later start builds a fresh
            // one.
            task = null;
        }
    }
}
