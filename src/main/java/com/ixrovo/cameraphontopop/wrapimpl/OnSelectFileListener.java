/*
 * onSelectedAsy forwards to onFileSelected, whose default does nothing, so implementers override
 * one of the two.
 */
package com.ixrovo.cameraphontopop.wrapimpl;

/**
 * Gets the file of the picked photo; callers take it under either name.
 */
public interface OnSelectFileListener {
    default void onSelectedAsy(String path) {
        onFileSelected(path);
    }

    default void onFileSelected(String path) {
    }
}
