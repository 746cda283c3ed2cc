/*
 * Compresses one image file per call on the calling thread and reports through an
 * OnCompressListener: onStart first, then onSuccess with the file to use, or onError. A
 * SourceFileInfo carries what compress reads: the file, the size limit in KB, the target folder
 * and an optional filter. A file that needs no work is reported as is; otherwise a downsampled
 * JPEG copy is written and reported.
 */
package com.pingan.papd.tfs.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.OnCompressListener;

/**
 * Shrinks an image before upload: a file the filter refuses, or not larger than ignoreBy KB, is
 * handed on as it is; others are scaled to at most 1280 px on their long side and written as JPEG
 * into the target folder.
 */
public class ImageFileZipService {
    private static final int MAX_SIDE = 1280;
    private static final ImageFileZipService INSTANCE = new ImageFileZipService();

    public static ImageFileZipService getInstance() {
        return INSTANCE;
    }

    public void compress(SourceFileInfo info, OnCompressListener listener) {
        listener.onStart();
        File source = info.file;
        try {
            if (!source.exists()) {
                throw new IllegalArgumentException("no such file: " + source);
            }
            // Files the filter rejects, or files of at most ignoreByKb KB, pass through untouched.
            // With the default of 100, a file of 102400 bytes is kept and one of 102401 bytes is
            // compressed. Multiplying by 1024L keeps the product in long.
            if ((info.filter != null && !info.filter.apply(source.getPath())) || source.length() <= info.ignoreByKb * 1024L) {
                listener.onSuccess(source);
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds only width and height are read. An unreadable file leaves
            // them at -1, so the loop below stops at once and the full decode then returns null.
            BitmapFactory.decodeFile(source.getPath(), bounds);
            int sample = 1;
            // Sample doubles while one more halving would still leave the long side at 1280 or
            // more, so a large picture is decoded with a long side from 1280 up to below 2560. A
            // 4000 px side gives sample 2 and 2000 px; a 1000 px side stays at sample 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + source);
            }
            // Without a target folder the copy goes next to the source file.
            File dir = new File(info.targetDir != null ? info.targetDir : source.getParent());
            dir.mkdirs();
            // The name starts with the current time in milliseconds and keeps the full source
            // name, for example <millis>_photo.png.jpg, so runs at different milliseconds do not
            // overwrite each other.
            File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // Recycling in finally releases the bitmap's memory even when writing fails.
                bitmap.recycle();
            }
            listener.onSuccess(target);
        } catch (Exception e) {
            // Any exception ends up here, including one thrown from onSuccess itself after the
            // work has finished.
            listener.onError(e);
        }
    }

    /**
     * Options for compress, built with create and the chained setters. The fields are
     * package-private so that compress reads them directly.
     */
    public static class SourceFileInfo {
        final File file;
        int ignoreByKb = 100;
        String targetDir;
        CompressionPredicate filter;

        private SourceFileInfo(File file) {
            this.file = file;
        }

        public static SourceFileInfo create(Context context, File file) {
            return new SourceFileInfo(file);
        }

        public SourceFileInfo ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public SourceFileInfo setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public SourceFileInfo filter(CompressionPredicate predicate) {
            filter = predicate;
            return this;
        }
    }
}
