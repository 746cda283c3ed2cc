/*
 * Carries the fixed inputs of one unzip run: the archive, the target directory path, the two
 * extraction options and the progress listener, all set at construction.
 */
package com.pingan.kdownload.zip;

import java.io.File;

/**
 * What {@link ResourceFileUnzip#unzip(UnZipParam)} unpacks, where to, how, and whom it tells.
 */
public class UnZipParam {
    public final File zipFile;
    public final String unZipDir;
    /** drop each entry's first directory */
    public final boolean removeRootDir;
    /** fail on a file that exists already */
    public final boolean noOverwrite;
    public final UnZipProgress progressListener;

    /**
     * Arguments are stored as given with no checks, so null values pass through to the unzip code.
     */
    public UnZipParam(File zipFile, String unZipDir, boolean removeRootDir, boolean noOverwrite,
                      UnZipProgress progressListener) {
        this.zipFile = zipFile;
        this.unZipDir = unZipDir;
        this.removeRootDir = removeRootDir;
        this.noOverwrite = noOverwrite;
        this.progressListener = progressListener;
    }
}
