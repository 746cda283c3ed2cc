/*
 * Drives one patch-update round through a host-supplied AbstractHostUpdater. startUpdateCheck asks
 * the host to query the server, and the host reports back through onPatchInfoResult. That method
 * parses and validates the reply and may ask the host to download the file; the host reports that
 * through onPatchDownloadResult, which checks the file's salted MD5 and hands a new
 * InstantPatchInfo to InstantLoaderManager. All state is static and shared: updating blocks
 * overlapping rounds and must be cleared on every ending path, serverPatchInfo carries the reply
 * from the info step to the download step, and nextCheckTime throttles scheduled checks.
 */
package com.ixrovo.instantfix;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责和服务器进行通信，检查补丁更新和补丁下载
 */

public class InstantUpdater {
    /**
     * Both host requests go through this. When it is null, startUpdateCheck ends the round at once
     * and no server check happens.
     */
    private static AbstractHostUpdater hostUpdater = null; //宿主接口，负责跟服务器进行通信，下载远程补丁文件

    /**
     * checkTtl is declared below this line, so it still holds its default 0 when this initializer
     * runs. nextCheckTime therefore starts at 0, and the first scheduled check is always due.
     */
    private static long nextCheckTime = InstantUpdater.checkTtl; //下一次需要检查更新的时间点（毫秒）
    /**
     * Kept between replies, so a negative ttl from the server leaves the previous value in use.
     */
    private static long checkTtl; //服务器返回的检查周期：单位秒

    /**
     * True from the moment a host request is issued until the round ends by success, rejection or
     * exception. While it is true, new checks return without doing anything.
     */
    private static AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Parsed reply of the current round. It is reset to null when a new check starts, so a
     * download result is accepted only after a successful info result in the same round.
     */
    private static ServerPatchInfo serverPatchInfo = null;

    /**
     * Scheduled entry point. It is the same as startUpdateCheck(false), so it respects
     * nextCheckTime.
     */
    public static void checkUpdate() {
        startUpdateCheck(false);
    }

    /**
     * checkNow true skips only the time throttle; the loader-state guard and the updating guard
     * still apply. The round goes on when the host calls onPatchInfoResult.
     */
    public static void startUpdateCheck(boolean checkNow) {
        try {
            InstantLogger.info(TAG, "Check instant patch update!");

            // Checks are refused until the loader manager is initialized and while it is loading a
            // patch, because the current version read below comes from it.
            if (!InstantLoaderManager.isInitialized() || InstantLoaderManager.isPatchLoading()) {
                InstantLogger.info(TAG, "Current in init/load process!");
                return;
            }

            if (!checkNow && !isCheckTimeReached()) {
                return;
            }

            if (updating.get()) {
                InstantLogger.info(TAG, "Current in update process....");
                return;
            }

            //清空服务器返回的补丁信息
            serverPatchInfo = null;

            // The host gets -1 when no local patch info exists, otherwise the installed patch
            // version.
            long currentVersion = -1;
            InstantPatchInfo patchInfo = InstantLoaderManager.getPatchInfo();
            if (patchInfo != null) {
                currentVersion = patchInfo.getVersion();
            }

            // Set before calling the host. If the host calls onPatchInfoResult before
            // checkPatchUpdate returns, that path clears the flag, and setting it afterwards would
            // leave it stuck at true.
            updating.set(true);

            //通知宿主来执行更新检查
            if (hostUpdater != null) {
                InstantLogger.info(TAG, "Ask host to check the patch update from server.");
                hostUpdater.checkPatchUpdate(InstantPatchEnv.appContext, currentVersion);
            } else {
                InstantLogger.warn(TAG, "Can't get the patch update from server! Should set the host updater object");
                updating.set(false);
            }
        } catch (Exception e) {
            InstantLogger.warn(TAG, "Exccption in checkUpdate");
            e.printStackTrace();
            // Any failure before or during the host call ends the round, so later checks are not
            // blocked.
            updating.set(false);
        }
    }


    /**
     * Host callback for the info request. A false isSuccess, or an exception while handling, ends
     * the round; on success, handlePatchInfo either ends the round or starts a download.
     */
    public static void onPatchInfoResult(boolean isSuccess, String info) {
        if (isSuccess) {
            try {
                handlePatchInfo(info);
            } catch (Exception e) {
                InstantLogger.error(TAG, "Exception when handle patch update result");
                e.printStackTrace();
                updating.set(false);
            }
        } else {
            InstantLogger.warn(TAG, "Host failed to check the patch update.");
            updating.set(false);
        }
    }

