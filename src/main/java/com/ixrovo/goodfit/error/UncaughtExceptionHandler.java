/*
 * Runs when an exception goes uncaught. It saves and uploads a crash log, opens BugReportActivity,
 * waits up to about 10 seconds for the upload, then ends the process. The upload runs on
 * JKThreadPool while the crashing thread polls the uploadFinished flag that the worker sets.
 */
package com.ixrovo.goodfit.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.SyncApiRequest;
import com.ixrovo.hm.sdk.android.logger.CrashLogUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.MD5Util;
import com.pingan.common.EventHelper;

/**
 * Description: 程序未捕获异常的捕获类，当程序发生Uncaught异常的时候，
 * 由该类来接管程序，保存崩溃日志并上传到服务器,然后将异常报告内容和MD5
 * 信息传给BugReportActivity弹出,可以与用户交互选择发送邮件还是重启。
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private boolean uploadFinished = false;
    private final Context context;

    public UncaughtExceptionHandler(final Context context) {
        this.context = context;
    }

    Thread.UncaughtExceptionHandler defaultHandler = null;

    public void resetDefaultHandler(Thread.UncaughtExceptionHandler handler ) {
        defaultHandler = null;
    }

    public void uncaughtException(Thread t, Throwable e) {

        EventHelper.onEvent(this.context, "pajk_app_uncaught_exception", e.getMessage());

        final String rawStacktrace = Log.getStackTraceString(e);
        // Tabs are stripped from the copy that is uploaded and displayed; the backup keeps the raw
        // trace.
        final String stacktrace = rawStacktrace.replace("\t", "");
        //备份数据
        CrashLogUtil.backupCrashRequest(context.getApplicationContext(), rawStacktrace);

        final String fileString;
        // Caps the trace at 8999 characters. A 12000-character trace keeps its first 8999, and one
        // of exactly 9000 characters also loses its last character.
        if (stacktrace.length() < 9000) {
            fileString = stacktrace;
        } else {
            fileString = stacktrace.substring(0, 8999);
        }

        // Hash of the current time plus the trace. It is passed to the log builder and sent to
        // BugReportActivity as fbreader.sign.
        String fname = MD5Util.md5(Long.toString(System.currentTimeMillis()) + fileString);

        // 上传log
        final String crashLog = CrashLogUtil.makeCrashLogJsonFormat(context, 1, fileString, fname);

        // The saved file path lets the upload task delete the file once the server returns code 0.
        // On any other result the file stays.
        final String crashFilePath = CrashLogUtil.saveCrashRequest(context, crashLog);

        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is reset when the task starts and set at the end, whether or not the
                // upload succeeded.
                uploadFinished = false;
                final JkRequest.Builder builder = new JkRequest.Builder();
                Log.e("cwx", crashLog);
                builder.setApiName("sims.uploadCrashLog").putParam("crashLogParamJson", crashLog);
                JkResponse response = SyncApiRequest.execute(builder.build());
                if (response.getErrorCode() == 0) {
                    // 上传成功之后就删除本地的文件
                    CrashLogUtil.removeCrashFile(crashFilePath);
                }
                uploadFinished = true;
            }
        });
        // 传递log内容到BugReportActivity
        Intent intent = new Intent(context, BugReportActivity.class);
        // NEW_TASK is needed because the context is not necessarily an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fbreader.stacktrace", fileString);
        intent.putExtra("fbreader.sign", fname);
        context.startActivity(intent);

        // 等待10s，等待log上传完成，然后结束线程退出应用
        int waitCount = 0;
        // Polls every 500 ms and stops after 20 rounds, about 10 seconds, if the upload has not
        // finished.
        while (!uploadFinished) {
            waitCount++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            if (waitCount >= 20) {
                break;
            }
        }

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        // The process exits here even if the upload is still running.
        Runtime.getRuntime().exit(1);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
