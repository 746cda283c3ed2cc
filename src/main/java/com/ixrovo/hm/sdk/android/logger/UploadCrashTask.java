/*
 * Crash-log specialisation of UploadTask that replaces the generic file upload with a per-file API
 * call. Given the absolute paths of everything in the crash directory, it reads each file into one
 * string, discards files that are not JSON or lack a "crashLog" key, and submits the rest through
 * CrashLogUtil.uploadCrashLogFile. A file is deleted only on confirmed success or when it is
 * unusable, so failed uploads stay on disk for the next scan. Without network it returns at once
 * and touches no files.
 */
package com.ixrovo.hm.sdk.android.logger;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.ixrovo.support.util.NetworkUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;

public class UploadCrashTask extends UploadTask {

    public UploadCrashTask(Context context, String rootDir, UpLoadCallback callback) {
        super(context, rootDir, callback);
    }

    @Override
    protected void uploadFile(String[] fileNames) throws IOException, JSONException {
        if (fileNames == null) {
            return ;
        }
        // Checking once up front keeps files intact when offline instead of letting every request
        // fail.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return ;
        }
        for (int i = 0; i < fileNames.length; i++) {
            final String crash_log_file = fileNames[i];
            // May be null on a read error. Both following branches then delete the file, either
            // through the parse exception or through the null check.
            String crashLog = readLogFromFile(crash_log_file);

            JSONObject json = null;
            try {
                json = JSONObject.parseObject(crashLog);
            } catch (Exception e) {
                File theFile = new File(crash_log_file);
                if (theFile != null && theFile.exists()) {
                    theFile.delete();
                }
                continue;
            }
            // The "crashLog" key is what makeCrashLogJsonFormat always writes, so its absence
            // marks a file that did not come from that method. Such files are removed so they are
            // not retried forever.
            if (json == null || !json.containsKey("crashLog")) {
                File theFile = new File(crash_log_file);
                if (theFile != null && theFile.exists()) {
                    theFile.delete();
                }
                continue;
            }

            // The raw file text, not the re-serialised JSON, is sent. Each file gets its own
            // subscription, and the loop does not wait for any response before moving on.
            CrashLogUtil.uploadCrashLogFile(crashLog)
                    .compose(RxApiResponseHelper.handleResponse())
                    .compose(RxSchedulersHelper.ioToIo())
                    .subscribe(new Consumer<BooleanResp>() {
                        // crash_log_file is final so this callback can capture it. Deleting only
                        // here ties removal to a successful handled response.
                        @Override
                        public void accept(BooleanResp booleanResp) throws Exception {
                            File file = new File(crash_log_file);
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors are ignored on purpose of retry: the file remains and is picked
                        // up on a later run.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Joins lines with no separator, which is harmless for JSON but drops line breaks inside the
     * text. Any exception yields null rather than a partial string.
     */
    private static String readLogFromFile(String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                builder.append(readLine);
            }
        } catch (Exception e) {
            builder = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (builder != null) {
            return builder.toString();
        }
        return null;
    }
}