    /**
     * Host callback for the download request, where file is the downloaded patch. A failure, or an
     * exception while handling, clears updating so the next check can run.
     */
    public static void onPatchDownloadResult(boolean isSuccess, File file) {
        if (isSuccess) {
            try {
                handleDownloadedPatch(file);
            } catch (Exception e) {
                InstantLogger.error(TAG, "Exception when handle patch download");
                e.printStackTrace();
                updating.set(false);
            }
        } else {
            InstantLogger.warn(TAG, "Host failed to download the patch file.");
            updating.set(false);
        }
    }

    //处理服务器返回的补丁信息
    private static void handlePatchInfo(String info) {
        // Steps run in this order: loader check, non-empty reply, parse, schedule the next check,
        // then act on the status. Only a STATUS_HAVE_UPDATE reply that passes every check below
        // leaves updating set, because the round then waits for onPatchDownloadResult.
        InstantLogger.info(TAG, "Handle Update patch info result");

        if (!InstantLoaderManager.isInitialized()) {
            InstantLogger.warn(TAG, "InstantLoaderManager have not init!");
            updating.set(false);
            return;
        }

        if (TextUtils.isEmpty(info)) {
            InstantLogger.warn(TAG, "The server response error!");
            updating.set(false);
            return;
        }

        //更新服务器返回的补丁版本信息
        serverPatchInfo =  ServerPatchInfo.parse(info);
        if (serverPatchInfo == null) {
            InstantLogger.warn(TAG, "Failed to parse the update info from server");
            updating.set(false);
            return;
        }

        //更新下一次检查时间
        updateCheckTime(serverPatchInfo.ttl);


        // The next check time has already been moved forward before the status is handled. So even
        // a rejected or disabled reply delays the next scheduled check by ttl seconds.
        switch (serverPatchInfo.status) {
            case STATUS_DISABLE:
                InstantLogger.info(TAG, "The server return STATUS_DISABLE");
                // STATUS_DISABLE is the only status that acts on the loader here; the other
                // non-update statuses only end the round.
                InstantLoaderManager.disablePatch();
                updating.set(false);
                break;
            case STATUS_NO_UPDATE:
                InstantLogger.info(TAG, "The server return STATUS_NO_UPDATE");
                updating.set(false);
                break;
            case STATUS_HAVE_UPDATE:
                InstantLogger.info(TAG, "The server return STATUS_HAVE_UPDATE");
                // url and md5 are optional in parse, so they are checked only for this status. md5
                // is needed later to verify the downloaded file.
                if (TextUtils.isEmpty(serverPatchInfo.url) || TextUtils.isEmpty(serverPatchInfo.md5)) {
                    InstantLogger.error(TAG, "The patch md5 or url is empty!");
                    updating.set(false);
                    return;
                }

                // The type must pass PatchUtils.isJarFile: "jar" passes, while "JAR" or ".jar"
                // fail.
                if (!PatchUtils.isJarFile(serverPatchInfo.type)) {
                    InstantLogger.error(TAG, "The patch type is invalid!");
                    updating.set(false);
                    return;
                }

                // Both appId and appVersion must equal the values in InstantPatchEnv, so a patch
                // built for another host or host version is refused.
                if (serverPatchInfo.appId != InstantPatchEnv.hostId || serverPatchInfo.appVersion != InstantPatchEnv.hostVersion) {
                    InstantLogger.error(TAG, "The patch is not used for this host version!");
                    updating.set(false);
                    return;
                }

                // Together with the next check, this means a patch version must be positive and
                // strictly greater than the installed one.
                if (serverPatchInfo.patchVersion <= 0) {
                    InstantLogger.error(TAG, "The patch version is invalid!");
                    updating.set(false);
                    return;
                }

                InstantPatchInfo patchInfo = InstantLoaderManager.getPatchInfo();
                // Example: with installed version 3, a server version of 3 is refused as not
                // newer, while 4 goes on to download. With no local patch info, any positive
                // version passes.
                if (patchInfo != null && patchInfo.getVersion() >= serverPatchInfo.patchVersion) {
                    InstantLogger.error(TAG, "The patch is not newest version!");
                    updating.set(false);
                    return;
                }

                if (hostUpdater != null) {
                    InstantLogger.info(TAG, String.format("Will to download patch. url:%s, md5:%s, type:%s", serverPatchInfo.url, serverPatchInfo.md5, serverPatchInfo.type));
                    // The reply stays in serverPatchInfo so the download callback can verify the
                    // file against the same md5.
                    hostUpdater.downloadPatch(InstantPatchEnv.appContext, serverPatchInfo.url, serverPatchInfo.md5, serverPatchInfo.type);
                }
                break;
            case STATUS_GRAY_DISABLE:
                InstantLogger.info(TAG, "The server return STATUS_GRAY_DISABLE");
                updating.set(false);
                break;
            default:
                InstantLogger.warn(TAG, "The server return unexpect status: " + serverPatchInfo.status);
                updating.set(false);
                break;
        }
    }

