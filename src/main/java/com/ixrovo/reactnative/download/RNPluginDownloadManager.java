/*
 * Updates the downloaded RN plugins in the background. download runs update on the shared thread
 * pool and posts the result to the main looper. update fetches the plugin list, keeps the
 * requested entry, compares versions through DLPluginManagement and calls install for each newer
 * entry. install downloads to a temporary zip, checks it, unpacks it into a side folder and only
 * then swaps that folder into place and records the version. A failure before the swap leaves the
 * previous folder and its recorded version as they were.
 */
package com.ixrovo.reactnative.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrovo.reactnative.utils.ReactUtils;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Brings the RN plugins up to date: asks the update server (DLPluginManagement's) for the list
 * {"plugins":[{"pluginid","version","url","md5"}]}, and for each plugin newer than the one here
 * downloads its zip, checks its md5 and unpacks it into the plugin's folder.
 */
public class RNPluginDownloadManager {
    private static final RNPluginDownloadManager INSTANCE = new RNPluginDownloadManager();
    /**
     * A single client serves both the list request and the zip downloads, so they share its
     * connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Told on the main thread once the update has run: success is false when the list could not
     * be read or a plugin failed.
     */
    public interface OnDownloadListener {
        void onComplete(boolean success);
    }

    public static RNPluginDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Updates pluginId, or every plugin when it is empty.
     */
    public void download(final Context context, final String pluginId, final OnDownloadListener listener) {
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread because update does blocking network and file work.
                final boolean success = update(context, pluginId);
                if (listener != null) {
                    // The Handler only hands the result over to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(success);
                        }
                    });
                }
            }
        });
    }

    /**
     * startDownload and preDownload behave exactly like download: both run the same full update.
     */
    public void startDownload(Context context, String pluginId, OnDownloadListener listener) {
        download(context, pluginId, listener);
    }

    public void preDownload(Context context, String pluginId, OnDownloadListener listener) {
        download(context, pluginId, listener);
    }

    /**
     * Runs the update on the calling thread.
     */
    public boolean update(Context context, String pluginId) {
        String server = DLPluginManagement.getInstance().getUpdateServer();
        // With no server set through DLPluginManagement.init, nothing can be fetched, and the
        // update reports failure.
        if (TextUtils.isEmpty(server)) {
            ReactUtils.log("RNPluginDownloadManager: no update server");
            return false;
        }
        try {
            // A response without "plugins" gives null, the loop runs zero times, and success stays
            // true.
            JSONArray plugins = new JSONObject(get(server)).optJSONArray("plugins");
            boolean success = true;
            for (int i = 0; plugins != null && i < plugins.length(); i++) {
                JSONObject plugin = plugins.getJSONObject(i);
                String id = plugin.optString("pluginid");
                // Entries without an id are skipped. When pluginId is given, only the matching
                // entry goes on, so "p" skips "q".
                if (TextUtils.isEmpty(id) || (!TextUtils.isEmpty(pluginId) && !pluginId.equals(id))) {
                    continue;
                }
                String version = plugin.optString("version");
                // Versions are compared as whole numbers: a server "12" against a local "-1"
                // installs, and non-numeric text on either side never installs.
                if (!isNewer(version, DLPluginManagement.getSdVersion(context, id))) {
                    continue;
                }
                // &= keeps going after a failure so the remaining plugins still update, and the
                // overall result is false if any one failed.
                success &= install(context, id, version, plugin.optString("url"), plugin.optString("md5"),
                        plugin.optString("partial"));
            }
            return success;
        } catch (Exception e) {
            ReactUtils.log("RNPluginDownloadManager: update failed " + e);
            return false;
        }
    }

    private static boolean isNewer(String version, String current) {
        try {
            // Numeric comparison puts "10" above "9", where a text comparison would not.
            return Long.parseLong(version) > Long.parseLong(current);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean install(Context context, String pluginId, String version, String url, String md5, String partial) {
        File root = DLPluginManagement.getInstance().getRoot(context);
        // The zip name carries the version, and new content unpacks into pluginId.new next to the
        // live folder, which is replaced only after a full unpack.
        File zip = new File(root, pluginId + "-" + version + ".zip");
        File target = new File(root, pluginId);
        File unpacked = new File(root, pluginId + ".new");
        try {
            // The mkdirs result is ignored; if the root can't be created, opening the zip file
            // fails with an IOException.
            root.mkdirs();
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx status ends this plugin, and the finally blocks still close the
                // response and remove leftovers.
                if (!response.isSuccessful()) {
                    ReactUtils.log("RNPluginDownloadManager: " + pluginId + " download failed " + response.code());
                    return false;
                }
                try (InputStream in = response.body().byteStream()) {
                    // copy closes the file stream, and try-with-resources closes the body stream.
                    copy(in, new FileOutputStream(zip));
                }
            } finally {
                response.close();
            }
            // The md5 check runs only when the entry gives one, and it ignores letter case.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5Util.getFileMd5(zip))) {
                ReactUtils.log("RNPluginDownloadManager: " + pluginId + " md5 mismatch");
                return false;
            }
            // Clears leftovers from an earlier unpack so that old files don't mix into the new
            // one.
            delete(unpacked);
            unzip(zip, unpacked);
            // The old folder is removed first so the rename has a free name to move into. If the
            // rename then fails, no version is saved, and getSdVersion reports "-1" because the
            // folder is gone.
            delete(target);
            if (!unpacked.renameTo(target)) {
                return false;
            }
            // Saved only after the folder is in place, so the stored version and the folder's
            // content change together.
            DLPluginManagement.saveInstalled(context, pluginId, version, partial);
            return true;
        } catch (IOException e) {
            ReactUtils.log("RNPluginDownloadManager: " + pluginId + " install failed " + e);
            return false;
        } finally {
            // Runs on every exit: the zip is removed, and delete(unpacked) clears a half-finished
            // unpack. After a successful rename the .new folder no longer exists, so that call
            // does nothing.
            zip.delete();
            delete(unpacked);
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The canonical base ends in a separator, so a sibling such as "p.new2" can't pass the
        // prefix test.
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // An entry whose resolved path leaves dir, such as "../x", aborts the whole unpack
                // with an IOException.
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created here too, for files whose directory entries come
                    // later or aren't in the zip at all.
                    file.getParentFile().mkdirs();
                    // copy closes only the file, so the zip stream stays open for the next entry.
                    copy(in, new FileOutputStream(file));
                }
            }
        }
    }

    /**
     * Copies to the end of in and closes out (not in).
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Copies in 8 KB chunks until read returns -1.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static String get(String url) throws IOException {
        // Used only for the plugin list; a non-2xx status becomes an IOException, which update
        // turns into false.
        Response response = INSTANCE.client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("status " + response.code());
            }
            // The whole body is read into memory before finally closes the response.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    private static void delete(File file) {
        // Depth first: children go before their folder, since File.delete fails on a non-empty
        // directory. For a plain file or a missing path listFiles is null, and only the final
        // delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
