/*
 * Chosen per pick through OperateOptions.setOpenType; new options start with
 * DefaultOptions.defaultOpenType.
 */
package com.ixrovo.cameraphontopop;

/**
 * Where the photo comes from, and whether it is cropped after.
 */
public enum OpenType {
    OPEN_CAMERA, OPEN_CAMERA_CROP, OPEN_GALLERY, OPEN_GALLERY_CROP,
    /** the app's own album screen, which can pick several photos */
    OPENN_USER_ALBUM
}
