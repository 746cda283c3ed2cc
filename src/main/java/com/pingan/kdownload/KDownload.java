/*
 * Downloads one file through the system DownloadManager and reports progress, failure and success
 * to a KDownloadListener. The constructor registers a completion broadcast receiver and a content
 * observer on the downloads provider. The observer polls the current task's byte counts and
 * status. The receiver checks the finished file's MD5, then posts the path to a main-looper
 * handler that calls onSuccess. pause removes the system task and resume enqueues a new one; both
 * are throttled to one call per second by a marker message. release unregisters both listeners
 * once, and a null currentData marks the instance as finished.
 */
package com.pingan.kdownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.eventanalysis.debug.Logger;
import com.ixrovo.support.ui.util.ToastUtil;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件下载
 */
@Deprecated
public class KDownload implements IKDownload {

    // 下载任务id
    private long downloadId;
    // 下载管理器
    private DownloadManager downloadManager;
    // 下载进度回调接口
    private KDownloadListener listener;
    /**
     * Application context taken in init; the receiver and observer are registered on it and
     * release unregisters them from the same object.
     */
    private Context context;
    /**
     * The single request this instance serves; it is also the key into taskIds.
     */
    private KDownloadData data;
    // 存储下载任务和任务id
    private Map<KDownloadData, Long> taskIds;
    // 已经下载文件大小
    private int downloadedOffset = 0;
    // 是否已经暂停下载了
    private boolean paused = false;
    // 是否查询下载进度
    private boolean progressEnabled = true;
    // 是否已释放
    private AtomicBoolean released;
    /**
     * Starts equal to data and is set to null only in onMessage after success, so after success
     * pause, resume and cancel do nothing.
     */
    private KDownloadData currentData;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param data     下载数据
     * @param listener 下载进度回调接口
     * @deprecated
     */
    @Deprecated
    public KDownload(Context context,
                     KDownloadData data,
                     KDownloadListener listener) {
        // released starts false so the first release call really unregisters, and taskIds must
        // exist before startDownload stores an id.
        released = new AtomicBoolean(false);
        taskIds = new HashMap<>();
        this.data = data;
        this.currentData = this.data;
        init(context, listener);
    }

