/*
 * Given a MediaStore content URI, asks the system media scanner to index the image behind it.
 * scanImage first sends a media-mounted broadcast, then looks up the file path in the URI's DATA
 * column. When a path is found, it sends a scan-file broadcast and also opens a
 * MediaScannerConnection. That connection's client scans the path once connected and disconnects
 * when the scan completes. Broadcast and connection failures are swallowed, and a missing path
 * just skips the scan, so callers get no result back.
 */
package com.pingan.papd.medrn.impl.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.pingan.devlog.DLog;

import java.io.File;

public class ImageScanner {

    public static ImageScanner create() {
        return new ImageScanner();
    }

    /**
     * Shared with ScannerClient: the connection created in startMediaScan is the one its callbacks
     * scan with and disconnect.
     */
    private MediaScannerConnection scannerConnection;

    private ScannerClient scannerClient;

    private void sendMountedBroadcast(Context context, Uri uri) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        } catch (Exception e) {
        }
    }

    private void sendScanBroadcast(Context context, Uri uri, String path) {
        try {
            // The broadcast carries a file URI built from the resolved path; the content URI is
            // only logged.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            DLog.tag("consult.share").log("save img:file path->" + path + ",uri=" + uri);
        } catch (Exception e) {

        }
    }

    private void startMediaScan(Context context, Uri uri, String path) {
        try {
            scannerClient = new ScannerClient(path);
            scannerConnection = new MediaScannerConnection(context, scannerClient);
            scannerConnection.connect();
        } catch (Exception e) {
        }
    }

    private String queryFilePath(Context context, Uri uri) {
        String filePath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Requires exactly one row, so zero or several rows leave the path null. A null cursor
            // or a missing DATA column throws, and the catch below handles it.
            if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.DATA));
            } else {
                DLog.tag("consult.share").log("save img:file path not find from content resolver");
            }
        } catch (Throwable e) {
            DLog.tag("consult.share").log("save img:get file path from content resolver error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public void scanImage(Context context, Uri uri) {
        sendMountedBroadcast(context, uri);
        String filePath = queryFilePath(context, uri);
        if (filePath != null) {
            sendScanBroadcast(context, uri, filePath);
            // The same path goes to both the broadcast and the scanner connection.
            startMediaScan(context, uri, filePath);
        }
    }

    class ScannerClient implements MediaScannerConnectionClient {

        String filePath;

        public ScannerClient(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onMediaScannerConnected() {
            if (scannerConnection != null) {
                // Passes image/jpeg as the MIME type whatever the file's actual format.
                scannerConnection.scanFile(filePath, "image/jpeg");
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (scannerConnection != null) {
                // Disconnecting after the one scan releases the scanner service binding.
                scannerConnection.disconnect();
            }
        }
    }
}
