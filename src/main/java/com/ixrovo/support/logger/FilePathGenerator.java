/*
 * Decides the log file path for each write. On first use, LimitSizeFilePathGenerator picks up the
 * newest matching file in the folder. It keeps returning that path until the file reaches maxSize.
 * It then creates the folder if needed and starts a file named with the current time in
 * milliseconds.
 */
package com.ixrovo.support.logger;

import java.io.File;

/** Chooses the file that the next log text goes to; generateFilePath() gives its path. */
public abstract class FilePathGenerator {

    protected final String dir;
    protected final String prefix;
    protected final String suffix;

    protected FilePathGenerator(String dir, String prefix, String suffix) {
        this.dir = dir;
        // Null becomes empty, so building and matching names never meets null; an empty prefix
        // matches every file.
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
    }

    /** The path of the file to write now. */
    public abstract String generateFilePath();

    /**
     * Keeps writing to the newest file of the folder (named prefix + time + suffix) until it
     * reaches maxSize bytes, then starts a new one.
     */
    public static class LimitSizeFilePathGenerator extends FilePathGenerator {
        private final long maxSize;
        private String current;

        public LimitSizeFilePathGenerator(String dir, String prefix, String suffix, long maxSize) {
            super(dir, prefix, suffix);
            this.maxSize = maxSize;
        }

        @Override
        public synchronized String generateFilePath() {
            if (current == null) {
                current = newest();
            }
            // The size is checked on every call. With maxSize 1048576, a file that has reached
            // that size makes the call return a new path. A file that has vanished reports length
            // 0 and is reused.
            if (current == null || new File(current).length() >= maxSize) {
                new File(dir).mkdirs();
                current = new File(dir, prefix + System.currentTimeMillis() + suffix).getAbsolutePath();
            }
            return current;
        }

        private String newest() {
            File[] files = new File(dir).listFiles();
            File best = null;
            if (files != null) {
                for (File f : files) {
                    // Among files that match the prefix and suffix, the most recently modified one
                    // wins; subfolders are skipped.
                    if (f.isFile() && f.getName().startsWith(prefix) && f.getName().endsWith(suffix)
                            && (best == null || f.lastModified() > best.lastModified())) {
                        best = f;
                    }
                }
            }
            return best == null ? null : best.getAbsolutePath();
        }
    }
}