    //处理下载返回的补丁文件
    private static void handleDownloadedPatch(File file){
        InstantLogger.info(TAG, "Handle Download Result");
        // Same loader guard as in handlePatchInfo, checked again because this callback arrives
        // later.
        if (!InstantLoaderManager.isInitialized()) {
            InstantLogger.warn(TAG, "InstantLoaderManager have not init!");
            updating.set(false);
            return;
        }

        // Null here means no accepted info reply exists for this round, for example because a new
        // check has started since. Without it there is no md5 to check the file against.
        if (serverPatchInfo == null) {
            InstantLogger.warn(TAG, "Not invalid handleDownloadResult request!");
            updating.set(false);
            return;
        }

        if (file == null || !file.exists()) {
            InstantLogger.error(TAG, "Download failed, patch file not exits!");
            updating.set(false);
            return;
        }

        InstantLogger.info(TAG, "Check Download file: " + file.getAbsolutePath());

        //对补丁文件进行MD5 Chec,防止要下载的文件被损坏或者被调包
        String md5 = PatchUtils.getFileMd5WithSalt(file);
        // The server value is compared with MD5(hex MD5 of the file + salt) from
        // getFileMd5WithSalt, not with the plain file MD5. A null local result never equals, so an
        // unreadable file or a missing salt is refused.
        if (!serverPatchInfo.md5.equals(md5)) {
            InstantLogger.error(TAG, String.format("Patch file MD5 is missmatch：" + " FileMD5 = %s, info = %s", md5, serverPatchInfo.md5));
            updating.set(false);
            return;
        }

        //补丁文件校验成功，创建补丁信息
        InstantLogger.info(TAG, "Create the InstantPatchInfo and upgrade patch");
        // Every field comes from the checked server reply, and the downloaded file becomes the
        // patch file.
        InstantPatchInfo patchInfo = new InstantPatchInfo(
                serverPatchInfo.appId,
                serverPatchInfo.appVersion,
                serverPatchInfo.md5,
                serverPatchInfo.patchVersion,
                serverPatchInfo.type,
                serverPatchInfo.ext,
                file
        );

        //调用修复框架，执行补丁升级
        InstantLoaderManager.enablePatch();
        // Enabling comes before the upgrade. updating is cleared only after both calls return, so
        // no new round can start in between.
        InstantLoaderManager.upgradePatch(patchInfo);
        updating.set(false);
    }

    //服务器返回值缓存
    private static class ServerPatchInfo {
        /**
         * parse returns null whenever a required field is missing. So on a returned object only
         * url, md5, type and ext can still hold these defaults.
         */
        public int status = STATUS_DEFAULT;
        public long appId = -1;
        public long appVersion = -1;
        public long patchVersion = -1;
        public long ttl = 0;
        public String url = null;
        public String md5= null;
        public String type = null;
        public String ext= null;

