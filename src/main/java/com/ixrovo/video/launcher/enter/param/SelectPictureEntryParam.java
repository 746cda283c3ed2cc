/*
 * Collects the options for opening the photo picker and flattens them into a map. The map uses the
 * shared VideoEntryParam keys for tag, source and ext, and the picker's own extra names for count,
 * preselected images and display switches. The caller fills the public fields, then calls
 * toMapParam for the data and toFlags for how to start the activity.
 */
package com.ixrovo.video.launcher.enter.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.enter.VideoEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Map;

public class SelectPictureEntryParam implements VideoEntryParam {

    public String rnTag;

    public boolean isFromTakePhoto;
    public String pageSource;
    public String ext;

    /**
     * Sent under the picker key MAX_COUNT, not under VideoEntryParam's maxnum key.
     */
    public int photoCount;
    /**
     * Sent under ORIGINAL_PHOTOS rather than KEY_SELECTED_IMAGES, unlike TakePhotoEntryParam.
     */
    public String[] selectedImages;
    public boolean showCamera;
    public boolean showGif;
    public boolean previewEnabled;

    @Override
    public Map<String, Object> toMapParam() {
        // A new map is built on each call, so changing the fields afterwards does not affect maps
        // already returned.
        Map<String, Object> map = new HashMap<>();
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_RN_TAG, rnTag);
        // Primitive fields are autoboxed, so the map holds Boolean and Integer values here, not
        // strings.
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_PAGE_SOURCE, pageSource);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_EXT, ext);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_MAX_COUNT, photoCount);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_ORIGINAL_PHOTOS, selectedImages);

        // The three display switches always go in with their current values; an unset field
        // contributes false.
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_SHOW_CAMERA, showCamera);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_SHOW_GIF, showGif);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_PREVIEW_ENABLED, previewEnabled);
        return map;
    }

    @Override
    public int toFlags(Context ctx) {
        // A non-Activity context, such as the application context, has no task of its own to start
        // an activity into, so it gets FLAG_ACTIVITY_NEW_TASK; an Activity gets 0 and the new
        // screen joins its task.
        return (ctx instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    /**
     * Key names for the picker's extras. It holds the same strings as the PhotoPicker interface in
     * SelectVideoEntryParam, and only some of these keys are written by toMapParam here.
     */
    interface PhotoPicker {
        /**
         * 最大选图数量
         */
        String EXTRA_MAX_COUNT = "MAX_COUNT";

        /**
         * 已选照片列表
         */
        String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

        /**
         * 列数
         */
        String EXTRA_GRID_COLUMN = "column";

        /**
         * 是否展示摄像头
         */
        String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

        /**
         * 是否显示GIF
         */
        String EXTRA_SHOW_GIF = "SHOW_GIF";

        /**
         * 是否仅显示视频。
         */
        String EXTRA_SHOW_VIDEO_ONLY = "SHOW_VIDEO_ONLY";

        /**
         * 是否可以预览
         */
        String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    }
}
