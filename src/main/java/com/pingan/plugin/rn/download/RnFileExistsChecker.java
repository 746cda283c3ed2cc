/*
 * Resolves JS-supplied paths to files on disk. checkFileExists returns an existing path together
 * with the number of plain files in its folder. findFile tries the path as given and then relative
 * to the external directory from KeepLocalSourceProvider. filterMissing runs findFile on each url
 * and keeps those that match no regular file. Only the application context is kept.
 */
package com.pingan.plugin.rn.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.pingan.kres.KeepLocalSourceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件是否存在的判断
 */

public class RnFileExistsChecker {
    private Context context;

    public RnFileExistsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RnFileExistsChecker create(Context context) {
        return new RnFileExistsChecker(context);
    }

    /**
     * 路径存在时返回文件及其所在目录中的文件数量
     */
    public Pair<File, Integer> checkFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path != null) {
            File file = new File(path);
            //如果直接能命中
            if (file != null && file.exists()) {
                //如果是文件夹格式 需要附带一下文件数量
                return Pair.create(file, countFiles(file));
            }
        }
        return null;
    }

    private int countFiles(File file) {
        // A file is counted within its parent folder and a folder within itself; subfolders are
        // not counted. For example, a folder holding a.mp4, b.mp4 and one subfolder gives 2.
        File fileP = (file.isFile() ? file.getParentFile() : file);
        // listFiles() returns null when the folder cannot be read, and no files are counted then.
        File[] files = fileP.listFiles();
        int count = 0;
        if (files == null) {
            return count;
        }
        for (int i = 0; i < files.length; i++) {
            File file1 = files[i];
            if (file1.isFile()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 查找文件
     */
    public File findFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path != null) {
            File file = new File(path);
            //如果直接能命中

            if (file != null && file.exists()) {
                return file;
            }

            //如果没有命中,尝试拼接父文件夹的path(一般做为外层的不存在)
            File folder = KeepLocalSourceProvider.getExternalDir(context);
            if (folder != null) {
                //合并路径,需要测试是否命中
                File mergeFile = new File(folder, path);
                if (mergeFile != null && mergeFile.exists()) {
                    return mergeFile;
                }
            }
        }
        return null;
    }

    /**
     * 从url中过滤不存在的文件(过滤出文件不存在或为目录的)
     */
    public List<String> filterMissing(List<String> urls) {
        List<String> unincludesUrl = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            File obj = findFile(url);
            // Directories count as missing too, so only urls that resolve to a regular file are
            // dropped; input order is kept.
            if (obj == null || obj.isDirectory()) {
                unincludesUrl.add(url);
            }
        }
        return unincludesUrl;
    }
}
