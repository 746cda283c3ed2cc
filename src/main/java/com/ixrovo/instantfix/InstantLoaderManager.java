/*
 * Keeps track of one hot patch per process: it finds it, verifies it, loads it and swaps it for a
 * newer one. init fills InstantPatchEnv and prepares the patch folder, then loads the locally
 * saved patch on a background thread and asks InstantUpdater for updates. upgradePatch,
 * disablePatch and enablePatch are later entry points, and each refuses to act until init has set
 * initialized. currentPatch and currentLoader describe what is loaded and are changed from
 * background threads, while patchLoading marks a server patch that is being applied so
 * disablePatch can wait for it. Every patch must pass checkPatchInfo before loading, and each
 * failure rolls back to the previous patch or to no patch.
 */
package com.ixrovo.instantfix;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixrovo.instantfix.loader.IPatchLoad;
import com.ixrovo.instantfix.loader.PatchLoaderFactory;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The manager class of instant fix loading. This class is the entry for other
 * business code to use the instant fix feature.
 *
 *
 */
public class InstantLoaderManager {
    /**
     * The context kept for the process, set only by the first init call; later calls keep this
     * first value.
     */
    private static Context appContext;
    /**
     * The loader that holds the applied patch; unloadPatch copes with it being null while
     * currentPatch is set by recreating it from the patch file.
     */
    private static IPatchLoad currentLoader;
    /**
     * Info of the applied patch, or null when nothing is loaded; applyServerPatch compares
     * incoming versions and hashes against it.
     */
    private static InstantPatchInfo currentPatch;
    /**
     * Set only after the patch folder is known to exist; upgradePatch, disablePatch and
     * enablePatch do nothing while it is false.
     */
    private static boolean initialized;
    /**
     * True while applyServerPatch runs on an upgrade thread; upgrade requests that arrive
     * meanwhile are dropped, and disablePatch polls it before unloading.
     */
    private static AtomicBoolean patchLoading = new AtomicBoolean(false);

    static {
        // Puts the environment into sentinel values; with hostVersion at -1, checkPatchInfo
        // rejects every patch until init replaces it.
        InstantPatchEnv.appContext = null;
        InstantPatchEnv.hostVersion = -1;
        InstantPatchEnv.hostId = -1;
        InstantPatchEnv.patchFolder = null;
        // Runs once, when the class is first used, so the native library is loaded before any init
        // body executes.
        System.loadLibrary("secure-lib");
    }

