/*
 * Static helpers for the patch framework. They store the latest patch info and an enable flag in
 * one private SharedPreferences file, delete and copy patch files, and compute the salted MD5 that
 * InstantUpdater compares with the server value. Patch info is stored only in encrypted form:
 * toJson, then SecureHelper.encrypt, then Base64 on save, and the reverse on load. Every helper
 * catches its own exceptions and reports failure through false, null, -1 or a log line instead of
 * throwing.
 */
package com.ixrovo.instantfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 补丁文件的工具类
 */
public class PatchUtils {
    // 保存补丁信息到SP
    static boolean saveLatestPatchInfo(@NonNull Context context, @NonNull InstantPatchInfo patchInfo) {
        // Returns true only when the encrypted text is non-empty and the commit succeeds; any
        // exception gives false.
        try {
            String patchInfoJson = patchInfo.toJson();
            String encryptPatchInfo = encryptPatchInfo(patchInfoJson);
            if (TextUtils.isEmpty(encryptPatchInfo)) {
                return false;
            }

            SharedPreferences sp = context.getSharedPreferences(PROFILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PROFILE_HOTFIX_INFO_KEY, encryptPatchInfo);

            // commit writes synchronously and returns whether the write succeeded, so the result
            // is known before this method returns.
            return editor.commit();

        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in saveLatestPatchInfo");
            e.printStackTrace();
        }
        return false;
    }


