/*
 * Turns crash text into a JSON record enriched with app, device, memory, disk and network details,
 * appends such records to files in the app's external "crash" directory, and uploads them later.
 * uploadCrashLog hands that directory to an UploadCrashTask on the shared thread pool. That task
 * reads each file, requires the "crashLog" key that makeCrashLogJsonFormat writes, and sends the
 * text through uploadCrashLogFile. backupCrashRequest separately keeps a single copy of the latest
 * record outside the crash directory. Every file write goes through log2file, which appends and
 * swallows I/O errors.
 */
package com.ixrovo.hm.sdk.android.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.support.logger.FilePathGenerator;
import com.ixrovo.support.logger.LogTask;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.NetworkUtil;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.pingan.repository.JKSyncRequest;

import io.reactivex.Observable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashLogUtil {
    public static final int TYPE_CRASH_LOG = 1;

    /**
     * 处理log文件
     */
    public static void processLogFiles(Context context) {
        // Processing consists only of scheduling the upload; nothing is written here.
        uploadCrashLog(context);
    }

    /**
     * 获取crash log file的存放路径
     */
    private static String getCrashLogDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and every caller
        // treats a null directory as "skip".
        File rootDir = context.getExternalFilesDir("crash");
        if (rootDir == null) {
            return null;
        }
        return rootDir.getPath();
    }

    /**
     * Creates the file if it is missing. A creation failure is only printed, so the returned File
     * may not exist, and log2file's writer then reports the error.
     */
    static File GetFileFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        boolean exists = file.exists();
        file.canWrite();
        if (!exists) {
            try {
                file.createNewFile();
                file.canWrite();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static void exeTask(LogTask task) {
        JKThreadPool.getInstance().execute(task);
    }

    /**
     * 上传crash log
     */
    public static void uploadCrashLog(Context context) {
        final String dir = getCrashLogDir(context);
        if (dir == null) {
            return;
        }
        // Runs asynchronously on the thread pool with no callback, so the caller gets no result
        // and no completion signal.
        exeTask(new UploadCrashTask(context, dir, null));
    }

    /**
     * 将crash log 换为json格式
     */
    public static String makeCrashLogJsonFormat(Context context, int crashTypeFlag, String log, String log2md5) {
        DevInfo dev = DevInfo.createFrom(context);
        // Both figures are JVM heap values from Runtime, so totalMem is the current heap size in
        // KB, not device RAM.
        long rate = Runtime.getRuntime().totalMemory();
        long log2md5Time = Runtime.getRuntime().freeMemory();
        String totalMem = Long.toString(rate / 1024L);
        // Used heap as an integer percentage, truncated. For example rate 1000 and free 250 give
        // (1000-250)*100/1000 = 75. The float arithmetic avoids long overflow in the
        // multiplication.
        String usedMem = Integer.toString((int) (((float) (rate - log2md5Time)) * 100.0F / (float) rate));
        String totalDisk = LocalUtils.getDiskTotal();
        String usedDisk = LocalUtils.getDiskCurrentPercent();
        String netInfo = NetworkUtil.getNetworkTypeName(context);
        Calendar c = Calendar.getInstance();   //获取当前日期
        // A new SimpleDateFormat is created on each call; the time uses the device's default time
        // zone.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("showVersion", dev.showVersion);
        body.put("channel", dev.channel);
        body.put("phoneVersion", dev.phoneVersion);
        body.put("systemVersion", dev.systemVersion);
        body.put("buildVersion", dev.buildVersion);
        body.put("isCrashLog", Integer.toString(crashTypeFlag));
        body.put("isRoot", dev.isRoot);
        body.put("logMD5", log2md5);
        body.put("netInfo", netInfo);
        body.put("totalMem", totalMem);
        body.put("usedMem", usedMem);
        body.put("totalDisk", totalDisk);
        body.put("usedDisk", usedDisk);
        body.put("gmtCreated", time);
        body.put("crashLog", log);
        // All values are stored as strings except those from DevInfo and LocalUtils, which pass
        // through as they are.
        return body.toJSONString();
    }

    /**
     * 保存要上传的crash log到文件中
     */
    public static String saveCrashRequest(Context context, String crashLog) {
        String saveDir = getCrashLogDir(context);
        if (saveDir == null) {
            return null;
        }
        // The generator is given the crash directory, empty prefix and suffix, and a limit of
        // 1048576 (1024*1024). The record is appended to the path it produces.
        FilePathGenerator generator = new FilePathGenerator.LimitSizeFilePathGenerator(saveDir,
                "", "", 1048576);
        log2file(generator.generateFilePath(), crashLog);
        return generator.generateFilePath();
    }

    /**
     * 备份crash log接口
     */
    public static synchronized void backupCrashRequest(Context context, String crashLog) {
        // The backup goes to the root external files directory, not the "crash" directory, so the
        // upload task never picks it up.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return;
        }
        String logDir = dir.getPath();
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        try {
            File dirF = new File(logDir);
            if (!dirF.exists()) {
                dirF.mkdir();
            }
        } catch (Exception e) {
            return;
        }
        // Leading dot makes this a hidden file name.
        String logFile = logDir + File.separator + ".lastest_crash";
        try {
            File file = new File(logFile);
            // log2file appends, so the old backup is deleted first to make the file hold only the
            // newest record. synchronized keeps two concurrent backups from interleaving the
            // delete and the write.
            file.delete();
        } catch (Exception e) {
        }
        log2file(logFile, crashLog);
    }

    /**
     * 删除crash文件
     */
    public static void removeCrashFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // deleteRecursively lets the path be a file or a directory; any exception is
            // swallowed.
            FileUtil.deleteRecursively(file);
        } catch (Exception e) {
        }
    }

    private static void log2file(String fn, String msg) {
        File f = GetFileFromPath(fn);
        if(null == f){
            return;
        }

        PrintWriter pw = null;
        try {
            // FileWriter opened in append mode, so repeated calls accumulate lines; println adds
            // the platform line separator after each message.
            pw = new PrintWriter(new BufferedWriter(new FileWriter(f, true)));
            pw.println(msg);
            pw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                try {
                    pw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class DevInfo {
        private static DevInfo mDevInfo;
        String showVersion;
        String channel;
        String phoneVersion;
        String systemVersion;
        String buildVersion;
        String isRoot;

        /**
         * If getPackageInfo throws, a DevInfo whose fields are all null is returned, and those
         * nulls flow into the JSON body.
         */
        public static DevInfo createFrom(Context context) {
            if (mDevInfo != null) {
                return mDevInfo;
            }
            DevInfo devInfo = new DevInfo();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                devInfo.showVersion = packageInfo.versionName;
                devInfo.channel = ConfigReader.getChannelId();
                devInfo.phoneVersion = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
                devInfo.systemVersion = "Android " + Build.VERSION.RELEASE;
                devInfo.buildVersion = "" + Build.VERSION.SDK_INT;
                devInfo.isRoot = LocalUtils.isRooted();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return devInfo;
        }
    }

    /**
     * 上传日渍文件
     */
    public static Observable<ApiResponse<BooleanResp>> uploadCrashLogFile(String logMessage) {
        Request.Builder builder = new Request.Builder();
        // Builds a request for the "sims.uploadCrashLog" API carrying the whole JSON record as one
        // parameter. Callers must subscribe to the returned Observable to get the response.
        builder.setApiName("sims.uploadCrashLog").addParam("crashLogParamJson", logMessage);
        return JKSyncRequest.send(builder.build(), BooleanResp.class);

    }

}
