/*
 * Flattens the options for the photo-taking screen into a map keyed only by the shared
 * VideoEntryParam keys, and chooses start flags from the calling context.
 */
package com.ixrovo.video.launcher.enter.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.video.launcher.enter.VideoEntryParam;
import com.ixrovo.video.launcher.utils.SafeUtils;

import java.util.HashMap;
import java.util.Map;

public class TakePhotoEntryParam implements VideoEntryParam {
    public String rnTag;
    public String pageSource;
    public int maxNum;
    public String[] selectedImages;
    public String ext;

    @Override
    public Map<String, Object> toMapParam() {
        Map<String, Object> map = new HashMap<>();
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_RN_TAG, rnTag);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_PAGE_SOURCE, pageSource);
        // Uses the shared maxnum and selectedImages keys, not the MAX_COUNT and ORIGINAL_PHOTOS
        // keys the picker params use.
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_MAX_NUM, maxNum);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_SELECTED_IMAGES, selectedImages);
        SafeUtils.put4Safe(map, VideoEntryParam.KEY_EXT, ext);
        return map;
    }

    @Override
    public int toFlags(Context ctx) {
        // Adds FLAG_ACTIVITY_NEW_TASK only when ctx is not an Activity, because such a context has
        // no task to hold the new screen.
        return (ctx instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
