package com.ixrovo.instantfix;

import android.content.Context;

/**
 * The host's side of the patch update: it asks the patch server and downloads the patch file,
 * then hands each result back to InstantUpdater.
 */
public abstract class AbstractHostUpdater {

    /**
     * Asks the server whether a patch newer than currentVersion exists; the answer goes to
     * InstantUpdater.onPatchInfoResult.
     */
    public abstract void checkPatchUpdate(Context context, long currentVersion);

    /**
     * Downloads the patch; the file goes to InstantUpdater.onPatchDownloadResult.
     */
    public abstract void downloadPatch(Context context, String url, String md5, String type);
}
