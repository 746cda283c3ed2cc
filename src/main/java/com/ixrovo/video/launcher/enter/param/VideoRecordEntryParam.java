/*
 * Flattens the options for the video recording screen into a map: tag, ext, a photo-picker origin
 * flag as text, a transmitted message and the page source. It also picks start flags depending on
 * whether the caller is an Activity.
 */
package com.ixrovo.video.launcher.enter.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.enter.VideoEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoRecordEntryParam implements VideoEntryParam{
    public static final String KEY_RN_TAG = "rnTag";
    public static final String KEY_IS_FROM_PHOTO_PICKER = "isFromPhotoPicker";
    /**
     * transmissionMsg is sent under this all-lowercase key.
     */
    public static final String KEY_RN_TRANSMISSIONMSG = "transmissionmsg";

    public String rnTag;
    public String ext;
    public boolean isFromPhotoPicker;
    public String transmissionMsg;
    public String pageSource;

    @Override
    public Map<String, Object> toMapParam() {
        Map<String, Object> paramMap = new HashMap<>();
        SafeUtils.put4Safe(paramMap, VideoRecordEntryParam.KEY_RN_TAG, rnTag);
        SafeUtils.put4Safe(paramMap, VideoEntryParam.KEY_EXT, ext);
        // Concatenation turns the boolean into the string "true" or "false", matching
        // VideoPreviewEntryParam's format for the same key.
        SafeUtils.put4Safe(paramMap, VideoRecordEntryParam.KEY_IS_FROM_PHOTO_PICKER, "" + isFromPhotoPicker);
        SafeUtils.put4Safe(paramMap, VideoRecordEntryParam.KEY_RN_TRANSMISSIONMSG, transmissionMsg);
        // This class does not redeclare KEY_PAGE_SOURCE, so the name resolves to VideoEntryParam's
        // constant, pageSource.
        SafeUtils.put4Safe(paramMap, KEY_PAGE_SOURCE, pageSource);

        return paramMap;
    }

    @Override
    public int toFlags(Context ctx) {
        // Returns FLAG_ACTIVITY_NEW_TASK only when ctx is not an Activity, because such a context
        // has no task to launch into.
        return (ctx instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
