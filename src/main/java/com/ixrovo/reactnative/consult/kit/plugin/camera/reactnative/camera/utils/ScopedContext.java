/*
 * Resolves the device's shared public DCIM directory when constructed and hands it out as a File.
 */
package com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.camera.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ScopedContext {
    private File directory = null;

    public ScopedContext(Context context) {
        initDirectory(context);
    }


    /**
     * Can be called again to recompute the directory, replacing the value set by the constructor.
     */
    public void initDirectory(Context context) {
        this.directory = new File(Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getPath() + "/");
    }

    public File getDirectory() {
        return this.directory;
    }
}
