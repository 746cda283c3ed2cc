/*
 * Setters return this so a listener can chain them, e.g.
 * setOpenType(OPEN_GALLERY_CROP).setCropBuilder(new CropBuilder(1, 1, 400, 400)); execute then
 * hands control to the CameraManager given at construction.
 */
package com.ixrovo.cameraphontopop;

import android.net.Uri;

import java.io.File;

/**
 * What one pick does: its source, crop, thumbnail, the most photos to pick, and the file that the
 * camera or the crop writes.
 */
public class OperateOptions {
    /**
     * Read from DefaultOptions when the object is made, so a later change to the default does not
     * affect existing options.
     */
    private OpenType openType = DefaultOptions.defaultOpenType;
    private CropBuilder cropBuilder;
    private String extParams;
    private boolean enableThumbnail;
    /**
     * One photo unless raised; the setter accepts any value without checking it.
     */
    private int maxSelect = 1;
    private Uri fileUri;
    private final CameraManager manager;

    /**
     * Package-private, so options come only from this package's code, each tied to the manager
     * that will run it.
     */
    OperateOptions(CameraManager manager) {
        this.manager = manager;
    }

    /** starts the pick that these options describe */
    void execute() {
        manager.execute();
    }

    public OpenType getOpenType() {
        return openType;
    }

    public OperateOptions setOpenType(OpenType openType) {
        this.openType = openType;
        return this;
    }

    public CropBuilder getCropBuilder() {
        return cropBuilder;
    }

    public OperateOptions setCropBuilder(CropBuilder cropBuilder) {
        this.cropBuilder = cropBuilder;
        return this;
    }

    public String getExtParams() {
        return extParams;
    }

    public OperateOptions setExtParams(String extParams) {
        this.extParams = extParams;
        return this;
    }

    public boolean isEnableThumbnail() {
        return enableThumbnail;
    }

    public OperateOptions setEnableThunmbnail(boolean enableThumbnail) {
        this.enableThumbnail = enableThumbnail;
        return this;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public OperateOptions setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
        return this;
    }

    /** the file that the camera or the crop writes to */
    public Uri getFileUri() {
        return fileUri;
    }

    /**
     * Only this package sets the output file; callers outside may read it or clear it with
     * delErrorUri.
     */
    void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    /** deletes the file of a pick that did not finish */
    public void delErrorUri() {
        if (fileUri != null && fileUri.getPath() != null) {
            new File(fileUri.getPath()).delete();
        }
        // Cleared whether or not the delete succeeded, so a second call finds nothing to delete.
        fileUri = null;
    }
}
