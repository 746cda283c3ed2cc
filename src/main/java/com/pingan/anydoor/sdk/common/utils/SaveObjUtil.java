/*
 * Stores one object per file with Java serialization and reads it back. Both methods are
 * synchronized on the class, so within the process a save and a restore never overlap. Each method
 * swallows its failures.
 */
package com.pingan.anydoor.sdk.common.utils;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes a serializable object to a file and reads it back (null when there is none).
 */
public class SaveObjUtil {
    /**
     * Overwrites any file already at path; a failure is only logged, so the caller gets no signal
     * that the save did not happen.
     */
    public static synchronized void saveObjectToFile(Object obj, String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
        } catch (Exception e) {
            Logger.e("SaveObjUtil", e);
        } finally {
            // Closing the object stream also closes the file stream it wraps.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Gives null for a missing file, unreadable content or an unknown class, and also when null
     * itself was saved, so null alone does not tell these cases apart.
     */
    public static synchronized Object restoreFromFile(String path) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            return in.readObject();
        } catch (Exception e) {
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
