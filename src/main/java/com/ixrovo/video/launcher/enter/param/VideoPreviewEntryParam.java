/*
 * Flattens the options for the video preview screen into a map: tag, ext, the video path, whether
 * it was opened from the photo picker, and the page source. It also chooses start flags from the
 * calling context. Several key constants are declared here, but toMapParam writes only those five
 * entries.
 */
package com.ixrovo.video.launcher.enter.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.enter.VideoEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoPreviewEntryParam implements VideoEntryParam {

    /**
     * These hide the same-named VideoEntryParam constants inside this class; rnTag and pageSource
     * hold equal strings, so the resulting keys do not change.
     */
    public static final String KEY_RN_TAG = "rnTag";
    public static final String KEY_PAGE_SOURCE = "pageSource";
    public static final String KEY_IS_FROM_RN = "isFromRN";
    public static final String KEY_VIDEO_PATH = "videoPath";
    public static final String KEY_IS_SELECTED = "isSelected";
    public static final String KEY_IS_FROM_PHOTO_PICKER = "isFromPhotoPicker";
    public static final String KEY_IS_FROM_VIDEO_RECORD = "isFromVideoRecord";


    public String ext;
    public String rnTag;
    public String pageSource;
    public boolean isFromPhotoPicker;

    public String videoPath;


    @Override
    public Map<String, Object> toMapParam() {
        Map<String, Object> paramMap = new HashMap<>();
        SafeUtils.put4Safe(paramMap, VideoEntryParam.KEY_RN_TAG, rnTag);
        SafeUtils.put4Safe(paramMap, VideoEntryParam.KEY_EXT, ext);
        SafeUtils.put4Safe(paramMap, VideoPreviewEntryParam.KEY_VIDEO_PATH, videoPath);

        // String concatenation stores "true" or "false" as a String, unlike the picker params,
        // which store a Boolean. A reader must compare strings here.
        SafeUtils.put4Safe(paramMap, VideoPreviewEntryParam.KEY_IS_FROM_PHOTO_PICKER, "" + isFromPhotoPicker);
        // The unqualified name resolves to this class's own KEY_PAGE_SOURCE, which has the same
        // value as the inherited one.
        SafeUtils.put4Safe(paramMap, KEY_PAGE_SOURCE, pageSource);
        return paramMap;
    }

    @Override
    public int toFlags(Context ctx) {
        // Returns FLAG_ACTIVITY_NEW_TASK for a non-Activity context, and 0 when ctx is an
        // Activity.
        return (ctx instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
