/*
 * Names the bubble storage files under files/rym_bubble and saves the notice's bubble update time
 * in preferences. Every path call makes the folder again if it is missing.
 */
package com.pingan.anydoor.anydoorui.module.bubble;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hfcache.utils.ManifestTools;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.io.File;

/**
 * The new-feature bubbles: where their config (a saved BubbleMsg) and images are kept on the
 * device, and the update time the monitor notice last gave.
 */
public class ADBubbleManager {
    private static final ADBubbleManager INSTANCE = new ADBubbleManager();

    public static ADBubbleManager getInstance() {
        return INSTANCE;
    }

    private File dir() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        // Without an SDK context, the folder falls back to the system temp directory.
        File dir = new File(context == null ? System.getProperty("java.io.tmpdir") : context.getFilesDir().getAbsolutePath(), "rym_bubble");
        dir.mkdirs();
        return dir;
    }

    public String getObjSavePath() {
        return new File(dir(), "bubble_msg").getAbsolutePath();
    }

    /** The kept image of an address: named after the address without its scheme. */
    public String getImgPath(String url) {
        // Whatever trimHTTPHeader leaves has its slashes turned into underscores, e.g.
        // host/a/b.png becomes host_a_b.png, so each image is one flat file. An empty address
        // yields the folder's own path.
        String name = TextUtils.isEmpty(url) ? "" : ManifestTools.trimHTTPHeader(url).replace('/', '_');
        return new File(dir(), name).getAbsolutePath();
    }

    public void checkAndUpdate(String updateTime) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null && !TextUtils.isEmpty(updateTime)) {
            // Saves the time every time it is given; nothing here compares it with the last one.
            PreferencesUtils.putString(context, "rym_bubble_update_time", updateTime);
        }
    }
}
