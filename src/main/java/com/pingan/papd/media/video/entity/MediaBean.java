/*
 * Plain holder for one picked asset, with public fields and getters. assetType is compared with
 * the two constants. Width and height are kept as ints, and the duration and size as longs.
 */
package com.pingan.papd.media.video.entity;

/**
 * One picked picture or video: a video has videoPath (and imagePath as its cover), a picture only
 * imagePath. assetType: 1 picture, 2 video.
 */
public class MediaBean {
    public static final int ASSET_IMAGE = 1;
    public static final int ASSET_VIDEO = 2;

    /**
     * For a video this path holds its cover picture; for a picture it is the picture itself.
     */
    public String imagePath;
    public String videoPath;
    public int width;
    public int height;
    /** Milliseconds. */
    public long videoDuration;
    /** Bytes. */
    public long videoSize;
    /**
     * Holds ASSET_IMAGE or ASSET_VIDEO; no other value is checked here.
     */
    public int assetType;

    public long getVideoDuration() {
        return videoDuration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public int getAssetType() {
        return assetType;
    }
}
