/*
 * Decodes a Base64 string into a Bitmap and stores it, returning where it went. Mode 0, the
 * default, inserts it through MediaStore; mode 1 writes a PNG under the app's external DCIM files
 * folder. Callers chain from, setData, one mode setter, then save. setData must come before save,
 * because save decodes the stored string. In MediaStore mode the returned URI string is also
 * handed to ImageScanner so the gallery indexes the image.
 */
package com.pingan.papd.medrn.impl.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixrovo.bricksandroid.framework.Library.Algorithm.Base64Utils;
import com.pingan.devlog.DLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class for saving message capture image from bitmap.
 */
public class ImageSaver {

    private Context context;

    private String base64Data;

    /**
     * 0 selects MediaStore insertion and 1 selects file storage; save only tests for 0, so any
     * other value takes the file branch.
     */
    private int saveMode = 0;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public static ImageSaver from(Context context) {
        return new ImageSaver(context);
    }

    public ImageSaver setData(String data) {
        base64Data = data;
        return this;
    }

    public ImageSaver useMediaStore() {
        saveMode = 0;
        return this;
    }

    public ImageSaver useFileStorage() {
        saveMode = 1;
        return this;
    }

    /**
     * Returns a content URI string in MediaStore mode or an absolute path in file mode, and null
     * when the file write fails. Exceptions from decoding or from the MediaStore branch propagate
     * to the caller.
     */
    public String save() {
        Bitmap bitmap = decodeBase64(base64Data);
        String imgFile = null;
        if (saveMode == 0) {
            imgFile = insertIntoMediaStore(bitmap);
            notifyMediaScanner(imgFile);
            DLog.tag("consult.share").log("share img:file Url->" + imgFile + ",thread=" + Thread.currentThread());
        } else {
            imgFile = saveToFile(bitmap);
            DLog.tag("consult.share").log("share img:file fileUrL->" + imgFile + ",thread=" + Thread.currentThread());
        }
        return imgFile;
    }

    private Bitmap decodeBase64(String base64Data) {
        byte[] decodedBytes = Base64Utils.Decode2Bytes(base64Data);
        // decodeByteArray returns null for bytes that are not a decodable image, and that null
        // then reaches the chosen save path.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    private String insertIntoMediaStore(Bitmap bitmap) {
        // Title and description are left as empty strings.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
    }

    private void notifyMediaScanner(String imagePath) {
        Uri uri = Uri.parse(imagePath);
        ImageScanner scanner = ImageScanner.create();
        scanner.scanImage(context, uri);
    }

    private String saveToFile(Bitmap bitmap) {
        FileOutputStream os = null;
        String absoluteFileName = null;
        // getExternalFilesDir returns null when external storage is unavailable; the resulting
        // failure in the try below ends as a null result.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Names the file by the current time in milliseconds, giving consult-img-<millis>.png
            // inside the folder.
            File imagePath = new File(folder, "/consult-img-" + System.currentTimeMillis()
                    + ".png");
            if (!imagePath.exists()) {
                imagePath.createNewFile();
            }
            DLog.tag("consult.share").log("share img:file path->"
                    + imagePath.getAbsolutePath());
            os = new FileOutputStream(imagePath.getAbsolutePath());
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            // Set only after compress returns, so any earlier throw leaves the result null.
            absoluteFileName = imagePath.getAbsolutePath();

        } catch (Throwable e) {
            // Errors are only logged; the caller sees them as a null return.
            DLog.tag("consult.share").log("share img:file path error->" + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return absoluteFileName;
    }
}
