/*
 * Walks a log folder and all its subfolders, deleting every file older than the cutoff; the
 * folders themselves stay, even when they end up empty.
 */
package com.ixrovo.support.logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Deletes the log files in a folder (and its subfolders) last changed more than keepDays days ago. */
public class ClearOverdueLogTask extends LogTask {

    private final String dir;
    private final int keepDays;

    public ClearOverdueLogTask(String dir, int keepDays) {
        this.dir = dir;
        this.keepDays = keepDays;
    }

    @Override
    public void run() {
        if (dir == null) {
            return;
        }
        // The cutoff is now minus keepDays. With 7, a file changed eight days ago is deleted and
        // one changed six days ago stays. A value of 0 deletes every file older than this moment.
        clear(new File(dir), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(keepDays));
    }

    private static void clear(File folder, long oldest) {
        File[] files = folder.listFiles();
        // listFiles returns null for a folder that is missing or can't be read, and that branch
        // then simply ends.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clear(file, oldest);
            } else if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
