/*
 * onSelected must be implemented; onSelectFiles is a default that forwards to it, so either name
 * works.
 */
package com.ixrovo.cameraphontopop.wrapimpl;

import java.util.List;

/**
 * Gets the picked photos (empty when the pick was cancelled).
 */
public interface OnSelectMoreFilesListener<T> {
    void onSelected(List<T> files);

    default void onSelectFiles(List<T> files) {
        onSelected(files);
    }
}