    @Nullable
    // 从SP缓存获取本地补丁信息
    static InstantPatchInfo loadLatestPatchInfo(@NonNull Context context) {
        // Returns null when nothing is stored (the empty default), or when decrypting or parsing
        // throws.
        InstantPatchInfo patchInfo = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(PROFILE_NAME, Context.MODE_PRIVATE);
            String encryptPatchInfo = sp.getString(PROFILE_HOTFIX_INFO_KEY, "");
            if (TextUtils.isEmpty(encryptPatchInfo)) {
                InstantLogger.info(TAG, "Can't find the local patch info.");
                return null;
            }

            String decryptPatchInfo = decryptPatchInfo(encryptPatchInfo);
            patchInfo = InstantPatchInfo.fromJson(decryptPatchInfo);

        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in loadLatestPatchInfo");
            e.printStackTrace();
        }
        return patchInfo;
    }

    // 清空SP中保存的补丁信息
    private static void clearLatestPatchInfo(@NonNull Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PROFILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(PROFILE_HOTFIX_INFO_KEY);
            // apply queues the removal without waiting or reporting a result, so this method gives
            // no success value.
            editor.apply();
        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in clearLatestPatchInfo");
            e.printStackTrace();
        }
    }

    //删除补丁文件
    static void deletePatchFiles(@NonNull InstantPatchInfo info) {
        // Deletes the patch file itself, and for patches whose type is 1 also a file named after
        // the hash with a ".dex" suffix in the patch folder. The delete results are not checked.
        try {
            File file = info.getFile();
            if (file != null && file.exists()) {
                file.delete();
                InstantLogger.info(TAG, "Delete the patch files: " + file.getAbsolutePath());
            }

            if (info.getType() == 1) {
                File dexFile = new File(InstantPatchEnv.patchFolder, info.getHash() + ".dex");
                if (dexFile.exists()) {
                    dexFile.delete();
                    InstantLogger.info(TAG, "Delete the patch dex files: " + dexFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in deletePatchFiles");
            e.printStackTrace();
        }
    }

    //查询当前修复框架的开关标记
    static boolean getPatchEnableFlag(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PROFILE_NAME, Context.MODE_PRIVATE);
            // Defaults to false, so the flag reads as off until setPatchEnableFlag stores true.
            return sp.getBoolean(PROFILE_HOTFIX_ENABLE_KEY, false);
        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in getPatchEnableFlag");
            e.printStackTrace();
            return false;
        }
    }

    //设置当前修复框架的开关标记
    static boolean setPatchEnableFlag(Context context, boolean enable) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PROFILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(PROFILE_HOTFIX_ENABLE_KEY, enable);
            // Returns the commit result, and false on exception.
            return editor.commit();
        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in setPatchEnableFlag");
            e.printStackTrace();
            return false;
        }
    }

    //清空修复文件缓存目录
    static void clearLocalPatch(@NonNull Context context) {
        InstantLogger.info(TAG, "Clear local patch");
        // Removes the stored info first, then the files under the patch folder.
        clearLatestPatchInfo(context);
        clearDir(InstantPatchEnv.patchFolder);
    }

    //计算文件的md5值
    @Nullable
    private static String computeFileMd5(@NonNull File file) {
        try {
            // Streams the file through MD5 in 8192-byte blocks, so a large patch is never held
            // whole in memory. The result is 32 lowercase hex characters, or null on any failure.
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            final int BUFFER_LENGTH = 8192;
            byte[] buffer = new byte[BUFFER_LENGTH];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            int length;
            while ((length = in.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            return bytesToHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            InstantLogger.error(TAG,"Couldn't look up message digest");
            e.printStackTrace();
        } catch (IOException e) {
            InstantLogger.error(TAG,"Failed to read file: " + file.getAbsolutePath());
            e.printStackTrace();
        } catch (Throwable th) {
            InstantLogger.error(TAG,"Unexpected checksum exception");
            th.printStackTrace();

        }
        return null;
    }

    //计算字符串的md5
    @Nullable
    private static String computeStringMd5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md5.update(string.getBytes());
            return bytesToHex(md5.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    //对文件的md5结果加盐
    @Nullable
    static String getFileMd5WithSalt(@NonNull File file) {
        // The result is MD5 of the file's lowercase hex MD5 followed by the salt, itself as
        // lowercase hex. It returns null when either the file hash or the salt is empty.
        String fileMd5 = null;
        try {
            fileMd5 = computeFileMd5(file);
            if (TextUtils.isEmpty(fileMd5)) {
                return null;
            }
            String salt = SecureHelper.getSalt();

            if (TextUtils.isEmpty(salt)) {
                InstantLogger.warn(TAG, "The salt is empty!");
                return null;
            }

            InstantLogger.info(TAG, String.format("Original File MD5 %s", fileMd5));
            return computeStringMd5(fileMd5 + salt);
        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception in getFileMD5WithSalt");
            e.printStackTrace();
        }
        return null;
    }

    //字节数组转16进制字符串
    @NonNull
    private static String bytesToHex(byte[] bytes) {
        // b & 0xFF turns the signed byte into 0–255 before formatting. Byte -1 gives "ff", and
        // byte 10 gives "a", padded to "0a", so every byte yields exactly two characters.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    //补丁文件信息加密
    private static String encryptPatchInfo(@NonNull String patchInfo) {
        // Empty input gives an empty string, which saveLatestPatchInfo treats as failure.
        if (TextUtils.isEmpty(patchInfo)) {
            return "";
        }
        return new String(Base64.encode(SecureHelper.encrypt(patchInfo), Base64.DEFAULT));
    }

    //补丁文件信息解密
    private static String decryptPatchInfo(@NonNull String encryptPatchInfo) {
        if (TextUtils.isEmpty(encryptPatchInfo)) {
            return "";
        }

        // Reverses encryptPatchInfo: Base64 decode first, then SecureHelper.decrypt, which returns
        // null on failure.
        return SecureHelper.decrypt(Base64.decode(encryptPatchInfo.getBytes(), Base64.DEFAULT));
    }

    //获取宿主程序的versionCode
    static long getAppVersionCode(Context context) {
        // Stays -1 when the package lookup fails; otherwise it is the int versionCode widened to
        // long.
        long appVersionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            InstantLogger.error(TAG, "Failed to get the app version");
        }

        return appVersionCode;
    }

    //清空补丁目录
    private static void clearDir(File dir) {
        // Recurses into subdirectories and deletes each plain file it reaches; directories are
        // only walked. An exception is logged.
        if (dir == null) {
            return;
        }
        try {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    clearDir(file);
                }
            } else {
                dir.delete();
            }
        } catch (Exception e) {
            InstantLogger.error(TAG,"Exception in clearDir");
            e.printStackTrace();
        }
    }

    //复制文件
    static boolean copyFile(File source, File target) {
        // Overwrites the target, because FileOutputStream truncates it. Returns true only after
        // every block is written. Both streams are closed in finally, and a failure while closing
        // does not change the result.
        boolean isSuccess = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            if (!source.exists()) {
                return false;
            }

            fis = new FileInputStream(source);
            fos = new FileOutputStream(target);

            byte[] buf  = new byte[8192];
            int i;

            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            isSuccess = true;
        } catch (Exception e) {
            InstantLogger.error(TAG, "Exception when copy file");
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    static boolean isJarFile(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // Case-sensitive exact match: "jar" passes, while "JAR" and ".jar" (which becomes "..jar")
        // fail. Null or empty also fails.
        return (".jar").equals("." + type);
    }

    private static final String TAG = "Instant_Patch";
    /**
     * One preferences file holds both the encrypted patch info and the enable flag, under the two
     * keys below.
     */
    private static final String PROFILE_NAME = "instant_patch_profile";
    private static final String PROFILE_HOTFIX_INFO_KEY = "latest_patch_info";
    private static final String PROFILE_HOTFIX_ENABLE_KEY = "hotfix_enable_flag";


}
