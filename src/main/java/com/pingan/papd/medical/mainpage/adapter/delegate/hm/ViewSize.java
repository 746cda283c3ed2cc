/*
 * An immutable pair of final ints, so a different size needs a new instance.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

/**
 * Width and height in pixels of a course page's cover.
 */
public class ViewSize {
    public final int width;
    public final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
