/*
 * Each choice runs a chain of defaults, onCamera to openCamera to onOpenCamera and onGallery to
 * openGallery to onOpenAlbum, ending in no-ops. An implementation overrides one link; overriding
 * an earlier link skips the later ones unless it calls them itself.
 */
package com.ixrovo.cameraphontopop.wrapimpl;

import com.ixrovo.cameraphontopop.OperateOptions;

/**
 * The choice made in the photo popup: camera, gallery or cancel. The screens take it under one of
 * three names; each passes on to the next.
 */
public interface ISelectPhotosPop {
    default void onCamera(OperateOptions options) {
        openCamera(options);
    }

    default void openCamera(OperateOptions options) {
        onOpenCamera(options);
    }

    default void onOpenCamera(OperateOptions options) {
    }

    default void onGallery(OperateOptions options) {
        openGallery(options);
    }

    default void openGallery(OperateOptions options) {
        onOpenAlbum(options);
    }

    default void onOpenAlbum(OperateOptions options) {
    }

    default void onCancel() {
    }

    /** The pop's owner is done with it. */
    default void release() {
    }
}
