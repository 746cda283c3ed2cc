/*
 * Drives one photo pick across two activity results. execute reads the OperateOptions to choose
 * the camera, the gallery or the multi-select album, and hands the intent to the action listener
 * to start. onActivityResult then either launches the crop, whose output path is kept in the
 * options' file uri, or delivers the file to the single-file listener and the list listener. The
 * options object is the state shared between the two calls, and release swaps in fresh options,
 * which drops the stored file uri.
 */
package com.ixrovo.cameraphontopop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixrovo.cameraphontopop.wrapimpl.OnGetPhotosActionListener;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectFileListener;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectMoreFilesListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a pick as its options say: camera, gallery or the app's album, then the crop, then hands the
 * files to the listener. Request codes: 290 camera, 291 gallery, 292 crop, 293 album.
 */
public class CameraManager {

    /**
     * Shared key: the max-select count goes out and the selected ImageItem list comes back under
     * this same extra.
     */
    static final String EXTRA_SELECTED = "com.photo.album.MAX_SELECT_ACTION";

    private final Context context;
    private final OnGetPhotosActionListener actionListener;
    private final OnSelectFileListener fileListener;
    private final OnSelectMoreFilesListener<ImageItem> moreFilesListener;
    /**
     * Not final, because release replaces it; it is built with a back reference to this manager.
     */
    private OperateOptions options = new OperateOptions(this);

    @SuppressWarnings("unchecked")
    public CameraManager(Context context, OnGetPhotosActionListener actionListener,
                         OnSelectFileListener fileListener, OnSelectMoreFilesListener moreFilesListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.fileListener = fileListener;
        this.moreFilesListener = moreFilesListener;
    }

    public OperateOptions getOptions() {
        return options;
    }

    /** starts the screen of the options' source */
    public void execute() {
        switch (options.getOpenType()) {
            case OPEN_CAMERA:
            case OPEN_CAMERA_CROP: {
                // The capture target is created and stored first, because case 290 reads the path
                // back from the options and not from the result intent.
                Uri file = DefaultOptions.getInstance(context).createImageUri();
                options.setFileUri(file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(file));
                actionListener.openCamera(intent);
                break;
            }
            case OPEN_GALLERY:
            case OPEN_GALLERY_CROP: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                actionListener.openGallery(intent);
                break;
            }
            default: {
                Intent intent = new Intent().setClassName(context, "com.ixrovo.selectedphoto.SelectImageActivity");
                intent.putExtra(EXTRA_SELECTED, options.getMaxSelect());
                actionListener.selectMultiplePhotos(intent);
                break;
            }
        }
    }

    /** a file uri that another app may write, through the app's FileProvider from Android 7 on */
    private Uri shareable(Uri file) {
        // From API 24 on, a file uri cannot be passed to another app, so it is wrapped in a
        // provider uri whose authority is the package name plus .fileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
                    new File(file.getPath()));
        }
        return file;
    }

    /** takes the result of a screen that execute() started (RESULT_OK only) */
    public void onActivityResult(int requestCode, Intent data) {
        try {
            switch (requestCode) {
                case 290:
                    // Camera: the path is the one stored by execute, and the crop runs only for
                    // OPEN_CAMERA_CROP.
                    picked(options.getFileUri().getPath(), options.getOpenType() == OpenType.OPEN_CAMERA_CROP);
                    break;
                case 291:
                    // Gallery: the picked content uri is first copied to a temp file, so the crop
                    // and the delivery always work on a real path; a null intent throws and is
                    // handled by the catch below.
                    picked(copyToCache(data.getData()), options.getOpenType() == OpenType.OPEN_GALLERY_CROP);
                    break;
                case 292:
                    // Crop result: the stored uri is the crop output set by picked.
                    deliver(options.getFileUri().getPath());
                    break;
                case 293: {
                    // A missing intent or extra gives an empty list. A list listener takes
                    // precedence; otherwise the single-file listener gets only the first path.
                    List<ImageItem> items = data == null ? null : data.<ImageItem>getParcelableArrayListExtra(EXTRA_SELECTED);
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    if (moreFilesListener != null) {
                        moreFilesListener.onSelectFiles(items);
                    } else if (fileListener != null && !items.isEmpty()) {
                        fileListener.onSelectedAsy(items.get(0).imagePath);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure clears the stored uri and delivers nothing: the list listener gets an
            // empty list and the single-file listener is not called.
            e.printStackTrace();
            options.delErrorUri();
            deliver(null);
        }
    }

    private void picked(String path, boolean crop) {
        // The crop is skipped when no crop builder is set, even for a crop open type, and the
        // original path is delivered instead.
        if (crop && options.getCropBuilder() != null) {
            // A new output file replaces the stored uri, so the later code 292 reads the cropped
            // file and not the source.
            Uri output = DefaultOptions.getInstance(context).createImageUri();
            options.setFileUri(output);
            actionListener.cropPhoto(options.getCropBuilder().buildIntent(shareable(Uri.fromFile(new File(path))), shareable(output)));
        } else {
            deliver(path);
        }
    }

    private String copyToCache(Uri uri) throws Exception {
        File file = DefaultOptions.getInstance(context).createTempFile();
        // Both streams close even on failure; any read error propagates to the catch in
        // onActivityResult.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    /** hands over one photo (none when path is null) */
    private void deliver(String path) {
        // Both listeners may be called for one photo, but the single-file listener only with a
        // real path.
        if (fileListener != null && path != null) {
            fileListener.onSelectedAsy(path);
        }
        if (moreFilesListener != null) {
            List<ImageItem> items = new ArrayList<>();
            if (path != null) {
                ImageItem item = new ImageItem();
                item.imagePath = path;
                // The thumbnail path stays null when thumbnails are off or when decoding fails.
                if (options.isEnableThumbnail()) {
                    item.thumbnailPath = thumbnail(path);
                }
                items.add(item);
            }
            moreFilesListener.onSelectFiles(items);
        }
    }

    private String thumbnail(String path) {
        DefaultOptions defaults = DefaultOptions.getInstance(context);
        File thumb = defaults.getThumbFile(path);
        // Decoded at the default thumb size, then written as JPEG at quality 80 to the defaults'
        // thumb file; any failure gives null.
        Bitmap bitmap = new PhotoUtil().decodeBitmap(path, defaults.getThumbWidth(), defaults.getThumbHeight());
        if (bitmap == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumb.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        options = new OperateOptions(this);
    }
}