    /**
     * This method initialize the InstantLoadManager. Should call this method
     * in the host application's attachBaseContext() method. This method will init
     * the instant fix framework and apply the local patch if it exists.
     *
     * @param context The context of the host
     * @param hostVer The host version
     * @param hostID  The host id
     */
    public static void init(@NonNull Context context, long hostVer, long hostID) {
        try {
            // An Activity context is swapped for its application context; any other context is
            // kept as given.
            if (appContext == null) {
                if (context instanceof Activity) {
                    // Should not hold the activity context. This may lead to be leak.
                    appContext = context.getApplicationContext();
                } else {
                    // Here we presume this is the Application Context
                    appContext = context;
                }
            }

            InstantPatchEnv.appContext = appContext;
            // Host version and id are overwritten on every init call, even though appContext is
            // kept from the first call.
            InstantPatchEnv.hostVersion = hostVer;
            InstantPatchEnv.hostId = hostID;
            InstantLogger.info("Instant_Patch", String.format("HostID = %d, Host Version = %d",
                    hostID, hostVer));
            // The folder is "instant_patch" under the app's internal files directory, created on
            // first run and reused afterwards.
            if (InstantPatchEnv.patchFolder == null) {
                InstantPatchEnv.patchFolder = new File(appContext.getFilesDir(), "instant_patch");
            }
            if (!InstantPatchEnv.patchFolder.exists()) {
                // If the folder can't be created, the method returns before initialized is set, so
                // every later upgrade, disable or enable call is refused.
                if (!InstantPatchEnv.patchFolder.mkdir()) {
                    InstantLogger.error("Instant_Patch", "Can't create the patch folder");
                    return;
                }
            }
            InstantLogger.info("Instant_Patch", "Instant Patch folder: " + InstantPatchEnv.patchFolder.getAbsolutePath());
            // Set before the enable flag is read, so a disabled feature can still be re-enabled
            // through enablePatch.
            initialized = true;
            // When the persisted flag is off, no local patch is loaded; only the update check
            // runs, on its own thread.
            if (!PatchUtils.getPatchEnableFlag(appContext)) {
                InstantLogger.info("Instant_Patch", "The instant fix is disable! Check update!");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InstantUpdater.checkUpdate();
                    }
                }).start();
                return;
            }

            // Loading runs off the calling thread, so attachBaseContext returns at once and
            // getPatchInfo stays null until loadLocalPatch finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The update check runs only after the local load attempt, so a newly offered
                    // patch is compared against the patch already applied.
                    try {
                        long start = System.currentTimeMillis();
                        loadLocalPatch();
                        InstantLogger.info("Instant_Patch", String.format(
                                "====Apply Local Patch cost %dms", System.currentTimeMillis() - start));
                        // Check update
                        InstantUpdater.checkUpdate();
                    } catch (Exception e) {
                        InstantLogger.error("Instant_Patch", "Exception in apply local patch thread!");
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            InstantLogger.error("Instant_Patch", "Exception when InstantLoaderManager init!!");
            e.printStackTrace();
        }
    }

    /**
     * Upgrade to the new patch. This is an async process. We should pass the suggest {@link InstantPatchInfo}
     * to the manager for the new patch.
     *
     * @param patchInfo The new {@link InstantPatchInfo}
     */
    static void upgradePatch(@NonNull final InstantPatchInfo patchInfo) {
        // Returns at once; the patch is applied on a new thread, and the outcome is seen only
        // through getPatchInfo and the logs.
        InstantLogger.info("Instant_Patch", "Upgrade the patch!");
        try {
            if (!initialized) {
                InstantLogger.error("Instant_Patch", "InstantLoaderManager have not init!!!");
                return;
            }
            // The persisted flag is read again here, so upgrades offered after disablePatch are
            // ignored until enablePatch runs.
            if (!PatchUtils.getPatchEnableFlag(appContext)) {
                InstantLogger.info("Instant_Patch", "The instant fix is disable!");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is checked and then set, so a request that arrives during an
                        // apply is dropped, not queued.
                        if (patchLoading.get()) {
                            InstantLogger.warn("Instant_Patch", "Current is in load patch process!!!");
                            return;
                        }
                        patchLoading.set(true);
                        long start = System.currentTimeMillis();
                        applyServerPatch(patchInfo);
                        InstantLogger.info("Instant_Patch", String.format("====Apply Server Patch cost %dms",
                                System.currentTimeMillis() - start));
                        // Cleared on both the success path and the exception path, so one failed
                        // apply doesn't block later upgrades or disablePatch.
                        patchLoading.set(false);
                    } catch (Exception e) {
                        InstantLogger.error("Instant_Patch", "Exception in apply server patch thread!!");
                        e.printStackTrace();
                        patchLoading.set(false);
                    }
                }
            }).start();
        } catch (Exception e) {
            InstantLogger.error("Instant_Patch", "Exception when upgradePatch!!");
            e.printStackTrace();
        }
    }

    /**
     * Disable this instant fix feature. This is an async process. In this case, we will unload the
     * patches and delete the patch file in the folder.
     */
    static void disablePatch() {
        // Clears the persisted flag at once, then unloads and deletes the patch on a new thread if
        // one is applied.
        if (!initialized) {
            InstantLogger.error("Instant_Patch", "InstantLoaderManager have not init!!!");
            return;
        }
        InstantLogger.info("Instant_Patch", "Disable the instant fix");
        // The flag is stored before unloading, so the next init skips the local patch even if the
        // unload below fails or times out.
        PatchUtils.setPatchEnableFlag(appContext, false);
        // With no patch loaded in this process, the stored patch files are cleared right away on
        // the calling thread.
        if (currentPatch == null) {
            PatchUtils.clearLocalPatch(appContext);
            InstantLogger.info("Instant_Patch", "Do not apply local patch. Clear the patch folder");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                InstantLogger.info("Instant_Patch", "Unload the local patch for hotfix disable!");
                // Waits at most five one-second sleeps for an apply in progress; for example, an
                // apply that ends after about 3s lets the loop exit once the third sleep is over.
                int waitCount = 5;
                try {
                    while (waitCount > 0 && patchLoading.get()) {
                        InstantLogger.warn("Instant_Patch", "Current is in load process, wait 1s!");
                        waitCount--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // After five seconds of waiting the unload is skipped, leaving the patch in
                    // memory for this process, while the cleared flag keeps it from loading at the
                    // next start.
                    if (patchLoading.get()) {
                        InstantLogger.warn("Instant_Patch", "Exist unload due to wait timeout!");
                        return;
                    }
                    long start = System.currentTimeMillis();
                    // The result of unloadPatch is not checked; the fields and the stored files
                    // are cleared either way.
                    unloadPatch();
                    currentPatch = null;
                    currentLoader = null;
                    PatchUtils.clearLocalPatch(appContext);
                    InstantLogger.info("Instant_Patch", String.format("====Unload Local Patch cost %dms",
                            System.currentTimeMillis() - start));
                } catch (Exception e) {
                    InstantLogger.error("Instant_Patch", "Exception in unLoadPatch");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Enable this instant fix feature. Sync process.
     */
    static void enablePatch() {
        // Only stores the flag; no patch is loaded now, and the change takes effect at the next
        // init or the next upgradePatch.
        if (!initialized) {
            InstantLogger.error("Instant_Patch", "InstantLoaderManager have not init!!!");
            return;
        }
        InstantLogger.info("Instant_Patch", "Enable the instant fix");
        PatchUtils.setPatchEnableFlag(appContext, true);
    }

    /**
     * Get the current {@link InstantPatchInfo}. It depends on {@link #currentPatch}.
     *
     * @return The current {@link InstantPatchInfo}. Return null if it does not have the patch.
     */
    @Nullable
    public static InstantPatchInfo getPatchInfo() {
        // Assigned from background threads, so a caller on another thread may get null until the
        // local load or an upgrade has finished.
        return currentPatch;
    }

    /**
     * Load the local patch. This method will get the patch info from the local area
     * and then load the patch.
     *
     * @return True if load the local patch successfully.
     */
    private static boolean loadLocalPatch() {
        // Every failure path clears the stored patch and resets both fields, so the process ends
        // with either a verified patch loaded or none.
        InstantLogger.info("Instant_Patch", "Search local patch info");
        boolean result;
        IPatchLoad loader;
        // Reads the patch info that applyServerPatch last saved through
        // PatchUtils.saveLatestPatchInfo.
        InstantPatchInfo patchInfo = PatchUtils.loadLatestPatchInfo(appContext);
        if (patchInfo == null) {
            InstantLogger.warn("Instant_Patch", "Do not have the local patch info!");
            // Roll back to the base status
            PatchUtils.clearLocalPatch(appContext);
            currentPatch = null;
            currentLoader = null;
            return false;
        }

        // A saved patch built for a different host version or id, or whose file hash no longer
        // matches, is thrown away here.
        if (!checkPatchInfo(patchInfo)) {
            // Roll back to the base status
            PatchUtils.clearLocalPatch(appContext);
            currentPatch = null;
            currentLoader = null;
            return false;
        }

        // Both fields are set only when load succeeds, which keeps currentPatch and currentLoader
        // consistent.
        loader = loadPatch(patchInfo);
        if (loader != null) {
            currentPatch = patchInfo;
            currentLoader = loader;
            result = true;
        } else {
            InstantLogger.warn("Instant_Patch", "Failed to load local patch!");
            // Roll back to the base status
            PatchUtils.clearLocalPatch(appContext);
            currentPatch = null;
            currentLoader = null;
            result = false;
        }
        return result;
    }

    /**
     * Apply the server patch file sync.
     *
     * @param patchInfo The {@link InstantPatchInfo} for the target patch.
     * @return True if load the server patch successfully.
     */
    private static boolean applyServerPatch(@NonNull InstantPatchInfo patchInfo) {
        // Steps run in order: verify, compare with the current patch, copy into the patch folder,
        // unload the old patch, load the new one, then save its info.
        InstantLogger.info("Instant_Patch", "Apply server patch info: " + patchInfo.toString());
        // A patch that fails verification has its downloaded file deleted, so a bad file isn't
        // left behind.
        if (!checkPatchInfo(patchInfo)) {
            if (patchInfo.getFile() != null) {
                patchInfo.getFile().delete();
            }
            return false;
        }

        IPatchLoad loader;
        if (currentPatch != null) {
            // Only a strictly higher version is accepted; with current version 3, an incoming 3 is
            // rejected and an incoming 4 goes on.
            if (currentPatch.getVersion() >= patchInfo.getVersion()) {
                InstantLogger.error("Instant_Patch", "The latest patch is newest than this one!");
                return false;
            }

            // An equal hash means the same file content, so the loader stays in place; only the
            // file copy and the saved info are updated.
            if (patchInfo.getHash().equals(currentPatch.getHash())) {
                // Do not need reload the patch. Do not unload & load again.
                // We just update the patch info.
                InstantLogger.warn("Instant_Patch", "Same patch file. We just update the patch info, no need reload patch");
                if(!copyPatchFile(patchInfo)) {
                    return false;
                }

                if (!PatchUtils.saveLatestPatchInfo(appContext, patchInfo)) {
                    InstantLogger.warn("Instant_Patch", "Failed to save the roll back plugin info");
                }
                currentPatch = patchInfo;
                return true;
            }
        }
        // Copy patch file.
        if(!copyPatchFile(patchInfo)) {
            // Copying first points patchInfo's file at the patch-folder copy, so loading, saving
            // and later deletion all use that path.
            return false;
        }
        // Firstly, we unload the current patch
        if (!unloadPatch()) {
            // Unloading comes before loading, so two patches are never loaded together; if it
            // fails, nothing is saved and the current patch info stays.
            InstantLogger.error("Instant_Patch", "Failed to unload previous patch!");
            // Do not save the post patch info
            return false;
        }

        // Secondly, we load the new patch
        loader = loadPatch(patchInfo);
        // When the new patch won't load, its files are deleted and the previous patch is loaded
        // again; if that also fails, the state drops to no patch.
        if (loader == null) {
            InstantLogger.error("Instant_Patch", "Failed to load the server newest patch!");
            PatchUtils.deletePatchFiles(patchInfo);
            // Roll back to the current status
            if (currentPatch != null) {
                loader = loadPatch(currentPatch);
                if (loader == null) {
                    InstantLogger.error("Instant_Patch", "Failed to re-load the previous patch!");
                    // Roll back to the default status
                    currentPatch = null;
                    currentLoader = null;
                }
            } else {
                currentPatch = null;
                currentLoader = null;
            }
            return false;
        }

        // Info is saved only after a load succeeds, and the old patch's files are deleted only
        // after saving works, so the saved info never points to deleted files.
        InstantLogger.info("Instant_Patch", "Save the newest patch info!");
        //Thirdly, we save the newest patch info
        if (PatchUtils.saveLatestPatchInfo(appContext, patchInfo)) {
            if (currentPatch != null) {
                // Clear the previous patch data
                PatchUtils.deletePatchFiles(currentPatch);
            }
            currentPatch = patchInfo;
            currentLoader = loader;
        } else {
            // When saving fails, the new files are deleted, currentPatch and currentLoader keep
            // their earlier values, and the method still returns true.
            InstantLogger.warn("Instant_Patch", "Failed to update the latest patch info with newest!");
            PatchUtils.deletePatchFiles(patchInfo);
        }
        return true;
    }

    /**
     * Load the patch file.
     *
     * @param info The {@link InstantPatchInfo} object of the patch. It must be included the
     *             patch file path.
     * @return The {@link IPatchLoad} which loaded the patch, or null on failure.
     */
    @Nullable
    private static IPatchLoad loadPatch(@NonNull InstantPatchInfo info) {
        // info's file must be non-null, because it is dereferenced here before the try block.
        InstantLogger.info("Instant_Patch", "Load patch file: " + info.getFile().getAbsolutePath());
        IPatchLoad loader;
        try {
            // The factory builds a loader from appContext and info; a null loader, a false result
            // from load(), or an exception all give null.
            loader = PatchLoaderFactory.createPatchLoader(appContext, info);
            if (loader != null && loader.load()) {
                InstantLogger.info("Instant_Patch", "Load patch Done!");
                return loader;
            }
        } catch (Exception e) {
            InstantLogger.error("Instant_Patch", "Exception when load patch: " + info.getFilePath());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when no patch is applied. A missing loader is rebuilt only if the patch file
     * still verifies, and an exception from unload returns false.
     */
    private static boolean unloadPatch() {
        InstantLogger.info("Instant_Patch", "Unload local patch");
        if (currentPatch == null) {
            InstantLogger.info("Instant_Patch", "Do not apply any patch!");
            return true;
        }

        if (currentLoader == null) {
            // No loader is kept for the current patch, so recreate one from the patch file.
            if (!verifyPatchFile(currentPatch)) {
                InstantLogger.error("Instant_Patch", "Can't find the latest patch loader and patch file!");
                return false;
            }
            InstantLogger.error("Instant_Patch", "Can't find the latest patch loader, create it with patch file");
            currentLoader = PatchLoaderFactory.createPatchLoader(appContext, currentPatch);
        }
        try {
            if (currentLoader != null) {
                return currentLoader.unload();
            } else {
                return false;
            }
        } catch (Exception e) {
            InstantLogger.error("Instant_Patch", "Exception when unload patch");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A patch passes three gates: its own fields must be valid, it must match this host's version
     * and id, and its file hash must match. For example, with host version 12, a patch built for
     * 11 is rejected.
     */
    private static boolean checkPatchInfo(InstantPatchInfo info) {
        InstantLogger.info("Instant_Patch", "check the patch info and file");
        if (!info.isValid()) {
            InstantLogger.warn("Instant_Patch", "Patch Info is invalid!");
            return false;
        }
        // hostVersion equal to -1 means init has not run yet, so nothing can match.
        if (InstantPatchEnv.hostVersion == -1 || InstantPatchEnv.hostVersion != info.getHostVersion() ||
                InstantPatchEnv.hostId != info.getHostId()) {
            InstantLogger.error("Instant_Patch", "Patch is not for this host version.");
            return false;
        }

        return verifyPatchFile(info);
    }

    /**
     * Checks that the file exists and is readable, then compares a salted MD5 of its content with
     * the hash stored in the info.
     */
    private static boolean verifyPatchFile(@NonNull InstantPatchInfo info) {
        if (info == null) {
            InstantLogger.error("Instant_Patch", "The patchInfo is null");
            return false;
        }
        File patchFile = info.getFile();
        if (patchFile == null || !patchFile.exists()) {
            InstantLogger.error("Instant_Patch", "The patch file is not exist!");
            return false;
        }

        if (!patchFile.canRead()) {
            InstantLogger.error("Instant_Patch", "The patch file can not be read. " + info.getFilePath());
            return false;
        }

        String fileHash = PatchUtils.getFileMd5WithSalt(info.getFile());
        String infoHash = info.getHash();
        // If either hash is empty, the check fails, so an info without a hash can never pass.
        if (TextUtils.isEmpty(fileHash) || TextUtils.isEmpty(infoHash)) {
            return false;
        }
        boolean hashEqual = fileHash.equals(infoHash);
        if (!hashEqual) {
            InstantLogger.error("Instant_Patch", String.format("The hash different.\r\nFile hash:%s\r\nInfoHash:%s",
                    fileHash, infoHash));
        }
        return hashEqual;
    }

    /**
     * The target name is the patch name, which is hash plus extension, inside the patch folder, so
     * equal content always maps to the same file.
     */
    private static boolean copyPatchFile(InstantPatchInfo info) {
        InstantLogger.info("Instant_Patch", "Copy patch file to patch folder");
        File patchFile = info.getFile();
        File targetFile = new File(InstantPatchEnv.patchFolder, info.getName());
        // The copy is skipped when the target already holds a file with the expected hash, which
        // makes repeated upgrades with the same file cheap.
        if (targetFile.exists() && info.getHash().equals(PatchUtils.getFileMd5WithSalt(targetFile))) {
            InstantLogger.info("Instant_Patch", "The patch file is exist! No need to copy it!");
            info.setFile(targetFile);
            return true;
        }

        if(!PatchUtils.copyFile(patchFile, targetFile)) {
            InstantLogger.warn("Instant_Patch", "Failed to copy file to patch folder!");
            return false;
        }
        // The info is re-pointed at the patch-folder copy; every later step, and the saved JSON,
        // use this path.
        info.setFile(targetFile);
        return true;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Shows whether a server patch is being applied right now.
     */
    static boolean isPatchLoading() {
        return patchLoading.get();
    }
}
