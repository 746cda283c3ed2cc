/*
 * Copies the traffic database file into the app's external Downloads folder under the same name. A
 * long Toast then shows either the copy's path or the database name followed by "?".
 */
package com.pingan.papd.trafficstatus;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.pingan.papd.trafficstatus.db.PajkAppTrafficDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug tool: copies the traffic records' database file to external storage for a developer to read.
 */
public class PajkTrafficDataExportDb {

    /** Returns the copy, or null when there is nothing to copy or the copy failed. */
    public File export(Context context) {
        File db = context.getDatabasePath(PajkAppTrafficDb.DB_NAME);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File out = null;
        // Copying is skipped when the database file does not exist yet or external storage gives
        // no folder, either because getExternalFilesDir returned null or because the folder could
        // not be created.
        if (db.exists() && dir != null && (dir.isDirectory() || dir.mkdirs())) {
            out = new File(dir, PajkAppTrafficDb.DB_NAME);
            try (InputStream in = new FileInputStream(db); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop. An earlier copy is
                // overwritten, since FileOutputStream truncates the file.
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            } catch (IOException e) {
                out = null;
            }
        }
        Toast.makeText(context, out != null ? out.getAbsolutePath() : db.getName() + " ?", Toast.LENGTH_LONG).show();
        return out;
    }
}