        //解析服务器返回值
        @Nullable
        static ServerPatchInfo parse(String data) {
            // Expected shape: a root object with a non-null "stat" and a "content" array whose
            // first element holds a Base64 string "value". That string is decrypted with
            // SecureHelper.decryptMessage into JSON whose "patchProfile" object must carry status,
            // appId, appVersion, patchVersion and ttl; url, md5, type and ext are optional. Any
            // missing step returns null.
            if (TextUtils.isEmpty(data)) {
                return  null;
            }

            try {
                JSONObject rootJson = new JSONObject(data);

                // "stat" only has to be present and non-null; its value is never read.
                if (rootJson.isNull("stat")) {
                    InstantLogger.warn(TAG, "The [stat] filed is null");
                    return null;
                }

                if (!rootJson.has("content")) {
                    InstantLogger.warn(TAG, "The [content] filed is null");
                    return null;
                }

                // getJSONArray throws a JSONException when "content" is not an array, and the
                // handler below turns that into null. Only element 0 is read.
                JSONArray contentArray = rootJson.getJSONArray("content");
                if (contentArray.length() == 0 || contentArray.isNull(0)) {
                    InstantLogger.warn(TAG, "The [content] filed array is empty");
                    return null;
                }

                JSONObject contextObject = contentArray.getJSONObject(0);
                if (contextObject.isNull("value")) {
                    InstantLogger.warn(TAG, "The [content--value] filed is null");
                    return null;
                }

                // Bad Base64 throws an IllegalArgumentException, which the general Exception
                // handler catches. A failed decryption returns null, which the empty check below
                // catches.
                byte[] valueData = Base64.decode(contextObject.getString("value"), Base64.DEFAULT);
                String patchProfileJson = SecureHelper.decryptMessage(valueData);

                if (TextUtils.isEmpty(patchProfileJson)) {
                    InstantLogger.warn(TAG, "The [content--value] decrypt failed");
                    return null;
                }

                InstantLogger.info(TAG,"patchProfile value is" + patchProfileJson);

                JSONObject objValueJson = new JSONObject(patchProfileJson);
                if (objValueJson.isNull("patchProfile")) {
                    InstantLogger.warn(TAG, "The [content--value--patchProfile] filed is null");
                    return null;
                }

                JSONObject patchProfileObject = objValueJson.getJSONObject("patchProfile");
                ServerPatchInfo info = new ServerPatchInfo();

                if (patchProfileObject.isNull("status")) {
                    InstantLogger.warn(TAG, "The [patchProfile--status] filed is null");
                    return null;
                }
                // getInt and getLong throw a JSONException when a value cannot be converted to a
                // number, which also ends in null.
                info.status = patchProfileObject.getInt("status");

                if (patchProfileObject.isNull("appId")) {
                    InstantLogger.warn(TAG, "The [patchProfile--appId] filed is null");
                    return null;
                }
                info.appId= patchProfileObject.getLong("appId");

                if (patchProfileObject.isNull("appVersion")) {
                    InstantLogger.warn(TAG, "The [patchProfile--appId] filed is null");
                    return null;
                }
                info.appVersion= patchProfileObject.getLong("appVersion");

                if (patchProfileObject.isNull("patchVersion")) {
                    InstantLogger.warn(TAG, "The [patchProfile--patchVersion] filed is null");
                    return null;
                }
                info.patchVersion = patchProfileObject.getLong("patchVersion");

                if (patchProfileObject.isNull("ttl")) {
                    InstantLogger.warn(TAG, "The [patchProfile--ttl] filed is null");
                    return null;
                }
                info.ttl = patchProfileObject.getLong("ttl");

                // Optional fields are set only when present and non-null; otherwise they stay
                // null, and handlePatchInfo checks the ones it needs.
                if (!patchProfileObject.isNull("url")) {
                    info.url = patchProfileObject.getString("url");
                }

                if (!patchProfileObject.isNull("md5")) {
                    info.md5 = patchProfileObject.getString("md5");
                }

                if (!patchProfileObject.isNull("type")) {
                    info.type = patchProfileObject.getString("type");
                }

                if (!patchProfileObject.isNull("ext")) {
                    info.ext = patchProfileObject.getString("ext");
                }

                return info;

            } catch (JSONException e) {
                // Both handlers log and fall through to the single null return, so callers never
                // see an exception from parse.
                InstantLogger.error(TAG,"Failed to parse the json caused by JSONException");
                e.printStackTrace();
            } catch (Exception e) {
                InstantLogger.error(TAG,"Failed to parse the json caused by Exception");
                e.printStackTrace();
            }
            return null;
        }
    }


    //根据检查周期更新下一次检查时间
    private static void updateCheckTime(long newCheckTtl) {
        // Example: newCheckTtl 600 sets checkTtl to 600 and nextCheckTime to now + 600 * 1000 ms.
        // A negative value keeps the old checkTtl but still restarts the wait from now, and 0
        // makes the next check due at once.
        InstantLogger.info(TAG, "updateCheckTime ttl = " + String.valueOf(newCheckTtl));
        if (newCheckTtl >= 0 && newCheckTtl != checkTtl) {
            checkTtl = newCheckTtl;
        }

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(gc.getTimeInMillis() + checkTtl * SECOND_MS);
        nextCheckTime = gc.getTimeInMillis();
    }

    //判断检查时间间隔是否超过限制
    private static boolean isCheckTimeReached() {
        // Example: with nextCheckTime 125400 ms after now, this logs 125 s remaining (integer
        // division drops the fraction) and returns false.
        GregorianCalendar gc = new GregorianCalendar();
        boolean reached = gc.getTimeInMillis() >= nextCheckTime;
        if (!reached) {
            InstantLogger.info(TAG, String.format("Have not reach the check time! Reamin %ds", (nextCheckTime - gc.getTimeInMillis()) / SECOND_MS));
        }
        return reached;
    }

    private static final String TAG = "Instant_Patch";

    private static final long SECOND_MS = 1000;
    /**
     * Compared with the "status" field of the server reply. STATUS_DEFAULT is only the initial
     * field value and would fall into the default branch.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_DISABLE = 400;
    private static final int STATUS_NO_UPDATE = 410;
    private static final int STATUS_HAVE_UPDATE = 200;
    private static final int STATUS_GRAY_DISABLE = 420;

}
