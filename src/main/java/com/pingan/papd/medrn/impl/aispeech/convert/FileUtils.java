/*
 * Makes sure a file path exists before a recording is written to it.
 */
package com.pingan.papd.medrn.impl.aispeech.convert;

import java.io.File;
import java.io.IOException;

/**
 * Files of the speech recordings.
 */
public class FileUtils {

    /** Makes the file's folder and the (empty) file when they are missing; whether it is there. */
    public static boolean prepareFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A path with no parent folder skips this step; a folder that can't be made gives false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            // An existing file counts as success and is left as it is.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
