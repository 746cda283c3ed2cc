/*
 * Thin entry point that hands the caller's context and camera parameters to the video plugin's
 * launcher.
 */
package com.pingan.papd.media.video;

import android.content.Context;

import com.ixrovo.video.launcher.enter.VideoActivityEntry;
import com.ixrovo.video.launcher.enter.VideoActivityType;
import com.pingan.papd.media.video.entity.RNReqCameraParam;

/**
 * Opens the screens of the video plugin.
 */
public class ExternalApkWrapper {

    public static boolean gotoRecordVideo(Context context, RNReqCameraParam param) {
        // Returns the launcher's own result, which tells whether the record screen was opened.
        return VideoActivityEntry.gotoActivity(VideoActivityType.VideoRecord, context, param);
    }
}
