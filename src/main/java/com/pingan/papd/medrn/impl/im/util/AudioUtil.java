/*
 * Looks up a stored chat voice file by its address, without fetching anything.
 */
package com.pingan.papd.medrn.impl.im.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.support.util.MD5Util;

import java.io.File;

/**
 * Where a chat voice message is kept on the phone.
 */
public final class AudioUtil {

    /** The kept file of the voice message at that address, or null when it is not on the phone. */
    public static String getAudioFilePath(Context context, String audioUrl) {
        if (context == null || TextUtils.isEmpty(audioUrl)) {
            return null;
        }
        // The file sits in the cache folder's im_audio directory, named by the MD5 of the full
        // address, so the same address always maps to the same name.
        File file = new File(new File(context.getCacheDir(), "im_audio"), MD5Util.md5(audioUrl));
        return file.exists() ? file.getPath() : null;
    }
}
