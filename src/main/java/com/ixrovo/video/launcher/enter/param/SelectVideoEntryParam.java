/*
 * Collects the options for opening the picker in video mode and flattens them into a map for
 * launching. Tag, source and record-origin use this class's own keys; ext uses the shared key; the
 * count and display switches use the picker's extra names from the nested interface. The caller
 * fills the fields, then reads the map with toMapParam and the start flags with toFlags.
 */
package com.ixrovo.video.launcher.enter.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.enter.VideoEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Map;

public class SelectVideoEntryParam implements VideoEntryParam {
    /**
     * These redeclare the names inherited from VideoEntryParam and hide them inside this class.
     * KEY_RN_TAG and KEY_PAGE_SOURCE hold the same strings, so the keys in the map are unchanged.
     */
    public static final String KEY_RN_TAG = "rnTag";
    public static final String KEY_PAGE_SOURCE = "pageSource";
    public static final String KEY_IS_FROM_VIDEO_RECORD = "isFromVideoRecord";


    public String rnTag;
    public String ext;
    public boolean isFromVideoRecord;
    public String pageSource;
    /**
     * Written under MAX_COUNT, the same key the photo picker uses for its limit.
     */
    public int maxCount;

    public boolean showCamera;
    /**
     * Controls the SHOW_VIDEO_ONLY entry; false leaves images in the list as well.
     */
    public boolean onlyVieo;
    public boolean showGif;
    /**
     * Written under PREVIEW_ENABLED.
     */
    public boolean previewable;

    @Override
    public Map<String, Object> toMapParam() {
        // A new map is built on each call. Booleans and the int are autoboxed rather than turned
        // into strings.
        Map<String, Object> map = new HashMap<>();
        SafeUtils.put4Safe(map, SelectVideoEntryParam.KEY_RN_TAG, rnTag);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_EXT, ext);
        SafeUtils.put4Safe(map, SelectVideoEntryParam.KEY_IS_FROM_VIDEO_RECORD, isFromVideoRecord);
        SafeUtils.put4Safe(map, SelectVideoEntryParam.KEY_PAGE_SOURCE, pageSource);

        // From here on the keys come from the nested PhotoPicker interface, not VideoEntryParam.
        // This class never writes EXTRA_ORIGINAL_PHOTOS, so no preselection is passed on.
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_MAX_COUNT, maxCount);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_SHOW_CAMERA, showCamera);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_SHOW_VIDEO_ONLY, onlyVieo);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_SHOW_GIF, showGif);
        SafeUtils.put4Safe(map, PhotoPicker.EXTRA_PREVIEW_ENABLED, previewable);
        return map;
    }

    @Override
    public int toFlags(Context ctx) {
        // Returns FLAG_ACTIVITY_NEW_TASK for any non-Activity context because it has no task to
        // launch into; an Activity gets 0.
        return (ctx instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    /**
     * Same key strings as SelectPictureEntryParam's PhotoPicker. The copies are separate, so
     * renaming a key means editing both.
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