    private void init(Context context,
                      KDownloadListener listener) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.listener = listener;
        this.context = context.getApplicationContext();
        IntentFilter downloadedInent = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From here on the instance listens for broadcasts and provider changes until release runs
        // through success, cancel or failure.
        this.context.registerReceiver(completeReceiver, downloadedInent);
        registerObserver();
    }

    @Override
    @Deprecated
    public void start() {
        startDownload();
    }

    /**
     * 暂停下载
     */
    @Override
    @Deprecated
    public synchronized boolean pause() {
        // After success, pause reports true without touching the system task.
        if (isFinished()) {
            return true;
        }
        if (handler.hasMessages(DOWN_FAIL)) {
            // 1秒内重复操作不处理
            return false;
        }
        // Handling a DOWN_FAIL message does no work; its presence in the queue for 1000 ms is the
        // throttle window that pause and resume test.
        HandlerWrapper.sendDelayedMessage(handler, DOWN_FAIL, 1000);
        paused = true;
        // The system task is removed rather than suspended, so resume later enqueues a new request
        // with a new id.
        downloadManager.remove(downloadId);
        return true;
    }

    /**
     * 恢复下载
     */
    @Override
    @Deprecated
    public synchronized boolean resume() {
        if (isFinished()) {
            // 已经处理完成，不能再继续使用
            return true;
        }
        if (paused && !handler.hasMessages(DOWN_FAIL)) {
            // 已经暂停，并且不在1秒的操作间隔内，则继续下载
            HandlerWrapper.sendDelayedMessage(handler, DOWN_FAIL, 1000);
            paused = false;
            startDownload();
            return true;
        }
        // 未暂停，或者1秒内重复操作
        return false;
    }

    /**
     * 取消下载任务
     */
    @Override
    @Deprecated
    public synchronized void cancel() {
        if (isFinished()) {
            return;
        }
        // Unregisters first, then removes the task; currentData stays set, so a second cancel
        // repeats the removal while release returns early.
        release();
        downloadManager.remove(downloadId);
    }

    private void registerObserver() {
        ContentResolver resolver = context.getContentResolver();
        // Watches the whole downloads provider tree (descendants true), so any row change triggers
        // queryProgress, which filters by downloadId.
        resolver.registerContentObserver(KDownloadFile.getDownloadsUri(),
                true,
                observer);
    }

    private void unregisterObserver() {
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(observer);
    }

    /**
     * Built with a null Handler, so onChange runs on the thread that delivers the notification,
     * not on the main thread.
     */
    private ContentObserver observer = new ContentObserver(null) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange,
                             Uri uri) {
            super.onChange(selfChange, uri);

            // Only this two-argument onChange queries; progressEnabled is false while
            // startDownload is replacing downloadId.
            if (progressEnabled) {
                queryProgress();
            }
        }
    };

    /**
     * Reads the row for the current downloadId and reports downloadedOffset plus bytes so far
     * against the total, which DownloadManager gives as -1 until the size is known. A FAILED
     * status becomes onFailure unless paused. Any exception, such as a missing column, is
     * swallowed and the cursor is still closed.
     */
    private void queryProgress() {
        Cursor cursor = null;

        try {
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(downloadId);
            cursor = downloadManager.query(query);

            while (cursor.moveToNext()) {
                int current = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                if (listener != null) {
                    listener.onProgress(total, downloadedOffset + current);
                }
                Log.i("KeepDownload", "onDownloading size = " + (downloadedOffset + current));

                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_FAILED) {
                    Logger.e("KeepDownload","download file failure");
                    // Failed rows seen while paused are not reported, so a pause is not turned
                    // into a failure.
                    if (!paused) {
                        onFailure("download file failure with error:" + cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 下载失败回调
     *
     * @param msg 失败信息
     */
    private void onFailure(String msg) {
        // cancel unregisters and removes the task before the listener hears of the failure; after
        // success it does nothing.
        cancel();
        if (listener != null) {
            listener.onFailure(data, msg);
        }
    }

    /**
     * 广播接收器，用于接收下载完成通知
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast for another download carries another id and is ignored; a missing extra
            // gives 0.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if (id != downloadId) {
                return;
            }
            onDownloadComplete(id);
        }
    };

    /**
     * 下载完成时候调用
     */
    private void onDownloadComplete(long id) {
        // Reached from the broadcast and, with id 0, from startDownload when the file already
        // exists. For 0, getLocalPath skips the query and falls back to the expected file path.
        String filePath = getLocalPath(id);
        String md5 = Md5File.getFileMd5(filePath);
        String md5Param = data.getMd5();
        if (!checkMd5(md5, md5Param)) {
            Log.e("KeepDownload", "md5 check error = " + data.getName());
            if (!paused) {
                onFailure("md5 check failed with download file md5=" + md5 + ", and paramMd5=" + md5Param);
            }
            return;
        }
        // Success is posted to the main-looper handler instead of called here, so onMessage and
        // onSuccess run on the main thread.
        HandlerWrapper.sendMessage(handler, GET_VAVLID, filePath);
    }

    /**
     * 下载数据
     */
    private synchronized void startDownload() {
        // Progress queries stay off until the new id is stored, and remain off on every early
        // return below.
        progressEnabled = false;
        File downloadFile = KDownloadFile.getDownloadFile(context, data);
        if (downloadFile != null && downloadFile.exists()) {
            // 下载过了，认为文件可用
            if (data.isExistsSkip()) {
                // An existing file with existsSkip is treated as a finished download, but still
                // goes through the MD5 check.
                onDownloadComplete(0);
                return;
            }
            // Otherwise the system's completed entry for that path is cleared before downloading
            // again.
            removeCompletedEntry(downloadFile);
            downloadFile.deleteOnExit();
        }

        String url = data.getUrl();
        if (!DeviceAdapter.isHttpsSupported()) {
            url = url.replace("https", "http");
        }

        // A pause that arrived during setup stops here, before anything is enqueued.
        if (paused) {
            return;
        }
        if (DeviceAdapter.isExternalStorageUnavailable(context)) {
            ToastUtil.showText(context, "Sdcard 不可用，请重启手机后再试", 1);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The destination is getExternalFilesDir(type)/fileName, the same place
        // KDownloadFile.getDownloadFile looks, which the existing-file check above depends on.
        request.setDestinationInExternalFilesDir(context, data.getType(), KDownloadFile.getFileName(data));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The new id replaces the old one, so the receiver and observer now follow only this
        // request; taskIds keeps the latest id for this data.
        downloadId = downloadManager.enqueue(request);
        taskIds.put(data, downloadId);
        progressEnabled = true;
    }

    /**
     * 针对下载完成记录清除系统记录
     */
    private void removeCompletedEntry(File file) {
        // Removes the first successful system entry whose local URI ends with the file's absolute
        // path; errors are ignored and the cursor is always closed.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = downloadManager.query(query);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                if (cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith(file.getAbsolutePath())) {
                    downloadManager.remove(id);
                    break;
                }
            }
            file.deleteOnExit();
        } catch (Exception ignore) {
        } finally {
            cursor.close();
        }
    }

    private boolean checkMd5(String md5, String md5Param) {
        // An empty expected MD5 disables the check; otherwise the computed value must be non-empty
        // and equal, so a null or empty computed md5 fails.
        if (TextUtils.isEmpty(data.getMd5())) {
            return true;
        }
        return !TextUtils.isEmpty(md5) && md5.equals(md5Param);
    }

    /**
     * GET_VAVLID carries a finished file path; DOWN_FAIL only marks the pause and resume throttle
     * window.
     */
    private static final int GET_VAVLID = 0;
    private static final int DOWN_FAIL = 1;

    /**
     * Runs on the main looper; returning false lets the Handler's own handleMessage run as well,
     * which does nothing here.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case GET_VAVLID:
                    onMessage(msg.obj);
                    break;
                case DOWN_FAIL:
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 下载成功回调
     *
     * @param obj 完成的文件路径
     */
    private void onMessage(Object obj) {
        // Unregisters first, so no further broadcast or observer callback reaches this instance.
        release();
        String path = null;
        if (obj != null) {
            path = obj.toString();
        }
        // This local id shadows the field and comes from taskIds, so it is 0 when an existing file
        // was reused without enqueueing.
        long downloadId = getDownloadId(data);
        if (path == null) {
            path = getLocalPath(downloadId);
        }
        if (listener != null) {
            listener.onSuccess(String.valueOf(downloadId), path, data);
        }
        // Marks the instance finished for isFinished.
        currentData = null;
    }

    /**
     * get downloadId of downloadData
     *
     * @param data
     * @return downloadId，没有则为0
     */
    @Deprecated
    public long getDownloadId(KDownloadData data) {
        try {
            // Ids are stored boxed; a missing key gives 0, and any exception also gives 0.
            return taskIds.containsKey(data) ? taskIds.get(data) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取指定任务下载的文件本地地址
     *
     * @return 本地文件地址
     */
    private String getLocalPath(long downloadId) {
        // Only an id above 0 is queried, and only a SUCCESSFUL row whose file exists sets the
        // path. The fallback returns the expected file's path or an empty string, so the result is
        // never null.
        String path = null;
        if (downloadId > 0) {
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query()
                        .setFilterById(downloadId);
                cursor = downloadManager.query(query);
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        String filePath = URI.create(uri).getPath();
                        File file = new File(filePath);
                        if (file.exists()) {
                            path = filePath;
                        } else {
                            path = null;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // 兜底本地下载结果文件判断
        if (path == null) {
            path = KDownloadFile.getDownloadFilePath(context, data);
        }
        return path;
    }

    /**
     * 释放相关引用
     */
    private synchronized void release() {
        // The AtomicBoolean check under synchronized makes unregistering happen once;
        // unregistering a receiver twice throws IllegalArgumentException.
        if (released.get()) {
            return;
        }
        released.set(true);
        context.unregisterReceiver(completeReceiver);
        unregisterObserver();
    }

    private boolean isFinished() {
        return currentData == null;
    }
}
