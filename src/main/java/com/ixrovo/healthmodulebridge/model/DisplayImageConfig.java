/*
 * Options holder whose setter returns this, so options chain, e.g. new
 * DisplayImageConfig().adjustScreenSize(true).
 */
package com.ixrovo.healthmodulebridge.model;

/**
 * Options for ImageService.loadImage.
 */
public class DisplayImageConfig {
    /**
     * Scale the loaded image down to the screen's size.
     */
    public boolean adjustScreenSize;

    public DisplayImageConfig adjustScreenSize(boolean adjustScreenSize) {
        this.adjustScreenSize = adjustScreenSize;
        return this;
    }
}
