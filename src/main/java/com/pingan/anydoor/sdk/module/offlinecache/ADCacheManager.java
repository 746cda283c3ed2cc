/*
 * Finds and reads the offline page cache. The root folder lies under the app's files directory,
 * and the version folder name and the main page's url come from preferences. Every lookup needs
 * the SDK context and falls back to null or an empty string without it. Reading a page loads the
 * whole file as UTF-8 text.
 */
package com.pingan.anydoor.sdk.module.offlinecache;

import android.content.Context;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The offline page cache: files/anydoor_plugin/&lt;version&gt;/..., the version and the main page's url
 * kept in the settings.
 */
public class ADCacheManager {
    private static final ADCacheManager INSTANCE = new ADCacheManager();

    public static ADCacheManager getInstance() {
        return INSTANCE;
    }

    public File getPluginFolder() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // Created on first use; the result of mkdirs is ignored, so the returned folder can still
        // be missing if creation fails.
        File folder = new File(context.getFilesDir(), "anydoor_plugin");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** The cached pages' version folder ("" when none is cached). */
    public String getFileFolderName() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        // An empty string means no version is cached, the same result as having no context.
        return context == null ? "" : PreferencesUtils.getString(context, "h5_cache_version", "");
    }

    /** The main page's url. */
    public String getH5Url() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        return context == null ? "" : PreferencesUtils.getString(context, "h5anydoor_realurl", "");
    }

    /** A cached page's text (null when it isn't cached). */
    public String readH5Html(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of file, so the whole page is
            // held in memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding only after all bytes are in keeps a multi-byte character split across two
            // chunks intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, whether a missing file or a read error, is logged at debug level and
            // returned as null.
            Logger.d("ADCacheManager", "no cached page " + path);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
