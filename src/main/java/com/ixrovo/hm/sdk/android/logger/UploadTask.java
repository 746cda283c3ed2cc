/*
 * Background task that scans one directory and hands the absolute paths of all its entries to
 * uploadFile. run always fires the optional callback in the order onStart, onUploading(null),
 * onFinish. The default uploadFile sends the paths through UploadServiceWrapper and ignores the
 * result. Subclasses such as UploadCrashTask override uploadFile to change how each file is sent,
 * and reuse the scanning and callback sequence.
 */
package com.ixrovo.hm.sdk.android.logger;

import android.content.Context;

import com.ixrovo.support.logger.LogTask;
import com.pingan.repository.upload.UploadServiceWrapper;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * <b>功能描述</b><br>
 * 上传基类,其他上传直接继承它
 *
 */
public class UploadTask extends LogTask {

    /**
     * All three methods are optional to observe. A null callback is allowed, and each preformOn*
     * method checks for it.
     */
    public interface UpLoadCallback {
        void onStart();
        void onFinish();
        void onUploading(File file);
    }

    protected UpLoadCallback mCallback;
    protected String mLogDir;
    protected Context mContext;

    public UploadTask(Context context, String dir, UpLoadCallback callback) {
        mLogDir = dir;
        mCallback = callback;
        mContext = context;
    }

    @Override
    public void run() {
        // onFinish runs once uploadFile returns, whether or not any asynchronous upload it
        // subscribed to has completed.
        preformOnStart();
        scanAndUpload();
        preformOnFinish();
    }

    private void scanAndUpload() {
        // listFiles returns null when the path is not a directory or cannot be read, and
        // subdirectories are included in the list.
        File[] logList = new File(mLogDir).listFiles();
        if (logList == null) {
            return ;
        }
        String[] fileList = new String[logList.length];
        for (int i = 0; i < fileList.length; i++) {
            fileList[i] = logList[i].getAbsolutePath();
        }
        // start upload
        try {
            // Passes null rather than a specific file, so onUploading marks only the start of the
            // batch.
            preformOnUploading(null);
            uploadFile(fileList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // upload file
    protected void uploadFile(final String[] fileList) throws IOException, JSONException {
        UploadServiceWrapper.uploadFiles(fileList)
                .map(new Function<List<String>, String>() {
                    @Override
                    public String apply(List<String> strings) throws Exception {
                        return "";
                    }
                })
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {

                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   throwable.printStackTrace();
                               }
                           }
                );
    }

    private void preformOnStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    private void preformOnUploading(File file) {
        if (mCallback != null) {
            mCallback.onUploading(file);
        }
    }

    private void preformOnFinish() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }
}
