/*
 * Builder-style holder of picker options, shared through one static instance. Each setter stores a
 * value and returns the same object so calls can be chained. start packs every option into extras
 * named by ImagePickerActivity's constants and launches that activity for a result. Settings
 * persist between uses until they are overwritten, so a caller should set every option it relies
 * on before calling start.
 */
package com.ixrovo.selectpic.config;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.selectpic.ImagePickerActivity;

/**
 * Settings for picking pictures and videos; start opens the picker, which answers the calling
 * activity with the picked media as a JSON list in the extra "mediaData".
 */
public class ImagePicker {
    /**
     * The single shared instance; nothing resets it, so values left by an earlier caller carry
     * over.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    private String title;
    /**
     * These defaults match what ImagePickerActivity assumes when an extra is missing: images on,
     * videos off, one item.
     */
    private boolean showImage = true;
    private boolean showVideo;
    private int maxCount = 1;
    private double videoSizeMb;
    private double videoDurationSec;
    private String trackEventSource;
    private String videoDurationTip;
    private String videoMaxSizeTip;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    /**
     * The picker treats values below 1 as 1, and only values above 1 turn on multiple selection.
     */
    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Largest video in MB; 0 for no limit. */
    public ImagePicker setVideoSize(double videoSizeMb) {
        this.videoSizeMb = videoSizeMb;
        return this;
    }

    /** Longest video in seconds; 0 for no limit. */
    public ImagePicker setVideoDuration(double videoDurationSec) {
        this.videoDurationSec = videoDurationSec;
        return this;
    }

    public ImagePicker setTrackEventSource(String trackEventSource) {
        this.trackEventSource = trackEventSource;
        return this;
    }

    public ImagePicker setVideoDurationTip(String videoDurationTip) {
        this.videoDurationTip = videoDurationTip;
        return this;
    }

    public ImagePicker setVideoMaxSizeTip(String videoMaxSizeTip) {
        this.videoMaxSizeTip = videoMaxSizeTip;
        return this;
    }

    /**
     * Does nothing for a null activity. The answer reaches activity.onActivityResult with this
     * requestCode: RESULT_OK with the JSON in mediaData, or RESULT_CANCELED with no data. Size and
     * duration go in as double extras to match getDoubleExtra on the reading side.
     */
    public void start(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_IMAGE, showImage);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_VIDEO, showVideo);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(ImagePickerActivity.EXTRA_VIDEO_SIZE, videoSizeMb);
        intent.putExtra(ImagePickerActivity.EXTRA_VIDEO_DURATION, videoDurationSec);
        intent.putExtra(ImagePickerActivity.EXTRA_TRACK_SOURCE, trackEventSource);
        intent.putExtra(ImagePickerActivity.EXTRA_DURATION_TIP, videoDurationTip);
        intent.putExtra(ImagePickerActivity.EXTRA_SIZE_TIP, videoMaxSizeTip);
        activity.startActivityForResult(intent, requestCode);
    }
}
